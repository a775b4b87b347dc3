/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * the per-network settings handed to an adapter (suffixKey names the ad slot, key/key2 are the network's ids). */
package com.galribex.util.obj;

public class Ration {

    public String suffixKey;
    public String key;
    public String key2;

    public Ration() {
    }

    public Ration(String suffixKey, String key, String key2) {
        this.suffixKey = suffixKey;
        this.key = key;
        this.key2 = key2;
    }
}
