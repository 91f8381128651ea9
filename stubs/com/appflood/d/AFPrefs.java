/*
 * Stand-in for the AppFlood SDK's stored settings (not the real SDK): one preferences file.
 */
package com.appflood.d;

import android.content.Context;

public class AFPrefs {
	public static final String NAME = "appflood";

	public static String getString(Context context, String key) {
		return context.getSharedPreferences(NAME, 0).getString(key, null);
	}
}
