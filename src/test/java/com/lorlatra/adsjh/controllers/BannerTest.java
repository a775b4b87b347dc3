/*
 * Drives the banner controller through DAUAdzManager: showing at positions 1 and 2, clicking,
 * closing with the button enabled by app metadata, hiding, and refreshing on a timer. The
 * controller is read by reflection from DAUAdsManagerDBT so its view and layout rules can be
 * checked.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.manager.DAUAdsManagerDBT;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

import java.time.Duration;

public class BannerTest extends AdsTestBase {

    /**
     * RelativeLayout stores 0 for an unset rule and TRUE, which is -1, for a set boolean rule, so
     * a non-zero result means the rule applies.
     */
    private static int rule(View view, int verb) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void bannerShowsClicksClosesAndHides() throws Exception {
        Bundle meta = new Bundle();
        meta.putBoolean("ShowBannerCloseButton", true);
        // The metadata flag must be in place before initBanner so the close button is added.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        DAUBannerController controller = (DAUBannerController) get(DAUAdsManagerDBT.getInstance(), "mBannerController");

        manager.showBanner(1);
        idleUntil(() -> rec.has("show"));
        assertEquals("success", rec.events.get(0));
        RelativeLayout adView = controller.getAdView();
        // Position 1 puts the banner at the bottom; showBanner(2) later moves it to the top.
        assertNotEquals(0, rule(adView, RelativeLayout.ALIGN_PARENT_BOTTOM));
        adView.getChildAt(0).performClick();
        assertTrue(rec.has("click"));

        // The close button is the last child added to the banner view.
        Button close = (Button) lastChild(adView);
        close.performClick();
        assertTrue(rec.has("close"));
        assertEquals(View.GONE, adView.getVisibility());
        // Advances looper time by 60 s with no real wait; by then the banner is expected to be
        // visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, adView.getVisibility());

        manager.showBanner(2);
        idleUntil(() -> rec.count("show") == 2);
        assertNotEquals(0, rule(controller.getAdView(), RelativeLayout.ALIGN_PARENT_TOP));
        ViewGroup container = (ViewGroup) controller.getAdView().getParent();

        manager.hiddenBanner();
        // Hiding drops the controller's view and empties its old container.
        assertNull(controller.getAdView());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerRefreshTimerRequestsAgainAfterFifteenSeconds() {
        // A one-second refresh is set, yet the second show is expected only after at least 13 s,
        // so the controller must use a longer interval than the config gives; 13 leaves slack
        // below the fifteen in the test's name.
        DAUAdzManager manager = localManager();
        ((DAUBannerConfig) manager.adzConfigs.get("BANNER")).banRefreshTime = 1;
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        manager.showBanner(1);
        idleUntil(() -> rec.has("show"));
        long shown = System.currentTimeMillis();
        idleUntil(() -> rec.count("show") == 2, 25000);
        assertTrue(System.currentTimeMillis() - shown >= 13000);
        manager.hiddenBanner();
    }
}
