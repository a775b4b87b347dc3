/*
 * Loads and shows a GDT rewarded video for one platform config and forwards its events to the base
 * video adapter. startRequestAd parses adIdVals as "appid,pid", clears isloaded and creates a
 * RewardVideoAD bound to mRewardVideoADListener. isloaded turns true only when the video is cached
 * and goes false again on close, error, a new request or onFinishClearCache; startShowAd and
 * isLoaded both rely on it. Cache and error callbacks that arrive after the timeout flag is set
 * are ignored.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTVideoAdapter extends DAUVideoAdapter {

    public final static int ADPLAT_ID = 101;

    private RewardVideoAD rewardVideoAD;
    /**
     * Readiness flag, true only between onVideoCached and the next close, error, request or cache
     * clear.
     */
    private boolean isloaded = false;

    public GDTVideoAdapter(Context context, DAUVideoConfig videoConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener coreListener) {
        super(context, videoConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        DAULogger.LogDByDebug(ADPLAT_ID + "------GDT Video广告开始");
        // Cleared first so isLoaded reports false while a new load is pending, even if an earlier
        // video was cached.
        isloaded = false;
        String[] adID = adPlatConfig.adIdVals.split(",");
        if (adID.length >= 2) {
            String appid = adID[0];
            String pid = adID[1];
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid) || ctx == null) {
                return false;
            }
            rewardVideoAD = new RewardVideoAD(ctx, appid, pid, mRewardVideoADListener);
            // true only means the load started; readiness comes through onVideoCached.
            rewardVideoAD.loadAD();
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        // A show before caching, or after close or clear, does nothing and reports nothing.
        if (rewardVideoAD != null && isloaded) {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        // Clearing the flag together with the reference keeps isLoaded from reporting a video that
        // can no longer be shown.
        isloaded = false;
        rewardVideoAD = null;
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("GDT Video requestTimeOut");
        finish();
    }

    private RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            // Only logged; success is reported at onVideoCached, not at ad load.
            DAULogger.LogDByDebug("GDT Video onADLoad");
        }

        @Override
        public void onVideoCached() {
            if (isTimeOut || ctx == null) {
                return;
            }
            DAULogger.LogDByDebug("GDT Video 请求成功");
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onADShow() {
            DAULogger.LogDByDebug("GDT Video 开始播放");
            notifyVideoStarted();
        }

        @Override
        public void onADExpose() {
            DAULogger.LogDByDebug("GDT Video onADExpose");
        }

        @Override
        public void onReward() {
            DAULogger.LogDByDebug("GDT Video 奖励");
            // The reward is reported with an empty string as its argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onADClick() {
            // Clicks are only logged and not forwarded to the base adapter.
            DAULogger.LogDByDebug("GDT Video 点击广告");
        }

        @Override
        public void onVideoComplete() {
            DAULogger.LogDByDebug("GDT Video 播放完成");
            notifyVideoCompleted();
        }

        @Override
        public void onADClose() {
            DAULogger.LogDByDebug("GDT Video 关闭广告");
            // Cleared on close, so a played video cannot be shown again without a new request.
            isloaded = false;
            notifyCloseVideoAd();
        }

        @Override
        public void onError(AdError error) {
            // Like late cache events, errors after the timeout flag is set are dropped.
            if (isTimeOut || ctx == null) {
                return;
            }
            String errMsg = String.format("GDT Video onError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(errMsg);
            isloaded = false;
            notifyRequestAdFail(errMsg);
        }
    };
}
