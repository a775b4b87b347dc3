/*
 * Lenient conversions: null becomes "", and text that is not a whole long after trimming becomes
 * 0, so " 42 " gives 42 and "4.2" gives 0.
 */
package com.weltaria.common.utils;

public class TypeUtil {

	public static String ObjectToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static long ObjectToLong(Object obj) {
		try {
			return Long.parseLong(ObjectToString(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
