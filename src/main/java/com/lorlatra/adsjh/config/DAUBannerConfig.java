package com.lorlatra.adsjh.config;

/**
 * 
 * Banner广告位配置类
 *
 */
public class DAUBannerConfig extends DAUAdzBaseConfig {

	/**
	 * Banner刷新时间，单位: 秒
	 */
	public double banRefreshTime = 30.0;
	
	/**
	 * 关闭按钮配置
	 */
	public int closeBtn = 0;
	
	/**
	 * Banner时长，单位：秒
	 */
	public double banCloseTime = 60.0;
	
}
