/*
 * Stand-in for the AppFlood SDK's settings held in memory (not the real SDK).
 */
package com.appflood.c;

public class AFConfig {
	public static String token;
	public static String staticUrl;
	public static String notificationUrl;
}
