/*
 * Drives native ads for a requested count: requestAds passes the count into a ReqAdTask run on a
 * fresh cached thread pool, adapters are built reflectively for the base class, and their results
 * come back through the core-listener callbacks, which set the status and forward the ads or
 * failure to the caller's listener.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdapter;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.listenser.DAUNativeCoreListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUNativeController extends DAUBaseController implements
		DAUNativeCoreListener {

	DAUNativeListener callbackListener;
	ExecutorService reqTimer;
	Context ctx;

	public DAUNativeController(DAUNativeConfig config, Context ctx,
			DAUNativeListener listener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = listener;
		this.adapters = ClassUtil.getAllAssignedClass(DAUNativeAdapter.class,
				ctx.getPackageCodePath());
	}

	public void requestAds(int count) {
		this.startRequestAd(count);
	}

	public void startRequestAd(int count) {
		if (adapters == null || adapters.size() == 0) {
			DAULogger.LogDByDebug("DAUNativeController 无适配器");
			return;
		}
		// A previous executor is stopped with shutdownNow first, so a new call supersedes any
		// request still running.
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		reqTimer = Executors.newCachedThreadPool();
		ReqAdTask task = new ReqAdTask();
		task.setReqCount(count);
		reqTimer.execute(task);
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUNativeAdapter adapter = null;
		try {
			// adapters are instantiated reflectively through their public constructor
			Class[] paramsClass = { Context.class, DAUNativeConfig.class,
					DAUAdPlatDistribConfig.class,
					DAUNativeCoreListener.class };
			// Adapter classes need a public constructor with these four parameter types; any
			// reflection failure prints the trace and returns null.
			Constructor con = adatperClass.getConstructor(paramsClass);
			adapter = (DAUNativeAdapter) con.newInstance(ctx, config, adPlatConfig,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void close() {

	}

	@Override
	public void onReceiveNativeAdSuccess(DAUNativeAdapter adapter,
			List<DAUNativeAdsInfo> infoList) {
		// Unlike the other controllers, the adapter that answered is not stored; only the status
		// is set and the ad list is handed on as received.
		status = ControllerState.REQ_SUCCESS;
		callbackListener.onReceiveNativeAdSuccess(infoList);

	}

	@Override
	public void onReceiveNativeAdFailed(DAUNativeAdapter adapter,
			String message) {
		// Failure here only updates the status; no listener call is made.
		status = ControllerState.REQ_FAILED;
	}

	@Override
	public void notifyReceiveAdFailed(String message) {
		callbackListener.onReceiveNativeAdFailed(message);
	}

}
