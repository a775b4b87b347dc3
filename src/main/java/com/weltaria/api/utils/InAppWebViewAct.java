/*
 * Shows the page named by the launching intent's "url" extra, in a screen built entirely in code.
 * A white header holds back, title and close controls, followed by a thin green progress strip and
 * then a web view. The web view's clients set the strip's width from load progress and copy page
 * titles into the header. The back key and the back control share one handler: it stops a load in
 * progress, steps back through history, or finishes. Finishing clears history and cache, and
 * destruction releases the web view.
 */
package com.weltaria.api.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * 应用内打开页面
 *
 */
public class InAppWebViewAct extends Activity {

	private int screenWidth;
	private int screenHeight;
	/**
	 * Progress strip height in pixels. The strip's width changes with load progress.
	 */
	private final int progressHeight = 4;

	private CustomWebView webView;
	private LinearLayout rootLayout;
	private LinearLayout progress;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		// Opaque dark grey shows behind the child views.
		rootLayout.setBackgroundColor(Color.argb(0XFF, 0X1E, 0X1E, 0X1E));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The page to open comes only from the "url" extra of the launching intent.
		String url = getIntent().getStringExtra("url");
		initUIView(url);
	}

	private void initUIView(String url) {
		// The screen width sizes both the title (60% of it) and the full-width progress strip.
		screenWidth = RequestUtil.getDeviceSceenWidth(this);
		screenHeight = RequestUtil.getDeviceSceenHeight(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		//头部
		RelativeLayout headLayout = new RelativeLayout(this);
		headLayout.setPadding(15,15,15,15);
		headLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(headLayout, params);

		// 后退
		RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_back.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params_back.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		TextView back = new TextView(this);
		back.setText("返回");
		// The back control's background is looked up at runtime by the drawable name "back".
		back.setBackgroundResource(SDKCommonFunc.getIdByName(this, "drawable", "back"));
		headLayout.addView(back, params_back);
		back.setOnClickListener(backListener);

		// 标题
		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams((int)(screenWidth * 0.6), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		tv_title = new TextView(this);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setText("");
		headLayout.addView(tv_title, params_title);

		// 关闭
		RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params_close.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		TextView tv_close = new TextView(this);
		tv_close.setText("关闭");
		headLayout.addView(tv_close, params_close);
		tv_close.setOnClickListener(closeListener);

		//进度条
		progress = new LinearLayout(this);
		progress.setBackgroundColor(Color.argb(0XFF, 0X00, 0XE1, 0X00));
		// The strip starts at zero width and is widened by `chromeClient` as the page loads.
		rootLayout.addView(progress, new LinearLayout.LayoutParams(0, progressHeight));

		// The web view is built with the application context rather than the activity. It is added
		// below the strip so it fills the rest of the screen.
		webView = new CustomWebView(getApplicationContext());
		webView.loadUrl(url);
		webView.setWebViewClient(client);
		webView.setWebChromeClient(chromeClient);
		rootLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds a one-layer drawable whose green rectangle is clipped horizontally, so the visible
	 * width follows the drawable's level.
	 */
	public static LayerDrawable getProgressBarLayerDrawable() {
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setCornerRadius(0);
		shapeDrawable.setColor(Color.rgb(83, 189, 76));
		ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, 2, ClipDrawable.HORIZONTAL);
		ClipDrawable[] clipDrawables = new ClipDrawable[]{ clipDrawable };
		LayerDrawable layerDrawable = new LayerDrawable(clipDrawables);
		return layerDrawable;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down so the default handling does not finish the activity; the
		// back action runs on key-up.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		backCallBack();
		return true;
	}

	private void backCallBack() {
		// For example, at 60% progress a back press only stops the load. At 100%, presses walk
		// back through history, and the activity finishes once no history is left.
		if (webView.getProgress() < 100) {
			webView.stopLoading();
		} else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// Depends on `webView` having been created in `initUIView`.
		webView.clearHistory();
		webView.clearCache(true);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed before the base `onDestroy` runs.
		webView.destroy();
		super.onDestroy();
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The strip resets to zero width at the start of each page.
			progress.setLayoutParams(new LinearLayout.LayoutParams(0, progressHeight));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
			// The base implementation cancels the load on an SSL error.
			super.onReceivedSslError(webView, handler, sslError);
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, on a screen 1080 pixels wide, progress 45 sets the strip to `(int)(1080
			// * 0.45)`, which is 486 pixels.
			progress.setLayoutParams(new LinearLayout.LayoutParams((int)(screenWidth * (newProgress / 100.0f)), progressHeight));
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Each page title received replaces the header text. Long titles are cut with an
			// ellipsis because the header is single-line.
			tv_title.setText(title);
			super.onReceivedTitle(view, title);
		}
	};

	/**
	 * The header's back control takes the same path as the hardware back key.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			backCallBack();
		}
	};

	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Close skips the history walk and goes straight to the overridden `finish`, which
			// still clears history and cache.
			finish();
		}
	};
}
