/*
 * App-facing banner callbacks for load success, show, close, click, and failure with a reason.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUBannerListener {
    void onReceiveAdSuccess();

    void onShowAd();

    void onCloseAd();

    void onClickAd();

    void onReceiveAdFailed(String reason);
}
