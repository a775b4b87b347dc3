/*
 * Reads a boolean meta-data entry from the app's manifest; missing meta-data, a missing key, or
 * any exception, such as UserApp.instance still being null, gives defValue.
 */
package com.weltaria.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取应用Manifest中的meta-data常量
 */
public class ContantReader {

	public static boolean getAdsContantValueBool(String key, boolean defValue) {
		try {
			ApplicationInfo info = UserApp.instance.getPackageManager().getApplicationInfo(
					UserApp.instance.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getBoolean(key, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
