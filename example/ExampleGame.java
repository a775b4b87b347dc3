/* Example, not part of the test suite: a game's Activity as a game would write it, run under Robolectric by
 * `mvn -B -q test -Dtest=ExampleGame`, against the stand-in server of stubs/. It prints each listener call. */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.sdk.DAUAdzManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.StubServer;

/**
 * Drives a game Activity under Robolectric: run starts StubServer with the asset config, sets up
 * GameActivity, then pumps the main looper for about three seconds. onCreate initializes the
 * shared DAUAdzManager first, then sets up a banner and calls showBanner(1), loads an interstitial
 * whose success callback shows it at once, and requests three native ads for "FEED". The output is
 * the sequence of ad events that arrive while the looper is pumped.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity {
        /**
         * One manager instance, read both by onCreate and by the interstitial listener, which
         * calls showInterstitial on it.
         */
        final DAUAdzManager ads = DAUAdzManager.getInstance();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ads.initialize(this);

            ads.initBanner(this, new DAUBannerListener() {
                public void onReceiveAdSuccess() { System.out.println("banner onReceiveAdSuccess"); }
                public void onShowAd() { System.out.println("banner onShowAd"); }
                public void onCloseAd() { System.out.println("banner onCloseAd"); }
                public void onClickAd() { System.out.println("banner onClickAd"); }
                public void onReceiveAdFailed(String reason) { System.out.println("banner onReceiveAdFailed " + reason); }
            });
            ads.showBanner(1);

            ads.initInterstitial(this, new DAUInterstitialListener() {
                public void onReceiveAdSuccess() {
                    System.out.println("interstitial onReceiveAdSuccess");
                    // Showing from inside the success callback means the interstitial only appears
                    // after a load succeeds; a failure only prints its reason.
                    ads.showInterstitial();
                }
                public void onShowAd() { System.out.println("interstitial onShowAd"); }
                public void onCloseAd() { System.out.println("interstitial onCloseAd"); }
                public void onClickAd() { System.out.println("interstitial onClickAd"); }
                public void onReceiveAdFailed(String reason) { System.out.println("interstitial onReceiveAdFailed " + reason); }
            });
            ads.loadInterstitial();

            ads.requestNativeAds("FEED", 3, this, new DAUNativeListener() {
                // The parameter ads hides the activity's ads field here, so ads.size() counts the
                // received list.
                public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> ads) {
                    System.out.println("native onReceiveNativeAdSuccess " + ads.size() + " ads");
                    for (DAUNativeAdsInfo ad : ads) {
                        // "title" and "img_url" are keys that GDTNativeAdapter puts into each ad's
                        // content map.
                        System.out.println("  " + ad.getContentValue("title") + " " + ad.getContentValue("img_url"));
                    }
                }
                public void onReceiveNativeAdFailed(String reason) { System.out.println("native onReceiveNativeAdFailed " + reason); }
            });
        }
    }

    @Test
    public void run() throws Exception {
        // A relative File resolves against the working directory, so the run has to start from the
        // project root for the config to be found.
        StubServer.start(new File("src/main/assets/AdzConfig.json"));
        // setup() takes the Activity through create, start and resume, so onCreate and every ad
        // request run here; their callbacks wait on the main looper.
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 150; i++) {   // three seconds of the game's main loop
            // idle() runs the tasks queued on the main looper so far, where the GDT classes post
            // their callbacks; 150 passes with 20 ms sleeps give about 3 s for other threads to
            // queue more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
