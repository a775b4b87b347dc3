/*
 * Requests an AdView banner for the first app id in the platform config and relays its load, click
 * and close events through the base adapter's notify methods. startRequestAd builds the manager
 * and registers a listener. The ad view is attached only after the SDK reports receipt, and
 * receipt or failure is ignored once the timeout flag is set or the Activity is finishing.
 * onFinishClearCache detaches the listener and drops the manager, and requestTimeOut hands over to
 * finish.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.kuaiyou.loader.AdViewBannerManager;
import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdviewBannerAdapter extends DAUBannerAdapter {

    /**
     * Platform id, prefixed to the log line written when a request starts.
     */
    public static final int ADPLAT_ID = 104;

    //Adview 横幅广告
    private AdViewBannerManager bannerManager;

    public AdviewBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Returns true once a manager exists with its listener set, which means the request was
     * started, not that an ad arrived. It returns false for an empty first id or a null or
     * finishing context. Only the first comma-separated value is used, so "abc,def" gives "abc". A
     * value of "," splits to an empty array, which is why the length check is needed.
     */
    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID+"------Adview Banner广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Start time kept so the success and failure callbacks can log the elapsed milliseconds.
        final long time = System.currentTimeMillis();
        if (ids.length >= 1) {
            String appid = ids[0];
            if (!TextUtils.isEmpty(appid)) {
                // ctx must be an Activity, because it is cast here and in the callbacks.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    // Large screens (size 3) and xlarge screens (size 4) get 728x90, while small
                    // (1) and normal (2) fall back to auto-fill.
                    boolean is728x90 = (ctx.getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
                    int size = is728x90 ? AdViewBannerManager.BANNER_728X90 : AdViewBannerManager.BANNER_AUTO_FILL;
                    bannerManager = new AdViewBannerManager(ctx, appid, size, true);
                    bannerManager.setShowCloseBtn(false);
                    bannerManager.setOpenAnim(true);
                    bannerManager.setOnAdViewListener(new AdViewBannerListener() {
                        @Override
                        public void onAdReceived() {
                            // A result arriving after the timeout, or after the Activity starts
                            // finishing, is not reported.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("Advew Banner 请求成功  耗时 " + (System.currentTimeMillis() - time));
                            // Success is reported before addAdView places the SDK's layout in the
                            // root container.
                            notifyRequestAdSuccess();
                            addAdView(bannerManager.getAdViewLayout());
                        }

                        @Override
                        public void onAdFailedReceived(String s) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("Advew Banner 请求失败  耗时 " + (System.currentTimeMillis() - time));
                            notifyRequestAdFail(s);
                        }

                        @Override
                        public void onAdDisplayed() {
                            DAULogger.LogDByDebug("Advew Banner 显示Banner");
                        }

                        @Override
                        public void onAdClicked() {
                            DAULogger.LogDByDebug("Advew Banner 点击广告");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdClosed() {
                            DAULogger.LogDByDebug("Advew Banner 关闭广告");
                            notifyCloseAd();
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        // The null check makes repeated cleanup a no-op, and the listener is unset before the
        // reference is dropped.
        if(bannerManager != null){
            DAULogger.LogDByDebug("adview banner onFinishClearCache");
            bannerManager.setOnAdViewListener(null);
            bannerManager = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("adview banner requestTimeOut");
        finish();
    }

}
