/*
 * Base for lifecycle events: it keeps the message given at construction, and each subclass reports
 * its type (INTERRUPT_EVENT or KILL_EVENT in the subclasses shown).
 */
package com.wm.util.lifecycle;

public abstract class LifecycleEvent
{

	public static final int INTERRUPT_EVENT=1;
	public static final int KILL_EVENT=2;
	
	protected String message=null;
	
	protected LifecycleEvent(String message)
	{
		this.message=message;
	}
	

	public abstract int getEventType();
	public String getMessage()
	{
		return message;
	}
	
}
