/*
 * A lifecycle event that carries a reason and reports KILL_EVENT.
 */
package com.wm.util.lifecycle;

public class LifecycleKillEvent extends LifecycleEvent
{

	public LifecycleKillEvent(String reason)
	{
		super(reason);
	}

	public int getEventType()
	{
		return KILL_EVENT;
	}
	
	
}
