/*
 * Checks that initialize reads the shipped config into one typed config per zkey and takes the app
 * id from it.
 */
package com.lorlatra.adsjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

import java.util.Map;

public class StartTest extends AdsTestBase {

    @Test
    public void initializeLoadsShippedConfigPerZkey() {
        DAUAdzManager manager = initializedManager();
        Map<String, DAUAdzBaseConfig> configs = manager.adzConfigs;
        // Five zkeys, each parsed into its own subclass; the key INTERSTITAL is looked up exactly
        // as written in the config.
        assertEquals(5, configs.size());
        assertTrue(configs.get("BANNER") instanceof DAUBannerConfig);
        assertTrue(configs.get("INTERSTITAL") instanceof DAUInterstitialConfig);
        assertTrue(configs.get("SPLASH") instanceof DAUSplashConfig);
        assertTrue(configs.get("VIDEO") instanceof DAUVideoConfig);
        assertTrue(configs.get("FEED") instanceof DAUNativeConfig);
        assertEquals("dbt_demo_app", manager.appId);
        // The banner's first platform is expected to be 101.
        assertEquals(101, configs.get("BANNER").adPlatDistribConfigs.get(0).platId);
    }
}
