/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * a reward video that "plays" at once: showAD after a successful load reports show, expose, complete,
 * reward and close in that order. A showAD without a fresh load reports onError. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private volatile boolean loaded;
    private volatile boolean shown;

    public RewardVideoAD(Context ctx, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    if (listener != null) {
                        listener.onError(new AdError(4001, "appId or posId is empty"));
                    }
                    return;
                }
                loaded = true;
                shown = false;
                if (listener != null) {
                    listener.onADLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public void showAD() {
        final boolean ok = loaded && !shown;
        if (ok) {
            shown = true;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ok) {
                    listener.onError(new AdError(4014, "no loaded ad to show"));
                    return;
                }
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
