/*
 * Tests the FeedAdsGameUtils singleton, whose three private ad lists (start scene, over scene,
 * big) are read by reflection. Each shown ad reaches the game as the path of its downloaded
 * picture in the external cache. Status fields and report lines track show and click, shown ads
 * are replaced and refilled, and an empty slot id requests nothing.
 */
package com.weltaria.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.lorlatra.adsjh.AdsTestBase;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FeedAdsGameTest extends AdsTestBase {

    @SuppressWarnings("unchecked")
    private static List<FeedAdsGameInfo> list(FeedAdsGameUtils utils, String name) throws Exception {
        return (List<FeedAdsGameInfo>) get(utils, name);
    }

    private static long unshown(List<FeedAdsGameInfo> list) {
        return list.stream().filter(ad -> ad.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT).count();
    }

    /**
     * Sets the three slot ids, starts loading, and waits until the start and over lists hold two
     * ads each and the big list holds one; an empty start id expects an empty start list.
     */
    private FeedAdsGameUtils loadedFeed(String startId, String overId, String bigId) throws Exception {
        localManager();
        FeedAdsGameUtils utils = FeedAdsGameUtils.getInstance();
        utils.init(startId, overId, bigId);
        utils.initFeedAds(activity, 2, 2);
        utils.initGameOverBigAds(activity);
        List<FeedAdsGameInfo> start = list(utils, "startSceneFeedAdsList");
        List<FeedAdsGameInfo> over = list(utils, "overSceneFeedAdsList");
        List<FeedAdsGameInfo> big = list(utils, "bigFeedAdsList");
        idleUntil(() -> start.size() == (startId.isEmpty() ? 0 : 2) && over.size() == 2 && big.size() == 1);
        return utils;
    }

    @Test
    public void feedHandsTheGameSavedPicturesAndTracksShowAndClick() throws Exception {
        FeedAdsGameUtils utils = loadedFeed("FEED", "FEED", "FEED");
        View view = new View(activity);
        String path = utils.getAndShowAds(activity, 1, 0, view);
        assertTrue(path, path.startsWith(activity.getExternalCacheDir().getAbsolutePath()));
        assertTrue(new File(path).length() > 0);
        idleUntil(() -> reportLine(3) != null);

        utils.clickAds(1, view);
        idleUntil(() -> reportLine(4) != null);
        assertTrue(reportLine(4).contains("&platformId=101&adzId=fd01&"));
    }

    @Test
    public void shownAdsAreReplacedThenRefilled() throws Exception {
        FeedAdsGameUtils utils = loadedFeed("FEED", "FEED", "FEED");
        List<FeedAdsGameInfo> start = list(utils, "startSceneFeedAdsList");
        View view = new View(activity);
        // Showing the same game ad id twice gives a new picture and drops the first ad, so the
        // start list keeps one ad, bound to id 1.
        String first = utils.getAndShowAds(activity, 1, 0, view);
        String second = utils.getAndShowAds(activity, 1, 0, view);
        assertNotEquals(first, second);
        assertEquals(1, start.size());
        assertEquals(1, start.get(0).gameAdsId);
        // no unshown ad left in the start scene: a new request fills it again
        idleUntil(() -> unshown(start) == 2);

        // Id 99 draws from the big list; its picture keeps the URL's file name, and the list then
        // grows back to two.
        String big = utils.getAndShowAds(activity, 99, 0, view);
        assertTrue(big, big.endsWith("gdt_img_0.png"));
        List<FeedAdsGameInfo> bigList = list(utils, "bigFeedAdsList");
        idleUntil(() -> bigList.size() == 2);
        utils.clickAds(99, view);
        assertEquals(FeedAdsGameInfo.FEEDADSSTATUS.CLICK, bigList.get(0).status);
    }

    @Test
    public void clickFindsTheStartSceneThenTheOverScene() throws Exception {
        FeedAdsGameUtils utils = loadedFeed("FEED", "FEED", "FEED");
        View view = new View(activity);
        // Id 3 is shown in scene 0 and id 5 in scene 1; each click marks only the ad bound to its
        // id, and the other start ad stays DEFAULT.
        utils.getAndShowAds(activity, 3, 0, view);
        utils.getAndShowAds(activity, 5, 1, view);
        utils.clickAds(5, view);
        utils.clickAds(3, view);
        assertEquals(FeedAdsGameInfo.FEEDADSSTATUS.CLICK, list(utils, "overSceneFeedAdsList").get(0).status);
        assertEquals(FeedAdsGameInfo.FEEDADSSTATUS.CLICK, list(utils, "startSceneFeedAdsList").get(0).status);
        assertEquals(FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT, list(utils, "startSceneFeedAdsList").get(1).status);
    }

    @Test
    public void emptyFeedIdAsksNothing() throws Exception {
        FeedAdsGameUtils utils = loadedFeed("", "FEED", "FEED");
        // With no start id, the request returns an empty path, and no start ads arrive even after
        // a wait.
        assertEquals("", utils.getAndShowAds(activity, 1, 0, new View(activity)));
        idleFor(200);
        assertTrue(list(utils, "startSceneFeedAdsList").isEmpty());
    }

    @Test
    public void parseSuffixKeepsTheFileNameOrMakesOne() throws Exception {
        // parseSuffix is a private static method, called by reflection with a null receiver. A
        // last segment with an extension is kept without the query, and one without an extension
        // gets a digit name and .jpg.
        Method parse = FeedAdsGameUtils.class.getDeclaredMethod("parseSuffix", String.class);
        parse.setAccessible(true);
        assertEquals("pic_1.png", parse.invoke(null, "http://127.0.0.1/a/b/pic_1.png?x=1"));
        assertTrue(((String) parse.invoke(null, "http://127.0.0.1/a/noext")).matches("\\d+\\.jpg"));
    }

    @Test
    public void downloadedPicturesJoinTheListOnTheMainThread() throws Exception {
        localManager();
        FeedAdsGameUtils utils = FeedAdsGameUtils.getInstance();
        utils.init("", "", "FEED");
        AtomicReference<Thread> adder = new AtomicReference<>();
        Field field = FeedAdsGameUtils.class.getDeclaredField("bigFeedAdsList");
        field.setAccessible(true);
        // The big list is swapped for one that records which thread calls add, so the test can
        // check that downloaded ads are added on the main looper's thread.
        field.set(utils, new ArrayList<FeedAdsGameInfo>() {
            @Override
            public boolean add(FeedAdsGameInfo ad) {
                adder.set(Thread.currentThread());
                return super.add(ad);
            }
        });
        utils.initGameOverBigAds(activity);
        idleUntil(() -> adder.get() != null);
        assertSame(Looper.getMainLooper().getThread(), adder.get());
    }
}
