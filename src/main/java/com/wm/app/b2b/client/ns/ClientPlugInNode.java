/*
 * Fits plug-in nodes to the shared factory signature by delegating to NSPlugin.create with the
 * namespace and values.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPlugin;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientPlugInNode {

		public static NSNode create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
			return NSPlugin.create(aNamespace, aValues);
		}
	}
