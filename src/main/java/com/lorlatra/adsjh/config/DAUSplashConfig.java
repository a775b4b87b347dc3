package com.lorlatra.adsjh.config;

/**
 * 
 * 开屏配置类
 *
 */
public class DAUSplashConfig extends DAUAdzBaseConfig {
	
	/**
	 * 跳过按钮配置
	 */
	public int skipBtn = 1;
	
	/**
	 * 开屏显示最大时间 ，单位：秒
	 */
	public double showMaxTime = 5.0;
	
	/**
	 * 开屏广告位
	 *  请求超时 3秒配置
	 */
	public DAUSplashConfig() {
	    super();
		// Replaces the base default of 8.0 seconds, so splash requests time out after 3.0 seconds.
		reqOutTime = 3.0;
	}
}
