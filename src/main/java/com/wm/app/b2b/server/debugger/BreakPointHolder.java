package com.wm.app.b2b.server.debugger;

import com.wm.data.IData;

/**
 * Pairs a breakpoint with a status from BreakPointConstants and, optionally, the pipeline captured
 * at it.
 */
public class BreakPointHolder
{

	/**
	 * <p>
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private BreakPoint _breakPoint;

	private IData _pipeline;
	
	private int _status;

	/**
	 * <p>
	 * Constructor
	 * 
	 * @param b
	 * @param status
	 */
	public BreakPointHolder(BreakPoint b, int status) 
	{
	    super();
		_breakPoint = b;
		_status = status;
	}
	
	/**
	 * Pipeline is null unless given here or set later.
	 */
	public BreakPointHolder(BreakPoint b, int status, IData pipeline) 
	{
	    super();
		_breakPoint = b;
		_status = status;
		_pipeline = pipeline;
	}
	
	/**
	 * Returns the breakPoint.
	 * @return BreakPoint
	 */
	public BreakPoint getBreakPoint() 
	{
		return _breakPoint;
	}
	
	/**
	 * Returns the status.
	 * @return int
	 */
	public int getStatus() 
	{
		return _status;
	}

	/**
	 * Sets the status.
	 * @param i The status to set
	 */
	public void setStatus(int i) 
	{
		_status = i;
	}

	public IData getPipeline() {
		return _pipeline;
	}

	public void setPipeline(IData pipeline) {
		_pipeline = pipeline;
	}

}
