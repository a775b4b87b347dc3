/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * loads native express ads; given its ids it answers on the main thread with blank NativeExpressADViews. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * setBrowserType and setDownAPPConfirmPolicy do nothing here and loading builds count views
 * without any request, whereas the real GDT SDK applies those settings and fetches ads from its
 * servers.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    private final Context ctx;
    private final ADSize size;
    private final String appId;
    private final String posId;
    final NativeExpressADListener listener;

    public NativeExpressAD(Context ctx, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.ctx = ctx;
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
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
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(ctx, NativeExpressAD.this, size));
                }
                listener.onADLoaded(views);
            }
        });
    }
}
