package com.wm.app.b2b.server.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;

/**
 * The server's namespace: the packages, folders and services the server has loaded. Where no
 * server is present, as in this client-side library, it holds no nodes.
 */
public class Namespace
{
	/**
	 * The one shared instance; current always returns it.
	 */
	static final Namespace current = new Namespace();

	/**
	 * The namespace of this (absent) server.
	 */
	public static Namespace current()
	{
		return current;
	}

	/**
	 * The node of the name; null, as no server has loaded any.
	 */
	public NSNode getNode(NSName name)
	{
		// Every name, null included, gives null.
		return null;
	}
}
