/*
 * Rewarded-video adapters load a video under the base timeout, play it with startShowAd once
 * isLoaded is true, and pass load, start, completion, reward and close events to a video core
 * listener. The generic show and click hooks are empty: the show report is sent when playback
 * starts and the click report when it completes. Only the load notifications check the timeout
 * flag.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * 奖励视频广告对接基类，第三方平台通过扩展此类来接入对应平台
 * 此类仅处理对应资源商的奖励视频 相关事务 !!!
 */
public abstract class DAUVideoAdapter extends DAUAdsAdapter {
	protected DAUVideoCoreListener coreListener;

	//启动请求广告
	public abstract boolean startRequestAd();

	//显示广告
	public abstract void startShowAd();

	//释放广告资源
	public abstract void onFinishClearCache();

	//广告生命周期
	public abstract void onResume();
	public abstract void onPause();

	//广告是否加载
	public abstract boolean isLoaded();

	// 构造函数
	public DAUVideoAdapter(Context context, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUVideoCoreListener coreListener){
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.coreListener = coreListener;
	}


	@Override
	public boolean handle(int reqCount) {
		startTimer();
		// A false from startRequestAd cancels the timeout and sends no request report.
		if (startRequestAd()) {
			reportRequestAd();

			return true;
		}

		stopTimer();
		return false;
	}

	@Override
	public void finish() {
		onFinishClearCache();
		coreListener = null;
	}

	@Override
	public void notifyRequestAdFail(String msg) {
		if (isTimeOut)
			return;

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
		stopTimer();
		if (coreListener != null) {
			coreListener.onVideoAdFailedToLoad(this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		if (isTimeOut)
			return;

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
		stopTimer();

		reportRequestAdScucess();
		if (coreListener != null) {
			coreListener.onVideoAdLoaded(this);
		}
	}

	/**
	 * Left empty; the playback events below send the show and click reports instead.
	 */
	@Override
	public void notifyShowAd() {
	}

	@Override
	public void notifyClickAd() {
	}


	public void notifyVideoStarted() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoStarted");
		// Also turns on click reporting, which notifyVideoCompleted then uses up.
		this.reportShowAd();
		if (coreListener != null) {
			coreListener.onVideoStarted(this);
		}
	}

	public void notifyVideoCompleted() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoCompleted");
		// Sends the type-4 report only once per start. A second completion without a new start
		// reports nothing, while the listener still hears each completion.
		this.reportClickAd();

		if (coreListener != null) {
			coreListener.onVideoCompleted(this);
		}
	}

	public void notifyCloseVideoAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseVideoAd");

		if (coreListener != null) {
			coreListener.onVideoAdClosed(this);
		}
	}

	/**
	 * content goes to the listener unchanged, and no report is sent to the server for a reward.
	 */
	public void notifyVideoRewarded(String content) {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyVideoRewarded");
		if (coreListener != null) {
			coreListener.onVideoRewarded(this, content);
		}
	}
}
