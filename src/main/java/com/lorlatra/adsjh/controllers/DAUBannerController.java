/*
 * Drives a rotating banner ad inside a RelativeLayout that this controller owns. show() resets all
 * state, builds the layout and starts a single-thread scheduler. The scheduler runs the inherited
 * ReqAdTask at once and then every refresh period. ReqAdTask builds each candidate adapter through
 * newDAUAdsdapter, which hands it adView and this controller as the core listener. The adapter's
 * onShowAd or onReceiveAdFailed callbacks set the shared status field that ReqAdTask polls, while
 * pause(), resume() and close() stop, rebuild or tear down the scheduler and the layout.
 */
package com.lorlatra.adsjh.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DAUBannerAdapter;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.utils.ClassUtil;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.ContantReader;
import com.weltaria.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUBannerController extends DAUBaseController implements
		DAUBannerCoreListener {

	static final int BANNER_HEIGHT = 50;

	Context ctx;
	DAUBannerListener callbackListener;
	/**
	 * Holds the polling scheduler; pause() shuts it down but keeps the reference so resume() can
	 * see the shut-down state, while close() nulls it and startRequestAd() replaces it.
	 */
	ScheduledExecutorService reqTimer;
	/**
	 * Container handed to each adapter's constructor; it is created in show() and nulled in
	 * close(), so adapters built after close() receive null.
	 */
	RelativeLayout adView;
	boolean hasShowCloseBtn = false;

	public RelativeLayout getAdView() {
		return adView;
	}

	public DAUBannerController(DAUBannerConfig aduConfig, Context ctx,
			DAUBannerListener listener) {
		this.config = aduConfig;
		this.ctx = ctx;
		this.callbackListener = listener;
		// Collects the classes in the app's code path that are assignable to DAUBannerAdapter;
		// getClassByAdPlatId later searches this list by platform id.
		adapters = ClassUtil.getAllAssignedClass(DAUBannerAdapter.class,
				ctx.getPackageCodePath());

	}
	public void show() {
		// Tearing down first finishes the current adapter, stops the old scheduler and detaches
		// the old layout, so adView is null here and a fresh layout is built.
		close();
		if (adView == null) {
			adView = new RelativeLayout(ctx);
		}
		adView.setVisibility(View.VISIBLE);
		startRequestAd();
	}
	public void startRequestAd() {
		if (adapters == null || adapters.size() == 0) {
			DAULogger.LogDByDebug("DAUBannerController 无适配器");
			return;
		}
        
        // Converts the refresh time from seconds to milliseconds and enforces a 15 second floor,
        // so a configured 10 becomes 10000 and then 15000.
        int period = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
        DAULogger.LogDByDebug("轮询开始 周期 : " + period);
        if (period < 15000) {
            period = 15000;
        }
        
		// Only one scheduler may run, so the old one is interrupted before the new one starts with
		// zero initial delay.
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		reqTimer = Executors.newScheduledThreadPool(1);

		ReqAdTask task = new ReqAdTask();
		reqTimer.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
	}

	/**
	 * Hides the banner for banCloseTime seconds, replacing any value under 15 seconds with 60
	 * seconds (10 becomes 60000 ms), then shows it again if adView still exists; the listener is
	 * told of the close in every case.
	 */
	private View.OnClickListener closeBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DAULogger.LogDByDebug("closeBtnClick------onClick : ");
			setBannerNum(2);
			if(adView !=null) {
				adView.setVisibility(View.GONE);

			int closeTime = new Double(((DAUBannerConfig) config).banCloseTime* 1000).intValue();
			if(closeTime < 15000) {
				closeTime = 60000;
			}
				DAULogger.LogDByDebug("closeBtnClick------closeTime " + closeTime);
			// The Handler binds to the looper of the clicking thread, so the delayed re-show runs
			// on the UI thread; after close() nulls adView it does nothing.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if(adView !=null) {
					adView.setVisibility(View.VISIBLE);
					}
				}
				}, closeTime);
			}
			callbackListener.onCloseAd();
		}
	};

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUBannerAdapter adapter = null;
		try {
			// 获取构造函数
			Class<?>[] paramClasses = { ViewGroup.class, Context.class,
					DAUBannerConfig.class, DAUAdPlatDistribConfig.class,
					DAUBannerCoreListener.class };
			// Adapters must expose a public constructor with exactly this parameter order; a
			// reflective failure is printed and null is returned, which ReqAdTask skips.
			Constructor<?> con = adatperClass.getConstructor(paramClasses);
			// 构造新的实例
			adapter = (DAUBannerAdapter) con.newInstance(adView, ctx, config,
					adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}
	/**
	 * Rebuilds the scheduler only when pause() left a shut-down one; after close() the reference
	 * is null and nothing restarts, and polling resumes after a 5 second delay with the same 15
	 * second minimum period.
	 */
	public void resume() {
        // 恢复定时器
        if (reqTimer != null && reqTimer.isShutdown()) {
            
            int period = new Double(((DAUBannerConfig) config).banRefreshTime * 1000).intValue();
            DAULogger.LogDByDebug("轮询开始 周期 : " + period);
            if (period < 15000) {
                period = 15000;
            }
            
            reqTimer = Executors.newScheduledThreadPool(1);
            
            ReqAdTask task = new ReqAdTask();
            reqTimer.scheduleAtFixedRate(task, 5 * 1000, period, TimeUnit.MILLISECONDS);
        }

		if (adapter != null) {

			((DAUBannerAdapter) adapter).onResume();
		}
	}
	public void pause() {
		// 暂停定时器
		if (reqTimer != null) {
			reqTimer.shutdownNow();
		}
		if (adapter != null) {

			((DAUBannerAdapter) adapter).onPause();
		}
	}
	/**
	 * Finishes the active adapter, stops polling and removes the layout from its parent; show()
	 * must be called to start again.
	 */
	public void close() {
		if (adapter != null) {
			adapter.finish();
		}
		// 暂停广告刷新
		if (reqTimer != null) {
			reqTimer.shutdownNow();
			reqTimer = null;
		}
		// 删除广告View
		if (adView != null) {
			adView.removeAllViews();
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			adView = null;
		}
	}
	public boolean onBackPressed() {
		if (adapter != null) {
			return adapter.onBackPressed();
		}
		return false;
	}
	@Override
	public void onReceiveAdSuccess(DAUBannerAdapter adapter) {
		callbackListener.onReceiveAdSuccess();
	}
	@Override
	public void onReceiveAdFailed(DAUBannerAdapter adapter, String msg) {
		if (adapter != null) {
			adapter.finish();
		}
		// REQ_FAILED ends ReqAdTask's wait for this adapter early so it moves on to the next
		// platform; the app listener hears of failure only when the whole round fails.
		this.status = ControllerState.REQ_FAILED;
	}



	
	/**
	 * Test-only counter: state 0 counts a show, 1 a click and 2 a close in the TEST_BANNER
	 * preferences and toasts the totals; other states and non-test builds do nothing.
	 */
	private void setBannerNum(int state) {
		if(DAULogger.IFTEST) {
			int show = getTestPreference(ctx, "SHOW");
			int click = getTestPreference(ctx, "CLICK");
			int close = getTestPreference(ctx, "CLOSE");
			switch (state) {
				case 0:
					setTestPreference(ctx, "SHOW", show + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", show + 1, click, close), Toast.LENGTH_SHORT).show();
					break;
				case 1:
					setTestPreference(ctx, "CLICK", click + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", show, click+1, close), Toast.LENGTH_SHORT).show();
					break;
				case 2:
					setTestPreference(ctx, "CLOSE", close + 1);
					Toast.makeText(ctx, String.format("BANNER展示%d次，点击%d次，关闭%d次", show, click, close+1), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	}

	public void setTestPreference(Context context,String key,int showNums) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_BANNER",Context.MODE_PRIVATE);
		
		sharedPreferences.edit().putInt(key,showNums).commit();
	}
	public int getTestPreference(Context context,String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("TEST_BANNER",Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key,0);
	}
	@Override
	public void onShowAd(DAUBannerAdapter adapter) {

		if (adView == null || ctx == null) {
			return;
		}
		// The close button is added only when the server value closeBtn is 1 and the app constant
		// ShowBannerCloseButton is true.
		if (((DAUBannerConfig) config).closeBtn == 1 && ContantReader.getAdsContantValueBool(
				"ShowBannerCloseButton", false)) {
			Button closeButton = getCloseButton(ctx, adView);
			adView.addView(closeButton);
		}
		// REQ_SUCCESS stops ReqAdTask's retry loop, and the previously shown adapter is finished
		// before the new one replaces it.
		status = ControllerState.REQ_SUCCESS;
		DAULogger.LogDByDebug("onShowAd------this.adapter : " + this.adapter);
		if (this.adapter != null) {
			this.adapter.finish();
		}
		this.adapter = adapter;
		callbackListener.onShowAd();
		setBannerNum(0);
	}
	@Override
	public void onClickAd(DAUBannerAdapter adapter) {
		setBannerNum(1);
		callbackListener.onClickAd();
	}
	@Override
	public void onCloseAd(DAUBannerAdapter adapter) {
		setBannerNum(2);
		callbackListener.onCloseAd();

	}

	@Override
	protected void notifyReceiveAdFailed(String msg) {
		callbackListener.onReceiveAdFailed(msg);
	}
	private Button getCloseButton(Context context, View view) {
		// 根据资源名字得到图片的ID
		int idButton = getResourcesID(context, "drawable", "ic_ad_close");
		Drawable drawableButton = context.getResources().getDrawable(idButton);
		Button closeBtn = new Button(context);
		closeBtn.setBackgroundDrawable(drawableButton);
		closeBtn.setText("关闭");
		closeBtn.setTextSize(8);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(closeBtnClick);
		// 设置宽高
		int btnLen = 20;
		int btnHeigh = 20;
		btnLen = CommonUtil.dip2px(context, btnLen);
		btnHeigh = CommonUtil.dip2px(context, btnHeigh);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				btnLen, btnHeigh);
		int viewId = view.getId();
		// adView is created without an id, so the button normally pins to the top-right corner of
		// the layout itself; a set id aligns it with that view instead.
		if (viewId == View.NO_ID) {
			// 设置位置
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			params.addRule(RelativeLayout.ALIGN_TOP, viewId);
			params.addRule(RelativeLayout.ALIGN_RIGHT, viewId);
		}
		params.setMargins(0, 0, 0, 0);
		closeBtn.setLayoutParams(params);

		return closeBtn;
	}
	private int getResourcesID(Context mContext, String resultType,
			String resultName) {
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		// getIdentifier looks the name up in the app's own package and yields 0 when no resource
		// matches.
		int resourcesId = mContext.getResources().getIdentifier(resultName,
				resultType, applicationInfo.packageName);
		return resourcesId;
	}

}
