/*
 * Gives the start and end tag text for one schema component, given a context.
 */
package com.wm.xsd.coder;

public interface IComponentCoder {
	
	public abstract ITags createStartTags(Object component,
														IContext context);

	public abstract ITags createEndTags(Object component,
														IContext context);
}
