/*
 * Stand-in for the AppFlood SDK's helpers (not the real SDK).
 */
package com.appflood.d;

import android.util.Log;

public class AFLogger {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The stored notification type, or the given default when it is missing or not a number. */
	public static int parseNotiType(String type, int defaultType) {
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return defaultType;
		}
	}

	public static void logError(Throwable t, String message) {
		Log.e("AppFlood", message, t);
	}
}
