/* Stand-in for the AdView ad SDK (com.kuaiyou.loader), not the real SDK:
 * a banner whose request starts in the constructor and is answered on the main thread. Given an appId
 * the layout is a FrameLayout with a blank child (click -> onAdClicked); when the close button is on
 * (canClose, unless setShowCloseBtn(false)) a small close view is its LAST child (click -> removes the
 * layout from its parent, onAdClosed). */
package com.kuaiyou.loader;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuaiyou.loader.loaderInterface.AdViewBannerListener;

public class AdViewBannerManager {

    public static final int BANNER_AUTO_FILL = 0;
    public static final int BANNER_728X90 = 4;

    private volatile AdViewBannerListener listener;
    private volatile boolean showCloseBtn;
    private volatile View layout;

    public AdViewBannerManager(final Context ctx, final String appId, int size, boolean canClose) {
        this.showCloseBtn = canClose;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    AdViewBannerListener l = listener;
                    if (l != null) {
                        l.onAdFailedReceived("appId is empty");
                    }
                    return;
                }
                final FrameLayout frame = new FrameLayout(ctx);
                View body = new View(ctx);
                body.setBackgroundColor(Color.LTGRAY);
                body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdViewBannerListener l = listener;
                        if (l != null) {
                            l.onAdClicked();
                        }
                    }
                });
                frame.addView(body, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (showCloseBtn) {
                    View close = new View(ctx);
                    close.setBackgroundColor(Color.DKGRAY);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (frame.getParent() instanceof ViewGroup) {
                                ((ViewGroup) frame.getParent()).removeView(frame);
                            }
                            AdViewBannerListener l = listener;
                            if (l != null) {
                                l.onAdClosed();
                            }
                        }
                    });
                    frame.addView(close, new FrameLayout.LayoutParams(40, 40, Gravity.TOP | Gravity.RIGHT));
                }
                layout = frame;
                AdViewBannerListener l = listener;
                if (l != null) {
                    l.onAdReceived();
                }
                l = listener;
                if (l != null) {
                    l.onAdDisplayed();
                }
            }
        });
    }

    public void setShowCloseBtn(boolean show) {
        this.showCloseBtn = show;
    }

    public void setOpenAnim(boolean anim) {
    }

    public void setOnAdViewListener(AdViewBannerListener listener) {
        this.listener = listener;
    }

    public View getAdViewLayout() {
        return layout;
    }
}
