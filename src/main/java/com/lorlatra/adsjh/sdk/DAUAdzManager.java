/*
 * Process-wide singleton that loads ad placement configs and sends each ad type to one of three ad
 * managers loaded by reflection. initialize fills adzConfigs from DAULocalConfig, copies the
 * bundled AdzConfig.json asset into a per-package folder under public Downloads, and schedules
 * DAUNetConfig to repeat. Each init or show call looks up its placement by code, maps adzUnionType
 * 0, 1 or 2 to a manager class, and keeps that manager in a field that later load, show and ready
 * calls use. Lifecycle calls go to every manager class that can be loaded. Call initialize before
 * the init methods, since they read adzConfigs.
 */
package com.lorlatra.adsjh.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.configmanager.DAULocalConfig;
import com.lorlatra.adsjh.configmanager.DAUNetConfig;
import com.lorlatra.adsjh.listenser.DAUBannerListener;
import com.lorlatra.adsjh.listenser.DAUInterstitialListener;
import com.lorlatra.adsjh.listenser.DAUNativeListener;
import com.lorlatra.adsjh.listenser.DAUSplashListener;
import com.lorlatra.adsjh.listenser.DAUVideoListener;
import com.lorlatra.adsjh.manager.DAUAdsManagerBase;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUAdzManager {
	
	/**
	 * Keys into adzConfigs for the fixed placement types; native placements use a code given by
	 * the caller instead.
	 */
	static final String BANNER_CODE = "BANNER";
	static final String INTERSTITAL_CODE = "INTERSTITAL";
	static final String SPLASH_CODE = "SPLASH";
	static final String VIDEO_CODE = "VIDEO";
	
	/**
	 * Class names resolved by getAdsManagerAdapter, listed in the order that adzUnionType 0, 1 and
	 * 2 select them.
	 */
	static final String DBT_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerDBT";
	static final String ADMOB_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerAdmob";
	static final String GDT_MANAGER = "com.lorlatra.adsjh.manager.DAUAdsManagerGDT";
	
	
	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed object.
	 */
	static volatile DAUAdzManager instance;
	
	/**
	 * Each field stays null until its init method finds a config and a loadable manager; until
	 * then the matching load, show and ready calls do nothing or return false.
	 */
	DAUAdsManagerBase bannerManger = null;
	DAUAdsManagerBase intersManger = null;
	DAUAdsManagerBase splashManger = null;
	DAUAdsManagerBase videoManger = null;
	
	
	
	//配置开发者平台的appId
	public String appId = "";
	
	
	/**
	 * Placement code to config; loadLocalConfig replaces the whole map rather than merging into
	 * it.
	 */
	public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<String, DAUAdzBaseConfig>();
	
	public static DAUAdzManager getInstance(){
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance.
		if(instance == null){
			synchronized (DAUAdzManager.class) {
				if(instance == null){
					instance = new DAUAdzManager();
				}
			}
		}
		
		return instance;
	}
	
	
	public void initialize(Context ctx) {
		// Order matters: configs must be in adzConfigs before anything reads them, and appId is
		// read once when the sync task is built.
		DAULogger.LogDByDebug("DAUAdzManager init");
		loadLocalConfig(ctx);
		copyLocalConfig(ctx);
		startSynNetConfig(ctx);
	}
	
	void loadLocalConfig(Context ctx) {
		adzConfigs = DAULocalConfig.getInstance().loadConfig(ctx);
		DAULogger.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
		// A null result becomes an empty map so the init methods can call get without a null
		// check.
		if(adzConfigs == null) {
			DAULogger.LogDForConfig("没有配置本地配置文件");
			adzConfigs = new HashMap<>();
		}
	}
	
	//拷贝本地配置文件
		private void copyLocalConfig(Context ctx){
			DAULogger.LogDForConfig("copyLocalConfig");
			try {
				
				// The return value of mkdir is ignored; if the folder cannot be made, the stream
				// open below throws and the catch logs it.
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File fileForUserApp = new File(file,UserApp.getAppPkgName(ctx));
				if(!fileForUserApp.exists()){
					fileForUserApp.mkdir();
				}
				
				File configFile= new File(fileForUserApp.getAbsoluteFile(), "AdzConfig.json");
				// createNewFile returns false when the file exists, but FileOutputStream truncates
				// it anyway, so every initialize rewrites the copy from the asset.
				configFile.createNewFile();
 
				// Try-with-resources closes both streams even when a read or write throws; a
				// missing asset throws here and reaches the outer catch.
				try (InputStream in = ctx.getAssets().open("AdzConfig.json");
						OutputStream  out  =new FileOutputStream(configFile)) {
					byte[] buffer = new byte[1024];
					int byteCount = 0;
					// Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is
					// written as 1024, 1024, then 452 bytes.
					while((byteCount = in.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
						out.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
					}
					out.flush();// 刷新缓冲区
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				DAULogger.LogDForConfig("本地配置文件拷贝异常 e : "+e);
			}
			
			
		}
	
	
	
	void startSynNetConfig(Context ctx) {
		// The application context keeps the queue from holding on to the calling Activity.
		RequestQueue queue = Volley.newRequestQueue(ctx.getApplicationContext());
		ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(10);
		// Runs DAUNetConfig at once, then every 600 seconds (10 minutes); with a fixed-rate
		// schedule, a run that overruns delays the next one rather than overlapping it.
		scheduledThreadPool.scheduleAtFixedRate(new DAUNetConfig(ctx,appId,queue), 0, 600, TimeUnit.SECONDS);
		
	}
	
	void stopSynNetConfig() {
		
	}
	
	/**
	 * Calls the named class's static no-arg getInstance. Any failure, such as the class not being
	 * on the classpath or not being a DAUAdsManagerBase, gives null, which callers treat as no
	 * manager.
	 */
	public DAUAdsManagerBase getAdsManagerAdapter(String adapterClassName){
		DAUAdsManagerBase adsManager = null;
		try {
			
			Class c = Class.forName(adapterClassName);
			Method method = c.getMethod("getInstance");
			adsManager = (DAUAdsManagerBase)method.invoke(null);
			
		} catch (Exception e) {
			 
		}
		return adsManager;
	}
	
	public void resume(Context ctx){
		// Forwards to each manager class in order (DBT, ADMOB, GDT) and skips any that cannot be
		// loaded.
		DAUAdsManagerBase adsManager = getAdsManagerAdapter(DBT_MANAGER);
		if(adsManager != null){
			adsManager.resume(ctx);
		}

		adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
		if(adsManager != null){
			adsManager.resume(ctx);
		}


		adsManager = getAdsManagerAdapter(GDT_MANAGER);
		if(adsManager != null){
			adsManager.resume(ctx);
		}
		
	}
	
	public void pause(Context ctx){
		// Same fan-out as resume, in the same order.
		DAUAdsManagerBase adsManager = getAdsManagerAdapter(DBT_MANAGER);
		if(adsManager != null){
			adsManager.pause(ctx);
		}

		adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
		if(adsManager != null){
			adsManager.pause(ctx);
		}


		adsManager = getAdsManagerAdapter(GDT_MANAGER);
		if(adsManager != null){
			adsManager.pause(ctx);
		}
		
	}
	
	public void stop(Context ctx){
		// Sync is stopped before the managers are stopped.
		stopSynNetConfig();
		
		DAUAdsManagerBase adsManager = getAdsManagerAdapter(DBT_MANAGER);
		if(adsManager != null){
			adsManager.stop(ctx);
		}

		adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
		if(adsManager != null){
			adsManager.stop(ctx);
		}


		adsManager = getAdsManagerAdapter(GDT_MANAGER);
		if(adsManager != null){
			adsManager.stop(ctx);
		}
		
	}
	
	public void onConfigurationChanged(Context ctx, Configuration newConfig){
		// Passes the new configuration to each manager that can be loaded.
		DAUAdsManagerBase adsManager = getAdsManagerAdapter(DBT_MANAGER);
		if(adsManager != null){
			adsManager.onConfigurationChanged(ctx, newConfig);
		}

		adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
		if(adsManager != null){
			adsManager.onConfigurationChanged(ctx, newConfig);
		}


		adsManager = getAdsManagerAdapter(GDT_MANAGER);
		if(adsManager != null){
			adsManager.onConfigurationChanged(ctx, newConfig);
		}
		
	}
	
	public boolean onBackPressed(){
		DAUAdsManagerBase adsManager = getAdsManagerAdapter(DBT_MANAGER);
		if(adsManager != null){
			// The managers' results are ignored; this method returns false in every case.
			adsManager.onBackPressed();
		}

		adsManager = getAdsManagerAdapter(ADMOB_MANAGER);
		if(adsManager != null){
			adsManager.onBackPressed();
		}


		adsManager = getAdsManagerAdapter(GDT_MANAGER);
		if(adsManager != null){
			adsManager.onBackPressed();
		}
		
		return false;
	}
	
	
	
	
	
	
	//初始化Banner
	public void initBanner(Context ctx,DAUBannerListener bannerListener){
		// The instanceof check also rejects null, so a config of the wrong type is logged the same
		// way as a missing one.
		if(adzConfigs.get(BANNER_CODE)!=null&&adzConfigs.get(BANNER_CODE) instanceof DAUBannerConfig){
			DAUBannerConfig adzConfig = (DAUBannerConfig)adzConfigs.get(BANNER_CODE);
			DAULogger.LogDByDebug("banner adz config : "+adzConfig);
			// For example, adzUnionType 1 selects ADMOB_MANAGER. Any other value leaves
			// bannerManger as an earlier call set it, and initBanner then runs on that manager.
			switch (adzConfig.adzUnionType) {
			case 0:
				bannerManger = getAdsManagerAdapter(DBT_MANAGER);
				break;
			case 1:
				bannerManger = getAdsManagerAdapter(ADMOB_MANAGER);
				break;
			case 2:
				bannerManger = getAdsManagerAdapter(GDT_MANAGER);
				break;
	 		default:
				break;
			}
			
			if(bannerManger != null){
				bannerManger.initBanner(adzConfig, ctx, bannerListener);
			}
		} else {
			DAULogger.LogDByDebug("服务器没有配置banner");
		}
	}
	
	public void showBanner(int adPos){
		// Does nothing until initBanner has set a manager.
		if(bannerManger != null){
			bannerManger.showBanner(adPos);
		}
	}
	
	public void hiddenBanner(){
		if(bannerManger != null){
			bannerManger.hiddenBanner();
		}
	}
	
	//初始化插屏
	public void initInterstitial(Context ctx,DAUInterstitialListener intersListener){
		// Same selection as initBanner; intersManger stays unchanged for an unmatched
		// adzUnionType.
		if(adzConfigs.get(INTERSTITAL_CODE)!=null&&adzConfigs.get(INTERSTITAL_CODE) instanceof DAUInterstitialConfig){
			DAUInterstitialConfig adzConfig = (DAUInterstitialConfig)adzConfigs.get(INTERSTITAL_CODE);
			DAULogger.LogDByDebug("inters adz adPlatDistribConfigs : "+adzConfig);
			switch (adzConfig.adzUnionType) {
			case 0:
				intersManger = getAdsManagerAdapter(DBT_MANAGER);
				break;
			case 1:
				intersManger = getAdsManagerAdapter(ADMOB_MANAGER);
				break;
			case 2:
				intersManger = getAdsManagerAdapter(GDT_MANAGER);
				break;
	 		default:
				break;
			}
			
			if(intersManger != null){
				intersManger.initInterstitial(adzConfig, ctx, intersListener);
			}
		} else {
			DAULogger.LogDByDebug("服务器没有配置 inters");
		}
	}
	
	public void loadInterstitial(){
		// Does nothing until initInterstitial has set a manager.
		if(intersManger != null){
			intersManger.loadInterstitial();
		}
	}
	
	public void showInterstitial(){
		if(intersManger != null){
			intersManger.showInterstitial();
		}
	}
	
	public boolean isInterstitialReady(){
		// Reports false, rather than throwing, when no interstitial manager was set.
		if(intersManger != null){
			return intersManger.isInterstitialReady();
		}else {
			return false;
		}
	}
	
	//展示开屏广告
	public void showSplash(ViewGroup viewGroup,Context ctx,final DAUSplashListener splashListener){
		
		// Unlike the other init methods, this one also guards against a null adzConfigs map.
		if(adzConfigs != null && adzConfigs.get(SPLASH_CODE)!=null&&adzConfigs.get(SPLASH_CODE) instanceof DAUSplashConfig){
			DAUSplashConfig adzConfig = (DAUSplashConfig)adzConfigs.get(SPLASH_CODE);
			DAULogger.LogDByDebug("DAUAdzManager showSplash adzConfig : "+adzConfig);
			switch (adzConfig.adzUnionType) {
			case 0:
				splashManger = getAdsManagerAdapter(DBT_MANAGER);
				break;
			case 1:
				splashManger = getAdsManagerAdapter(ADMOB_MANAGER);
				break;
			case 2:
				splashManger = getAdsManagerAdapter(GDT_MANAGER);
				break;
	 		default:
				break;
			}
			
			if(splashManger != null){
				// Splash has no separate init or load step; the chosen manager shows into
				// viewGroup directly.
				splashManger.showSplash(viewGroup,adzConfig, ctx, splashListener);
			}
			
		} else {
			DAULogger.LogDByDebug("服务器没有配置 splash");
		}
		
	}
	
	//初始化视频广告
	public void initVideo(Context ctx,DAUVideoListener videoListener){
		
		// Same lookup and type selection as initBanner, keyed by VIDEO_CODE.
		if(adzConfigs.get(VIDEO_CODE)!=null&&adzConfigs.get(VIDEO_CODE) instanceof DAUVideoConfig){
			DAUVideoConfig adzConfig = (DAUVideoConfig)adzConfigs.get(VIDEO_CODE);
			DAULogger.LogDByDebug("DAUAdzManager initVideo adzConfig : "+adzConfig);
			switch (adzConfig.adzUnionType) {
			case 0:
				videoManger = getAdsManagerAdapter(DBT_MANAGER);
				break;
			case 1:
				videoManger = getAdsManagerAdapter(ADMOB_MANAGER);
				break;
			case 2:
				videoManger = getAdsManagerAdapter(GDT_MANAGER);
				break;
	 		default:
				break;
			}
			
			if(videoManger != null){
				videoManger.initVideo(adzConfig, ctx, videoListener);
			}
			
		} else {
			DAULogger.LogDByDebug("服务器没有配置 video");
		}
		
	}
	
	public void loadVideo(){
		// Does nothing until initVideo has set a manager.
		if(videoManger != null){
			videoManger.loadVideo();
		}
	}
	
	public void showVideo(){
		if(videoManger != null){
			videoManger.showVideo();
		}
	}
	
	public boolean isVideoReady(){
		// Reports false when no video manager was set.
		if(videoManger != null){
			return videoManger.isVideoReady();
		}else {
			return false;
		}
	}
	
	//request Native ad
	public void requestNativeAds(final String adzCode, int count, Context ctx,final DAUNativeListener nativeListener){
		// The placement code comes from the caller, so several native placements can exist under
		// different codes.
		if(adzConfigs.get(adzCode)!=null&&adzConfigs.get(adzCode) instanceof DAUNativeConfig){
			DAUNativeConfig adzConfig = (DAUNativeConfig)adzConfigs.get(adzCode);
			DAULogger.LogDByDebug("DAUAdzManager requestNativeAds adzConfig : "+adzConfig);
			
			// Kept local, not in a field: each request resolves its manager again, and count is
			// passed through unchanged.
			DAUAdsManagerBase managerBase = null;
			switch (adzConfig.adzUnionType) {
			case 0:
				managerBase = getAdsManagerAdapter(DBT_MANAGER);
				break;
			case 1:
				managerBase = getAdsManagerAdapter(ADMOB_MANAGER);
				break;
			case 2:
				managerBase = getAdsManagerAdapter(GDT_MANAGER);
				break;
	 		default:
				break;
			}
			
			if(managerBase != null){
				managerBase.requestNativeAds(adzConfig, count, ctx, nativeListener);
			}
			
		} else {
			DAULogger.LogDByDebug("服务器没有配置 : "+adzCode);
		}
	}
	
	

}
