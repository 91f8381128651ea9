/*
 * Stand-in for the ad network's request (not the real SDK). No ad server reads it here, so what
 * the app sets on it is not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String device) {
			return this;
		}

		public Builder setRequestAgent(String agent) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
