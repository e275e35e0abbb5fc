package com.wm.app.b2b.client;

import com.wm.app.b2b.client.ns.NSQuery;
import com.wm.lang.ns.Namespace;

/**
 * A context's view of the server's namespace: the NSQuery that answers through the context.
 */
public class Query
{
	private NSQuery ns;

	public Query(Context context)
	{
		// Each Query makes its own NSQuery answering through the given context.
		ns = new NSQuery(context);
	}

	public Namespace getNamespace()
	{
		// Returns the NSQuery itself as the Namespace.
		return ns;
	}
}
