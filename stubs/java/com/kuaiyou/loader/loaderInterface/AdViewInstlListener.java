/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * interstitial callbacks, called on the main thread. */
package com.kuaiyou.loader.loaderInterface;

public interface AdViewInstlListener {

    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdFailedReceived(String msg);

    void onAdReady();

    void onAdReceived();
}
