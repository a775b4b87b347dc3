/*
 * Provides the shared ad request loop for controllers. ReqAdTask copies the configured platform
 * list and repeatedly asks getAdpaterRotate for a platform. getAdpaterRotate picks the lowest
 * priority value, breaks ties by weighted random, maps the platform id to an adapter class via
 * getClassByAdPlatId and removes the pick from the working list. The subclass builds the adapter
 * through newDAUAdsdapter, and the task waits on the status field, which adapter callbacks set
 * from other threads, until success, a per-platform timeout or the overall budget; failure goes to
 * notifyReceiveAdFailed.
 */
package com.lorlatra.adsjh.controllers;

import com.lorlatra.adsjh.adapters.DAUAdsAdapter;
import com.lorlatra.adsjh.adapters.DBTApiAdapterConfig;
import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class DAUBaseController {

	public static enum ControllerState {
		REQ_START, REQ_FAILED, REQ_SUCCESS
	}

	protected DAUAdzBaseConfig config;
	protected List<Class<?>> adapters = null;

	// Adapter 引用
	protected DAUAdsAdapter adapter;
	/**
	 * Written by ReqAdTask and by subclass callbacks from adapters; REQ_SUCCESS is what ends the
	 * request loop.
	 */
	protected ControllerState status;
	protected boolean isReqTimeOut = false;

	/**
	 * Runs one request round per execution; a subclass scheduler calls it repeatedly, each time
	 * starting from a fresh copy of the configured platforms.
	 */
	class ReqAdTask implements Runnable {

		/**
		 * Passed to each adapter's handle(); it stays 0 unless setReqCount is called, and it is
		 * separate from the local counter used for logging.
		 */
		private int reqCount;

		public void setReqCount(int reqCount) {
			this.reqCount = reqCount;
		}

		@Override
		public void run() {
			status = ControllerState.REQ_START;
			// A working copy, so removing tried platforms leaves the config's own list unchanged.
			List<DAUAdPlatDistribConfig> adPlatDistribConfigs = Collections
					.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(
							config.adPlatDistribConfigs));
            
            isReqTimeOut = false;

			// 请求过程开始计时
			long time1 = System.currentTimeMillis();
            
            // Both limits arrive in seconds; if the per-platform limit exceeds the total, fixed
            // values of 9 s total and 3 s per platform are used, so reqOutTime 2 with skipOutTime
            // 5 becomes 9000 and 3000.
            int iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
            int skipOutTime = new Double(config.skipOutTime * 1000).intValue();
            DAULogger.LogDByDebug("单次请求总时长 : " + iReqOutTime);
            DAULogger.LogDByDebug("单次超时  : " + skipOutTime);

            if (skipOutTime > iReqOutTime) {
                DAULogger.LogDByDebug("服务器配置异常");
                iReqOutTime = 9000;
                skipOutTime = 3000;
            }

			int reqCount = 0;
			while (!isReqTimeOut && status != ControllerState.REQ_SUCCESS) {
				// 获取轮循的Adpater
				DAUAdPlatAdpaterConfig adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
				if (adPlatAdpaterConfig == null) {
					DAULogger.LogDByDebug("无适配器, 跳出循环");
					status = ControllerState.REQ_FAILED;
					isReqTimeOut = true;
					break;
				}

				status = ControllerState.REQ_START;
				// 启动逻辑
				DAUAdsAdapter adapter = newDAUAdsdapter(
						adPlatAdpaterConfig.adpaterClass,
						adPlatAdpaterConfig.adPlatConfig);
				// A platform whose adapter cannot be constructed is skipped; getAdpaterRotate has
				// already removed it, so the loop still advances.
				if (adapter == null) {
					continue;
				}
                //设置单次超时
                adapter.setReqOutTime(skipOutTime);

                reqCount++;
                DAULogger.LogDByDebug(String.format("开始查询第%s次", reqCount));

                boolean isOnHandle = adapter.handle(this.reqCount);
				if (isOnHandle) {
					// 监听单次请求结果
					int countReqTime = 0;
					// Polls every 50 ms until the per-platform time is used up or a callback moves
					// status off REQ_START, so a failure callback ends the wait early.
					while (countReqTime < skipOutTime
							&& status == ControllerState.REQ_START) {
						try {
							Thread.sleep(50);
							countReqTime += 50;
						} catch (InterruptedException e) {
							// Interruption comes from shutdownNow in pause or close, and the round
							// ends without reporting a failure.
							return;
						}
					}
					if (status != ControllerState.REQ_SUCCESS) {
						DAULogger.LogDByDebug("高优先级超时，轮转到次优先级广告");
						adPlatDistribConfigs.remove(adPlatAdpaterConfig);
					}
				} else {
					DAULogger.LogDByDebug("适配器启动失败，轮转到下一个广告");
					adPlatDistribConfigs.remove(adPlatAdpaterConfig);
				}

				if (status != ControllerState.REQ_SUCCESS) {
					// 判断是否超过请求总时间
					long time2 = System.currentTimeMillis();
					// Elapsed time covers the whole round, and it is checked only after each
					// platform attempt finishes.
					if (time2 - time1 > iReqOutTime) {
						isReqTimeOut = true;
						break;
					}
				}

			}
			if (status != ControllerState.REQ_SUCCESS) {
				notifyReceiveAdFailed("No Ad Loaded 请求超时");
			}
		}
	}

	// 获取可用的Adpater的配置
	DAUAdPlatAdpaterConfig getAdpaterRotate(
			List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
		DAUAdPlatAdpaterConfig adPlatAdpaterConfig = null;
		DAUAdPlatDistribConfig adPlatDistribConfig = null;

		DAULogger.LogDByDebug("getAdpaterRotate adPlatDistribConfigs.size() : "
				+ adPlatDistribConfigs.size());

		if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() == 0) {
			// 无适配器跳出循环
		} else if (adPlatDistribConfigs.size() == 1) {
			adPlatDistribConfig = adPlatDistribConfigs.get(0);
		} else {

			if (adPlatDistribConfigs.size() > 1) {
				// 匹配最高优先级适配器
				int highPriority = adPlatDistribConfigs.get(0).priority;
				List<DAUAdPlatDistribConfig> highPriorityList = new ArrayList<DAUAdPlatDistribConfig>();
				highPriorityList.add(adPlatDistribConfigs.get(0));
				// 权重总和
				int sum = new Double(
						adPlatDistribConfigs.get(0).percent * 100).intValue();
				DAULogger
						.LogDByDebug("匹配最高优先级适配器权重 for highPriority : "
								+ highPriority);
				DAULogger.LogDByDebug("匹配最高优先级适配器权重 for sum : " + sum);
				for (int i = 1; i < adPlatDistribConfigs.size(); i++) {
					int iPriority = adPlatDistribConfigs.get(i).priority;
					DAULogger
							.LogDByDebug("匹配最高优先级适配器权重 for iPriority : "
									+ iPriority);
					if (iPriority < highPriority) {
						highPriorityList.clear();
						highPriorityList.add(adPlatDistribConfigs.get(i));
						// 权重
						sum = new Double(adPlatDistribConfigs.get(i).percent * 100)
								.intValue();
						// 优先级
						highPriority = iPriority;
					} else if (iPriority == highPriority) {
						// 权重
						highPriorityList.add(adPlatDistribConfigs.get(i));
						sum += new Double(adPlatDistribConfigs.get(i).percent * 100)
								.intValue();
					}
				}
				DAULogger.LogDByDebug("匹配最高优先级适配器个数 : "
						+ highPriorityList.size());
				DAULogger.LogDByDebug("匹配最高优先级适配器权重 : " + sum);

				if (highPriorityList.size() == 1) {
					adPlatDistribConfig = highPriorityList.get(0);
				} else if (highPriorityList.size() > 1) {
					int d = new Random().nextInt(sum);
					DAULogger.LogDByDebug("随机数 : " + d);
					int percent = 0;
					for (int k = 0; k < highPriorityList.size(); k++) {
						adPlatDistribConfig = highPriorityList.get(k);
						percent += new Double(
								adPlatDistribConfig.percent * 100).intValue();
						if (d < percent) {
							break;
						}
					}
				}
				highPriorityList.clear();
			}

		}

		if (adPlatDistribConfig != null) {

			Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId);

			if (adpaterClass != null) {

				adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass,
						adPlatDistribConfig);

				// The chosen entry leaves the working list, so the next call offers a different
				// choice.
				adPlatDistribConfigs.remove(adPlatDistribConfig);
			} else {
				// 未取到适配器
				adPlatDistribConfigs.remove(adPlatDistribConfig);

				// 存在 非高优先级适配器则进入当前循环
				if (adPlatDistribConfigs.size() > 0) {
					DAULogger.LogDByDebug("高优先级适配器不存在, 循环到次优先级");
					// A platform with no matching adapter class is dropped and the choice repeats
					// recursively on what remains, returning null once the list is empty.
					adPlatAdpaterConfig = getAdpaterRotate(adPlatDistribConfigs);
				} else {
					adPlatAdpaterConfig = null;
				}
			}
		}

		return adPlatAdpaterConfig;
	}

	/**
	 * Pairs an adapter class with the platform config it will be constructed with.
	 */
	class DAUAdPlatAdpaterConfig {
		Class<?> adpaterClass;
		DAUAdPlatDistribConfig adPlatConfig;

		public Class<?> getAdpaterClass() {
			return adpaterClass;
		}

		public void setAdpaterClass(Class<?> adpaterClass) {
			this.adpaterClass = adpaterClass;
		}

		public DAUAdPlatDistribConfig getAdPlatConfig() {
			return adPlatConfig;
		}

		public void setAdPlatConfig(DAUAdPlatDistribConfig adPlatConfig) {
			this.adPlatConfig = adPlatConfig;
		}

		public DAUAdPlatAdpaterConfig(Class<?> adpaterClass,
				DAUAdPlatDistribConfig adPlatConfig) {
			this.adpaterClass = adpaterClass;
			this.adPlatConfig = adPlatConfig;
		}

	}

	/**
	 * Finds the adapter class by reading static fields reflectively: ids known to
	 * DBTApiAdapterConfig return the first class whose static IS_DBT_API is true, other ids return
	 * the class whose static ADPLAT_ID equals the id, and null comes back when nothing matches.
	 */
	Class<?> getClassByAdPlatId(int platId) {
		if (adapters == null) {
			return null;
		}
		for (Class<?> adpater : adapters) {
			Field[] fields = adpater.getDeclaredFields();
			
			if (fields == null || fields.length < 1) {
				continue;
			}
			for (Field field : fields) {
				// setAccessible allows reading private static fields; reading a non-static field
				// with a null target throws and is only printed.
				field.setAccessible(true); // private
				
				if(DBTApiAdapterConfig.getDbtApiIds(platId) != null){
					if ("IS_DBT_API".equals(field.getName())) {
						try {
							if (field.getBoolean(null)) {
								return adpater;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					if ("ADPLAT_ID".equals(field.getName())) {
						try {
							if (platId == field.getInt(null)) {
								return adpater;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}	
			}
		}
		return null;
	}

	/**
	 * Subclasses build the platform adapter, and a null return makes ReqAdTask skip that platform.
	 */
	protected abstract DAUAdsAdapter newDAUAdsdapter(Class<?> cls,
			DAUAdPlatDistribConfig adPlatConfig);

	protected abstract void notifyReceiveAdFailed(String msg);

}
