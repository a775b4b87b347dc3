package com.lorlatra.adsjh.config;

/**
 * 
 * 广告平台分配配置类
 *
 */
public class DAUAdPlatDistribConfig {
	
	/**
	 * 广告平台Id值
	 */
	public int platId = 0;
	
	/**
	 * 广告位账号id组
	 */
	public String adIdVals = "";
	
	/**
	 * 广告优先级
	 */
	public int priority = 0;
	
	/**
	 * 广告平台分配比
	 */
	public double percent = 0;
	
}
