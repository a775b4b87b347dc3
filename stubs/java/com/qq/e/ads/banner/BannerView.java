/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * a banner that, given its ids, shows a blank child view. It may be constructed off the main thread;
 * children are only added, and callbacks only made, on the main thread. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * setRefresh ignores its seconds and nothing ever reloads, whereas the real GDT banner refreshes
 * on that interval; the ADSize argument is also ignored, the placeholder always filling the frame.
 */
public class BannerView extends FrameLayout {

    private final String appId;
    private final String posId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BannerADListener listener;
    private volatile boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    BannerADListener l = listener;
                    if (l != null) {
                        l.onNoAD(new AdError(4001, "appId or posId is empty"));
                    }
                    return;
                }
                OnClickListener click = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BannerADListener l = listener;
                        if (!destroyed && l != null) {
                            l.onADClicked();
                        }
                    }
                };
                View body = new View(getContext());
                body.setBackgroundColor(Color.LTGRAY);
                body.setOnClickListener(click);
                removeAllViews();
                addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setOnClickListener(click);
                BannerADListener l = listener;
                if (l != null) {
                    l.onADReceiv();
                }
                l = listener;
                if (!destroyed && l != null) {
                    l.onADExposure();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
