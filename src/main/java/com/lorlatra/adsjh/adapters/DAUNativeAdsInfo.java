/*
 * Holds one native ad: a key-value content map read back by key as strings, and a listener that
 * attachAdView and onClickAd pass show and click events to, together with the ad view.
 */
package com.lorlatra.adsjh.adapters;

import android.view.View;

import java.util.HashMap;

/**
 * 原生资源商广告基类<代表一个原生广告>
 * 
 */
public class DAUNativeAdsInfo {
	private HashMap<String,Object> content; //广告内容信息表
	private DAUNativeAdsInfoListener listener;
	
	public interface DAUNativeAdsInfoListener{
		abstract void onShowNativeAd(View adView);
		abstract void onClickNativeAd(View adView);
	}
	
	public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener){
		this.listener = listener;
	}

	/**
	 * Returns an empty string, not null, when no content is set or the key is missing. Any other
	 * value is converted with toString.
	 */
	public String getContentValue(String key) {
		String tmp = "";
		if (content != null) {
			Object obj = content.get(key);
			if (obj != null)
				tmp = obj.toString();
		}
		
		return tmp;
	}
	public void setContent(HashMap<String,Object> mcontent){
		content = mcontent;
	}
	
	public HashMap<String,Object> getContent(){
		return content;
	}
	
	public void setListener(DAUNativeAdsInfoListener mlistener){
		listener = mlistener;
	}
	
	/**
	 * Without a listener, show and click events are dropped.
	 */
	public void attachAdView(View adView){
		if (listener != null) {
			listener.onShowNativeAd(adView);
		}
	}
	
	public void onClickAd(View adView) {
		if (listener != null) {
			listener.onClickNativeAd(adView);
		}
	}
}
