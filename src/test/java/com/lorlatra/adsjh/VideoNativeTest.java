/*
 * Checks the rewarded video flow from an early show through reward and close, and that native feed
 * ads carry their content and report clicks.
 */
package com.lorlatra.adsjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

import java.util.Arrays;

public class VideoNativeTest extends AdsTestBase {

    @Test
    public void videoLoadsWhenShownEarlyThenPlaysRewardsAndCloses() {
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initVideo(activity, rec);
        // Called before any load; the test then expects the video to become ready, so an early
        // show starts loading.
        manager.showVideo();
        idleUntil(manager::isVideoReady);
        manager.showVideo();
        idleUntil(() -> rec.has("videoClosed"));
        // The exact callback order is checked, from videoLoaded first to videoClosed last.
        assertEquals(Arrays.asList("videoLoaded", "videoStarted", "videoCompleted", "videoRewarded", "videoClosed"), rec.events);
        // A video that has been shown no longer counts as ready.
        assertFalse(manager.isVideoReady());
    }

    @Test
    public void nativeAdsCarryFeedContentAndReportShowAndClick() {
        Recorder rec = new Recorder();
        localManager().requestNativeAds("FEED", 3, activity, rec);
        idleUntil(() -> rec.has("nativeSuccess"));
        assertEquals(3, rec.nativeAds.size());
        DAUNativeAdsInfo ad = rec.nativeAds.get(2);
        assertEquals("GDT", ad.getContentValue("company"));
        assertEquals("GDT ad 2", ad.getContentValue("title"));
        assertEquals("GDT description 2", ad.getContentValue("sub_title"));
        // Image URLs are expected to be built on the server's base URL.
        assertEquals(server.baseUrl() + "/img/gdt_icon_2.png", ad.getContentValue("icon_url"));
        assertEquals(server.baseUrl() + "/img/gdt_img_2.png", ad.getContentValue("img_url"));

        View view = new View(activity);
        // The view is attached before the click, and the click report, upType 4, must name
        // platform 101 and zone fd01.
        ad.attachAdView(view);
        ad.onClickAd(view);
        idleUntil(() -> reportLine(4) != null);
        String click = reportLine(4);
        assertTrue(click, click.contains("&platformId=101&adzId=fd01&"));
    }
}
