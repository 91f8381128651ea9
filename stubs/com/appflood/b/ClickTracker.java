/*
 * Stand-in for the AppFlood SDK's click tracker (not the real SDK): there is no tracking server
 * here, so a click is only logged.
 */
package com.appflood.b;

import android.util.Log;

public class ClickTracker {
	private final String url;
	private final String appId;
	private final String source;

	public ClickTracker(String url, String appId, String source) {
		this.url = url;
		this.appId = appId;
		this.source = source;
	}

	public void track() {
		Log.d("AppFlood", "click " + url + " app=" + appId + " source=" + source);
	}
}
