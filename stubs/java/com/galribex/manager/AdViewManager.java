/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * creates and starts a registered adapter and records what it reports. */
package com.galribex.manager;

import android.content.Context;

import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdViewManager {

    /** What adapters reported, in order: received, displayed, click, closed, failed, returned, status:<n>. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** Every NativeAdInfo passed to onAdReturned. */
    public final List<NativeAdInfo> nativeAds = Collections.synchronizedList(new ArrayList<>());

    private final Context context;
    private final int adCount;

    public AdViewManager(Context context, int adCount) {
        this.context = context;
        this.adCount = adCount;
    }

    public Context getAdRationContext(String key) {
        return context;
    }

    public int getAdCount(String key) {
        return adCount;
    }

    /** Creates the adapter registered under registryKey, inits and starts it; null when not registered. */
    public AdViewAdapter startAdapter(String registryKey, Ration ration) {
        Class<? extends AdViewAdapter> clazz = AdViewAdRegistry.getInstance().getClassByKey(registryKey);
        if (clazz == null) {
            Tools.logInfo("no adapter registered for " + registryKey);
            return null;
        }
        AdViewAdapter adapter;
        try {
            adapter = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        adapter.initAdapter(context, this, ration);
        adapter.handle();
        return adapter;
    }

    public void onAdReturned(String key, List<NativeAdInfo> ads) {
        if (ads != null) {
            nativeAds.addAll(ads);
        }
        events.add("returned");
    }

    public void onAdFailed(String key) {
        events.add("failed");
    }

    public void onAdStatusChange(String key, int status) {
        events.add("status:" + status);
    }

    public void onAdRecieved(String key) {
        events.add("received");
    }

    public void onAdDisplyed(String key) {
        events.add("displayed");
    }

    public void onAdClick(String key) {
        events.add("click");
    }

    public void onAdClosed(String key) {
        events.add("closed");
    }
}
