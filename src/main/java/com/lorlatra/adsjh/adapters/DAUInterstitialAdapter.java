/*
 * Interstitial adapters load an ad under the base timeout, show it on demand through startShowAd
 * and isLoaded, and pass results to an interstitial core listener while sending reports. Load and
 * show notifications are ignored once the timeout has fired; click and close are not.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * 插屏广告对接基类，第三方平台通过扩展此类实现各自平台的插屏功能
 * 
 */
public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
	protected DAUInterstitialCoreListener coreListener;

	//初始化开始请求
	public abstract boolean startRequestAd();

	//显示加载的广告
	public abstract void startShowAd();

	//释放资源
	public abstract void onFinishClearCache();

	//查看广告是否加载
	public abstract boolean isLoaded();

	// 构造函数
	public DAUInterstitialAdapter(Context context, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener coreListener){
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.coreListener = coreListener;
	}


	@Override
	public boolean handle(int reqCount) {
		// Starts the timeout first. A false from startRequestAd cancels it and skips the request
		// report.
		startTimer();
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

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + msg);
		stopTimer();
		if (coreListener != null) {
			coreListener.onReceiveAdFailed(this, msg);
		}
	}

	@Override
	public void notifyRequestAdSuccess() {
		if (isTimeOut)
			return;

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");
		stopTimer();

		reportRequestAdScucess();
		if (coreListener != null) {
			coreListener.onReceiveAdSuccess(this);
		}
	}

	@Override
	public void notifyShowAd() {
		if (isTimeOut)
			return;

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");

		this.reportShowAd();
		if (coreListener != null) {
			coreListener.onShowAd(this);
		}
	}

	@Override
	public void notifyClickAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");

		// The click report goes out only after a show report, but the listener is told about every
		// click.
		this.reportClickAd();
		if (coreListener != null) {
			coreListener.onClickAd(this);
		}
	}

	public void notifyCloseAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyCloseAd");

		if (coreListener != null) {
			coreListener.onCloseAd(this);
		}
		// Closing also finishes the adapter. The listener is called first, while it is still set;
		// afterwards the cache is cleared and the listener dropped.
		this.finish();
	}

}
