/*
 * Stand-in for the AppFlood SDK's URL helper (not the real SDK): an address without a scheme is
 * taken as http, relative to the base when one is given.
 */
package com.appflood.d;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlResolver {
	public static URL resolve(String url, URL base) throws MalformedURLException {
		return base == null ? new URL("http://" + url) : new URL(base, url);
	}
}
