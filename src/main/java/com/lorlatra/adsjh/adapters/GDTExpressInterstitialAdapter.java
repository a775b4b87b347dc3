/*
 * Loads a rendered native express ad from the com.qq.e ads SDK and shows it as an interstitial
 * inside a dimmed full-screen overlay. startRequestAd builds the overlay, a full-screen root with
 * a centred container, and asks NativeExpressAD for one ad. The shared listener keeps the returned
 * view and renders it. Only on a successful render does it mark the adapter loaded and report
 * success. startShowAd then attaches the overlay to the Activity, places the ad view in the
 * container and reports the show. The isloaded flag links these steps, and onFinishClearCache
 * detaches the overlay and destroys the ad view.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTExpressInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 103;

    private NativeExpressAD nativeAD;
    /**
     * The ad view from the last onADLoaded; it is destroyed when the next load replaces it, and
     * destroyed and nulled in cleanup.
     */
    private NativeExpressADView nativeExpressADView;
    private RelativeLayout container = null;
    /**
     * Full-screen dimming root that startShowAd adds to the Activity.
     */
    private RelativeLayout rootLayout = null;
    /**
     * True only after onRenderSuccess. It is reset at each request, on render failure, on no-ad
     * and in cleanup, and isLoaded() returns it as is.
     */
    private boolean isloaded = false;

    public GDTExpressInterstitialAdapter(Context context, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, interstitialConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Inters Express 广告开始");
        isloaded = false;
        String[] adID = adPlatConfig.adIdVals.split(",");
        // Both the app id and the placement id are required.
        if (adID.length >= 2) {
            String appid = adID[0];
            String pid = adID[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // A fresh overlay is built on each request; the container is wrap-content and centred,
            // so the ad sits in the middle of the screen.
            rootLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container = new RelativeLayout(ctx);
            rootLayout.addView(container, layoutParams);

            // The ad is requested at 320 by 270.
            ADSize adSize = new ADSize(320, 270);
            nativeAD = new NativeExpressAD(ctx, adSize, appid, pid, mNativeExpressADListener);
            nativeAD.setBrowserType(BrowserType.Default); // 设置点击行为
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
            // One ad is requested, and onADLoaded uses the first entry of the result list.
            nativeAD.loadAD(1);

            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        if (ctx == null) {
            return;
        }

        Activity activity = (Activity) ctx;
        DAULogger.LogDByDebug("activity : " + activity);
        if (activity != null && !activity.isFinishing()) {
            // Nothing is shown, and no show is reported, unless a render has succeeded since the
            // last request.
            if (rootLayout != null && isloaded) {
                if (rootLayout != null) {
                    // A View may have only one parent, so the overlay is taken off any earlier
                    // parent before addContentView, which would otherwise throw.
                    ViewGroup parent = (ViewGroup) rootLayout.getParent();
                    if (parent != null) {
                        parent.removeView(rootLayout);
                    }
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                activity.addContentView(rootLayout, layoutParams);
                // The container is emptied so that only the current ad view is shown.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                // Alpha is (int)(255 * 0.63) = (int)160.65 = 160, a black dim at about 63 percent.
                rootLayout.setBackgroundColor(Color.argb((int) (255 * 0.63), 0, 0, 0));
                // Returning true consumes every touch that reaches the overlay, so taps around the
                // ad do not get through to the Activity underneath.
                rootLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                container.addView(nativeExpressADView);

                // The show is reported only after the ad view is in place.
                notifyShowAd();
            }
        }
    }


    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        DAULogger.LogDByDebug("GDT Inters Express 移除布局");
        isloaded = false;
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
                rootLayout = null;
            }
        }

        if (nativeExpressADView != null) {
            nativeExpressADView.removeAllViews();
            nativeExpressADView.destroy();
            nativeExpressADView = null;
        }

        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("GDT Inters Express requestTimeOut");
        finish();
    }

    /**
     * Passed to NativeExpressAD in startRequestAd. The SDK calls onADLoaded, which starts
     * rendering, and then onRenderSuccess or onRenderFail; onNoAD reports that no ad was returned.
     */
    private NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Load results that arrive after a timeout or once the Activity is finishing are
            // ignored.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            DAULogger.LogDByDebug("GTD Inters Express onADLoaded: " + adList.size());
            // A view kept from an earlier load is destroyed before it is replaced.
            if (nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }

            // Only the first ad is used, and rendering it leads to onRenderSuccess or
            // onRenderFail.
            nativeExpressADView = adList.get(0);
            nativeExpressADView.render();
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            DAULogger.LogDByDebug("GTD Inters Express onRenderSuccess");
            // The loaded flag is set before success is notified, so isLoaded() is already true at
            // that point.
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            DAULogger.LogDByDebug("GTD Inters Express onRenderFail");
            isloaded = false;

            notifyRequestAdFail("GTD Inters Express onRenderFail");
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADExposure");
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADClosed");
            // Close is forwarded without the timeout or Activity checks.
            notifyCloseAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADLeftApplication");
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADOpenOverlay");
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            DAULogger.LogDByDebug("GTD Inters Express onADCloseOverlay");
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // For code 3 and message x, the text reads "GTD Inters Express onADError, error code:
            // 3, error msg: x".
            String errMsg = String.format("GTD Inters Express onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errMsg);
            isloaded = false;
            notifyRequestAdFail(errMsg);
        }
    };

}
