/*
 * Client-side helpers for record nodes: one builds an NSRecord from values, the other reports
 * whether a namespace node is a publishable record.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

public class ClientRecord {
	
	/* ---------------------------------------------------------------------- */

	public static NSRecord create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		return NSRecord.createRecord(aNamespace, aValues);
	}

	/* ---------------------------------------------------------------------- */

	public static boolean isPublishableRecord(NSNode anNSNode) {
		// Any node that is not an NSRecord, including null, counts as not publishable.
		if (!(anNSNode instanceof NSRecord))
			return false;
		
		NSRecord record = (NSRecord) anNSNode;
		
		return record.isPublishable();
	}
}
