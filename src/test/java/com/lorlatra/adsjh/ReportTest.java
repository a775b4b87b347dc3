/*
 * Checks that one banner show sends the request, success and show reports, upTypes 1 to 3, each
 * carrying the platform, zone, app and version fields.
 */
package com.lorlatra.adsjh;

import static org.junit.Assert.assertTrue;

import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;

public class ReportTest extends AdsTestBase {

    @Test
    public void bannerRequestSuccessAndShowReachTheReportServer() {
        DAUAdzManager manager = localManager();
        Recorder rec = new Recorder();
        manager.initBanner(activity, rec);
        manager.showBanner(1);
        // Waits until all three report lines exist before checking any of them.
        idleUntil(() -> reportLine(3) != null && reportLine(2) != null && reportLine(1) != null);
        manager.hiddenBanner();

        for (int upType = 1; upType <= 3; upType++) {
            String line = reportLine(upType);
            assertTrue(line, line.contains("&platformId=101&adzId=bn01&"));
            assertTrue(line, line.contains("&appId=dbt_demo_app&pkg=" + activity.getPackageName() + "&chnl="));
            assertTrue(line, line.startsWith("&appVer=1.0&adzType=0&"));
        }
    }
}
