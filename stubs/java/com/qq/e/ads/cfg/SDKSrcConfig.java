/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * the SDK source tag; only remembered. */
package com.qq.e.ads.cfg;

public class SDKSrcConfig {

    private static volatile String sdkSrc;

    public static void setSdkSrc(String src) {
        sdkSrc = src;
    }
}
