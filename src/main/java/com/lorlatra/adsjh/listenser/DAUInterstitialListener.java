/*
 * App-facing interstitial callbacks for load success, show, close, click, and failure with a
 * reason.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUInterstitialListener {
    void onReceiveAdSuccess();

    void onShowAd();

    void onCloseAd();

    void onClickAd();

    void onReceiveAdFailed(String reason);
}
