/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * an interstitial whose request starts in the constructor and is answered on the main thread.
 * showInstl adds a full-screen FrameLayout: a blank body child first (a click on it or on the layout ->
 * onAdClicked) and a small close view as the LAST child (click -> removes the layout, onAdClosed).
 * showInstl before a successful request, or while one is shown, does nothing. */
package com.kuaiyou.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuaiyou.loader.loaderInterface.AdViewInstlListener;

public class AdViewInstlManager {

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AdViewInstlListener listener;
    private volatile boolean received;
    private volatile boolean destroyed;
    private View shown;

    public AdViewInstlManager(Context ctx, final String appId, boolean isPaused) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(appId)) {
                    AdViewInstlListener l = listener;
                    if (l != null) {
                        l.onAdFailedReceived("appId is empty");
                    }
                    return;
                }
                received = true;
                AdViewInstlListener l = listener;
                if (l != null) {
                    l.onAdReceived();
                }
                l = listener;
                if (l != null) {
                    l.onAdReady();
                }
            }
        });
    }

    public void setOnAdViewListener(AdViewInstlListener listener) {
        this.listener = listener;
    }

    public void showInstl(final Activity activity) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !received || shown != null || activity == null) {
                    return;
                }
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdViewInstlListener l = listener;
                        if (!destroyed && l != null) {
                            l.onAdClicked();
                        }
                    }
                };
                FrameLayout frame = new FrameLayout(activity);
                frame.setBackgroundColor(Color.argb(160, 0, 0, 0));
                frame.setOnClickListener(click);
                View body = new View(activity);
                body.setBackgroundColor(Color.LTGRAY);
                body.setOnClickListener(click);
                frame.addView(body, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View close = new View(activity);
                close.setBackgroundColor(Color.DKGRAY);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeShown();
                        AdViewInstlListener l = listener;
                        if (!destroyed && l != null) {
                            l.onAdClosed();
                        }
                    }
                });
                frame.addView(close, new FrameLayout.LayoutParams(40, 40, Gravity.TOP | Gravity.RIGHT));
                activity.addContentView(frame, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                shown = frame;
                AdViewInstlListener l = listener;
                if (l != null) {
                    l.onAdDisplayed();
                }
            }
        });
    }

    private void removeShown() {
        View v = shown;
        shown = null;
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    /** Stops callbacks and removes the shown view (at once on the main thread, else posted). */
    public void destroy() {
        destroyed = true;
        listener = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            removeShown();
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    removeShown();
                }
            });
        }
    }
}
