/*
 * Banner callbacks for load success, show, close, click and load failure with a reason, each
 * naming the DAUBannerAdapter it concerns.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter provider);

    void onShowAd(DAUBannerAdapter provider);

    void onCloseAd(DAUBannerAdapter provider);

    void onClickAd(DAUBannerAdapter provider);

    void onReceiveAdFailed(DAUBannerAdapter provider, String reason);
}
