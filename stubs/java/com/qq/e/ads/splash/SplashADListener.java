/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * splash callbacks, called on the main thread. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
