/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * banner callbacks, called on the main thread. */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {

    void onNoAD(AdError error);

    void onADReceiv();

    void onADOpenOverlay();

    void onADExposure();

    void onADLeftApplication();

    void onADClosed();

    void onADClicked();

    void onADCloseOverlay();
}
