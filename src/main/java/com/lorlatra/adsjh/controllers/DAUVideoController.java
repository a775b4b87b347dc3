/*
 * Drives rewarded video ads: load starts a request on a fresh cached thread pool, adapters are
 * built reflectively, and the adapter that reports a load is kept so isLoaded, show, resume,
 * pause, close and back-press can act on it. Adapter events are forwarded to the caller's
 * listener, and start, completion and close are counted in the TEST_VIDEO preferences in test
 * mode.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUVideoAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.listenser.DAUVideoCoreListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUVideoController extends DAUBaseController implements
		DAUVideoCoreListener {

	ExecutorService reqTimer;
	DAUVideoListener callbackListener;
	Context ctx;

	public DAUVideoController(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
		this.config = config;
		this.ctx = ctx;
		this.callbackListener = listener;
		this.adapters = ClassUtil.getAllAssignedClass(DAUVideoAdapter.class,
				ctx.getPackageCodePath());
	}

	public void load() {
		startRequestAd();
	}

	public boolean isLoaded() {
		// True only when the status is REQ_SUCCESS, an adapter is stored and that adapter reports
		// itself loaded; the ternary applies after both && checks.
		return status == ControllerState.REQ_SUCCESS && adapter != null ? ((DAUVideoAdapter) adapter)
				.isLoaded() : false;
	}

	public void show() {
		// With no ready ad, show calls load instead, so the caller must call show again after
		// onVideoAdLoaded.
		if (isLoaded() && adapter != null)
			((DAUVideoAdapter) adapter).startShowAd();
		else
			load();
	}

	public void startRequestAd() {
		if (adapters == null || adapters.size() == 0) {
			DAULogger.LogDByDebug("DAUVideoController 无适配器");
			return;
		}
		// Stopping the previous executor first interrupts a request still running, leaving only
		// the new task.
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		reqTimer = Executors.newCachedThreadPool();
		ReqAdTask task = new ReqAdTask();
		reqTimer.execute(task);
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUVideoAdapter adapter = null;
		try {
			// adapters are instantiated reflectively through their public constructor
			Class[] paramsClass = { Context.class, DAUVideoConfig.class,
					DAUAdPlatDistribConfig.class,
					DAUVideoCoreListener.class };
			// Video adapters need a public constructor with these four parameter types; on any
			// reflection error the trace is printed and null returned.
			Constructor con = adatperClass.getConstructor(paramsClass);
			adapter = (DAUVideoAdapter) con.newInstance(ctx, config, adPlatConfig,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	/**
	 * resume and pause forward lifecycle calls to the stored adapter and do nothing before one has
	 * loaded.
	 */
	public void resume() {
		if (adapter != null) {
			((DAUVideoAdapter) adapter).onResume();
		}
	}

	public void pause() {
		if (adapter != null) {
			((DAUVideoAdapter) adapter).onPause();
		}
	}

	public void close() {
		if (adapter != null)
			adapter.finish();
	}

	public boolean onBackPressed() {
		return adapter != null ? adapter.onBackPressed() : false;
	}

	@Override
	public void onVideoAdLoaded(DAUVideoAdapter adapter) {
		this.adapter = adapter;
		status = ControllerState.REQ_SUCCESS;
		callbackListener.onVideoAdLoaded();
	}

	@Override
	public void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String message) {
		// Failure only sets REQ_FAILED, which makes isLoaded false even if an earlier adapter is
		// still stored.
		status = ControllerState.REQ_FAILED;
	}

	/**
	 * Test-only counter active when DAULogger.IFTEST is set: state 0 (started) bumps SHOW, 1
	 * (completed) bumps CLICK and 2 (closed) bumps CLOSE, each read with default 0 and stored with
	 * commit, then all three are toasted. For SHOW=3 and state 0, SHOW becomes 4.
	 */
	private void setVideoNum(int state) {
		if (DAULogger.IFTEST) {
			int showNum = getTestPreference(ctx, "SHOW");
			int clickNum = getTestPreference(ctx, "CLICK");
			int closeNum = getTestPreference(ctx, "CLOSE");
			switch (state) {
				case 0:
					setTestPreference(ctx, "SHOW", showNum+1);
					Toast.makeText(ctx, String.format("VIDEO展示%d次，完成%d次，关闭%d次", showNum+1, clickNum, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setTestPreference(ctx, "CLICK", clickNum+1);
					Toast.makeText(ctx, String.format("VIDEO展示%d次，完成%d次，关闭%d次",showNum, clickNum+1, closeNum), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					setTestPreference(ctx, "CLOSE", closeNum+1);
					Toast.makeText(ctx, String.format("VIDEO展示%d次，完成%d次，关闭%d次",showNum, clickNum, closeNum+1), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	public void setTestPreference(Context mCon, String key, int n) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_VIDEO", Context.MODE_PRIVATE);
		pref.edit().putInt(key, n).commit();
	}

	public int getTestPreference(Context mCon, String key) {
		SharedPreferences pref = mCon.getSharedPreferences("TEST_VIDEO", Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}
	/**
	 * 展示广告回调
	 *
	 */
	@Override
	public void onVideoStarted(DAUVideoAdapter adapter) {
		setVideoNum(0);
		callbackListener.onVideoStarted();
	}

	/**
	 * 观看完成后回调
	 *
	 */
	@Override
	public void onVideoCompleted(DAUVideoAdapter adapter) {
		setVideoNum(1);
		callbackListener.onVideoCompleted();
	}

	/**
	 * 关闭广告回调
	 *
	 */
	@Override
	public void onVideoAdClosed(DAUVideoAdapter adapter) {
		setVideoNum(2);
		callbackListener.onVideoAdClosed();
	}

	@Override
	protected void notifyReceiveAdFailed(String message) {
		callbackListener.onVideoAdFailedToLoad(message);
	}

	@Override
	public void onVideoRewarded(DAUVideoAdapter adapter, String token) {
		// Rewards are forwarded with the adapter's token and are not counted.
		callbackListener.onVideoRewarded(token);
	}

}
