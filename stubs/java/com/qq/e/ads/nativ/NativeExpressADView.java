/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * one native express ad, made by NativeExpressAD on the main thread. Children: a blank body view first
 * (click -> onADClicked) and a small close view as the LAST child (click -> onADClosed). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD owner;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    NativeExpressADView(Context ctx, NativeExpressAD owner, ADSize size) {
        super(ctx);
        this.owner = owner;
        if (size != null) {
            setMinimumWidth(size.width);
            setMinimumHeight(size.height);
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressAD.NativeExpressADListener l = listener();
                if (l != null) {
                    l.onADClicked(NativeExpressADView.this);
                }
            }
        };
        View body = new View(ctx);
        body.setBackgroundColor(Color.LTGRAY);
        body.setOnClickListener(click);
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(click);
        View close = new View(ctx);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeExpressAD.NativeExpressADListener l = listener();
                if (l != null) {
                    l.onADClosed(NativeExpressADView.this);
                }
            }
        });
        addView(close, new LayoutParams(40, 40, Gravity.TOP | Gravity.RIGHT));
    }

    private NativeExpressAD.NativeExpressADListener listener() {
        return destroyed || owner == null ? null : owner.listener;
    }

    /**
     * render in this stub always posts onRenderSuccess on the main thread and never reports
     * onRenderFail, unlike the SDK, which can report a failed render; after destroy the callback
     * is dropped.
     */
    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                NativeExpressAD.NativeExpressADListener l = listener();
                if (l != null) {
                    l.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
