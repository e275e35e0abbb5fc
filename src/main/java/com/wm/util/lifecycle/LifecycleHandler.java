package com.wm.util.lifecycle;

import java.util.List;

/**
 * Per-thread lifecycle state; LifecycleManager returns the current thread itself when that thread
 * implements this.
 */
public interface LifecycleHandler
{
	
	/**
	 * Called before the service has begun execution.
	 * Use this function to init state.
	 */
	public void initLifecycle();
	
	/**
	 * @return the executing Service's Status.
	 */
	public String getStatus();
	
	/**
	 * @return the name of the executing Service.
	 */
	public String getServiceName();

	/**
	 * Use this method to process an event passed to the 
	 * Service's handler. There's no requirement that events 
	 * result in state changes, so the method may be a no-op.
	 *
	 */
	public void processEvent(LifecycleEvent e);
	
	/**
	 * Causes the registered listener's update method to
	 * be invoked when an event occurs.
	 */
	public void addListener(LifecycleListener listener);
	
	/**
	 * removes the registered listener from the Service's
	 * listenerset. 
	 * @return if the removal succeeded.
	 */
	public boolean removeListener(LifecycleListener listener);
	
	/**
	 * retrieves all registered listeners.
	 */
	public List<LifecycleListener> getListeners();
	
	/**
	 * Determines if the executing thread has been killed.
	 */
	public boolean isKilled();
	/**
	 * Determines if the executing thread can be killed.
	 */
	public boolean canKill();

	/**
	 * Determines if the executing thread has been cancelled.
	 */
	public boolean isCancelled();
	/**
	 * Determines if the executing thread can be cancelled.
	 */
	public boolean canCancel();

	/**
	 * Clears the lifecycle state.
	 */
	public void clear();
	
	/**
	 * Sets the start time of the service invocation.
	 */
	public void setStartTime();
	
	/**
	 * Retrieves the start time.
	 */
	public String getStartTime();
	
	/**
	 * NullLifecycleHandler returns an empty string here.
	 */
	public String getProtocol();

	

}
