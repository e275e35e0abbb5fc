/*
 * Builds web service descriptor nodes from either Values or IData, delegating each form to the
 * matching NSWSDescriptor.create overload.
 */
package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

public class ClientWebServiceDescriptor {
	
	/* ---------------------------------------------------------------------- */

	public static NSWSDescriptor create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		// The context wrapper plays no part in building the descriptor.
		return NSWSDescriptor.create(aNamespace, aValues);
	}

	public static NSWSDescriptor create(Namespace aNamespace, IData anIData) {
		return NSWSDescriptor.create(aNamespace, anIData);
	}
	
}
