package com.wm.app.b2b.client;

import com.wm.lang.ns.NSNode;

/**
 * <p>Interface allowing an external object to listen to update 
 * messages to a nodespec.</p>
 *
 */
public interface CachedNSNodeListener
{
	/**
	 * Update the node.
	 */
	public void replaceNode(NSNode nodespec);

	/**
	 * Whether it is ok to update the node at this time.
	 * @return true if the node can be updated
	 */
	public boolean isOKToReplaceNode();
}
