/*
 * Splash-screen adapter, registered as "6_spread" when the SDK's `SplashAD` class loads.
 * `initAdapter` takes the activity directly from the context it is given. `handle` builds a
 * `SplashAD` that draws into the spread manager's view group and skip view. The SDK's listener
 * callbacks are turned into the base class's close, fail, receive, display and click
 * notifications.
 */
package com.galribex.screen.spreadscreen.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSpreadAdapter extends AdViewAdapter implements SplashADListener {

    /**
     * Pattern for a skip label ("tap to skip") with one `%d` slot for a count.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    private Activity activity;
    private String key;

    private SplashAD splashAD;

    private static int networkType() {
        return 6;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.qq.e.ads.splash.SplashAD") != null) {
                registry.registerClass(networkType() + "_spread", GdtSpreadAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        key = ration.suffixKey;
        // A non-`Activity` context throws `ClassCastException` here; a null context leaves
        // `activity` null.
        activity = (Activity) context;
    }

    public void handle() {
        super.handle();
        // With no activity, the failure is reported at once and no SDK object is created.
        if (activity == null) {
            super.onAdFailed(activity, key, ration);
        } else {
            // The manager reference must be an `AdViewSpreadManager`. Its `viewGroup` hosts the ad
            // and its `skipView` serves as the skip control.
            splashAD = new SplashAD(
                    activity,
                    ((AdViewSpreadManager) adViewManagerReference.get()).viewGroup,
                    ((AdViewSpreadManager) adViewManagerReference.get()).skipView,
                    ((Ration) ration).key, ((Ration) ration).key2, this, 0);
        }
    }

    @Override
    public void onADDismissed() {
        Tools.logInfo("onADDismissed");
        onAdClosed(activity, key, ration);
    }

    @Override
    public void onNoAD(AdError adError) {
        Tools.logInfo(String.format("gdt onNoAD, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        onAdFailed(activity, key, ration);
    }

    @Override
    public void onADPresent() {
        Tools.logInfo("onADPresent");
        // This listener has no separate loaded callback, so presentation is reported as both
        // receipt and display, with receipt first.
        onAdRecieved(activity, key, ration);
        onAdDisplyed(activity, key, ration);
    }

    @Override
    public void onADClicked() {
        Tools.logInfo("SplashADClicked");
        onAdClick(activity, key, ration);
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Ticks are only logged; nothing here updates a countdown.
        Tools.logInfo("SplashADTick " + millisUntilFinished + "ms");
    }

}
