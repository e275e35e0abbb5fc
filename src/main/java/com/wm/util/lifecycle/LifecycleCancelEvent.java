/*
 * A lifecycle event that carries a reason and reports INTERRUPT_EVENT.
 */
package com.wm.util.lifecycle;

public class LifecycleCancelEvent extends LifecycleEvent
{
	public LifecycleCancelEvent(String reason)
	{
		super(reason);
	}

	public int getEventType()
	{
		return INTERRUPT_EVENT;
	}
	
	
}
