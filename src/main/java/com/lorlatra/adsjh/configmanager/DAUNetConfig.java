/*
 * Fetches ad-slot configuration from a remote server, one round per run() call, and merges it into
 * a working copy of the ad manager's slot configs. That copy is written out once every request of
 * the round has succeeded. run() copies the current configs and asks for the rotation config. Its
 * reply queues a base config request for each slot that is unknown locally or has a newer server
 * version, and a joint config request when new slots appear or a day has passed. Each accepted
 * reply merges through updateConfigMap, and the rotation and base beans are kept so the joint
 * reply, which adds and drops slots, can have them replayed. reqConfigCount and
 * reqConfigSuccessCount count requests as they are queued and replies as they arrive, and they
 * gate the write.
 */
package com.lorlatra.adsjh.configmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.configmanager.DAUConfigFileManger.ActionType;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant.ADS_TYPE;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.config.bean.AdzBaseBean;
import com.lorlatra.adsjh.utils.config.bean.AdzJhBean;
import com.lorlatra.adsjh.utils.config.bean.AdzRotaBean;
import com.lorlatra.adsjh.utils.config.bean.AdzRotas;
import com.lorlatra.adsjh.utils.config.bean.Adzs;
import com.lorlatra.adsjh.utils.config.bean.IdsInfo;
import com.lorlatra.adsjh.utils.config.bean.RotaDtls;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/*
 * 网络参数配置
 * TODO 多线程同步
 */
public class DAUNetConfig implements Runnable{	
	/**
	 * Read once when the class loads; the dau.config.url system property overrides the default
	 * root, and endpoint names are appended to it as-is, so the root must end with a slash.
	 */
	private static final String URL_ROOT = System.getProperty("dau.config.url", "http://adscfg.example/AdsCfgServ/app/");
	
	// 组合查询
	private static final String URL_JH = "getAdzJh.do";
	// 基础广告配置
	private static final String URL_BASE = "getAdzBase.do";
	// 聚合广告轮询
	private static final String URL_ROTA = "getAdzRota.do";
	
	/**
	 * Upper bound for each device's random offset into the day: 30 * 60 * 1000 = 1,800,000 ms, so
	 * the joint request becomes due at most half an hour after midnight UTC.
	 */
	private static final long JhConfigNextReqDelayTime = 30 * 60 * 1000; // 延迟联合配置请求时间范围
	/**
	 * Shared-preference keys for the last joint request time and the current random offset, both
	 * stored as decimal strings.
	 */
	private static final String JhConfigLastReqTimeKey = "DAU_JhConfigLastReqTime";
	private static final String JhConfigNextReqDelayTimeKey = "DAU_JhConfigNextReqDelayTime";
	
	private static final long RotaConfigInterval = 10 * 60 * 1000; // 网络配置修改时间间隔 	
	
	/**
	 * With a zero backoff multiplier, Volley keeps every attempt's timeout at 2000 ms, so a
	 * request gets up to 21 attempts, roughly 42 seconds, before its error listener runs.
	 */
	private static final int ReqRetryMax = 20; // 配置重试次数
	private static final float ReqRetryBackoffMult = 0f; // 配置重试超时倍数（每次重试超时不变）
	private static final int ReqTimeOut = 2 * 1000; // 配置连接超时时间
	
	private Gson gson = null;
	private Context ctx;
	private RequestQueue requestQueue;
	private String appId;
	/**
	 * Rebuilt by each run() and handed to the file manager once the round completes; slots removed
	 * or added during merging change only this map.
	 */
	private Map<String, DAUAdzBaseConfig> willUpdateMap; // 需要更新的广告参数
	/**
	 * Requests queued and replies received in the current round; needModifyNetConfig writes only
	 * when the two are equal.
	 */
	private int reqConfigCount = 0;
	private int reqConfigSuccessCount = 0;
	private List<Object> roundBeans = new ArrayList<Object>(); // 本轮的轮询、基础配置，联合配置后再合并一次
	
	public DAUNetConfig(Context ctx, String appId, RequestQueue requestQueue) {
		gson = new Gson();
		this.ctx = ctx;
		this.appId = appId;
		this.requestQueue = requestQueue;
	}	

	@Override
	public void run() {
		// Shallow copy: the map is new, but its DAUAdzBaseConfig values are the manager's own
		// objects, so field edits during merging reach them at once.
		willUpdateMap = new HashMap<String, DAUAdzBaseConfig>();
		willUpdateMap.putAll(DAUAdzManager.getInstance().adzConfigs);
		// Reset before the first request so counts from an unfinished earlier round do not leak
		// into this one.
		reqConfigCount = 0;
		reqConfigSuccessCount = 0;
		roundBeans.clear();
		startReqRotaConfig(ctx, appId);			
	}
	
	void stopSynNetConfig() {
	}
	
	/*
	 * 联合配置请求
	 */
	private void startReqJhConfig(final Context ctx, final String appId) {
		// Counted when queued, so no write can happen before this reply arrives; the other two
		// request builders follow the same pattern.
		reqConfigCount++;
		Listener<String> configSuccessListener = new Listener<String>(){
			@Override
			public void onResponse(String data) {				
				DAULogger.LogDForConfig("聚合配置请求成功");
				// Counted as soon as any reply arrives, before parsing, so a reply that fails to
				// parse or carries a bad code still counts but never triggers the write from this
				// handler.
				reqConfigSuccessCount++;
				AdzJhBean jsonBean = null;
				// Gson throws on malformed JSON; the catch only logs and leaves jsonBean null, so
				// the check below skips the merge.
				try{
					jsonBean = gson.fromJson(data, AdzJhBean.class);
				}catch (Exception e){
					DAULogger.LogDForConfig("Exception data : " + data);
				}
				
				// Accepted only when the code's last character is '0': for example "0" passes and
				// "1" does not.
				if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode()) && jsonBean.getCode().endsWith("0")) {										
					// The joint bean goes first because it drops slots missing from it and adds
					// bare new ones; replaying the stored rotation and base beans then fills
					// platform shares and ids into those new entries.
					updateConfigMap(jsonBean);
					for (Object bean : roundBeans) {
						updateConfigMap(bean);
					}
					needModifyNetConfig();
				}
			}			
		};
		ErrorListener configErrorListener = new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("聚合配置请求失败 : " + error);
			}			
		};
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.putAll(getBaseParams(ctx));
		hashMap.put(key_appId, appId);
		String url = getURL(URL_ROOT + URL_JH, hashMap);
		StringRequest request = new StringRequest(url, configSuccessListener, configErrorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, ReqRetryBackoffMult));	
		requestQueue.add(request);
	}
	
	/*
	 * 轮询配置请求
	 */	
	private void startReqRotaConfig(final Context ctx, final String appId) {
		reqConfigCount++;
		Listener<String> configSuccessListener = new Listener<String>(){
			@Override
			public void onResponse(String data) {		
				DAULogger.LogDForConfig("轮转配置请求成功");
				reqConfigSuccessCount++;
				AdzRotaBean jsonBean = null;
				try{
					jsonBean = gson.fromJson(data, AdzRotaBean.class);
				}catch (Exception e){
					DAULogger.LogDForConfig("Exception e : " + data);
				}
				boolean isHaveNewAdzQuest = false;
				if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode()) && jsonBean.getCode().endsWith("0")) {		
					if (jsonBean.getAdzRotas() != null) {
						for (AdzRotas adzRotas : jsonBean.getAdzRotas()) {
							// True for a slot missing from the working map or whose server version
							// is above its stored refresh version.
							if (needReqBaseConfig(adzRotas)) {
								startReqBaseConfig(ctx, appId, adzRotas.getAdzId());												
								isHaveNewAdzQuest = true; // 是否有新广告位加入
							}
						}
					}					
					if (isHaveNewAdzQuest || needReqJhConfig(ctx)){
						// 如果本次有新加广告位，或者距离上次请求已跨天，请求聚合配置
						startReqJhConfig(ctx, appId);
					}															
					updateConfigMap(jsonBean);
					// Kept so a joint reply arriving later can replay it after reshaping the map.
					roundBeans.add(jsonBean);
					// Follow-up requests were already counted above, so with none queued (1 of 1)
					// the write happens here, while with two base requests and a joint one (1 of
					// 4) it waits for those replies.
					needModifyNetConfig();
				}
			}			
		};
		ErrorListener configErrorListener = new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("轮转配置请求失败 : " + error);
			}			
		};
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(key_appId, appId);
		hashMap.putAll(getBaseParams(ctx));
		String url = getURL(URL_ROOT + URL_ROTA, hashMap);
		StringRequest request = new StringRequest(url, configSuccessListener, configErrorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, ReqRetryBackoffMult));	
		requestQueue.add(request);
	}
	
	/*
	 * 广告配置请求
	 */
	private void startReqBaseConfig(final Context ctx, final String appId, final String adzId) {
		reqConfigCount++;
		Listener<String> configSuccessListener = new Listener<String>(){
			@Override
			public void onResponse(String data) {
				DAULogger.LogDForConfig("基础配置请求成功");
				reqConfigSuccessCount++;
				AdzBaseBean jsonBean = null;
				try{
					jsonBean = gson.fromJson(data, AdzBaseBean.class);
				}catch (Exception e){
					DAULogger.LogDForConfig("Exception data : " + data);
				}
				if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode()) && jsonBean.getCode().endsWith("0")) {
					// Stamps the bean with the slot this request asked for, because
					// updataBaseConfig finds its entry by that id.
					jsonBean.setAdzId(adzId);
					updateConfigMap(jsonBean);
					roundBeans.add(jsonBean);
					needModifyNetConfig();
				}
			}			
		};
		ErrorListener configErrorListener = new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("基础配置请求失败 : " + error);
			}			
		};
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(key_appId, appId);
		hashMap.put(key_adzId, adzId);
		hashMap.putAll(getBaseParams(ctx));
		String url = getURL(URL_ROOT + URL_BASE, hashMap);
		StringRequest request = new StringRequest(url, configSuccessListener, configErrorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, ReqRetryBackoffMult));	
		requestQueue.add(request);
	}	
	
	/*
	 * 判断请求配置是否成功
	 */
	private void needModifyNetConfig() {
		// A single failed request leaves the counts unequal, so nothing from that round is
		// written; the next run() resets them.
		if (reqConfigCount == reqConfigSuccessCount) {
			DAUConfigFileManger.getInstance().modifyNetConfig(ctx, ActionType.WRITE, willUpdateMap);
			reqConfigCount = 0;
			reqConfigSuccessCount = 0;
		}
	}
	
	/*
	 * 是否需要联合配置
	 */
	private boolean needReqJhConfig(AdzRotaBean jsonBean){
		boolean result = true;
		Map<String, DAUAdzBaseConfig> map = new HashMap<String, DAUAdzBaseConfig>();
		map.putAll(DAUAdzManager.getInstance().adzConfigs);
		if (jsonBean.getAdzRotas().size() == map.size()) {
			if (map != null && map.keySet() != null) {
				for (String key : map.keySet()) {
					DAUAdzBaseConfig adzBaseConfig = map.get(key);
					boolean isExist = false;
					if (jsonBean.getAdzRotas() != null) {
						for (AdzRotas adzRotas : jsonBean.getAdzRotas()) {
							if (adzRotas.getAdzId().equals(adzBaseConfig.adzId)) {
								isExist = true;
								break;
							}
						}
					}
					if (!isExist) {
						return result;
					}
				}
			}
			result = false;
		}
		return result;
	}
	
	/*
	 * 是否需要联合配置
	 */	
	private boolean needReqJhConfig(Context ctx) {
		// Missing preferences default to "0", so a device that never made a joint request has a
		// last time of 0 and passes the day check below.
		long lastReqTime = TypeUtil.ObjectToLong(UserApp.getSharePrefParamValue(ctx, JhConfigLastReqTimeKey, "0"));
		long nextReqDelayTime = TypeUtil.ObjectToLong(UserApp.getSharePrefParamValue(ctx, JhConfigNextReqDelayTimeKey, "0"));
    	//此处如果nextShowDelayTime为0，说明为第一次安装应用
    	if (nextReqDelayTime == 0) {
    		// Math.random() lies in [0, 1), so after rounding this gives 1 to 1,800,000 ms and
    		// never 0, which keeps the zero check meaning that no offset has been chosen yet.
    		nextReqDelayTime = Math.round(Math.random() * (JhConfigNextReqDelayTime - 1) + 1);
    		UserApp.setSharePrefParamValue(ctx, JhConfigNextReqDelayTimeKey, Long.toString(nextReqDelayTime));
    	}
    	
    	long currentTime = System.currentTimeMillis();
    	// Due when the last request fell on an earlier calendar day and the milliseconds since
    	// midnight UTC (epoch time modulo 86,400,000) have reached the offset; with a 600,000 ms
    	// offset, the first check after 00:10 UTC on a new day qualifies. The day boundaries come
    	// from the default time zone, the offset from UTC.
    	if (getIntervalDay(currentTime, lastReqTime) > 0 && (currentTime % (24*60*60*1000)) >= nextReqDelayTime) {
    		// 保存最后一次sdk主动获取配置的时间
    		UserApp.setSharePrefParamValue(ctx, JhConfigLastReqTimeKey, Long.toString(currentTime));
    		// 保存随机产生的延迟时间
    		UserApp.setSharePrefParamValue(ctx, JhConfigNextReqDelayTimeKey, Long.toString(Math.round(Math.random() * (JhConfigNextReqDelayTime - 1) + 1)));
    		
    		// A fresh offset has just been stored, so the time of day at which the request becomes
    		// due changes from one day to the next.
    		return true;
    	}
		
		return false;
	}
	
	/*
	 * 是否需要重新请求基础配置
	 */
	private boolean needReqBaseConfig(AdzRotas adzRotas) {
		// Returns false as soon as an entry with the same adzId has a refresh version at least
		// equal to the server's: server 3 against local 3 skips the request, while server 4
		// against local 3 makes it.
		if (willUpdateMap != null && willUpdateMap.keySet() != null) {
			for (String key : willUpdateMap.keySet()) {
				DAUAdzBaseConfig adzBaseConfig = willUpdateMap.get(key);
				if (adzRotas.getAdzId().equals(adzBaseConfig.adzId) && adzRotas.getAdzVer() <= adzBaseConfig.adzRefreshVer) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/*
	 * 更新配置文件
	 */
	public synchronized void updateConfigMap(Object jsonBean){
		if (jsonBean instanceof AdzJhBean) {
			AdzJhBean bean = (AdzJhBean)jsonBean;
			updataJhConfig(bean);			
		} else if (jsonBean instanceof AdzRotaBean) {
			AdzRotaBean bean = (AdzRotaBean)jsonBean;
			updataRotaConfig(bean);			
		} else if (jsonBean instanceof AdzBaseBean) {
			AdzBaseBean bean = (AdzBaseBean)jsonBean;
			updataBaseConfig(bean);		
		}
	}
	
	/*
	 * 更新联合配置
	 */	
	private void updataJhConfig(AdzJhBean jhJsonBean) {
		// Indexes into adzsList that matched an existing entry; every other index becomes a new
		// entry afterwards.
		List<Integer> sameAdzIndexList = new ArrayList<Integer>();
		
		List<Adzs> adzsList = jhJsonBean.getAdzs();						
		Iterator<Entry<String, DAUAdzBaseConfig>> it = willUpdateMap.entrySet().iterator();		
		while (it.hasNext()) {
			Entry<String, DAUAdzBaseConfig> item = it.next();

			DAUAdzBaseConfig adzBaseConfig = item.getValue();
			boolean hasAdzsId = false;
			for (int i = 0; i < adzsList.size(); i++) {
				Adzs adzs = adzsList.get(i);
				if (adzs.getAdzId().equals(adzBaseConfig.adzId)) {
					hasAdzsId = true;
					adzBaseConfig.adzCode = adzs.getZkey();
					adzBaseConfig.adzUnionType = adzs.getJhType();
					adzBaseConfig.adzUnionIdVals = adzs.getJhId();
					adzBaseConfig.adzType = adzs.getZoneType();
					
					sameAdzIndexList.add(i);
					break;
				}
			}
			if (!hasAdzsId) {
				// Slots absent from the joint list are dropped from the working map.
				it.remove();
			}
		}
		if (sameAdzIndexList.size() < adzsList.size()) {
			for (int i = 0; i < adzsList.size(); i++) {
				Adzs adzs = adzsList.get(i);
				if (!sameAdzIndexList.contains(i)) {
					// New entries are plain DAUAdzBaseConfig objects, so updataBaseConfig never
					// sets their banner, video or splash fields, and they hold no platform data
					// until rotation and base beans are applied.
					DAUAdzBaseConfig adzBaseConfig = new DAUAdzBaseConfig();
					adzBaseConfig.adzId = adzs.getAdzId();
					adzBaseConfig.adzCode = adzs.getZkey();
					adzBaseConfig.adzUnionType = adzs.getJhType();
					adzBaseConfig.adzUnionIdVals = adzs.getJhId();
					adzBaseConfig.adzType = adzs.getZoneType();
					
					// New entries are keyed by the slot's zkey.
					willUpdateMap.put(adzs.getZkey(), adzBaseConfig);
				}
			}	
		}
	}
	
	/*
	 * 更新轮询配置
	 */		
	private void updataRotaConfig(AdzRotaBean bean) {
		List<AdzRotas> rotaList = bean.getAdzRotas();					
		Iterator<Entry<String, DAUAdzBaseConfig>> it = willUpdateMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, DAUAdzBaseConfig> item = it.next();
			DAUAdzBaseConfig adzBaseConfig = item.getValue();
			// Slots with no rotation entry, or whose entry has no details, are left unchanged;
			// unlike the joint merge, no slot is removed here.
			for (int i = 0; i < rotaList.size(); i++) {
				AdzRotas adzRotas = rotaList.get(i);
				if (adzRotas.getAdzId().equals(adzBaseConfig.adzId)) {
					List<RotaDtls> adzDtlsList = adzRotas.getRotaDtls();
					if (adzDtlsList != null) {
						List<Integer> sameAdzIndexList = new ArrayList<Integer>();
						Iterator<DAUAdPlatDistribConfig> it2 = adzBaseConfig.adPlatDistribConfigs.iterator();
						while (it2.hasNext()) {
							DAUAdPlatDistribConfig distribConfig = it2.next();
							boolean hasPlatId = false;
							// Scans every detail without stopping, comparing platform ids with ==,
							// so a platform listed twice ends up with the later percent and
							// priority.
							for (int i1 = 0; i1 < adzDtlsList.size(); i1++) {
								RotaDtls rotaDtls = adzDtlsList.get(i1);
								if (rotaDtls.getPlatformId() == distribConfig.platId) {
									distribConfig.percent = rotaDtls.getPercent();	
									distribConfig.priority = rotaDtls.getPriority();
									hasPlatId = true;
									// 记录相同的指标
									sameAdzIndexList.add(i1);
								}
							}
							if (!hasPlatId) {
								// Platforms that no longer appear in the rotation details are
								// removed from this slot.
								it2.remove();
							} 	
						}
						
						// Details whose index never matched are new platforms; they get percent
						// and priority only, and their ad ids come from a base bean.
						if (sameAdzIndexList.size() < adzDtlsList.size()) {
							for (int i1 = 0; i1 < adzDtlsList.size(); i1++) {
								RotaDtls rotaDtls = adzDtlsList.get(i1);
								if (!sameAdzIndexList.contains(i1)) {
									DAUAdPlatDistribConfig distribConfig = new DAUAdPlatDistribConfig();
									distribConfig.platId = rotaDtls.getPlatformId();
									distribConfig.percent = rotaDtls.getPercent();		
									distribConfig.priority = rotaDtls.getPriority();
									
									adzBaseConfig.adPlatDistribConfigs.add(distribConfig);
								}
							}
						}
						break;
					}
					break;
				}
			}
		}
	}
	
	/*
	 * 更新基础配置
	 */	
	private void updataBaseConfig(AdzBaseBean bean) {	
		Iterator<Entry<String, DAUAdzBaseConfig>> it = willUpdateMap.entrySet().iterator();
		while (it.hasNext()) {			
			Entry<String, DAUAdzBaseConfig> item = it.next();
			DAUAdzBaseConfig adzBaseConfig = item.getValue();
			// Only the first entry whose adzId matches is updated, because of the break at the end
			// of this block.
			if (adzBaseConfig.adzId.equals(bean.getAdzId())) {
				// 更新adz纬度的相关指标
				adzBaseConfig.adzRefreshVer = bean.getAdzVer();
				adzBaseConfig.adSize = bean.getZoneSize();
				adzBaseConfig.acceptType = bean.getAcceptType();
				adzBaseConfig.skipOutTime = bean.getRotaTimeout();
				adzBaseConfig.reqOutTime = bean.getReqTimeout();
				
				// 更新单独某一类型adz纬度的指标
				if (adzBaseConfig.adzType == ADS_TYPE.BANNER.ordinal() && adzBaseConfig instanceof DAUBannerConfig) {
					((DAUBannerConfig)adzBaseConfig).closeBtn = bean.getCloseBtn();
					((DAUBannerConfig)adzBaseConfig).banRefreshTime = bean.getBanRefreshTime();
					((DAUBannerConfig)adzBaseConfig).banCloseTime = bean.getBanCloseTime();
				}					
				// Each type-specific block runs only when the stored adzType ordinal and the
				// runtime subclass agree, so a mismatched pair is skipped without notice.
				if (adzBaseConfig.adzType == ADS_TYPE.VIDEO.ordinal() && adzBaseConfig instanceof DAUVideoConfig) {
					((DAUVideoConfig)adzBaseConfig).closeBtn = bean.getCloseBtn();
				}
				if (adzBaseConfig.adzType == ADS_TYPE.SPLASH.ordinal() && adzBaseConfig instanceof DAUSplashConfig) {
					((DAUSplashConfig)adzBaseConfig).skipBtn = bean.getSplaClickSkip();
					((DAUSplashConfig)adzBaseConfig).showMaxTime = bean.getSplaMaxShowTm();
				}				
				
				// 更新平台纬度的指标
				List<Integer> samePltIndexList = new ArrayList<Integer>();
				List<IdsInfo> adzDtlsList = bean.getIdsInfo();
				Iterator<DAUAdPlatDistribConfig> it2 = adzBaseConfig.adPlatDistribConfigs.iterator();
				while (it2.hasNext()) {
					DAUAdPlatDistribConfig distribConfig = it2.next();
					boolean hasPlat = false;
					// Unlike the rotation merge, the first matching platform wins and the scan
					// stops there.
					for (int i = 0; i < adzDtlsList.size(); i++) {
						IdsInfo idsInfo = adzDtlsList.get(i);
						if (idsInfo.getPlatformId() == distribConfig.platId) {
							distribConfig.adIdVals = idsInfo.getIdVals();							
							hasPlat = true;
							samePltIndexList.add(i);
							break;
						}
					}
					if (!hasPlat) {
						it2.remove();
					}
				}
				// New platforms from the base reply get ad ids only; their percent and priority
				// come from a rotation bean.
				if (samePltIndexList.size() < adzDtlsList.size()) {
					// 添加新出现的平台
					for (int i = 0; i < adzDtlsList.size(); i++) {
						IdsInfo idsInfo = adzDtlsList.get(i);
						if (!samePltIndexList.contains(i)) {
							DAUAdPlatDistribConfig distribConfig = new DAUAdPlatDistribConfig();
							distribConfig.platId = idsInfo.getPlatformId();
							distribConfig.adIdVals = idsInfo.getIdVals();
							
							adzBaseConfig.adPlatDistribConfigs.add(distribConfig);
						}
					}
				}
				break;
			}
		}
	}
	
	
	/**
	 * Counts calendar days from t2 to t1 in the default time zone: positive when t1 falls on a
	 * later day, zero for the same day, negative for an earlier one, and zero if parsing fails.
	 */
	private int getIntervalDay(long t1, long t2) {
		int days = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The format-then-parse round trip drops the milliseconds; only the year and the day
			// of the year are read afterwards.
			Date date1 = simpleDateFormat.parse(simpleDateFormat.format(t1));
			Date date2 = simpleDateFormat.parse(simpleDateFormat.format(t2));

			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			simpleDateFormat.format(cal.getTime());
			int year1 = cal.get(Calendar.YEAR);
			int day1 = cal.get(Calendar.DAY_OF_YEAR);

			cal.setTime(date2);
			simpleDateFormat.format(cal.getTime());
			int year2 = cal.get(Calendar.YEAR);
			int day2 = cal.get(Calendar.DAY_OF_YEAR);
			if (year1 == year2) {
				days = day1 - day2;
			} else {
				// cal still holds date2, so the maximum is the length of t2's year: day 364 of a
				// 365-day year to day 2 of the next gives 365 - 364 + 2 = 3, and the loop adds any
				// whole years in between.
				days = cal.getActualMaximum(Calendar.DAY_OF_YEAR) - day2 + day1;
				for (int year = year2 + 1; year < year1; year++) {
					days += new GregorianCalendar(year, Calendar.JANUARY, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return days;
	}
	
	/*
	 * 拼接URL
	 */
	public String getURL(String url, HashMap<String, Object> params) {
		// Builds url?k=v&k=v in HashMap iteration order, which is not fixed; String values are
		// URL-encoded, while others are appended as text, so devType 1 and sdkVer 1.0 become
		// devType=1 and sdkVer=1.0.
		StringBuilder urlBuild = new StringBuilder();
		urlBuild.append(url);
		if (params != null && !params.isEmpty()) {
			urlBuild.append("?");
			Set<Entry<String, Object>> entries = params.entrySet();
			Iterator<Entry<String, Object>> iterator = entries.iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> entry = iterator.next();
				if (entry.getValue() instanceof String) {
					urlBuild.append(entry.getKey()).append('=').append(urlEncode((String) entry.getValue()));
				} else {
					urlBuild.append(entry.getKey()).append('=').append(entry.getValue());
				}
				if (iterator.hasNext()) {
					urlBuild.append('&');
				}
			}
			return urlBuild.toString();
		}
		// With null or empty params the result is null rather than the bare url; each caller here
		// passes appId along with the base params.
		return null;
	}
	
	/**
	 * URL编码
	 * @param str
	 * @return
	 */
	private String urlEncode(String str) {
		// 此处需要把null值改为空字符串，因为会有人为null的参数值。
		if (str == null) {
			str = "";
		} else {
			try {
				// Every Java platform must support UTF-8, so the empty catch would leave str
				// unencoded only in theory.
				str = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}
	
	public static final String key_pkg = "pkg"; // 应用包名
	public static final String key_appVer = "appVer"; // 应用版本code
	public static final String key_chnl = "chnl"; // 应用渠道号
	public static final String key_devType = "devType"; // 设备os类型
	public static final String key_osVer = "osVer"; // 当前设备版本
	public static final String key_sdkVer = "sdkVer"; // sdk版本
	public static final String key_appId = "appId"; // 应用ID
	public static final String key_adzId = "adzId"; // 广告位ID
	
	// 基础参数
	private HashMap<String, Object> getBaseParams(Context ctx){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(key_pkg, UserApp.getAppPkgName(ctx));// 应用包名
		params.put(key_appVer, UserApp.getVersionCode(ctx));// 应用版本code
		params.put(key_chnl, getAppChannel(ctx));// 应用渠道号
		params.put(key_devType, 1);// 设备os类型
		params.put(key_osVer, android.os.Build.VERSION.RELEASE);// 当前设备版本
		params.put(key_sdkVer, 1.0);// sdk版本
		return params;
	}	

	private static final String CHANNEL_KEY = "UMENG_CHANNEL";
	/**
	 * 获取App channel
	 * @return 返回 App channel
	 */
	public static String getAppChannel(Context context) {
		// Tries the meta-data value as a String, then as a positive int, then as a positive long;
		// Bundle getters return null or 0 for a missing key or one of another type, so a
		// non-positive number yields an empty string.
		String result = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData.getString(CHANNEL_KEY) != null) {
				result = info.metaData.getString(CHANNEL_KEY);
			} else if (info.metaData.getInt(CHANNEL_KEY) > 0) {
				result = TypeUtil.ObjectToString(info.metaData.getInt(CHANNEL_KEY));
			} else if (info.metaData.getLong(CHANNEL_KEY) > 0) {
				result = TypeUtil.ObjectToString(info.metaData.getLong(CHANNEL_KEY));
			}
		} catch (Exception e) {
			// Any failure, including a manifest without meta-data, where metaData is null, falls
			// back to the empty string.
			e.printStackTrace();
		}
		return result;
	}	
}
