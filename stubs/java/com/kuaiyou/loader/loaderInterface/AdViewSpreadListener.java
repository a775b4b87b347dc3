/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * splash ("spread") callbacks, called on the main thread. */
package com.kuaiyou.loader.loaderInterface;

public interface AdViewSpreadListener {

    void onAdReceived();

    void onAdFailedReceived(String msg);

    void onAdDisplayed();

    void onAdNotifyCustomCallback(int ruleTime, int delayTime);

    void onAdSpreadPrepareClosed();

    void onAdClicked();

    void onAdClosedByUser();

    void onAdClosed();
}
