/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * loads native ad data; given its ids it answers on the main thread with NativeADDataRefs whose images
 * live on System.getProperty("stub.server") under /img/. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Fabricates exactly count ads locally and ignores the Context, whereas the real GDT SDK fetches
 * ads from its servers and can return fewer than asked or none.
 */
public class NativeAD {

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError error);
    }

    private final String appId;
    private final String posId;
    final NativeAdListener listener;

    public NativeAD(Context ctx, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                String base = System.getProperty("stub.server", "http://127.0.0.1:18080");
                List<NativeADDataRef> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new NativeADDataRef(NativeAD.this, "GDT ad " + i, "GDT description " + i,
                            base + "/img/gdt_icon_" + i + ".png", base + "/img/gdt_img_" + i + ".png"));
                }
                listener.onADLoaded(list);
            }
        });
    }
}
