/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * a splash ad that starts on construction: given its ids and a container it adds a blank view to the
 * container, then dismisses once, on a skip-view click or after 5 s. Clicks after the dismissal are ignored. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * fetchDelay is ignored in this stub, which fetches nothing and shows a blank view at once,
     * unlike the SDK, which uses fetchDelay as its time limit for fetching the ad.
     */
    public SplashAD(final Activity activity, final ViewGroup container, final View skipView,
                    final String appId, final String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || container == null) {
                    if (SplashAD.this.listener != null) {
                        SplashAD.this.listener.onNoAD(new AdError(4001, "appId, posId or container is missing"));
                    }
                    return;
                }
                View ad = new View(container.getContext());
                ad.setBackgroundColor(Color.LTGRAY);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!dismissed && SplashAD.this.listener != null) {
                            SplashAD.this.listener.onADClicked();
                        }
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                if (SplashAD.this.listener != null) {
                    SplashAD.this.listener.onADPresent();
                }
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (listener != null) {
            listener.onADDismissed();
        }
    }
}
