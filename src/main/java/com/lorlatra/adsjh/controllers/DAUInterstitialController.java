/*
 * Drives interstitial ads: the constructor collects adapter classes, startRequestAd runs a
 * ReqAdTask on a fresh executor, and the base class builds adapters through newDAUAdsdapter.
 * Adapters report back through the core-listener callbacks, which record the adapter that
 * succeeded and the status that isLoaded and show read, then forward each event to the caller's
 * listener. Closing an ad starts the next load, and in test mode each show, click and close is
 * counted in shared preferences.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUInterstitialAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.listenser.DAUInterstitialCoreListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUInterstitialController extends DAUBaseController implements
		DAUInterstitialCoreListener {

	ExecutorService reqTimer;
	DAUInterstitialListener callbackListener;
	Context ctx;

	public DAUInterstitialController(DAUInterstitialConfig config,
									 Context ctx, DAUInterstitialListener listener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = listener;
		// The adapter list comes from ClassUtil.getAllAssignedClass with the interstitial adapter
		// base type and the app's package code path; if it is null or empty, startRequestAd only
		// logs and returns.
		this.adapters = ClassUtil.getAllAssignedClass(DAUInterstitialAdapter.class, ctx.getPackageCodePath());
	}

	public void load() {
		startRequestAd();
	}

	public boolean isLoaded() {
		// The conditional applies after both && checks, so it reads (REQ_SUCCESS and adapter set)
		// ? adapter.isLoaded() : false; a failed or unfinished request gives false without
		// touching the adapter.
		return status == ControllerState.REQ_SUCCESS && adapter != null ? ((DAUInterstitialAdapter) adapter)
				.isLoaded() : false;
	}

	public void show() {
		// When nothing is ready, show starts a new request instead of displaying, so the caller
		// must call show again after onReceiveAdSuccess.
		if (isLoaded() && adapter != null)
			((DAUInterstitialAdapter) adapter).startShowAd();
		else
			startRequestAd();
	}

	public void startRequestAd() {
		if (adapters == null || adapters.size() == 0) {

			DAULogger.LogDByDebug("DAUInterstitialController 无适配器");
			return;
		}
		// Any earlier executor is stopped with shutdownNow, interrupting a request still running,
		// so only the latest request task stays live.
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		reqTimer = Executors.newScheduledThreadPool(1);
		ReqAdTask task = new ReqAdTask();
		reqTimer.execute(task);
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
											DAUAdPlatDistribConfig adPlatConfig) {
		DAUInterstitialAdapter adapter = null;
		try {
			// adapters are instantiated reflectively through their public constructor
			Class[] paramsClass = { Context.class, DAUInterstitialConfig.class,
					DAUAdPlatDistribConfig.class,
					DAUInterstitialCoreListener.class };
			// The adapter class must have a public constructor taking exactly these four types; on
			// any reflection error the trace is printed and null is returned.
			Constructor con = adatperClass.getConstructor(paramsClass);
			adapter = (DAUInterstitialAdapter) con.newInstance(ctx, config, adPlatConfig,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void close() {
		if (adapter != null)
			adapter.finish();
		if (reqTimer != null)
			reqTimer.shutdownNow();
	}

	public boolean onBackPressed() {
		return adapter != null ? adapter.onBackPressed() : false;
	}

	@Override
	public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
		this.adapter = adapter;
		status = ControllerState.REQ_SUCCESS;
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String message) {
		// Only the status changes here; the stored adapter and the caller's listener are left
		// untouched.
		status = ControllerState.REQ_FAILED;
	}

	/**
	 * Runs only when DAULogger.IFTEST is set: reads the SHOW, CLICK and CLOSE counters (0 when
	 * absent), stores one of them plus one and toasts all three. State 0 bumps SHOW, 1 CLICK, 2
	 * CLOSE; any other value does nothing. For SHOW=2, CLICK=1, CLOSE=0 and state 1, CLICK becomes
	 * 2 and the toast shows 2, 2, 0.
	 */
	private void setIntersNum(int state) {
		if (DAULogger.IFTEST) {
			int showNum = getTestPreference(ctx, "SHOW");
			int clickNum = getTestPreference(ctx, "CLICK");
			int closeNum = getTestPreference(ctx, "CLOSE");
			switch (state) {
				case 0:
					setTestPreference(ctx, "SHOW", showNum+1);
					Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次", showNum+1, clickNum, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setTestPreference(ctx, "CLICK", clickNum+1);
					Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次",showNum, clickNum+1, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					setTestPreference(ctx, "CLOSE", closeNum+1);
					Toast.makeText(ctx, String.format("INTERS展示%d次，点击%d次，关闭%d次",showNum, clickNum, closeNum+1), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	public void setTestPreference(Context mCon, String key, int n) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE);
		pref.edit().putInt(key, n).commit();
	}

	public int getTestPreference(Context mCon, String key) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_INTERS", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	/**
	 * 展示广告回调
	 */
	@Override
	public void onShowAd(DAUInterstitialAdapter adapter) {
		setIntersNum(0);
		callbackListener.onShowAd();
	}

	/**
	 * 点击广告后回调
	 */
	@Override
	public void onClickAd(DAUInterstitialAdapter adapter) {
		setIntersNum(1);
		callbackListener.onClickAd();
	}

	/**
	 * 关闭广告回调
	 *
	 */
	@Override
	public void onCloseAd(DAUInterstitialAdapter adapter) {
		// Requesting the next ad comes before counting and notifying, so a replacement load is
		// already under way when the caller hears of the close.
		load();
		setIntersNum(2);
		callbackListener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String message) {
		callbackListener.onReceiveAdFailed(message);
	}
}
