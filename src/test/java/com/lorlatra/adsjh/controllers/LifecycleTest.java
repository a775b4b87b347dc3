/*
 * Checks that lifecycle calls made on the manager reach its banner and video controllers: pause
 * shuts down the banner's request timer, resume leaves it running again, the back press is not
 * consumed, and stop removes the banner view, clears the timer and leaves no video ready.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.lorlatra.adsjh.manager.DAUAdsManagerDBT;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

public class LifecycleTest extends AdsTestBase {

    @Test
    public void lifecycleReachesBannerAndVideoControllers() throws Exception {
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        manager.showBanner(1);
        manager.initInterstitial(activity, rec);
        manager.initVideo(activity, rec);
        manager.loadVideo();
        idleUntil(() -> rec.has("show") && manager.isVideoReady());
        // The banner controller is private to the manager singleton, so it is read by reflection
        // to inspect its timer and view.
        DAUBannerController banner = (DAUBannerController) get(DAUAdsManagerDBT.getInstance(), "mBannerController");

        manager.pause(activity);
        assertTrue(banner.reqTimer.isShutdown());
        manager.resume(activity);
        assertFalse(banner.reqTimer.isShutdown());
        assertFalse(manager.onBackPressed());
        manager.onConfigurationChanged(activity, new Configuration());

        manager.stop(activity);
        assertNull(banner.getAdView());
        assertNull(banner.reqTimer);
        assertFalse(manager.isVideoReady());
    }
}
