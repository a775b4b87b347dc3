/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * whether app downloads ask first; ignored by the stand-in. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
