/*
 * Stand-in for a piece of the AppFlood notification SDK (not the real SDK): the environment is
 * never switched off here.
 */
package com.appflood;

public class AFEnvironment {
	public static final int DEFAULT_TYPE = 0;

	public static boolean isDisabled() {
		return false;
	}
}
