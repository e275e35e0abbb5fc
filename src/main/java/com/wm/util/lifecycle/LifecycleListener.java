/*
 * Callback interface whose update method receives a LifecycleEvent.
 */
package com.wm.util.lifecycle;

public abstract interface LifecycleListener
{
	public void update(LifecycleEvent e);
}
