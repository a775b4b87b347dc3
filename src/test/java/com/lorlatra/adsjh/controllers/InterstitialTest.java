/*
 * Runs one interstitial through load, show, click and close on the local manager, reading each
 * step from the recorder's events, then waits for a second success event, which shows that a new
 * ad loads after the close.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;

public class InterstitialTest extends AdsTestBase {

    @Test
    public void interstitialLoadsShowsClosesAndLoadsAgain() {
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initInterstitial(activity, rec);
        manager.loadInterstitial();
        idleUntil(manager::isInterstitialReady);
        assertEquals("success", rec.events.get(0));

        manager.showInterstitial();
        assertTrue(rec.has("show"));
        NativeExpressADView ad = find(activity.getWindow().getDecorView(), NativeExpressADView.class);
        ad.performClick();
        assertTrue(rec.has("click"));
        // The ad view's last child acts as the close control.
        lastChild(ad).performClick();
        assertTrue(rec.has("close"));
        idleUntil(() -> rec.count("success") == 2);
    }
}
