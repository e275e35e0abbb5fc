/*
 * Illegal-argument exception for transaction jobs that carries a plain message or a
 * resource-bundle key, an optional cause, and three flags that classify the failure. The transient
 * flag can be given to constructors or changed later. The heuristic and exceeds-retries flags
 * start false and can only be switched on. toString combines the cause, the message and a
 * transient marker.
 */
package com.wm.app.b2b.util.tx;

import com.wm.util.LocalizedIllegalArgumentException;

public class TXJobIllegalArgumentException extends LocalizedIllegalArgumentException

{
	/**
	 * Filled only by the plain-message constructors; the bundle constructors leave it null, and
	 * toString reads getMessage instead.
	 */
	String msg;
	Throwable	e;
	boolean 	isTransient,
			isHeuristic,
			exceedsRetries;
	static final String TransientStr = " [Transient] ";


	public TXJobIllegalArgumentException(String msg)
	{
		this(msg, false);
	}


	public TXJobIllegalArgumentException(String msg, boolean isTransient)
	{
		super(msg);
		this.msg = msg;
		this.isTransient = isTransient;
	}


    public TXJobIllegalArgumentException(String msg, Throwable e)
    {
	    this(msg, e, false);
    }



	public TXJobIllegalArgumentException(String msg, Throwable e, boolean isTransient)
	{
		super(msg);
		this.msg = msg;
		this.e = e;
		this.isTransient = isTransient;
	}

	public TXJobIllegalArgumentException(Class bundleClass, String bundleKey, String sourceId)
	{
		super(bundleClass, bundleKey, sourceId);
	}

	public TXJobIllegalArgumentException(Class bundleClass, String bundleKey, String sourceId, String parameter)
	{
		super(bundleClass, bundleKey, sourceId, parameter);
	}

	public TXJobIllegalArgumentException(Class bundleClass, String bundleKey, String sourceId,
		boolean isTransient)
	{
		super(bundleClass, bundleKey, sourceId);
		this.isTransient = isTransient;
	}

	public TXJobIllegalArgumentException(Class bundleClass, String bundleKey, String sourceId, Throwable e)
	{
		this(bundleClass, bundleKey, sourceId, e, false);
	}

	public TXJobIllegalArgumentException(Class bundleClass, String bundleKey, String sourceId, Throwable e,
		boolean isTransient)
	{
    	super(bundleClass, bundleKey, sourceId);
		this.isTransient = isTransient;
		this.e = e;
	}


	public void setHeuristic()
	{
		isHeuristic = true;
	}


	public void setExceedsRetries()
	{
		exceedsRetries = true;
	}


	public boolean isHeuristic()
	{
		return isHeuristic;
	}


	public boolean exceedsRetries()
	{
		return exceedsRetries;
	}


	public boolean isTransient()
	{
		return isTransient;
	}


	public void setTransient(boolean isTransient)
	{
		this.isTransient = isTransient;
	}


	/**
	 * Decided by the message prefix, not by the isHeuristic flag, so calling setHeuristic alone
	 * does not make this true.
	 */
	public boolean isFailedJob()
	{
		return (this.getMessage().startsWith("[Tx] Heuristic"));
	}


	public String toString()
	{
		StringBuffer s;
		if (e == null)
		{
				s = new StringBuffer(this.getMessage());
		}
		else
		{
				// With cause text "IOException: disk" and message "write failed", this gives
				// "IOException: disk (write failed)", and " [Transient] " is then appended if the
				// flag is set.
				s = new StringBuffer(e.toString())
					.append(" (").append(this.getMessage()).append(")");
		}

		if (isTransient)
		{
			s.append(TransientStr);
		}

		return (s.toString());

	}

}
