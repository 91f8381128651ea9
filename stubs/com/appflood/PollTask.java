/*
 * Stand-in for the AppFlood notification SDK's poll (not the real SDK). There is no notification
 * server here, so a poll finds nothing and the service falls back to its long interval.
 */
package com.appflood;

import android.util.Log;

import java.util.TimerTask;

public class PollTask extends TimerTask {
	private final AFNotificationService service;

	public PollTask(AFNotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Log.d("AppFlood", "poll, no notification server");
		AFNotificationService.setLongInterval(service, true);
	}
}
