/*
 * Stand-in for the ad network's entry point (not the real SDK): there is no ad server to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
	static final String LOG_TAG = "Ads";

	public static void initialize(Context context, String publisherId) {
		Log.d(LOG_TAG, "initialize " + publisherId);
	}
}
