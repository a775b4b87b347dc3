/*
 * Shows one image banner fetched over HTTP with Volley: requestAd asks the ad endpoint for JSON
 * with code, img and link, and loadImage then fetches the image. Only after the bitmap arrives is
 * link set, and that marks the banner as loaded for clicks, display reports and rotation. Results
 * go to an optional DBTDelegate as received, displayed, failed, clicked and closed calls. All
 * instances share one static request queue. With rotation on, a 30 s timer reloads the ad; the
 * timer restarts after each loaded image and on attach, and is cancelled on detach.
 */
package com.weltaria.api.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.api.utils.DBTDelegate;
import com.weltaria.api.utils.InAppWebViewAct;
import com.weltaria.common.UserApp;

import java.net.URLEncoder;

/**
 * DBT接口横幅广告：向DBT接口请求一条广告，展示其图片，点击后应用内打开广告链接
 */
public class BannerView extends RelativeLayout {

	private static final String TAG = "DBTApi";
	/**
	 * Default endpoint; requestAd uses the system property dbt.api.url instead when it is set.
	 */
	private static final String API_URL = "http://dbtapi.example/api/getAd";
	private static final int ROTATE_TIME = 30 * 1000;
	/**
	 * The first constructed banner creates this from the application context and every later
	 * instance reuses it, so the static field holds no single view's context.
	 */
	private static RequestQueue queue;

	protected final int apiId;
	protected final String appId;
	protected final String posId;
	protected DBTDelegate delegate;
	protected ImageView adImage;
	/**
	 * Null until the first ad image has loaded; until then clickAd and onAttachedToWindow do
	 * nothing with the ad.
	 */
	protected String link;
	private boolean rotate = false;
	private TextView closeView;
	//轮播：定时请求下一条广告
	private final Runnable rotateTask = new Runnable() {
		@Override
		public void run() {
			requestAd();
		}
	};

	public BannerView(Context context, int apiId, String appId, String posId) {
		super(context);
		this.apiId = apiId;
		this.appId = appId;
		this.posId = posId;
		adImage = new ImageView(context);
		// FIT_XY stretches the image to the banner's bounds without keeping its aspect ratio.
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		adImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAd();
			}
		});
		addView(adImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// The request starts at once, but Volley delivers its callbacks later on the main thread,
		// so a delegate set right after construction still receives them.
		requestAd();
	}

	/**
	 * Read only when an image finishes loading or the view is attached; turning it off does not
	 * cancel a task already posted, but that task's load then schedules no further one.
	 */
	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public void setDelegate(DBTDelegate delegate) {
		this.delegate = delegate;
	}

	//右上角关闭按钮
	public void showClose(boolean show) {
		// Repeated calls with the same flag do nothing: a button is created only when absent and
		// removed only when present.
		if (show && closeView == null) {
			closeView = new TextView(getContext());
			closeView.setText("×");
			closeView.setTextColor(Color.WHITE);
			// Alpha 0x88 is 136 of 255, a roughly half-transparent black behind the ×.
			closeView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
			closeView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeAd();
				}
			});
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_TOP, TRUE);
			params.addRule(ALIGN_PARENT_RIGHT, TRUE);
			addView(closeView, params);
		} else if (!show && closeView != null) {
			removeView(closeView);
			closeView = null;
		}
	}

	protected void requestAd() {
		// appId and posId are URL-encoded while apiId is a number; for example appId "a b" is sent
		// as a+b.
		String url = System.getProperty("dbt.api.url", API_URL) + "?apiId=" + apiId
				+ "&appId=" + encode(appId) + "&posId=" + encode(posId);
		UserApp.LogD(TAG, "请求DBT接口广告 : " + url);
		queue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JsonObject ad = JsonParser.parseString(response).getAsJsonObject();
					// Any non-zero code counts as no ad; a missing field or a non-JSON body throws
					// and is reported as a bad ad by the catch below.
					if (ad.get("code").getAsInt() != 0) {
						failed("no ad : " + response);
						return;
					}
					loadImage(ad.get("img").getAsString(), ad.get("link").getAsString());
				} catch (Exception e) {
					failed("bad ad : " + e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed("request failed : " + error);
			}
		}));
	}

	private void loadImage(String imgUrl, final String adLink) {
		// A max width and height of 0 leave the bitmap at full size; RGB_565 decodes it at two
		// bytes per pixel without alpha.
		queue.add(new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				adImage.setImageBitmap(bitmap);
				link = adLink;
				// Displayed is reported here only if the banner is already attached and visible;
				// otherwise onAttachedToWindow reports it later.
				boolean shown = getWindowToken() != null && getVisibility() == View.VISIBLE;
				if (delegate != null) {
					delegate.onRecieveSuccess(BannerView.this);
				}
				if (shown && delegate != null) {
					delegate.onDisplayed(BannerView.this);
				}
				if (rotate) {
					restartRotate();
				}
			}
		}, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				failed("image failed : " + error);
			}
		}));
	}

	/**
	 * Failures are logged and passed on but schedule no rotation.
	 */
	private void failed(String msg) {
		UserApp.LogE(TAG, msg);
		if (delegate != null) {
			delegate.onRecieveFailed(this, msg);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach with a loaded, visible ad counts as another display, which also covers
		// images that finished loading before the view entered a window.
		if (link != null && delegate != null && getVisibility() == View.VISIBLE) {
			delegate.onDisplayed(this);
		}
		if (rotate && link != null) {
			restartRotate();
		}
	}

	//轮播计时从头开始，同一时间只排一次
	private void restartRotate() {
		// Removing first keeps at most one rotation pending, so repeated loads push the next
		// request 30 s out instead of stacking requests.
		removeCallbacks(rotateTask);
		postDelayed(rotateTask, ROTATE_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops rotation while off screen; a later attach restarts it if an ad is loaded.
		removeCallbacks(rotateTask);
	}

	//点击广告，应用内打开广告链接
	protected void clickAd() {
		if (link == null) {
			return;
		}
		if (delegate != null) {
			delegate.onClicked(this);
		}
		Intent intent = new Intent(getContext(), InAppWebViewAct.class);
		intent.putExtra("url", link);
		// NEW_TASK is needed because the view's context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	protected void closeAd() {
		// Removing the view from its parent also runs onDetachedFromWindow, which cancels any
		// pending rotation; the delegate is told only after the view is gone.
		setVisibility(View.GONE);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (delegate != null) {
			delegate.onClosedAd(this);
		}
	}

	private static String encode(String value) {
		// A null value makes encode throw, so it is appended unencoded as the text null.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
