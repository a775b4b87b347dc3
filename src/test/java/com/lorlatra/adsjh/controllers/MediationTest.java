/*
 * Tests how controllers pick an adapter from platform entries and how a failure moves on to the
 * next entry. getAdpaterRotate takes a lower priority number first and shares by percent within a
 * priority. It removes from the given list both the chosen entry and any entry whose id maps to no
 * adapter class, and gives null for a list holding only an unknown id. getClassByAdPlatId maps ids
 * separately for each controller type.
 */
package com.lorlatra.adsjh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.lorlatra.adsjh.adapters.AdviewBannerAdapter;
import com.lorlatra.adsjh.adapters.DBTApiBannerAdapter;
import com.lorlatra.adsjh.adapters.DBTApiInterstitialAdapter;
import com.lorlatra.adsjh.adapters.GDTBannerAdapter;
import com.lorlatra.adsjh.adapters.GDTExpressInterstitialAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.manager.DAUAdsManagerDBT;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediationTest extends AdsTestBase {

    private static DAUAdPlatDistribConfig plat(int platId, int priority, double percent, String ids) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.priority = priority;
        plat.percent = percent;
        plat.adIdVals = ids;
        return plat;
    }

    /**
     * Copies into an ArrayList because rotation removes entries, which the fixed-size list from
     * Arrays.asList rejects.
     */
    private static List<DAUAdPlatDistribConfig> plats(DAUAdPlatDistribConfig... plats) {
        return new ArrayList<>(Arrays.asList(plats));
    }

    @Test
    public void rotateTakesHighestPriorityThenSharesAndSkipsMissingClasses() {
        DAUBannerController controller = new DAUBannerController(new DAUBannerConfig(), activity, new Recorder());
        // 101 at priority 1 wins over 104 at priority 2 and is removed, leaving only the 104
        // entry.
        List<DAUAdPlatDistribConfig> list = plats(plat(104, 2, 1, ""), plat(101, 1, 1, ""));
        assertEquals(GDTBannerAdapter.class, controller.getAdpaterRotate(list).adpaterClass);
        assertEquals(104, list.get(0).platId);
        assertEquals(1, list.size());

        // Percent 0 keeps 104 from ever being drawn against 101 at the same priority, and the
        // repeats guard against a lucky draw.
        for (int i = 0; i < 20; i++) {
            list = plats(plat(104, 1, 0, ""), plat(101, 1, 1, ""), plat(501, 2, 1, ""));
            assertEquals(GDTBannerAdapter.class, controller.getAdpaterRotate(list).adpaterClass);
        }

        // 999 has no adapter class, so it is dropped and 104 is chosen, which empties the list.
        list = plats(plat(999, 1, 1, ""), plat(104, 2, 1, ""));
        assertEquals(AdviewBannerAdapter.class, controller.getAdpaterRotate(list).adpaterClass);
        assertTrue(list.isEmpty());
        assertNull(controller.getAdpaterRotate(plats(plat(999, 1, 1, ""))));
    }

    @Test
    public void classByPlatIdMatchesAdplatIdOrDbtApiIds() {
        DAUBannerController banner = new DAUBannerController(new DAUBannerConfig(), activity, new Recorder());
        // Banner ids 501 through 530 share DBTApiBannerAdapter, while 531 and 103 map to nothing
        // for banners, even though the interstitial controller maps 103.
        assertEquals(GDTBannerAdapter.class, banner.getClassByAdPlatId(101));
        assertEquals(AdviewBannerAdapter.class, banner.getClassByAdPlatId(104));
        assertEquals(DBTApiBannerAdapter.class, banner.getClassByAdPlatId(501));
        assertEquals(DBTApiBannerAdapter.class, banner.getClassByAdPlatId(530));
        assertNull(banner.getClassByAdPlatId(531));
        assertNull(banner.getClassByAdPlatId(103));

        DAUInterstitialController inters = new DAUInterstitialController(new DAUInterstitialConfig(), activity, new Recorder());
        assertEquals(GDTExpressInterstitialAdapter.class, inters.getClassByAdPlatId(103));
        assertEquals(DBTApiInterstitialAdapter.class, inters.getClassByAdPlatId(517));
    }

    @Test
    public void shortIdsPassToTheNextPlatformAndNoneLeftFails() throws Exception {
        DAUAdzManager manager = localManager();
        // The 101 entry holds a single id, so its adapter cannot start and the banner shows
        // through 104 instead.
        manager.adzConfigs.get("BANNER").adPlatDistribConfigs = plats(plat(101, 1, 1, "onlyAppId"), plat(104, 2, 1, "SDK2018000001"));
        Recorder banner = new Recorder();
        manager.initBanner(activity, banner);
        manager.showBanner(1);
        idleUntil(() -> banner.has("show"));
        DAUBannerController controller = (DAUBannerController) get(DAUAdsManagerDBT.getInstance(), "mBannerController");
        assertTrue(controller.adapter instanceof AdviewBannerAdapter);
        manager.hiddenBanner();

        // An unknown id alone gives exactly one failed event.
        manager.adzConfigs.get("INTERSTITAL").adPlatDistribConfigs = plats(plat(999, 1, 1, "a,b"));
        Recorder inters = new Recorder();
        manager.initInterstitial(activity, inters);
        manager.loadInterstitial();
        idleUntil(() -> inters.has("failed"));
        assertEquals(Arrays.asList("failed"), inters.events);
    }
}
