/*
 * Lazily created singleton implementation of DAUAdsManagerBase that forwards each ad format to its
 * own controller. Banner, interstitial and video controllers are kept in fields once their init
 * method runs; load and show log an error when init has not run, ready checks return false, and
 * lifecycle calls skip missing controllers. Splash and native controllers are built fresh on each
 * call and not retained. Banners go into a RelativeLayout that initBanner adds to the Activity's
 * content at full size, and showBanner places the ad view inside it.
 */
package com.lorlatra.adsjh.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.controllers.DAUBannerController;
import com.lorlatra.adsjh.controllers.DAUInterstitialController;
import com.lorlatra.adsjh.controllers.DAUNativeController;
import com.lorlatra.adsjh.controllers.DAUSplashController;
import com.lorlatra.adsjh.controllers.DAUVideoController;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.DAULogger;

public class DAUAdsManagerDBT extends DAUAdsManagerBase {
    /**
     * volatile makes the new instance visible to other threads only once fully constructed, which
     * the unlocked first check in getInstance depends on.
     */
    static volatile DAUAdsManagerDBT instance;

    public static DAUAdsManagerBase getInstance() {
        // The first check skips the lock once the instance exists.
        if (instance == null) {
            synchronized (DAUAdsManagerDBT.class) {//程序防止多次进入同步锁
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new DAUAdsManagerDBT();
                }
            }
        }
        return instance;
    }


    /**
     * Null until initBanner runs; showBanner returns early while it is null.
     */
    DAUBannerController mBannerController;
    /**
     * Created by initBanner; showBanner adds the ad view to it.
     */
    private ViewGroup mBannerContainer;

    @Override
    public void initBanner(DAUBannerConfig mConfig, Context mContext, DAUBannerListener mBannerListener) {
        // mContext must be an Activity, or the cast below throws ClassCastException. Each call
        // builds and attaches a new container and replaces the controller.
        mBannerContainer = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) mContext).addContentView(mBannerContainer, parentLayoutParams);
        mBannerController = new DAUBannerController(mConfig, mContext, mBannerListener);
    }

    @Override
    public void showBanner(int bannerPos) {
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }
        // An Android view can have only one parent, so when the container already holds children
        // the ad view is detached from its current parent first; otherwise addView below throws
        // IllegalStateException on a repeated showBanner.
        if (mBannerContainer.getChildCount() > 0 && mBannerController != null && mBannerController.getAdView() != null) {
            if (mBannerController.getAdView().getParent() != null) {
                ViewGroup p = (ViewGroup) mBannerController.getAdView().getParent();
                p.removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Position codes: 1 gives ALIGN_PARENT_BOTTOM, 2 gives ALIGN_PARENT_TOP, and any other
        // value falls back to bottom; for example bannerPos 2 pins the banner to the top and
        // bannerPos 0 to the bottom.
        int adpos = bannerPos == 1 ? RelativeLayout.ALIGN_PARENT_BOTTOM : bannerPos == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        bannerParams.addRule(adpos, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        mBannerController.show();
        if (null != mBannerContainer) {
            mBannerContainer.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * Only closes the controller; this method does not touch mBannerContainer.
     */
    @Override
    public void hiddenBanner() {
        if (null != mBannerController)
            mBannerController.close();
    }


    /**
     * Set by initInterstitial; a second init replaces it.
     */
    DAUInterstitialController mIntersController;

    @Override
    public void initInterstitial(DAUInterstitialConfig mConfig, Context mContext, DAUInterstitialListener mInterstitialListener) {
        mIntersController = new DAUInterstitialController(mConfig, mContext, mInterstitialListener);
    }

    @Override
    public void loadInterstitial() {
        if (null != mIntersController)
            mIntersController.load();
        else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void showInterstitial() {
        if (null != mIntersController)

            mIntersController.show();
        else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // False before initInterstitial, otherwise whatever the controller's isLoaded returns.
        return null != mIntersController ? mIntersController.isLoaded() : false;
    }


    @Override
    public void showSplash(ViewGroup mAdLayout, DAUSplashConfig mConfig, Context mContext, DAUSplashListener mSplashListener) {
        // A new controller per call, held only in this local variable, so the manager keeps no
        // splash state between calls.
        DAUSplashController splashController = new DAUSplashController(mAdLayout, mConfig, mContext, mSplashListener);
        splashController.show();
    }

    /**
     * Set by initVideo; a second init replaces it.
     */
    DAUVideoController mVideoController;

    @Override
    public void initVideo(DAUVideoConfig mConfig, Context mContext, DAUVideoListener mVideoListener) {
        mVideoController = new DAUVideoController(mConfig, mContext, mVideoListener);
    }

    @Override
    public void loadVideo() {
        if (null != mVideoController)
            mVideoController.load();
        else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if (null != mVideoController)
            mVideoController.show();
        else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        // False before initVideo, otherwise the controller's isLoaded result.
        return null != mVideoController ? mVideoController.isLoaded() : false;
    }

    @Override
    public void requestNativeAds(DAUNativeConfig config, int adsCount, Context mContext, DAUNativeListener nativeListener) {

        // Like splash, a fresh controller per request; adsCount is passed straight to requestAds.
        DAUNativeController nativeController = new DAUNativeController(config, mContext, nativeListener);
        nativeController.requestAds(adsCount);
    }

    /**
     * Only the banner and video controllers are resumed; interstitial, splash and native ones are
     * not reached here.
     */
    @Override
    public void resume(Context mCon) {
        if (mBannerController != null)
            mBannerController.resume();
        if (mVideoController != null)
            mVideoController.resume();
    }

    @Override
    public void pause(Context mCon) {
        if (mBannerController != null)
            mBannerController.pause();
        if (mVideoController != null)
            mVideoController.pause();
    }

    /**
     * Closes the banner and video controllers but leaves the fields set, so a later showBanner or
     * showVideo still finds them.
     */
    @Override
    public void stop(Context mCon) {
        if (mBannerController != null)
            mBannerController.close();
        if (mVideoController != null)
            mVideoController.close();
    }

    /**
     * Forwards the press to every controller that exists, then returns false whatever they did.
     */
    @Override
    public boolean onBackPressed() {
        if (mBannerController != null)
            mBannerController.onBackPressed();
        if (mIntersController != null)
            mIntersController.onBackPressed();
        if (mVideoController != null)
            mVideoController.onBackPressed();
        return false;
    }


    /**
     * Only logs the new orientation; the banner layout is not recomputed.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        DAULogger.LogDByDebug(" onConfigurationChanged " + newConfig.orientation);

    }


}
