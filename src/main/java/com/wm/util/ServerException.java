package com.wm.util;

/** 
* Exception thrown by server methods.
* The ServerException carries a severity level.
*   
*/
public class ServerException extends LocalizedException
{
	/** Quiet: don't send notification. */
	public static final int QUIET = 0;

	/** Alarm: send notification. */
	public static final int ALARM = 1;

	/** Error severity. */
	private int severity = QUIET;

    /**
     * Set only by the String constructor. getMessage does not read it.
     */
    String msg;

	/**
	 * Constructor: Echo exception constructor on Exception class.
	 */
	public ServerException()
	{
		// Severity starts as QUIET in every constructor.
		super();
	}

    public ServerException(Throwable t)
    {
        super(t);
    }
	/**
	 * Construct exception with message.
	 * @param msg - message
	 */
	public ServerException(String msg)
	{
		super(msg);
        
        this.msg = msg;
	}

	public ServerException(Class bundleClass,String bundleKey,String sourceId,String parameter)
	{
		super(bundleClass,bundleKey,sourceId,parameter);
	}

	public ServerException(Class bundleClass,String bundleKey,String sourceId)
	{
		super(bundleClass,bundleKey,sourceId);
	}

	public ServerException(Class bundleClass,String bundleKey,String sourceId, Object[] subs)
	{
		super(bundleClass, bundleKey, sourceId, subs);
	}

	public ServerException(Class bundleClass,String bundleKey,String sourceId, Throwable t, Object[] subs)
	{
		super(bundleClass, bundleKey, sourceId, t, subs);
	}


	/**
	 * Return message.
	 * @return error message
	 */
	public String getMessage()
	{
		return super.getMessage();
	}

	/**
	 * Return severity level.
	 * @return ALARM / QUIET
	 */
	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Set severity level.
	 * @param severity - one of ALARM / QUIET
	 */
	public void setSeverity(int severity)
	{
		// Any int is stored; no check against QUIET or ALARM.
		this.severity = severity;
	}
}
