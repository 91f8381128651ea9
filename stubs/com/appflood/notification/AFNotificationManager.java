/*
 * Stand-in for the AppFlood SDK's notification manager (not the real SDK). It keeps the state the
 * service and the click activity use; notifications are enabled while it is attached and knows
 * where to poll. Nothing is ever fetched or shown here.
 */
package com.appflood.notification;

import android.content.Context;
import android.util.Log;

import com.appflood.AFEnvironment;
import com.appflood.c.AFConfig;
import com.appflood.d.AFLogger;

public class AFNotificationManager {
	public static final String EXTRA_HANDLE_CLICK = "handle_click";
	public static final String EXTRA_TARGET_URL = "target_url";
	public static final String EXTRA_DOWNLOAD_URL = "download_url";

	private static final String LOG_TAG = "AppFlood";
	private static AFNotificationManager instance;

	private Context context;
	private int notiType = AFEnvironment.DEFAULT_TYPE;

	public static AFNotificationManager getInstance() {
		if (instance == null) {
			instance = new AFNotificationManager();
		}
		return instance;
	}

	public void setNotiType(int type) {
		notiType = type;
	}

	public void attach(Context context) {
		this.context = context;
		Log.d(LOG_TAG, "attached, type " + notiType);
	}

	public void release() {
		context = null;
		Log.d(LOG_TAG, "released");
	}

	public boolean isEnabled() {
		return context != null && !AFLogger.isNullOrEmpty(AFConfig.notificationUrl);
	}

	public String getAppId() {
		return context == null ? null : context.getPackageName();
	}

	public String getSource() {
		return "notification";
	}

	public void setHandlingClick(boolean handling) {
		Log.d(LOG_TAG, "handling click " + handling);
	}
}
