package com.lorlatra.adsjh.listenser;

public interface DAUVideoListener {
    void onVideoAdLoaded();

    void onVideoAdClosed();

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reason);

    void onVideoAdFailedToLoad(String reason);

}
