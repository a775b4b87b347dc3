/*
 * Reads the device display's width and height in pixels from the context's resources.
 */
package com.weltaria.api.utils;

import android.content.Context;

public class RequestUtil {

	public static int getDeviceSceenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceSceenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
