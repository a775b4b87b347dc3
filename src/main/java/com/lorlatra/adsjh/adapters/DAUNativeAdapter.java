/*
 * Native adapters request a number of native ads under the base timeout and hand the results, as a
 * list of DAUNativeAdsInfo, to a native core listener. Only load results go to the listener; show
 * and click only send reports and are not blocked by the timeout flag.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

import java.util.List;

/**
 * 原生广告对接基类，第三方平台通过扩展此类来接入对应平台
 * 
 */
public abstract class DAUNativeAdapter extends DAUAdsAdapter {
	protected DAUNativeCoreListener coreListener;

	//启动请求广告
	public abstract boolean startRequestAd(int eachNativeAdsCount);
	//释放广告资源
	public abstract void onFinishClearCache();

	// 构造函数
	public DAUNativeAdapter(Context context, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUNativeCoreListener coreListener){
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.coreListener = coreListener;
	}


	@Override
	public boolean handle(int reqCount) {
		startTimer();
		// reqCount is passed through as the number of ads wanted in this request.
		if (startRequestAd(reqCount)) {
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

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyNativeRequestAdFail:" + msg);
		stopTimer();
		if (coreListener != null) {
			coreListener.onReceiveNativeAdFailed(this, msg);
		}
	}

	/**
	 * The no-argument success is a no-op. Success must be signalled with the list overload below,
	 * which is the one that stops the timer.
	 */
	@Override
	public void notifyRequestAdSuccess() {}


	/**
	 * Ignored after a timeout. Otherwise it stops the timer, reports success (upType 2) and passes
	 * the list to the listener unchanged, whatever its size.
	 */
	public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> list) {
		if (isTimeOut)
			return;

		DAULogger.LogD(this.getClass().getSimpleName() + " notifyNativeRequestAdSuccess");
		stopTimer();
		reportRequestAdScucess();
		if (coreListener != null) {
			coreListener.onReceiveNativeAdSuccess(this, list);
		}
	}

	@Override
	public void notifyShowAd(){
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyShowAd");

		this.reportShowAd();
	}


	@Override
	public void notifyClickAd(){
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");

		// Counts only if a show was reported since the last request or reported click.
		this.reportClickAd();
	}
}
