/*
 * Checks the debug log overlay and the test counters of DAULogger. The overlay test filters log
 * lines by type through the overlay's controls. The counter test turns on IFTEST and expects
 * stored counts and toast summaries after a banner and an interstitial are shown.
 */
package com.lorlatra.adsjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.utils.DAULogger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoggerTest extends AdsTestBase {

    @After
    public void tearDown() throws Exception {
        DAULogger.IFTEST = false;
        setStatic("com.lorlatra.adsjh.utils.DAULogger", "mContext", null);
    }

    @Test
    public void logOverlayShowsLinesOfTheChosenType() {
        DAULogger.setLogView(activity);
        // The overlay is added as the last child of the content view; its first child is the log
        // text and the other six are controls.
        ViewGroup overlay = (ViewGroup) lastChild(activity.findViewById(android.R.id.content));
        TextView log = (TextView) overlay.getChildAt(0);
        assertEquals(7, overlay.getChildCount());

        // The control with id 3 switches the log to inters lines, so only the line naming Inters
        // is expected to appear.
        overlay.findViewById(3).performClick();
        DAULogger.LogDByDebug("Inters line");
        DAULogger.LogDByDebug("Banner line");
        // Draining the looper lets posted text updates reach the TextView.
        idleFor(0);
        String text = log.getText().toString();
        assertTrue(text.contains("开始显示inters日志"));
        assertTrue(text.contains("Inters line"));
        assertFalse(text.contains("Banner line"));

        // The last control clears the log, after which the text should hold only the clear notice
        // and the switch back to banner.
        lastChild(overlay).performClick();
        idleFor(0);
        assertEquals("清空日志\n开始显示banner日志", log.getText().toString());
    }

    @Test
    public void testCountersCountAndToast() {
        DAULogger.IFTEST = true;
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        manager.showBanner(1);
        idleUntil(() -> rec.has("show"));
        // Counts persist in the TEST_BANNER preferences under SHOW.
        assertEquals(1, activity.getSharedPreferences("TEST_BANNER", Context.MODE_PRIVATE).getInt("SHOW", 0));
        assertEquals("BANNER展示1次，点击0次，关闭0次", ShadowToast.getTextOfLatestToast());

        manager.initInterstitial(activity, rec);
        manager.loadInterstitial();
        idleUntil(manager::isInterstitialReady);
        manager.showInterstitial();
        assertEquals("INTERS展示1次，点击0次，关闭0次", ShadowToast.getTextOfLatestToast());
        manager.hiddenBanner();
    }
}
