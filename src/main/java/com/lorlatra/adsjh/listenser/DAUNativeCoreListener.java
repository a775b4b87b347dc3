/*
 * Native ad callbacks: success hands over the list of DAUNativeAdsInfo loaded, failure gives a
 * reason, and both name the DAUNativeAdapter involved.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUNativeAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;

import java.util.List;

public interface DAUNativeCoreListener {
    void onReceiveNativeAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> mAdsInfos);

    void onReceiveNativeAdFailed(DAUNativeAdapter adapter, String reason);


}
