/*
 * Fetches feed ads through the shared DAUAdzManager and keeps the last successful list so
 * getFeedAd can return one entry by position. Success replaces the kept list and passes it with
 * the feed id to the caller's callback; failure keeps the old list and reports the reason with
 * code -1.
 */
package com.weltaria.ad;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告管理：通过DAUAdzManager请求原生广告，并保存请求到的广告
 */
public class AdsManager extends AdsManagerTemplate {

    /**
     * Starts empty, so getFeedAd returns null before any success; each later success replaces it,
     * so positions refer to the latest request whatever its feed id.
     */
    private List<DAUNativeAdsInfo> feedAdsList = new ArrayList<>();

    @Override
    public void requestFeedAds(Context ctx, final String feedId, int count, final AdsFeedCallback callback) {
        DAUAdzManager.getInstance().requestNativeAds(feedId, count, ctx, new DAUNativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> mAdsInfos) {
                feedAdsList = mAdsInfos;
                callback.onRequestFeedAdSuccess(feedId, mAdsInfos);
            }

            @Override
            public void onReceiveNativeAdFailed(String reason) {
                callback.onRequestFeedAdFail(reason, -1);
            }
        });
    }

    /**
     * 请求到的第index条广告
     */
    public DAUNativeAdsInfo getFeedAd(int index) {
        // With 3 ads, indexes 0 to 2 return an ad, while -1 or 3 return null.
        return index >= 0 && index < feedAdsList.size() ? feedAdsList.get(index) : null;
    }
}
