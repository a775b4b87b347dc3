/*
 * App-facing video callbacks for load, close, start, completion, reward with a token, and load
 * failure with a reason.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUVideoListener {
    void onVideoAdLoaded();

    void onVideoAdClosed();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String token);

    void onVideoAdFailedToLoad(String reason);

}
