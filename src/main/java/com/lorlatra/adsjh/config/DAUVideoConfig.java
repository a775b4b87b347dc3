package com.lorlatra.adsjh.config;

/**
 * 
 * 视频广告位配置类
 *
 */
public class DAUVideoConfig extends DAUAdzBaseConfig {
	
	/**
	 * 关闭按钮配置
	 */
	public int closeBtn = 0;
}
