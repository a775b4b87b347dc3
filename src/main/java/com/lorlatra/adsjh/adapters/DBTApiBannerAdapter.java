/*
 * Requests a banner through the BannerView SDK view and reports its outcome through the inherited
 * banner adapter notify methods. startRequestAd splits the configured ids and checks them and the
 * Activity. It then posts creation and setup of the view to the UI thread, so its boolean only
 * says that a request was started. The delegate callbacks forward failure, success, click and
 * close, and attach the view on success. Load results are dropped once the inherited isTimeOut
 * flag is set. onFinishClearCache releases the view, and requestTimeOut hands control to the
 * inherited finish().
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.BannerView;

public class DBTApiBannerAdapter extends DAUBannerAdapter {

    public final static int ADPLAT_ID = 0;
    public final static boolean IS_DBT_API = true;//判断是否是api接口标志符

    /**
     * Assigned only inside the UI-thread runnable, so it stays null until that runs;
     * onFinishClearCache releases it and sets it back to null.
     */
    private BannerView banner;

    public DBTApiBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig bannerConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(viewGroup, context, bannerConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug("------DBTApi Banner广告开始");
        // adIdVals is read as appid and pid separated by a comma: "a,b" gives appid a and pid b,
        // while "a" leaves pid empty and the check below returns false.
        String[] adIDs = adPlatConfig.adIdVals.split(",");
        if (adIDs.length >= 1) {
            final String appid = adIDs[0];
            String pid = "";
            if (adIDs.length >= 2) {
                pid = adIDs[1];
            }
            final String pId = pid;
            // The casts here and in the callbacks require ctx to be an Activity; a finishing
            // Activity fails the request before any view is built.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // Index 1 of the returned array becomes the api id passed to BannerView.
            int[] dbtIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
            final int apiId = dbtIds[1];

            DAULogger.LogDByDebug("apiId : " + apiId);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner = new BannerView(ctx, apiId, appid, pId);
                    //设置是否允许广告轮播
                    banner.setRotate(false);
                    //设置是否展示关闭按钮
                    banner.showClose(false);
                    //设置广告delegate
                    banner.setDelegate(new DBTDelegate() {

                        @Override
                        public void onRecieveFailed(View view, String errMsg) {
                            // Results that come after a timeout or after the Activity finishes are
                            // ignored, so a late failure is not reported.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI Banner 请求失败 " + errMsg);
                            notifyRequestAdFail(errMsg);
                        }

                        @Override
                        public void onRecieveSuccess(View view) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI Banner 请求成功  ");
                            // Success is reported first, and then the view is attached via
                            // addAdView.
                            notifyRequestAdSuccess();
                            addAdView(banner);
                        }

                        @Override
                        public void onDisplayed(View view) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI Banner 展示成功  ");
                        }

                        @Override
                        public void onClicked(View view) {
                            // Clicks are forwarded without the timeout or Activity checks.
                            DAULogger.LogDByDebug("DBTAPI Banner 点击  ");
                            notifyClickAd();
                        }

                        @Override
                        public void onClosedAd(View view) {
                            // Close skips the isTimeOut check, so it is reported whenever the
                            // Activity is still alive.
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI Banner 关闭  ");
                            notifyCloseAd();
                        }

                        @Override
                        public void onSpreadPrepareClosed() {
                            DAULogger.LogDByDebug("DBTAPI Banner SpreadPrepareClosed");
                        }

                    });

                }
            });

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
        DAULogger.LogDByDebug("DBT API Banner onFinishClearCache banner ： " + banner);
        // The delegate is set to null before the reference is dropped, and the null check makes a
        // repeated cleanup call do nothing.
        if (banner != null) {
            banner.setDelegate(null);
            banner = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("DBT API Banner requestTimeOut");
        finish();
    }

}
