/*
 * Tests the splash flow on the local manager: after success and show, a skip view is added as the
 * container's last child, holding a countdown text that starts at 5 and a close control. Whether
 * the splash is closed by that control, by the countdown reaching 0 or by the SDK's own callback,
 * exactly one close event must be reported.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;

import org.junit.Test;

import java.util.Arrays;

public class SplashTest extends AdsTestBase {

    @Test
    public void splashShowsSkipButtonCountsDownAndCloses() {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        Recorder rec = new Recorder();
        localManager().showSplash(container, activity, rec);
        idleUntil(() -> rec.has("show"));
        assertEquals(Arrays.asList("success", "show"), rec.events);

        // The ad view is the container's first child; the skip view has a background and holds the
        // countdown text as its first child.
        ViewGroup skip = (ViewGroup) lastChild(container);
        assertNotNull(skip.getBackground());
        TextView countDown = (TextView) skip.getChildAt(0);
        assertEquals("5", countDown.getText().toString());
        idleUntil(() -> "4".equals(countDown.getText().toString()));
        container.getChildAt(0).performClick();
        assertTrue(rec.has("click"));

        skip.getChildAt(1).performClick();
        assertTrue(rec.has("close"));
        // Waiting past the countdown checks that the timer does not add a second close after a
        // manual one.
        idleFor(5000);
        assertEquals(1, rec.count("close"));
    }

    @Test
    public void splashClosesWhenCountdownEnds() {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        Recorder rec = new Recorder();
        localManager().showSplash(container, activity, rec);
        idleUntil(() -> rec.has("close"));
        assertEquals("0", ((TextView) ((ViewGroup) lastChild(container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void splashClosedBySdkClosesOnce() throws Exception {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        Recorder rec = new Recorder();
        localManager().showSplash(container, activity, rec);
        idleUntil(() -> rec.has("show"));
        // this$0 is the outer-instance field of the skip control's anonymous click listener, and
        // it leads to the adapter and its spread listener.
        Object adapter = get(shadowOf(((ViewGroup) lastChild(container)).getChildAt(1)).getOnClickListener(), "this$0");
        ((AdViewSpreadListener) get(adapter, "mAdViewSpreadListener")).onAdClosed();
        idleFor(6000);
        assertEquals(1, rec.count("close"));
    }
}
