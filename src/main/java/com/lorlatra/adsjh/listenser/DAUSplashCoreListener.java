/*
 * Splash callbacks for load success, show, close, click and load failure with a reason, each
 * naming the DAUSplashAdapter it concerns.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUSplashAdapter;

public interface DAUSplashCoreListener {
    void onReceiveAdSuccess(DAUSplashAdapter provider);

    void onShowAd(DAUSplashAdapter provider);

    void onCloseAd(DAUSplashAdapter provider);

    void onClickAd(DAUSplashAdapter provider);

    void onReceiveAdFailed(DAUSplashAdapter provider, String reason);
}
