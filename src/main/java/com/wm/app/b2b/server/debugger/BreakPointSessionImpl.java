package com.wm.app.b2b.server.debugger;

import com.wm.app.b2b.server.debugger.command.DebuggerCommand;
import com.wm.data.IData;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Not thread-safe: holders and flow states are plain HashMaps. Status codes used here: 1 for
 * enabled inserts, 2 as the single-insert default, 3 as marked for removal, 0 for a breakpoint
 * first seen through setPipeline.
 */
public class BreakPointSessionImpl implements BreakPointSession {

	private static final long serialVersionUID = 1L;

	// The Session String that identifies.
	private String _id;
	
	// The collection of Break Point has to the Break Point Key, that is, a Break Point,
	// a Pipeline and additional Status information to inform the client to remove the 
	// Break Point.
	private Map<BreakPoint,BreakPointHolder> _holders;
	
	// Stores callstack. e.g. for stepping into flow services within flow services...
	private BreakPointStack _callStack;
	
	// Data provided by the client.
	private BreakPointClientData _clientData;
	
	// FlowStates by id
	private Map<String, FlowState> _flowStates;
	
	// The FlowElement last executed.
	private FlowElement _flowElement;
			
    /**
     * -1 means no lifecycle handler is running.
     */
    private long _lifeCycleHandlerID = -1;

	public BreakPointSessionImpl(String id, BreakPointClientData clientData) {
		_id = id;
		_holders = new HashMap<BreakPoint,BreakPointHolder>();
		_callStack = new BreakPointStack();
		_clientData = clientData;
		_flowStates = new HashMap<String, FlowState>();
	}
	
	public BreakPointClientData getBreakPointClientData() {
		return _clientData;
	}
	
	public void breakPointActivated(BreakPoint breakpoint) {
		// This implementation does nothing.
	}
	
	/**
	 * Convenience getter that returns a unique Session Id for the Client.
	 * 
	 * @return A unique Client Id.
	 */
	public String getSessionId() {
		return _id;
	}
	
	/**
	 * Gets a BreakPointHolder.
	 * 
	 * @param bp BreakPoint used for the key.
	 * @return The BreakPointHolder for this Break Point.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	private BreakPointHolder getBreakPointHolder(BreakPoint bp) 
			throws BreakPointNotFoundException {
		BreakPointHolder holder = null;
		if (bp == null) {
			throw new BreakPointNotFoundException(null);
		}
		// Lookup relies on BreakPoint's equals and hashCode, so an equal but different instance
		// finds the same holder.
		holder = _holders.get(bp);
		if (holder == null) {
			throw new BreakPointNotFoundException(bp);
		}
		return holder;
	}
		
	/** 
	 * Executes a DebuggerCommand for the current BreakPointSession.
	 * 
	 * Nothing is done; the command is returned as is.
	 * 
	 * @param debuggerCommand The DebuggerCommand.
	 * @return The debuggerCommand.
	 */
	public DebuggerCommand execute(DebuggerCommand debuggerCommand) throws BreakPointNotFoundException, BreakPointException {
		// This implementation does nothing.
		return debuggerCommand;
	}

	/**
	 * Gets a Pipeline for the BreakPoint.
	 * 
	 * @param bp The BreakPoint
	 * @return The Pipeline associated to the Break Point. Returns null when no Pipeline is set.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public IData getPipeline(BreakPoint bp) 
			throws BreakPointNotFoundException { 
		BreakPointHolder holder = null;
		holder = getBreakPointHolder(bp);		
		return holder.getPipeline();
	}
	
	/**
	 * Sets a Pipeline for the BreakPoint. 
	 * 
	 * Registers the Break Point if it is not yet known to this Session.
	 * 
	 * @param bp The BreakPoint
	 * @param pipeline The associated to the Break Point. 
	 */
	public void setPipeline(BreakPoint bp, IData pipeline) { 
		BreakPointHolder holder = _holders.get(bp);
		
		// Need to handle the case when a BreakPoint is reached without being already set up in 
		// the holder.
		if (holder == null) {
			// A breakpoint reached without being set up gets status 0, not one of the insert
			// statuses.
			holder = new BreakPointHolder(bp, 0, pipeline);
			_holders.put(bp, holder);
		}
		holder.setPipeline(pipeline);
	}
	
	/**
	 * Gets the Status of a BreakPoint.
	 * 
	 * @param bp The BreakPoint.
	 * @return The Status of the Break Point.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public int getStatus(BreakPoint bp) 
			throws BreakPointNotFoundException {
		BreakPointHolder holder = null;
		holder = getBreakPointHolder(bp);
		return holder.getStatus();
	}
	
	/**
	 * Sets a Status of a BreakPoint.
	 * 
	 * @param bp The BreakPoint.
	 * @param status The Status of to associate.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public void setStatus(BreakPoint bp, int status) 
			throws BreakPointNotFoundException {
		BreakPointHolder holder = null;
		holder = getBreakPointHolder(bp);
		holder.setStatus(status);
	}

	/**
	 * Validates if the Break Point already exists for this Session.
	 * 
	 * @param bp BreakPoint to check.
	 * @return True if already exists, false otherwise.
	 */	
	public boolean hasBreakPoint(BreakPoint bp) {
		// A null bp also reports false, because getBreakPointHolder throws for null.
		boolean b = true;
		try {
			getBreakPointHolder(bp);
		}
		catch (BreakPointNotFoundException bpnfe) {
			b = false;
		}
		
		return b;
	}
	
	/**
	 * Inserts a BreakPoint with a specified Status.
	 * 
	 * @param bp BreakPoint to insert.
	 * @param status The status to assign to the BreakPoint.
	 */	
	public void insertBreakPoint(BreakPoint bp, int status) {
		
		// If exists, just set status, 
		// Otherwise create a new entry in the hashtable for 
		// this Break Point for this Session.
		if (hasBreakPoint(bp)) {
			try {
				// Cannot throw here, since hasBreakPoint just found the holder.
				setStatus(bp, status);
			}
			catch (BreakPointNotFoundException ex) {
				// ignore
			}
		}
		else {
			BreakPointHolder holder = new BreakPointHolder(bp,status);
			_holders.put(bp, holder);
		}
	}
	
	/**
	 * Inserts a BreakPoint with a default Status.
	 * 
	 * @param bp BreakPoint to insert.
	 */	
	public void insertBreakPoint(BreakPoint bp) {
		insertBreakPoint(bp, 2);
	}
	
	public void insertEnabledBreakPoints(List<BreakPoint> breakpoints, boolean clear) {
		insertBreakPoints(breakpoints, 1, clear);
	}
	
	/**
	 * Inserts BreakPoints.
	 * 
	 * @param breakpoints A list of BreakPoints
	 * @param status The status to assign to the BreakPoint
	 * @param clear True to clear all the Break Points prior.
	 */
	public void insertBreakPoints(List<BreakPoint> breakpoints, int status, boolean clear) {
		// Clearing keeps used breakpoints (those with a pipeline) only as status 3; re-inserting
		// one of them below replaces that status.
		if (clear) {
			removeAllBreakPoints();
		}
		if ((breakpoints != null) && (breakpoints.size() > 0)) {
			int size =  breakpoints.size();
			for (int i = 0; i < size; ++i) {
				BreakPoint bp = breakpoints.get(i);
				insertBreakPoint( bp, status );
			}
		}
	}
	
	/**
	 * Removes a BreakPoint; 
	 * if the Break Point is in use, no data is removed, however, the status
	 * of the Break Point is set to REMOVED.
	 * 
	 * @param bp BreakPoint to remove.
	 */
	public BreakPoint removeBreakPoint(BreakPoint bp) {
		
		// If the Break Point has not been used, we can just remove the
		// data structure holding its data. If the holder has a pipeline
		// set, it has been used and it is only marked as removed.
		try {
			// A holder with a pipeline is still in use on the server, so it is marked with status
			// 3 rather than removed. pop() clears the pipeline later.
			if (getPipeline(bp) != null) {
				// When a pipeline is found, it is in usage,
				// therefore set its removal at its next reach 
				// of a BreakPoint.
				setStatus(bp, 3);
			}
			else {
				// If no pipeline is found, it has not been used,
				// remove its entry from our list of Break Points.		
				_holders.remove(bp);
			}
		}
		// ignore unknown Break Points.
		catch (BreakPointNotFoundException ex) {
		}		
		// Returns the argument even when it was unknown and nothing changed.
		return bp;
	}
	
	public void removeBreakPoints(List<BreakPoint> breakPoints) {
		ListIterator<BreakPoint> i = breakPoints.listIterator();
		while (i.hasNext()) {
			this.removeBreakPoint(i.next());
		}
	}
	
	public void removeAllBreakPoints() {
		
		// Safely removes all the Break Points during iterating through the collection.
		Iterator<BreakPoint> iter = _holders.keySet().iterator();
		BreakPoint bp = null;
		BreakPointHolder holder = null;
		
		// Keys are collected first and removed after the loop, because removing from _holders
		// while iterating its keySet would throw ConcurrentModificationException.
		List<BreakPoint> listOfKeysToRemove = new ArrayList<BreakPoint>();
		
		while (iter.hasNext()) {
			bp = iter.next();
			holder = _holders.get(bp);
			if ( holder != null && holder.getPipeline() == null ) {
				listOfKeysToRemove.add(bp);			
			}
			else if (holder != null) {
				holder.setStatus(3);
			}
		}
		
		iter = listOfKeysToRemove.iterator();

		while (iter.hasNext()) {
			_holders.remove(iter.next());
		}
	}
	
	/**
	 * Closes and clears out the collection of BreakPoints for the client's 
	 * Break Point session.
	 */
	public void close() {
		// Unlike removeAllBreakPoints, drops every holder, including ones still holding a
		// pipeline. Flow states, the flow element and the handler id are kept.
		if (_holders != null) _holders.clear();
		if (_callStack != null) _callStack.clear();
	}

	/**
	 * Closes this client's Session; same as {@link #close()}.
	 * 
	 * @param removeBreakPoints ignored.
	 */
	public void close(boolean removeBreakPoints) {
		close();
	}
	
	public BreakPointStack getCallStack() {
		return _callStack;
	}
	
	public void push(BreakPoint bp) {
		_callStack.push(bp);
	}
	
	/**
	 * Pops from the stack.
	 * 
	 * In addition clears the pipeline of the popped
	 * BreakPoint's holder.
	 * 
	 * @return the popped BreakPoint, or null if the stack is empty.
	 */
	public BreakPoint pop() {
		BreakPoint bp = null;
		if (!_callStack.isEmpty()) {
			// Clearing the pipeline lets a later removeBreakPoint or removeAllBreakPoints drop the
			// holder outright.
			bp = _callStack.pop();
			if (bp != null) {
				BreakPointHolder holder = _holders.get(bp);
				if (holder != null) {
					holder.setPipeline(null);
				}
			}
		}
		return bp;
	}
	
	/**
	 * Returns true if is currently in a MAP pipeline, false otherwise.
	 * 
	 * Will return false if the callStack is empty.
	 * Will return the value of the last item on the stack otherwise.
	 * 
	 * @return true if is currently in a MAP pipeline, false otherwise.
	 */
	public boolean isInMap() {
		if (!_callStack.isEmpty()) {
			BreakPoint currentBP = _callStack.peek();
			// Only the top of the stack counts; a null entry pushed earlier would throw
			// NullPointerException here.
			return currentBP.isMap();
		}
		else {
			return false;
		}
	}	

	public FlowElement getCurrentFlowElement() {
		return _flowElement;
	}
	
	public void setCurrentFlowElement( FlowElement flowElement ) {
		_flowElement = flowElement;
	}
	
	public long getCurrentLifecycleHandlerID() {
		return _lifeCycleHandlerID;
	}
	
	public void setCurrentLifecycleHandlerID(long lifecycleHandlerID) {
		_lifeCycleHandlerID = lifecycleHandlerID;
	}
	
	/**
	 * Retrieves the current FlowState for the session (thread)
	 */
	public FlowState getFlowState(String transactionId) {
		return _flowStates.get(transactionId);		
	}

	/**
     * Adds a FlowState for the session (thread)
     */
	public void insertFlowState(String transactionId, FlowState flowStack) {
		this._flowStates.put(transactionId, flowStack);		
	}
	
	/**
     * Removes the current FlowState for the session (thread)
     */
	public FlowState removeFlowState(String transactionId) {
		return this._flowStates.remove(transactionId);		
	}

}
