/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * the adapter base class; it keeps the ration and the manager, and forwards what the adapter reports. */
package com.galribex.adapters;

import android.content.Context;

import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AdViewAdapter {

    protected Object ration;
    protected WeakReference<AdViewManager> adViewManagerReference;

    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        this.ration = ration;
        this.adViewManagerReference = new WeakReference<>(adViewManager);
    }

    public void handle() {
        Tools.logInfo("handle " + getClass().getName());
    }

    private AdViewManager manager() {
        return adViewManagerReference == null ? null : adViewManagerReference.get();
    }

    public void onAdReturned(Context context, String key, Object ration, List<NativeAdInfo> ads) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdReturned(key, ads);
        }
    }

    public void onAdFailed(Context context, String key, Object ration) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdFailed(key);
        }
    }

    public void onAdStatusChange(Context context, String key, Object ration, int status) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdStatusChange(key, status);
        }
    }

    public void onAdRecieved(Context context, String key, Object ration) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdRecieved(key);
        }
    }

    public void onAdDisplyed(Context context, String key, Object ration) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdDisplyed(key);
        }
    }

    public void onAdClick(Context context, String key, Object ration) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdClick(key);
        }
    }

    public void onAdClosed(Context context, String key, Object ration) {
        AdViewManager m = manager();
        if (m != null) {
            m.onAdClosed(key);
        }
    }
}
