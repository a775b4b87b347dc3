/*
 * Drives splash ads shown inside a caller-supplied ViewGroup: show starts a request on a fresh
 * single-thread executor, adapters are built with that container, and the adapter that reports
 * success is kept for close and back-press handling. Each adapter event is forwarded to the
 * caller's listener and, in test mode, counted in the TEST_SPLASH preferences.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUSplashAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUSplashController extends DAUBaseController implements
		DAUSplashCoreListener {

	ExecutorService reqTimer;
	/**
	 * Container handed as the first constructor argument to each splash adapter.
	 */
	ViewGroup container;
	Context ctx;
	DAUSplashListener callbackListener;

	public DAUSplashController(ViewGroup container, DAUSplashConfig config,
			Context ctx, DAUSplashListener listener) {
		this.config = config;
		this.ctx = ctx;
		this.container = container;
		this.callbackListener = listener;
		this.adapters = ClassUtil.getAllAssignedClass(DAUSplashAdapter.class,
				ctx.getPackageCodePath());
	}

	public void show() {
		// show does not display anything itself; it only starts the request, and nothing checks
		// for an ad already loaded.
		startRequestAd();
	}

	public void startRequestAd() {
		if (adapters == null || adapters.size() == 0) {
			DAULogger.LogDByDebug("DAUSplashController 无适配器");
			return;
		}
		// Stopping the previous executor with shutdownNow interrupts any request in flight, so
		// repeated show calls leave one request running.
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		reqTimer = Executors.newSingleThreadExecutor();
		ReqAdTask task = new ReqAdTask();
		reqTimer.execute(task);
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUSplashAdapter adapter = null;
		try {
			// adapters are instantiated reflectively through their public constructor
			Class[] paramsClass = { ViewGroup.class, Context.class,
					DAUSplashConfig.class, DAUAdPlatDistribConfig.class,
					DAUSplashCoreListener.class };
			// Splash adapters need a public constructor taking the container, context, both
			// configs and this controller, in that order; on failure null is returned after
			// printing the trace.
			Constructor con = adatperClass.getConstructor(paramsClass);
			adapter = (DAUSplashAdapter) con.newInstance(container, ctx, config,
					adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void close() {
		// close both finishes the stored adapter and stops the request executor; the executor
		// reference is kept, and a later request calls shutdownNow on it again, which has no
		// effect on a stopped executor.
		if (adapter != null)
			adapter.finish();
		if (reqTimer != null)
			reqTimer.shutdownNow();
	}

	public boolean onBackPressed() {
		return adapter != null ? adapter.onBackPressed() : false;
	}

	@Override
	public void onReceiveAdSuccess(DAUSplashAdapter adapter) {
		this.adapter = adapter;
		status = ControllerState.REQ_SUCCESS;
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUSplashAdapter adapter, String message) {
		status = ControllerState.REQ_FAILED;
	}

	/**
	 * Test-only counter: with DAULogger.IFTEST off it does nothing. Otherwise it reads SHOW, CLICK
	 * and CLOSE (default 0), writes one of them plus one for state 0, 1 or 2, and toasts the new
	 * totals; for example CLOSE=4 and state 2 stores 5.
	 */
	private void setSplashNum(int state) {
		if (DAULogger.IFTEST) {
			int showNum = getTestPreference(ctx, "SHOW");
			int clickNum = getTestPreference(ctx, "CLICK");
			int closeNum = getTestPreference(ctx, "CLOSE");
			switch (state) {
				case 0:
					setTestPreference(ctx, "SHOW", showNum+1);
					Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次", showNum+1, clickNum, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setTestPreference(ctx, "CLICK", clickNum+1);
					Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次",showNum, clickNum+1, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					setTestPreference(ctx, "CLOSE", closeNum+1);
					Toast.makeText(ctx, String.format("SPLASH展示%d次，点击%d次，关闭%d次",showNum, clickNum, closeNum+1), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	public void setTestPreference(Context mCon, String key, int n) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
		pref.edit().putInt(key, n).commit();
	}

	public int getTestPreference(Context mCon, String key) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_SPLASH", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	/**
	 * 展示广告回调
	 *
	 */
	@Override
	public void onShowAd(DAUSplashAdapter adapter) {
		// The caller hears of the show and the click before the counter is written; on close the
		// counter is written first.
		callbackListener.onShowAd();
		setSplashNum(0);
	}

	/**
	 * 点击广告后回调
	 *
	 */
	@Override
	public void onClickAd(DAUSplashAdapter adapter) {
		callbackListener.onClickAd();
		setSplashNum(1);
	}

	/**
	 * 关闭广告回调
	 *
	 */
	@Override
	public void onCloseAd(DAUSplashAdapter adapter) {
		setSplashNum(2);
		callbackListener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String message) {
		callbackListener.onReceiveAdFailed(message);
	}

}
