/*
 * Interstitial built on BannerView: it starts hidden over a translucent black backdrop with the
 * close control on, counts as loaded once the inherited link is non-null, and show makes it
 * visible and calls the delegate's onDisplayed.
 */
package com.weltaria.api.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * DBT接口插屏广告：加载后 show() 全屏展示，带关闭按钮
 */
public class InsertView extends BannerView {

	public InsertView(Context context, int apiId, String appId, String posId) {
		super(context, apiId, appId, posId);
		// Alpha 0xA0 is 160 of 255, so the backdrop is about 63% opaque.
		setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
		setVisibility(View.INVISIBLE);
		showClose(true);
	}

	//广告是否已加载
	public boolean isLoadAds() {
		return link != null;
	}

	public void show() {
		// Before a load, show does nothing and no callback fires.
		if (!isLoadAds()) {
			return;
		}
		setVisibility(View.VISIBLE);
		if (delegate != null) {
			delegate.onDisplayed(this);
		}
	}
}
