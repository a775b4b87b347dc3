/*
 * Loads an interstitial through the InsertView SDK view and relays its lifecycle to the inherited
 * interstitial adapter notify methods. startRequestAd resets the load flag, checks the two ids and
 * the Activity, and posts creation of the view and its delegate to the UI thread. Delegate
 * callbacks report failure, success, display, click and close. startShowAd later adds the loaded
 * view full screen over the Activity content and shows it. onFinishClearCache clears the flag and
 * the view, and requestTimeOut hands control to finish().
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.view.InsertView;

public class DBTApiInterstitialAdapter extends DAUInterstitialAdapter {

    public final static int ADPLAT_ID = 0;
    public final static boolean IS_DBT_API = true;    //判断是否是api接口标志符

    private InsertView interstitial;
    /**
     * Reset at each request and in onFinishClearCache, and set only by onRecieveSuccess. It
     * decides whether a close is reported, while isLoaded() asks the view itself.
     */
    private boolean isloaded = false;

    public DBTApiInterstitialAdapter(Context context, DAUInterstitialConfig interstitialConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(context, interstitialConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug("------DBTApi Inters广告开始");
        isloaded = false;
        String[] adIDs = adPlatConfig.adIdVals.split(",");
        // Both ids are required, so unlike the banner adapter a single value fails at once; values
        // after the second comma are ignored.
        if (adIDs.length >= 2) {
            final String appid = adIDs[0];
            final String pid = adIDs[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            int[] dbtIds = DBTApiAdapterConfig.getDbtApiIds(adPlatConfig.platId);
            // Index 1 of the returned array is the api id.
            final int apiId = dbtIds[1];
            DAULogger.LogDByDebug("apiId : " + apiId);
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial = new InsertView(ctx, apiId, appid, pid);
                    //设置是否允许广告轮播
                    interstitial.setRotate(false);
                    //设置广告delegate
                    interstitial.setDelegate(new DBTDelegate() {

                        @Override
                        public void onRecieveFailed(View view, String errMsg) {
                            // Results that arrive after a timeout or once the Activity is
                            // finishing are dropped.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI inters 请求失败 " + errMsg);
                            notifyRequestAdFail(errMsg);
                        }

                        @Override
                        public void onRecieveSuccess(View view) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            DAULogger.LogDByDebug("DBTAPI inters 请求成功  ");
                            isloaded = true;
                            notifyRequestAdSuccess();
                        }

                        @Override
                        public void onDisplayed(View view) {
                            DAULogger.LogDByDebug("DBTAPI inters 展示成功  ");
                            // Display is reported without the timeout check.
                            notifyShowAd();
                        }

                        @Override
                        public void onClicked(View view) {
                            DAULogger.LogDByDebug("DBTAPI inters 点击  ");
                            notifyClickAd();
                        }

                        @Override
                        public void onClosedAd(View view) {
                            DAULogger.LogDByDebug("onClosedAd isloaded : " + isloaded);
                            if (ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            // Only an ad that loaded in this request reports its close, so a close
                            // after a failed load, or after cleanup has reset the flag, is not
                            // passed on.
                            if (isloaded) {
                                DAULogger.LogDByDebug("DBTAPI inters 关闭  ");
                                notifyCloseAd();
                            }
                        }

                        @Override
                        public void onSpreadPrepareClosed() {
                            DAULogger.LogDByDebug("DBTAPI inters  SpreadPrepareClosed");
                        }

                    });
                }
            });

            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // Without a view from startRequestAd or a live Activity, this returns quietly with no
        // notification.
        if (interstitial == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).addContentView(interstitial, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        interstitial.show();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the view's isLoadAds, not from the isloaded field, and is false
        // until the UI-thread runnable has created the view.
        return interstitial != null ? interstitial.isLoadAds() : false;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        // The delegate is cleared before the view reference is dropped; the null check makes
        // repeated cleanup harmless.
        if (interstitial != null) {
            interstitial.setDelegate(null);
            interstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("DBT Api inters requestTimeOut");
        finish();
    }
}
