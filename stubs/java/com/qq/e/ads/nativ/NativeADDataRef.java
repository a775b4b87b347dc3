/* Stand-in for the Tencent GDT ad SDK (com.qq.e), not the real SDK:
 * the data of one native ad. onExposured/onClicked only log that they were called; the public constructor
 * and setAPPStatus are for tests, setAPPStatus reporting a change through the owner's onADStatusChanged
 * on the main thread. */
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class NativeADDataRef {

    private final NativeAD owner;
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final String imgUrl;
    private volatile int appStatus;

    public NativeADDataRef(NativeAD owner, String title, String desc, String iconUrl, String imgUrl) {
        this.owner = owner;
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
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
        Log.i("GDT", "native ad exposured: " + title);
    }

    public void onClicked(View view) {
        Log.i("GDT", "native ad clicked: " + title);
    }
}
