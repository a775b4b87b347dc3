/*
 * Holds SDK-wide constants: the SDK version number, the ad type enum, and the report server
 * address, domain and port.
 */
package com.lorlatra.adsjh.sdk;

public class DAUConstant {
	
	public static final double SDK_VER = 1.05;
	
	public static enum ADS_TYPE { BANNER, INTERSTITIAL, SPLASH, FEED, VIDEO }
	
	public static final String Reprot_Server_Ip = "203.0.113.10";
	public static final String Reprot_Server_Domain = "report.example";
	public static final int Reprot_Server_Port = 7001; 

}
