package com.lorlatra.adsjh.config;

/**
 * 
 * 插屏广告位配置类
 *
 */
public class DAUInterstitialConfig extends DAUAdzBaseConfig {
	
}
