/*
 * Tests the DBT API ad path: a 501 banner whose picture loads and whose click opens
 * InAppWebViewAct, a 502 interstitial whose InsertView closes and detaches, and a fallback to a
 * 104 entry when the API cannot be reached. It also covers the in-app browser and a BannerView
 * attached before its ad arrives. The API address is read from the dbt.api.url system property.
 */
package com.weltaria.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.adsjh.AdsTestBase;
import com.lorlatra.adsjh.Recorder;
import com.lorlatra.adsjh.adapters.AdviewBannerAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.manager.DAUAdsManagerDBT;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.weltaria.api.utils.CustomWebView;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.InAppWebViewAct;
import com.weltaria.api.view.BannerView;
import com.weltaria.api.view.InsertView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class DbtApiTest extends AdsTestBase {

    /**
     * Replaces a zone's platform list with one entry per id, with priority following argument
     * order so the first id is tried first; 104 gets its own id string, and any other id gets the
     * demo app id plus the zone key.
     */
    private DAUAdzManager managerWith(String zkey, int... platIds) {
        DAUAdzManager manager = localManager();
        List<DAUAdPlatDistribConfig> plats = new ArrayList<>();
        for (int i = 0; i < platIds.length; i++) {
            DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
            plat.platId = platIds[i];
            plat.priority = i + 1;
            plat.percent = 1;
            plat.adIdVals = platIds[i] == 104 ? "SDK2018000001" : "dbt_demo_app," + zkey;
            plats.add(plat);
        }
        manager.adzConfigs.get(zkey).adPlatDistribConfigs = plats;
        return manager;
    }

    @Test
    public void dbtBannerShowsAndItsClickOpensTheLandingPage() {
        DAUAdzManager manager = managerWith("BANNER", 501);
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        manager.showBanner(1);
        idleUntil(() -> rec.has("show"));
        BannerView banner = find(activity.getWindow().getDecorView(), BannerView.class);
        assertNotNull(find(banner, ImageView.class).getDrawable());

        find(banner, ImageView.class).performClick();
        assertTrue(rec.has("click"));
        // Robolectric records started activities, so the intent fired by the click can be read
        // back, with the landing URL in its url extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppWebViewAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/landing.html?apiId=2", opened.getStringExtra("url"));
        manager.hiddenBanner();
    }

    @Test
    public void dbtInterstitialShowsAndCloses() {
        DAUAdzManager manager = managerWith("INTERSTITAL", 502);
        Recorder rec = new Recorder();
        manager.initInterstitial(activity, rec);
        manager.loadInterstitial();
        idleUntil(manager::isInterstitialReady);
        manager.showInterstitial();
        assertTrue(rec.has("show"));
        InsertView insert = find(activity.getWindow().getDecorView(), InsertView.class);
        // The InsertView's last child is its close control; closing must also detach the view.
        lastChild(insert).performClick();
        assertTrue(rec.has("close"));
        assertNull(insert.getParent());
    }

    @Test
    public void failedDbtRequestPassesToTheNextPlatform() throws Exception {
        // No listener is expected on port 9 of the loopback address, so the 501 request fails and
        // rotation must reach 104; the finally block restores the test server's address for later
        // tests.
        System.setProperty("dbt.api.url", "http://127.0.0.1:9/dbtapi/ad");
        try {
            DAUAdzManager manager = managerWith("BANNER", 501, 104);
            Recorder rec = new Recorder();
            manager.initBanner(activity, rec);
            manager.showBanner(1);
            idleUntil(() -> rec.has("show"));
            Object controller = get(DAUAdsManagerDBT.getInstance(), "mBannerController");
            assertTrue(get(controller, "adapter") instanceof AdviewBannerAdapter);
            manager.hiddenBanner();
        } finally {
            System.setProperty("dbt.api.url", server.baseUrl() + "/dbtapi/ad");
        }
    }

    @Test
    public void inAppBrowserLoadsTheUrlShowsTheTitleAndCloses() {
        String url = server.baseUrl() + "/landing.html";
        // setup drives the browser through its full startup, so its views and loaded URL exist.
        InAppWebViewAct browser = Robolectric.buildActivity(InAppWebViewAct.class,
                new Intent(activity, InAppWebViewAct.class).putExtra("url", url)).setup().get();
        CustomWebView web = find(browser.getWindow().getDecorView(), CustomWebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The first TextView found is the back control; its parent row holds the title text at
        // index 1 and the close control as its last child.
        TextView back = find(browser.getWindow().getDecorView(), TextView.class);
        assertEquals("返回", back.getText().toString());
        assertNotNull(back.getBackground());

        // The title arrives through the WebChromeClient callback.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "DBT landing");
        TextView title = (TextView) ((ViewGroup) back.getParent()).getChildAt(1);
        assertEquals("DBT landing", title.getText().toString());
        lastChild((View) title.getParent()).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void bannerAttachedBeforeItsAdArrivesReportsItDisplayed() {
        List<String> calls = new ArrayList<>();
        BannerView banner = new BannerView(activity, 2, "dbt_demo_app", "BANNER");
        // A dynamic proxy serves as the delegate; it records each called method name and returns
        // null.
        banner.setDelegate((DBTDelegate) Proxy.newProxyInstance(DBTDelegate.class.getClassLoader(),
                new Class<?>[] {DBTDelegate.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        activity.addContentView(banner, new ViewGroup.LayoutParams(320, 50));
        // Because the view was already attached when the ad arrived, onDisplayed must have been
        // called by the time onRecieveSuccess is.
        idleUntil(() -> calls.contains("onRecieveSuccess"));
        assertTrue(calls.contains("onDisplayed"));
    }

    @Test
    public void inAppBrowserLeavesOtherKeysAlone() {
        InAppWebViewAct browser = Robolectric.buildActivity(InAppWebViewAct.class,
                new Intent(activity, InAppWebViewAct.class).putExtra("url", server.baseUrl() + "/landing.html")).setup().get();
        // Volume up is not consumed on key down or key up, while a back key up is.
        int volume = KeyEvent.KEYCODE_VOLUME_UP;
        assertFalse(browser.onKeyDown(volume, new KeyEvent(KeyEvent.ACTION_DOWN, volume)));
        assertFalse(browser.onKeyUp(volume, new KeyEvent(KeyEvent.ACTION_UP, volume)));
        assertTrue(browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }
}
