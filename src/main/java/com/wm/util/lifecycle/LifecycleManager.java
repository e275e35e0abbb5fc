/*
 * Hands callers the lifecycle handler of the current thread. When the
 * watt.server.threadKill.enabled property (default "true") is on and the running thread implements
 * LifecycleHandler, that thread is the handler. Otherwise a new handler is returned whose methods
 * do nothing and return empty strings, false or an empty list. The static register and unregister
 * methods pass listeners to whichever handler is returned.
 */
package com.wm.util.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleManager
{
	
	/**
	 * The property is read once, when the class loads, so later changes to it have no effect.
	 */
	private static boolean isLifecycleSupported =
		Boolean.valueOf(System.getProperty("watt.server.threadKill.enabled",
																			"true")).booleanValue();
	
	public static boolean isLifecycleSupported() {
		return isLifecycleSupported;
	}
	
	public static LifecycleHandler getLifecycleHandler()
	{
		if(isLifecycleSupported() && (Thread.currentThread() instanceof LifecycleHandler))
			return (LifecycleHandler)Thread.currentThread();
		// NullLifecycleHandler is an inner class, so a LifecycleManager instance is made to
		// construct it; each call returns a new one.
		return new LifecycleManager().new NullLifecycleHandler();
	}
		
	public static void registerLifecycleListener(LifecycleListener listener)
	{
		// On a thread with no handler, the listener is dropped without notice, and unregistering
		// it returns false.
		getLifecycleHandler().addListener(listener);
	}
	
	public static boolean unregisterLifecycleListener(LifecycleListener listener)
	{
		return getLifecycleHandler().removeListener(listener);
	}
	
	private class NullLifecycleHandler implements LifecycleHandler
	{


		public void initLifecycle() {}
		public String getStatus()
		{
			return "";
		}
	
		public String getServiceName()
		{
			return "";
		}
	
		public void processEvent(LifecycleEvent e) {}
		public void addListener(LifecycleListener listener) {}
		public boolean removeListener(LifecycleListener listener) { return false; }
		public List<LifecycleListener> getListeners()
		{
			// Each call returns a new empty list.
			return new ArrayList<LifecycleListener>();
		}
	
		public boolean isKilled() {return false;}
	
		public boolean canKill() {return false;}
		
		public boolean isCancelled() {return false;}
	
		public boolean canCancel() {return false;}

	
		public void clear() {}
		public void setStartTime() {}
		public String getStartTime() {return "";}
		public String getProtocol() { return ""; }
		
	}
}
