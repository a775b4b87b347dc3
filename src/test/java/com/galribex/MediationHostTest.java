/*
 * Checks two mediation adapters through their host managers. The GDTAdapter must turn native data
 * into NativeAdInfo objects and pass on only some app status changes. The GdtSpreadAdapter must
 * report splash events in order and fail when no activity is given. Each adapter is first
 * registered with the AdViewAdRegistry, then started by key with a Ration of ids.
 */
package com.galribex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.galribex.manager.AdViewManager;
import com.galribex.manager.AdViewSpreadManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.natives.adapters.GDTAdapter;
import com.galribex.screen.spreadscreen.adapters.GdtSpreadAdapter;
import com.galribex.util.obj.Ration;
import com.lorlatra.adsjh.AdsTestBase;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;

import java.util.Arrays;

public class MediationHostTest extends AdsTestBase {

    @Test
    public void gdtNativeAdapterReturnsTheAskedCountAndPassesAppStatuses() {
        GDTAdapter.load(AdViewAdRegistry.getInstance());
        // The host asks for 3 ads, which the size check below expects back.
        AdViewManager host = new AdViewManager(activity, 3);
        host.startAdapter("24_native", new Ration("n1", "1106000001", "4000000102"));
        idleUntil(() -> host.events.contains("returned"));
        assertEquals(3, host.nativeAds.size());
        NativeAdInfo info = host.nativeAds.get(1);
        // getOrigin exposes the underlying data object, so each getter can be compared with its
        // source.
        NativeADDataRef data = (NativeADDataRef) info.getOrigin();
        assertEquals(data.getTitle(), info.getTitle());
        assertEquals(data.getIconUrl(), info.getIconUrl());
        assertEquals(data.getDesc(), info.getDescription());
        assertEquals(data.getImgUrl(), info.getImageUrl());

        // The looper is drained after each change so each status is handled before the next; of
        // these six, only 4, 8 and 16 are expected to reach the events.
        for (int status : new int[] {4, 1, 8, 2, 16, 32}) {
            data.setAPPStatus(status);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("returned", "status:4", "status:8", "status:16"), host.events);
    }

    @Test
    public void gdtSpreadAdapterReportsInOrderAndFailsWithoutActivity() {
        GdtSpreadAdapter.load(AdViewAdRegistry.getInstance());
        FrameLayout container = new FrameLayout(activity);
        View skip = new View(activity);
        AdViewSpreadManager host = new AdViewSpreadManager(activity, container, skip);
        host.startAdapter("6_spread", new Ration("s1", "1106000001", "4000000105"));
        idleUntil(() -> host.events.contains("displayed"));
        // Clicking the ad view and then the skip view should add click and closed after received
        // and displayed.
        container.getChildAt(0).performClick();
        skip.performClick();
        assertEquals(Arrays.asList("received", "displayed", "click", "closed"), host.events);

        AdViewSpreadManager noActivity = new AdViewSpreadManager(null, container, skip);
        noActivity.startAdapter("6_spread", new Ration("s2", "1106000001", "4000000105"));
        // The failure is expected without running the looper, so it must be reported during
        // startAdapter itself.
        assertEquals(Arrays.asList("failed"), noActivity.events);
    }
}
