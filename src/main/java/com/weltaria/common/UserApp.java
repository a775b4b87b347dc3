/*
 * Application that stores itself in the static instance during onCreate and offers static helpers
 * for logging, package info, the channel and string preferences. Each helper taking a Context uses
 * instance when that Context is null, so null calls only work after onCreate. Package lookups give
 * "" or 0 when the package manager fails, and all preferences share one private file named by
 * SHARE_PREF_NAME.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lorlatra.adsjh.configmanager.DAUNetConfig;

/**
 * 应用的Application，保存运行中的实例，提供日志、应用信息与本地参数存储
 */
public class UserApp extends Application {

	private static final String SHARE_PREF_NAME = "UserAppPref";

	/**
	 * Package-private so ContantReader can reach it; null until onCreate runs.
	 */
	static UserApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	//Context为null时使用运行中的应用
	private static Context appContext(Context ctx) {
		// With a null ctx before onCreate this returns null, and the caller's next call on it
		// throws NullPointerException.
		return ctx != null ? ctx : instance;
	}

	public static String getAppPkgName(Context ctx) {
		return appContext(ctx).getPackageName();
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		Context context = appContext(ctx);
		try {
			// Flags 0 asks only for the basic PackageInfo; a lookup failure is caught and becomes
			// null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		return info != null ? info.versionName : "";
	}

	public static int getVersionCode(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		return info != null ? info.versionCode : 0;
	}

	//应用渠道号 UMENG_CHANNEL
	public static String getAppChannelStatic() {
		// Takes no Context and always passes instance, so this needs onCreate to have run.
		return DAUNetConfig.getAppChannel(instance);
	}

	public static void setSharePrefParamValue(Context ctx, String key, String value) {
		SharedPreferences pref = appContext(ctx).getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
		// commit writes to storage before returning.
		pref.edit().putString(key, value).commit();
	}

	public static String getSharePrefParamValue(Context ctx, String key, String defValue) {
		SharedPreferences pref = appContext(ctx).getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
		// defValue is returned when the key is absent.
		return pref.getString(key, defValue);
	}
}
