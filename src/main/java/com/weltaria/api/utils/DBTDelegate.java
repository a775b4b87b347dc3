/*
 * Callbacks for an API ad's load result, display, click and close, each given the ad view;
 * onSpreadPrepareClosed takes none.
 */
package com.weltaria.api.utils;

import android.view.View;

/**
 * DBT接口广告的回调
 */
public interface DBTDelegate {
	void onRecieveFailed(View view, String errMsg);

	void onRecieveSuccess(View view);

	void onDisplayed(View view);

	void onClicked(View view);

	void onClosedAd(View view);

	void onSpreadPrepareClosed();
}
