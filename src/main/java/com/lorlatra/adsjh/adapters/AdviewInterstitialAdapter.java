/*
 * Loads an AdView interstitial for the first configured app id and shows it on request, reporting
 * results through the base adapter's notify methods. startRequestAd clears the loaded flag,
 * creates a fresh manager and registers a listener. Only onAdReceived sets the flag, and only if
 * the timeout flag is clear and the Activity is not finishing. startShowAd calls showInstl on the
 * manager, and the listener's display, click and close callbacks are forwarded. onFinishClearCache
 * resets the flag and destroys the manager.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.kuaiyou.loader.AdViewInstlManager;
import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdviewInterstitialAdapter extends DAUInterstitialAdapter {


    /**
     * Platform id, prefixed to the log line written when a request starts.
     */
    public static final int ADPLAT_ID = 104;

    /**
     * Replaced on each startRequestAd call; null before the first request and after cleanup.
     */
    private AdViewInstlManager interstitial = null;
    /**
     * Read by isLoaded; set only in onAdReceived and cleared at request start and in cleanup.
     */
    private boolean isloaded = false;

    public AdviewInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID+"------Adview Inters广告开始");
        // Cleared first so a ready state left from an earlier request is not reported while the
        // new one is pending.
        isloaded = false;
        String[] ids = adPlatConfig.adIdVals.split(",");
        final long time = System.currentTimeMillis();
        if (ids.length >= 1) {
            String appid = ids[0];
            if (!TextUtils.isEmpty(appid)) {
                // ctx must be an Activity, because it is cast here, in the callbacks and in
                // startShowAd.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    interstitial = new AdViewInstlManager(ctx, appid, true);
                    interstitial.setOnAdViewListener(new AdViewInstlListener() {
                        @Override
                        public void onAdClicked() {
                            DAULogger.LogDByDebug("Adview Inters 点击广告");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClosed() {
                            DAULogger.LogDByDebug("Adview Inters 关闭广告");
                            notifyCloseAd();
                        }

                        // Unlike the banner adapter, a display is reported to the core listener as
                        // a show.
                        @Override
                        public void onAdDisplayed() {
                            DAULogger.LogDByDebug("Adview Inters 展示广告");
                            notifyShowAd();
                        }

                        @Override
                        public void onAdFailedReceived(String s) {
                            // A failure arriving after the timeout, or after the Activity starts
                            // finishing, is dropped.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("Adview Inters 请求失败  耗时 " + (System.currentTimeMillis() - time));
                            DAULogger.LogDByDebug("Adview Inters 请求失败  error " + s);
                            notifyRequestAdFail(s);
                        }

                        @Override
                        public void onAdReady() {
                            DAULogger.LogDByDebug("Adview Inters onAdReady");
                        }

                        @Override
                        public void onAdReceived() {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("Adview Inters 请求成功 耗时 " + (System.currentTimeMillis() - time));
                            // Set before notifying, so isLoaded is already true if the core
                            // listener reacts at once.
                            isloaded = true;
                            notifyRequestAdSuccess();
                        }
                    });

                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // Does nothing before the first request or after cleanup, when interstitial is null; the
        // loaded flag is not checked.
        if(ctx != null && !((Activity) ctx).isFinishing() && interstitial != null){
            interstitial.showInstl((Activity) ctx);
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if(interstitial != null){
            interstitial.setOnAdViewListener(null);
            // The SDK object is destroyed here, after its listener is unset.
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("adview inters requestTimeOut");
        finish();
    }

}
