/*
 * Builds schema nodes for the client namespace by delegating to NSSchema.create with the given
 * values.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientSchema {

	public static NSSchema create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		return NSSchema.create(aNamespace, aValues);
	}
}
