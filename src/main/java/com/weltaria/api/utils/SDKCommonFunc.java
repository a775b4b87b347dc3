/*
 * Resolves a resource id from its name and type in the app's own package; Resources.getIdentifier
 * returns 0 when nothing matches.
 */
package com.weltaria.api.utils;

import android.content.Context;

public class SDKCommonFunc {

	//根据资源名字得到资源ID
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
