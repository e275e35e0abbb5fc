/*
 * A namespace node stub for a web service descriptor that keeps only the inbound flag, which it
 * reads from the given values.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;
import com.wm.util.Values;

public class NSWSDescriptorStub extends NSNodeStub  {
	boolean inbound;
	
	public NSWSDescriptorStub(NSPackage nsPackage, NSName name, NSType type, Values values ) {
		super (nsPackage, name, type, null);
		inbound = values.getBoolean("inbound");
	}
	public boolean isInbound() {
		return inbound;
	}
}
