/*
 * Abstract facade over every ad format (banner, interstitial, splash, video and native) plus host
 * lifecycle and back-press hooks. Banner, interstitial and video are set up by an init method that
 * takes config, context and an app-facing listener, separately from their show, load and ready
 * calls. Splash and native instead receive config, context and listener on each call. Results
 * reach the app through the listener interfaces without adapter parameters.
 */
package com.lorlatra.adsjh.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;

public abstract class DAUAdsManagerBase {

    /**
     * Returns null here; static methods are hidden, not overridden, so a usable manager comes from
     * the concrete class's own getInstance, such as DAUAdsManagerDBT.getInstance().
     */
    public static DAUAdsManagerBase getInstance() {
        return null;
    }

    public abstract void initBanner(DAUBannerConfig mConfig, Context mContext, DAUBannerListener mBannerListener);

    public abstract void showBanner(int bannerPos);


    public abstract void hiddenBanner();

    /****
     * 初始化全屏广告
     * **/

    public abstract void initInterstitial(DAUInterstitialConfig mConfig, Context mContext, DAUInterstitialListener mInterstitialListener);

    public abstract void loadInterstitial();

    public abstract void showInterstitial();

    public abstract boolean isInterstitialReady();

    /****
     * 闪屏
     * **/
    public abstract void showSplash(ViewGroup mAdLayout, DAUSplashConfig mConfig, Context mContext, DAUSplashListener mSplashListener);


    /****
     * 视频广告
     * **/
    public abstract void initVideo(DAUVideoConfig mConfig, Context mContext, DAUVideoListener mVideoListener);

    public abstract void loadVideo();

    public abstract void showVideo();

    public abstract boolean isVideoReady();

    /***
     * 生命周期
     * **/
    public abstract void resume(Context mCon);

    public abstract void pause(Context mCon);

    public abstract void stop(Context mCon);


    public abstract boolean onBackPressed();


    public abstract void onConfigurationChanged(Context context, Configuration newConfig);


    /**
     * adsCount is the number handed on to the native request; results arrive through
     * nativeListener.
     */
    public abstract void requestNativeAds(DAUNativeConfig config, int adsCount, Context mContext, DAUNativeListener nativeListener);
}
