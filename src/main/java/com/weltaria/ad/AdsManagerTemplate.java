/*
 * Abstract contract for fetching count feed ads for a feed id, with the outcome reported through
 * AdsFeedCallback as a list or as a message with a code.
 */
package com.weltaria.ad;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * 信息流广告管理模板
 */
public abstract class AdsManagerTemplate {

    public interface AdsFeedCallback {
        void onRequestFeedAdSuccess(String adsId, List<DAUNativeAdsInfo> adsInfoList);

        void onRequestFeedAdFail(String message, int code);
    }

    public abstract void requestFeedAds(Context ctx, String feedId, int count, AdsFeedCallback callback);
}
