/*
 * Lets an object be marked destroyed and later asked whether it was.
 */
package com.wm.util;

public interface Destroyable
{
	public void setDestroyed();
	public boolean isDestroyed();
}
