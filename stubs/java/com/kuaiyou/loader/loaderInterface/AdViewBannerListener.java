/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * banner callbacks, called on the main thread. */
package com.kuaiyou.loader.loaderInterface;

public interface AdViewBannerListener {

    void onAdReceived();

    void onAdFailedReceived(String msg);

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
