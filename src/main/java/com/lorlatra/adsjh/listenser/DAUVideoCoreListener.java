/*
 * Video ad callbacks for load, close, start, completion, reward with a token string, and load
 * failure with a reason, each passing the DAUVideoAdapter involved.
 */
package com.lorlatra.adsjh.listenser;

import com.lorlatra.adsjh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapterLoader);

    void onVideoAdClosed(DAUVideoAdapter adapterLoader);

    void onVideoStarted(DAUVideoAdapter adapterLoader);

    void onVideoCompleted(DAUVideoAdapter adapterLoader);

    void onVideoRewarded(DAUVideoAdapter adapterLoader, String token);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapterLoader, String reason);

}
