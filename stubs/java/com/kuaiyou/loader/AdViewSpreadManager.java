/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * a splash ("spread") ad whose request starts in the constructor and is answered on the main thread:
 * given an appId and a container it adds a blank view to the container (click -> onAdClicked). With
 * notify type 3 the app draws its own countdown (onAdNotifyCustomCallback(5, 0)) and closes the ad
 * itself; otherwise onAdClosed comes after 5 s. */
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

public class AdViewSpreadManager {

    private static final int SHOW_SECONDS = 5;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile AdViewSpreadListener listener;
    private volatile int notifyType;

    public AdViewSpreadManager(final Context ctx, final String appId, final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || container == null) {
                    AdViewSpreadListener l = listener;
                    if (l != null) {
                        l.onAdFailedReceived("appId or container is missing");
                    }
                    return;
                }
                View ad = new View(container.getContext());
                ad.setBackgroundColor(Color.LTGRAY);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdViewSpreadListener l = listener;
                        if (l != null) {
                            l.onAdClicked();
                        }
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AdViewSpreadListener l = listener;
                if (l != null) {
                    l.onAdReceived();
                }
                l = listener;
                if (l != null) {
                    l.onAdDisplayed();
                }
                if (notifyType == 3) {
                    l = listener;
                    if (l != null) {
                        l.onAdNotifyCustomCallback(SHOW_SECONDS, 0);
                    }
                } else {
                    main.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdViewSpreadListener l = listener;
                            if (l != null) {
                                l.onAdClosed();
                            }
                        }
                    }, SHOW_SECONDS * 1000L);
                }
            }
        });
    }

    public void setSpreadNotifyType(int type) {
        this.notifyType = type;
    }

    public void setOnAdViewListener(AdViewSpreadListener listener) {
        this.listener = listener;
    }
}
