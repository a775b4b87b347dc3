/*
 * Holds one ad slot's settings as public, mutable fields with defaults: request timeout 8.0,
 * rotation display time 2.0, and type -1 until a parser sets it. It also holds a synchronized list
 * of per-platform distribution entries, and subclasses add fields for each kind of slot.
 */
package com.lorlatra.adsjh.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告位基础配置类
 *
 */
public class DAUAdzBaseConfig {
	
	/**
	 * 应用id
	 */
	public String appId = "";
	
	/**
	 * 广告位Code
	 */
	public String adzCode = "";
	
	/**
	 * 广告位id
	 */
	public String adzId = "";
	
	/**
	 * 广告位类型
	 * 参考  DAUConstant.ADS_TYPE
	 */
	public int adzType = -1;
	
	/**
	 * 广告位聚合类型
	 */
	public int adzUnionType = 0;
	
	/**
	 * 广告位聚合ID配置
	 */
	public String adzUnionIdVals = "";

	/**
	 * 广告位刷新版本
	 */
	public int adzRefreshVer = 0;
	
	/**
	 * 广告尺寸
	 */
	public int adSize = 0;
	
	/**
	 * 广告展示类型
	 */
	public int acceptType = 0;
	
	/**
	 * 轮播下的每条广告显示时间配置
	 */
	public double skipOutTime = 2.0;
	
	/**
	 * 广告请求超时时间配置
	 */
	public double reqOutTime = 8.0;
	
	/**
	 * 广告平台分配策略（分配比）
	 */
	public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());
	
	@Override
	public String toString() {
		// Only the identity and type fields go into the string; timeouts, union ids and the
		// distribution list are left out.
		String msg = String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s", adzCode, adzId, adzType, adzUnionType);
		return msg;
	}

}
