package com.wm.app.b2b.server.debugger;

import com.wm.app.b2b.server.debugger.command.DebuggerCommand;
import com.wm.data.IData;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowState;

import java.util.List;

/**
 * Interface for a BreakPoint Session.
 */
public interface BreakPointSession {

	/**
	 * Called when a Break Point is activated. 
	 * The status on the server-side already has been set. This can 
	 * be an application for further client-side processing of the
	 * state of the BreakPoint.
	 * 
	 * @param breakpoint Breakpoint that has been activated.
	 */
	public void breakPointActivated( BreakPoint breakpoint );	
	
	/**
	 * Gets the Session unique session identifier for this Session.
	 * 
	 * @return The Session identifier.
	 */
	public String getSessionId();
	
	/**
	 * Execute the DebuggerCommand.
	 * 
	 * @param command the DebuggerCommand to execute.
	 * @return The updated DebuggerCommand after execution.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 * @throws BreakPointException when other exceptions occur during execution of the command.
	 */
	public DebuggerCommand execute( DebuggerCommand command ) throws BreakPointNotFoundException, BreakPointException;
		
	/**
	 * Gets the pipeline currently associated to the BreakPoint for debugging.
	 * 
	 * @param bp BreakPoint which the Pipeline is associated to.
	 * @return the pipeline associated to the BreakPoint.
	 *         null if the BreakPoint has never been reached or no Pipeline
	 *         is set.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public IData getPipeline(BreakPoint bp) 
			throws BreakPointNotFoundException;
	
	/**
	 * Associates a Pipeline to the BreakPoint.
	 * 
	 * @param bp BreakPoint you want to associate to.
	 * @param pipeline Pipeline to use for Break Point debugging.
	 */
	public void setPipeline(BreakPoint bp, IData pipeline);
	
	/**
	 * Gets the current BreakPoint Status.
	 * 
	 * @param bp BreakPoint you want to gets its associated Status.
	 * @return The BreakPoint status.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public int getStatus(BreakPoint bp) 
			throws BreakPointNotFoundException;
	
	/**
	 * Sets the BreakPoint status.
	 * 
	 * @param bp BreakPoint you want to associate a Status.
	 * @param status Status to associate.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public void setStatus(BreakPoint bp, int status) 
			throws BreakPointNotFoundException;

	/**
	 * Check to see is this Session contains the BreakPoint.
	 * 
	 * @param bp BreakPoint key.
	 * @return True if a BreakPoint exists, false otherwise.
	 */	
	public boolean hasBreakPoint(BreakPoint bp);
	
	/**
	 * Inserts a BreakPoint with specified status.
	 * 
	 * @param bp BreakPoint to insert.
	 * @param status Status to associate to BreakPoint.
	 */	
	public void insertBreakPoint(BreakPoint bp, int status);
	
	/**
	 * Inserts a BreakPoint with default status.
	 * 
	 * @param bp BreakPoint to insert with default status.
	 */	
	public void insertBreakPoint(BreakPoint bp);

	/**
	 * Inserts BreakPoints.
	 * 
	 * @param breakpoints A list of BreakPoints.
	 * @param clear True if you want to clear all the BreakPoints prior.
	 */
	public void insertEnabledBreakPoints(List<BreakPoint> breakpoints, boolean clear);
	
	/**
	 * Inserts multiple BreakPoints.
	 * 
	 * @param breakpoints A list of BreakPoints.
	 * @param status Status to associate to BreakPoint.
	 * @param clear True if you want to clear all the BreakPoints prior.
	 */
	public void insertBreakPoints(List<BreakPoint> breakpoints, int status, boolean clear);
	
	/**
	 * Removes a BreakPoint for this Session.
	 * When the BreakPoint is no longer active in the server, the removal is
	 * full, i.e. removed the entry from the Session. When the BreakPoint is
	 * currently active on the server, it is marked for Removal at the next
	 * BreakPoint.
	 * 
	 * @param bp BreakPoint to remove from a Break Point Session.
	 * @return The BreakPoint removed.
	 * @throws BreakPointNotFoundException when BreakPoint is not found.
	 */
	public BreakPoint removeBreakPoint(BreakPoint bp)
			throws BreakPointNotFoundException;

	/**
	 * Breakpoints that hold a pipeline are marked for removal and not dropped.
	 */
	public void removeAllBreakPoints();
	/**
	 * Each entry goes through removeBreakPoint, so unknown breakpoints are skipped.
	 */
	public void removeBreakPoints(List<BreakPoint> breakPoints);
	
	/**
	 * Close this client's Session.
	 * 
	 * Done closes this Session and removes Break Points.
	 */
	public void close();
	
	/**
	 * Closes this client's Session.
	 * 
	 * @param removeBreakPoints whether break points should be removed.
	 */
	public void close( boolean removeBreakPoints );
	
	/**
	 * {@link BreakPoint} call stack.
	 * Stack is required when Step Into is used, that is, the 
	 * Step Into command would be executed for flow services or 
	 * java services within a flow service.
	 * 
	 * @return the current BreakPointStack
	 * 
	 */
	public BreakPointStack getCallStack();
	
	/**
	 * Entered when stepping into a nested service; each push should be matched by a pop.
	 */
	public void push( BreakPoint breakpoint );
	
	/**
	 * Returns null when the stack is empty, instead of throwing.
	 */
	public BreakPoint pop();
	
	/**
	 * Returns true if is currently in a MAP pipeline, false otherwise.
	 * 
	 * Will return false if the callStack is empty.
	 * Will return the value of the last item on the stack otherwise.
	 * 
	 * @return true if is currently in a MAP pipeline, false otherwise.
	 */
	public boolean isInMap();

	/**
	 * The client data given when the session was created.
	 */
	public BreakPointClientData getBreakPointClientData();
	
	/**
	 * A {@link FlowElement} is used within a IS flow service.
	 * 
	 * @return the current flow element.
	 */
	public FlowElement getCurrentFlowElement();
	/**
	 * Records the flow element last executed for this session.
	 */
	public void setCurrentFlowElement( FlowElement flowElement );
	
	/**
	 * ID of the lifecycle handler currently executing, if any.
	 */
	public long getCurrentLifecycleHandlerID();
	/**
	 * -1 in BreakPointSessionImpl means no lifecycle handler is running.
	 */
	public void setCurrentLifecycleHandlerID( long id );
	
	/**
	 * Get and manipulate the FlowState for a session.
	 * 
	 * @return FlowState for session. May return null.
	 */
	public FlowState getFlowState(String flowStateId);
	/**
	 * An existing FlowState for the same id is replaced.
	 */
	public void insertFlowState(String flowStateId, FlowState flowState);
	/**
	 * Returns null when no FlowState is stored under the id.
	 */
	public FlowState removeFlowState(String flowStateId);
}
