/*
 * Requests native ads from the GDT SDK for one platform config and turns them into
 * DAUNativeAdsInfo items for the base adapter. startRequestAd parses adIdVals into an app id and a
 * placement id, creates a NativeAD bound to mNativeAdListener and asks for the given count; the
 * answer arrives later on that listener. Results and failures that arrive after isTimeOut is set
 * or with no ctx are dropped; requestTimeOut hands over to finish and onFinishClearCache releases
 * the NativeAD.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNativeAdapter extends DAUNativeAdapter {

    /**
     * Same value, 101, as GDTVideoAdapter; here it only prefixes the start log.
     */
    public final static int ADPLAT_ID = 101;

    /**
     * Held from startRequestAd until onFinishClearCache sets it back to null.
     */
    private NativeAD nativeAD;

    public GDTNativeAdapter(Context context, DAUNativeConfig nativeConfig, DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(context, nativeConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd(int eachNativeAdsCount) {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Native广告开始");
        // adIdVals is "appid,pid": "A,B" gives appid A and pid B, "A,B,C" ignores C, and "A" or
        // "A," give one element, so the method returns false because split drops trailing empty
        // strings.
        String[] adID = adPlatConfig.adIdVals.split(",");
        if (adID.length >= 2) {
            String appid = adID[0];
            String pid = adID[1];
            // ",B" gives an empty appid; any empty id or a missing ctx returns false before the
            // SDK is touched.
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null) {
                return false;
            }
            nativeAD = new NativeAD(ctx, appid, pid, mNativeAdListener);
            // true only means the request was sent; success or failure comes back through
            // mNativeAdListener.
            nativeAD.loadAD(eachNativeAdsCount);
            return true;
        }
        return false;
    }

    private NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {

        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            // A response arriving after the timeout flag is set or once ctx is gone is ignored, so
            // no success follows a timeout.
            if (isTimeOut || ctx == null) {
                return;
            }
            DAULogger.LogDByDebug("GDT Native 请求成功 : " + list.size());
            List<DAUNativeAdsInfo> adsInfos = new ArrayList<DAUNativeAdsInfo>();
            for (final NativeADDataRef adItem : list) {
                // adItem is captured per item, so each info's callbacks reach its own SDK ad.
                DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                    @Override
                    public void onShowNativeAd(View adView) {
                        DAULogger.LogDByDebug("GDT Native 展示广告");
                        // The base adapter hears of the show before the SDK item records the
                        // exposure; the click path keeps the same order.
                        notifyShowAd();
                        adItem.onExposured(adView);
                    }

                    @Override
                    public void onClickNativeAd(View adView) {
                        DAULogger.LogDByDebug("GDT Native 点击广告");
                        notifyClickAd();
                        adItem.onClicked(adView);
                    }
                });
                // title and sub_title come from the SDK's title and description; company is always
                // "GDT".
                HashMap<String, Object> content = new HashMap<String, Object>();
                content.put("icon_url", adItem.getIconUrl());
                content.put("img_url", adItem.getImgUrl());
                content.put("title", adItem.getTitle());
                content.put("sub_title", adItem.getDesc());
                content.put("company", "GDT");
                adsInfo.setContent(content);
                adsInfos.add(adsInfo);
            }
            // The whole list is reported in one call; an empty list from the SDK still counts as
            // success.
            notifyRequestAdSuccess(adsInfos);
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null) {
                return;
            }
            String errMsg = String.format("GDT Native onNoAD, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
            // Status changes and per-item errors are only logged; neither reaches the base
            // adapter.
            DAULogger.LogDByDebug("GDT Native onADStatusChanged : " + nativeADDataRef.getAPPStatus());
        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
            DAULogger.LogDByDebug("GDT Native onADError : " + error.getErrorMsg());
        }
    };

    @Override
    public void onFinishClearCache() {
        nativeAD = null;
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("GDT Native requestTimeOut");
        finish();
    }
}
