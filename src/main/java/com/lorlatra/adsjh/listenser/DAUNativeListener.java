/*
 * App-facing native ad callbacks, receiving either the loaded DAUNativeAdsInfo list or a failure
 * reason.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeListener {
    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> mAdsInfos);

    void onReceiveNativeAdFailed(String reason);
}
