/*
 * Factory for broker-trigger nodes on the client: both create methods build this subclass, which
 * hands the data to NSBrokerLocalTrigger tagged with the broker-trigger type.
 */
package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.ns.NSBrokerLocalTrigger;
import com.wm.lang.ns.NSTrigger;
import com.wm.lang.ns.NSTriggerType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientBrokerTrigger extends NSBrokerLocalTrigger {
	
	/* ---------------------------------------------------------------------- */

	public static NSBrokerLocalTrigger create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		// Values is accepted where the constructor takes IData, so the Values form reaches the
		// same constructor as the IData form.
		return new ClientBrokerTrigger(aNamespace, aValues);
	}

	public static NSTrigger create(Namespace aNamespace, IData anIData) {
		return new ClientBrokerTrigger(aNamespace, anIData);
	}

	/* ---------------------------------------------------------------------- */

	/** Create a new {@link ClientBrokerTrigger} */
	private ClientBrokerTrigger(Namespace ns, IData data) {
		super(ns, data, NSTriggerType.create("broker-trigger"));	//$NON-NLS-1$
	}
}
