/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * how a clicked ad opens its page; ignored by the stand-in. */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Inner, Sys
}
