/*
 * Banner adapters request an ad under the base timeout, place the returned view centred in a
 * container, and pass load, show, click and close events to a banner core listener along with the
 * matching reports. handle starts the timer and then calls the subclass's startRequestAd, and
 * addAdView itself triggers notifyShowAd. Once the timeout has fired, isTimeOut makes addAdView
 * and the load and show notifications do nothing.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

/**
 * Baner广告对接基类，第三方平台通过扩展此类实现各自平台的横幅功能
 * 
 */
public abstract class DAUBannerAdapter extends DAUAdsAdapter {
	protected DAUBannerCoreListener coreListener;
	protected ViewGroup rootView;

	//初始化开始请求
	public abstract boolean startRequestAd();

	//释放资源
	public abstract void onFinishClearCache();

	//绑定生命周期等函数
	public abstract void onResume();
	public abstract void onPause();

	// 构造函数
	public DAUBannerAdapter(ViewGroup rvBannerRootView, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUBannerCoreListener coreListener) {
		this.ctx = context;
		this.adzConfig = adzConfig;
		this.adPlatConfig = platConfig;
		this.rootView = rvBannerRootView;
		this.coreListener = coreListener;
	}

	//添加广告view到rootView
	public void addAdView(View view) {
		// A view that arrives after the timeout is discarded, so a request already reported as
		// failed cannot still show.
		if (isTimeOut) {
			DAULogger.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}
		if (view == null) {
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
			return;
		}
		
		if (rootView == null) {
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The container holds only one banner: earlier views are removed before the new one is
		// added, centred at wrap-content size.
		this.rootView.removeAllViews();
		this.rootView.addView(view, layoutParams);

		this.notifyShowAd();
	}

	@Override
	public boolean handle(int reqCount) {
		// The timer starts before the request, so the timeout covers the whole request, and a
		// synchronous success inside startRequestAd still finds it running and stops it.
		startTimer();
		if (startRequestAd()) {
			// Only an accepted request is reported (upType 1). A refused one stops the timer and
			// returns false with no report and no listener call.
			reportRequestAd();

			return true;
		}

		stopTimer();
		return false;
	}


	@Override
	public void finish() {
		onFinishClearCache();
		// With the listener cleared, later notify calls still send reports but reach no listener.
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

	/**
	 * Not guarded by isTimeOut. The click report is limited by canReportClick, but the listener
	 * hears every click.
	 */
	@Override
	public void notifyClickAd() {
		DAULogger.LogD(this.getClass().getSimpleName() + " notifyClickAd");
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
	}

}
