/*
 * Interstitial callbacks for load success, show, close, click and load failure with a reason, each
 * passing the DAUInterstitialAdapter it concerns.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;

public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUInterstitialAdapter provider);

    void onShowAd(DAUInterstitialAdapter provider);

    void onCloseAd(DAUInterstitialAdapter provider);

    void onClickAd(DAUInterstitialAdapter provider);

    void onReceiveAdFailed(DAUInterstitialAdapter provider, String reason);
}
