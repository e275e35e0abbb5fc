package com.wm.soap.handler.resources;

/**
 * The en-specific resource bundle for the ServiceHandler Exception bundle.
 */

public class ServiceHandlerExceptionBundle_en extends ServiceHandlerExceptionBundle {

	/**
	 * Adds no entries, so English lookups return the base bundle's contents.
	 */
	public ServiceHandlerExceptionBundle_en()
	{
		super();
	}
}
