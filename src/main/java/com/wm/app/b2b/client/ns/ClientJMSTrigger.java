/*
 * Factory for JMS-trigger nodes on the client: both create methods build this subclass, which
 * hands the data to NSJMSTrigger tagged with the jms-trigger type.
 */
package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.ns.NSJMSTrigger;
import com.wm.lang.ns.NSTrigger;
import com.wm.lang.ns.NSTriggerType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientJMSTrigger extends NSJMSTrigger {
	
	/* ---------------------------------------------------------------------- */

	public static NSJMSTrigger create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		return new ClientJMSTrigger(aNamespace, aValues);
	}

	public static NSTrigger create(Namespace aNamespace, IData anIData) {
		return new ClientJMSTrigger(aNamespace, anIData);
	}

	/* ---------------------------------------------------------------------- */

	/** Create a new {@link ClientJMSTrigger} */
	private ClientJMSTrigger(Namespace ns, IData data) {
		// The type is fixed here, so every instance from either factory method carries the
		// jms-trigger type.
		super(ns, data, NSTriggerType.create("jms-trigger"));	//$NON-NLS-1$
	}
}
