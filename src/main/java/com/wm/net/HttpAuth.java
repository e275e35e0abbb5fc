/*
 * Holds a user and password tied to a URL pattern, and reports through StringMatcher whether a
 * given URL matches that pattern.
 */
package com.wm.net;

import com.wm.util.StringMatcher;

import java.io.Serializable;

public class HttpAuth implements Serializable
{

	String user;
	String pass;
	String urlString;

	StringMatcher matcher;
 
	public HttpAuth(String user, String pass, String url)
	{
		this.user = user;
		this.pass = pass;

		if(url == null)
			url = "http://*";

		if(url.indexOf(":/") < 0)
			url = "http://" + url;

		this.urlString = url;
		this.matcher = new StringMatcher(url);
	}

	public boolean match(String url)
	{
		return matcher.match(url);
	}

	/**
	 * Two HttpAuth's are equal if their urlStrings are
	 * equal ignoring case.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof HttpAuth) {
			HttpAuth auth = (HttpAuth)obj;

			if(auth.urlString.equalsIgnoreCase(this.urlString))
				return true;
			else
				return false;
		}

		return false;
	}
}
