/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * the registry that adapters add themselves to from their static load(AdViewAdRegistry). */
package com.galribex;

import com.galribex.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdViewAdRegistry {

    private static final AdViewAdRegistry INSTANCE = new AdViewAdRegistry();

    private final Map<String, Class<? extends AdViewAdapter>> classes = new HashMap<>();

    public static AdViewAdRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void registerClass(String key, Class<? extends AdViewAdapter> clazz) {
        classes.put(key, clazz);
    }

    public synchronized Class<? extends AdViewAdapter> getClassByKey(String key) {
        return classes.get(key);
    }
}
