/*
 * WebView whose only constructor turns JavaScript on, so every instance runs page scripts.
 */
package com.weltaria.api.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * 应用内打开页面使用的WebView
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}
}
