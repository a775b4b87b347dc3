/*
 * Exercises how ad zone configs are loaded, merged, saved and serialised. Tests edit a copy of the
 * shipped AdzConfig.json and have the server answer with it. They then inspect
 * DAUAdzManager.adzConfigs, the file saved under the app's files directory, the copy in Downloads
 * and the network retry policy. Two tests call DAULocalConfig directly on JSON strings or on built
 * config objects. The private helpers read the shipped JSON, look up an adz by zkey or a platform
 * by id, and write JSON to a temporary file.
 */
package com.lorlatra.adsjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.configmanager.DAUConfigFileManger;
import com.lorlatra.adsjh.configmanager.DAULocalConfig;
import com.lorlatra.adsjh.configmanager.DAUNetConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigTest extends AdsTestBase {

    private static JsonObject assetsJson() throws Exception {
        // Read afresh on each call, so each test can change its copy without touching the file.
        return JsonParser.parseString(new String(Files.readAllBytes(ASSETS_CONFIG.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Returns null when no adz in the array has that zkey.
     */
    private static JsonObject adz(JsonObject config, String zkey) {
        for (com.google.gson.JsonElement e : config.getAsJsonArray("adzs")) {
            if (zkey.equals(e.getAsJsonObject().get("zkey").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static File write(JsonObject config) throws Exception {
        // A new temp file per call, deleted when the JVM exits.
        File file = File.createTempFile("AdzConfig", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Returns null when the platform is absent, which the dropped-platform assertion relies on.
     */
    private static DAUAdPlatDistribConfig plat(DAUAdzBaseConfig config, int platId) {
        for (DAUAdPlatDistribConfig p : config.adPlatDistribConfigs) {
            if (p.platId == platId) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void serverAnswerIsMergedSavedAndReplacesConfigs() throws Exception {
        JsonObject served = assetsJson();
        JsonObject banner = adz(served, "BANNER");
        // Served names differ from the config fields: adzVer is read back as adzRefreshVer,
        // platformId as platId and idVals as adIdVals.
        banner.addProperty("adzVer", 2);
        banner.addProperty("banRefreshTime", 45.0);
        JsonArray ids = banner.getAsJsonArray("idsInfo");
        ids.get(0).getAsJsonObject().addProperty("percent", 0.4);
        ids.remove(1); // platform 104 is dropped
        JsonObject added = new JsonObject();
        added.addProperty("platformId", 102);
        added.addProperty("idVals", "app102,pos102");
        added.addProperty("priority", 2);
        added.addProperty("percent", 1.0);
        ids.add(added);
        served.getAsJsonArray("adzs").remove(adz(served, "VIDEO")); // an adz the jh answer no longer has
        server.setConfig(write(served));

        DAUAdzManager manager = initializedManager();
        // VIDEO vanishing shows that the served answer has replaced the shipped configs, since
        // only the served copy lacks it.
        idleUntil(() -> manager.adzConfigs.get("VIDEO") == null);

        DAUBannerConfig loaded = (DAUBannerConfig) manager.adzConfigs.get("BANNER");
        assertEquals(2, loaded.adzRefreshVer);
        assertEquals(45.0, loaded.banRefreshTime, 0);
        assertEquals(0.4, plat(loaded, 101).percent, 0);
        assertNull(plat(loaded, 104));
        assertEquals("app102,pos102", plat(loaded, 102).adIdVals);
        assertEquals(2, plat(loaded, 102).priority);
        // The config endpoint must be hit exactly once during initialize.
        assertEquals(1, server.requestCount("getAdzBase.do"));

        // the merged map is in files/AdzConfig.json, and read back from there while its MD5 matches
        File saved = new File(activity.getFilesDir(), DAUConfigFileManger.ADZ_CONFIG_FILE);
        // Read back with no server involved, so these values can only come from the saved file.
        Map<String, DAUAdzBaseConfig> reread = DAULocalConfig.getInstance().loadConfig(activity);
        assertEquals(2, reread.get("BANNER").adzRefreshVer);
        assertFalse(reread.containsKey("VIDEO"));

        // changed behind the saved MD5: the assets are read again
        FileWriter writer = new FileWriter(saved, true);
        // One appended space changes the bytes but not the JSON meaning, so only the MD5 check can
        // reject the file.
        writer.write(" ");
        writer.close();
        Map<String, DAUAdzBaseConfig> fallback = DAULocalConfig.getInstance().loadConfig(activity);
        // Back to the shipped values: version 1 and VIDEO present.
        assertEquals(1, fallback.get("BANNER").adzRefreshVer);
        assertNotNull(fallback.get("VIDEO"));
    }

    @Test
    public void failedRequestLeavesNextRoundSavingAndRetriesKeepTheirTimeout() throws Exception {
        DAUAdzManager manager = localManager();
        List<Request<?>> sent = new ArrayList<>();
        // The first added request fails at once without reaching the network; every later one goes
        // through the real queue.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                sent.add(request);
                if (sent.size() == 1) {
                    request.deliverError(new VolleyError("no network"));
                    return request;
                }
                return super.add(request);
            }
        };
        // Starting the queue runs its dispatchers, without which the second round would never be
        // answered.
        queue.start();
        DAUNetConfig netConfig = new DAUNetConfig(activity, "app", queue);
        netConfig.run(); // the rota request fails
        Map<String, DAUAdzBaseConfig> before = manager.adzConfigs;
        netConfig.run(); // the next round is saved and replaces the configs
        // A new map object shows that the second round replaced the configs even though the first
        // failed.
        idleUntil(() -> manager.adzConfigs != before);
        queue.stop();

        // The failed first request still carries its retry policy; after one retry on a timeout,
        // its current timeout is expected to be 2000 ms.
        RetryPolicy retry = sent.get(0).getRetryPolicy();
        retry.retry(new TimeoutError());
        assertEquals(2000, retry.getCurrentTimeout());
    }

    @Test
    public void initializeCopiesConfigToDownloads() throws Exception {
        initializedManager();
        // The copy sits in the public Downloads directory under a folder named after the package
        // and must match the shipped file text for text.
        File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS),
                activity.getPackageName() + "/AdzConfig.json");
        assertTrue(copy.exists());
        assertEquals(new String(Files.readAllBytes(ASSETS_CONFIG.toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void localConfigKeepsPriorityOneToNineInOrder() {
        // Five platforms with priorities 3, 0, 1, 10 and 2; each platformId equals its priority,
        // so the platId order shows the kept order.
        String json = "{\"appId\":\"a\",\"code\":\"0\",\"adzs\":[{\"zkey\":\"INTERSTITAL\",\"adzId\":\"i\",\"zoneType\":1,\"idsInfo\":["
                + "{\"platformId\":3,\"priority\":3},{\"platformId\":0,\"priority\":0},{\"platformId\":1,\"priority\":1},"
                + "{\"platformId\":10,\"priority\":10},{\"platformId\":2,\"priority\":2}]}]}";
        List<DAUAdPlatDistribConfig> plats = DAULocalConfig.getInstance().jsonBeanToConfig(json).get("INTERSTITAL").adPlatDistribConfigs;
        // Priorities 0 and 10 are dropped, and the remaining 1, 2 and 3 come back in ascending
        // order whatever their order in the array.
        assertEquals(3, plats.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, plats.get(i).platId);
        }
        // Unparsable JSON gives null rather than an exception or an empty map.
        assertNull(DAULocalConfig.getInstance().jsonBeanToConfig("not json"));
    }

    @Test
    public void localConfigRoundTripKeepsTypeFields() {
        // Each config subclass has its own fields; the adzType values 0, 2 and 4 set here go with
        // banner, splash and video, and the casts below fail if the wrong subclass comes back.
        DAUBannerConfig banner = new DAUBannerConfig();
        banner.adzType = 0;
        banner.adzId = "b";
        banner.closeBtn = 1;
        banner.banRefreshTime = 20;
        banner.banCloseTime = 40;
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = 101;
        plat.adIdVals = "x,y";
        plat.priority = 1;
        plat.percent = 0.5;
        banner.adPlatDistribConfigs = new ArrayList<>(List.of(plat));
        DAUSplashConfig splash = new DAUSplashConfig();
        splash.adzType = 2;
        splash.skipBtn = 0;
        splash.showMaxTime = 4;
        DAUVideoConfig video = new DAUVideoConfig();
        video.adzType = 4;
        video.closeBtn = 1;
        Map<String, DAUAdzBaseConfig> map = new HashMap<>();
        map.put("BANNER", banner);
        map.put("SPLASH", splash);
        map.put("VIDEO", video);

        DAULocalConfig local = DAULocalConfig.getInstance();
        // Serialising to JSON and parsing back must keep the subclass fields, not only the base
        // ones.
        Map<String, DAUAdzBaseConfig> back = local.jsonBeanToConfig(local.configToJsonBean(map));
        DAUBannerConfig banner2 = (DAUBannerConfig) back.get("BANNER");
        assertEquals(1, banner2.closeBtn);
        assertEquals(20, banner2.banRefreshTime, 0);
        assertEquals(40, banner2.banCloseTime, 0);
        assertEquals("x,y", banner2.adPlatDistribConfigs.get(0).adIdVals);
        assertEquals(0.5, banner2.adPlatDistribConfigs.get(0).percent, 0);
        assertEquals(0, ((DAUSplashConfig) back.get("SPLASH")).skipBtn);
        assertEquals(4, ((DAUSplashConfig) back.get("SPLASH")).showMaxTime, 0);
        assertEquals(1, ((DAUVideoConfig) back.get("VIDEO")).closeBtn);
    }
}
