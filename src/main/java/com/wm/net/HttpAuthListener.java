package com.wm.net;

/**
 *
 * Supplies HTTP authentication data for a URL.
 *
 */
public interface HttpAuthListener
{

	/**
	 * Returns the HTTP Authentication data provided for the given url.
	 *
	 * @param url	url to be accessed by the HttpClient
	 */
	public String getHttpAuth(String url);

}
