/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * the data of one native ad. onExposured/onClicked only record that they were called (see isExposured/
 * isClicked); the public constructor and setAPPStatus are for tests, setAPPStatus reporting a change
 * through the owner's onADStatusChanged on the main thread. */
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeADDataRef {

    private final NativeAD owner;
    private final int index;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private volatile int appStatus;
    private volatile boolean exposured;
    private volatile boolean clicked;

    public NativeADDataRef(NativeAD owner, int index, String title, String desc, String iconUrl, String imgUrl) {
        this.owner = owner;
        this.index = index;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    public void setAPPStatus(int status) {
        if (status == appStatus) {
            return;
        }
        appStatus = status;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAD.NativeAdListener l = owner == null ? null : owner.listener;
                if (l != null) {
                    l.onADStatusChanged(NativeADDataRef.this);
                }
            }
        });
    }

    public void onExposured(View view) {
        exposured = true;
    }

    public void onClicked(View view) {
        clicked = true;
    }

    public boolean isExposured() {
        return exposured;
    }

    public boolean isClicked() {
        return clicked;
    }
}
