/*
 * Requests a banner from the com.qq.e ads SDK BannerView and relays its events to the inherited
 * banner adapter notify methods. startRequestAd checks the two ids and the Activity, builds the
 * view on the calling thread, registers the listener and only then calls loadAD. On success the
 * view is attached through addAdView. onFinishClearCache tears the view down, and requestTimeOut
 * hands control to finish().
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.SDKSrcConfig;
import com.qq.e.comm.util.AdError;

public class GDTBannerAdapter extends DAUBannerAdapter {

    public final static int ADPLAT_ID = 101;

    /**
     * Built in startRequestAd on the caller's thread; released and set to null by
     * onFinishClearCache.
     */
    private BannerView banner;

    public GDTBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Banner广告开始");

        // Two comma-separated values are required: the first is the app id and the second the
        // placement id.
        String[] adID = adPlatConfig.adIdVals.split(",");
        // Start time for the elapsed milliseconds in the success log; the listener can read it
        // because it is never reassigned and so is effectively final.
        long time = System.currentTimeMillis();
        if (adID.length >= 2) {
            String appid = adID[0];
            String pid = adID[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            SDKSrcConfig.setSdkSrc("ADSMOGO");
            banner = new BannerView((Activity) ctx, ADSize.BANNER, appid, pid);
            banner.setRefresh(0);
            banner.setADListener(new BannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    // Load results that arrive after a timeout or once the Activity is finishing
                    // are dropped.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    // Only the numeric code is kept, with no space: code 3 gives the message
                    // "error code3".
                    String errMsg = "error code" + error.getErrorCode();
                    DAULogger.LogDByDebug("GDT Banner 请求失败  error " + errMsg);
                    notifyRequestAdFail(errMsg);
                }

                @Override
                public void onADReceiv() {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    DAULogger.LogDByDebug("GDT Banner 请求成功  " + "耗时 " + (System.currentTimeMillis() - time));
                    notifyRequestAdSuccess();
                    // Success is reported before the view is attached.
                    addAdView(banner);
                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADExposure() {
                    DAULogger.LogDByDebug("GDT Banner 展示广告");
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    DAULogger.LogDByDebug("GDT Banner 关闭广告");
                    // Close is reported without the timeout or Activity checks.
                    notifyCloseAd();
                }

                @Override
                public void onADClicked() {
                    DAULogger.LogDByDebug("GDT Banner 点击广告");
                    notifyClickAd();
                }

                @Override
                public void onADCloseOverlay() {

                }
            });

            // Loading starts only after the listener is set, so its results reach the callbacks
            // above.
            banner.loadAD();

            return true;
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
        // Children, listener and SDK view are released in that order, and the null check makes
        // repeated cleanup do nothing.
        if (banner != null) {
            banner.removeAllViews();
            banner.setADListener(null);
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt banner requestTimeOut");
        finish();
    }
}
