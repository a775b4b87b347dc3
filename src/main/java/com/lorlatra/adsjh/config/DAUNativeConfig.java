package com.lorlatra.adsjh.config;

/**
 * 
 * 信息流广告位配置类
 *
 */
public class DAUNativeConfig extends DAUAdzBaseConfig {
	
}
