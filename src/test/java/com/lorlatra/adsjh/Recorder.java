/*
 * Implements every SDK listener interface by appending one name per callback to a shared list, so
 * a test can wait for an event and then compare the full order. Banner, interstitial and splash
 * callbacks share names such as success and show, and failure reasons are dropped.
 */
package com.lorlatra.adsjh;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records every listener call the SDK makes, in order. */
public class Recorder implements DAUBannerListener, DAUInterstitialListener, DAUSplashListener, DAUVideoListener, DAUNativeListener {
    /**
     * Synchronized because callbacks and the test's polling may run on different threads.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile so the waiting test sees the list set by onReceiveNativeAdSuccess, which assigns it
     * before adding nativeSuccess, so seeing that event means the list is there.
     */
    public volatile List<DAUNativeAdsInfo> nativeAds;

    public boolean has(String event) {
        return events.contains(event);
    }

    public int count(String event) {
        // Copies first because the copy is taken under the list's lock, while iterating the list
        // directly would not be.
        return Collections.frequency(new ArrayList<>(events), event);
    }

    @Override public void onReceiveAdSuccess() { events.add("success"); }
    @Override public void onShowAd() { events.add("show"); }
    @Override public void onCloseAd() { events.add("close"); }
    @Override public void onClickAd() { events.add("click"); }
    @Override public void onReceiveAdFailed(String reason) { events.add("failed"); }
    @Override public void onVideoAdLoaded() { events.add("videoLoaded"); }
    @Override public void onVideoAdClosed() { events.add("videoClosed"); }
    @Override public void onVideoStarted() { events.add("videoStarted"); }
    @Override public void onVideoCompleted() { events.add("videoCompleted"); }
    @Override public void onVideoRewarded(String reason) { events.add("videoRewarded"); }
    @Override public void onVideoAdFailedToLoad(String reason) { events.add("videoFailed"); }
    @Override public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> infos) { nativeAds = infos; events.add("nativeSuccess"); }
    @Override public void onReceiveNativeAdFailed(String reason) { events.add("nativeFailed"); }
}
