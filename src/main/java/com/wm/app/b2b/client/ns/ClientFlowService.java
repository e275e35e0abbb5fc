package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowService;
import com.wm.lang.flow.FlowState;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

/**
 * <strong>Note:</strong>The name of this class is a misnomer.  It is a
 * <em>flow service proxy</em>.  It implements the {@link FlowService}
 * interface, but delegates all of its method calls to a remote flow
 * service.
 */
class ClientFlowService extends FlowService {
    
	/**
	 * Every invoke goes through this wrapper, so a null context makes invoke throw
	 * NullPointerException.
	 */
	private ContextWrapper context;

	public static FlowService create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		return new ClientFlowService(aNamespace, aValues, aContext);
	}

	public static FlowService create(Namespace aNamespace, NSPackage anNSPackage, NSName anNSName, ContextWrapper aContext) {
		return new ClientFlowService(aNamespace, anNSPackage, anNSName, aContext);
	}


    /**
     * Construct a new <code>ClientFlowService</code> and import
     * information from the values.
     * 
     * @param ns   the namespace
     * @param vals the values object to import from
     */
     
    ClientFlowService(Namespace ns, Values vals, ContextWrapper aContext){
        super(ns, vals);
        setContext(aContext);
        }

    /**
     * Construct a new empty <code>ClientFlowService</code>, with a flow root
     * set.
     * 
     * @param ns the namespace
     * @param pkg the package
     * @param name the service name
     */
     
    ClientFlowService(Namespace ns, NSPackage pkg, NSName name,
            ContextWrapper aContext)
    {
        // Starts with an empty flow root, so there are no local steps until some are loaded.
        super(ns, pkg, name, new FlowRoot(new Values()));
        setContext(aContext);
    }

    private void setContext(ContextWrapper aContext)
    {
        context = aContext;
    }

    /**
     * This method invokes the remote flow service.
     * 
     * <p>
     * 
     * <strong>Note:</strong> There are two variants of this method. One
     * (returning an IData) and another (returning Values). You should only
     * use one of the two variants. The Values variant is for maintaining
     * compatibility with older code only. The IData variant is for all other
     * purposes.
     * 
     * @param pipe
     *            input to immediate node
     * 
     * @throws Exception
     */

    public Values invoke(Values pipe) throws Exception {
        // ContextWrapper turns a ServiceException into an unchecked NSRuntimeException; it is
        // unwrapped here so callers see the original ServiceException.
        try {
            // Calls the remote service by its full name with no extra connection properties, then
            // wraps the result as Values.
            return Values
            		.use(context.invoke(getNSName().getFullName(), null, pipe.getIData()));
        }
        catch (NSRuntimeException e) {
            throw e.se;
        }
    }

	/**
	 * This method invokes the remote flow service.
	 * 
	 * <p>
	 * 
	 * <strong>Note:</strong> There are two variants of this method. One
	 * (returning an IData) and another (returning Values). You should only
	 * use one of the two variants. The Values variant is for maintaining
	 * compatibility with older code only. The IData variant is for all other
	 * purposes.
	 * 
	 * @param pipe
	 *            input to immediate node
	 * 
	 * @throws Exception
	 */

	public IData invoke(IData pipe) throws Exception {
        try {
        	// Returns the wrapper's Values result as IData, so nothing is converted again here.
        	return context.invoke(getNSName().getFullName(), null, pipe);
        }
        catch (NSRuntimeException e) {
            throw e.se;
        }
	}

    /**
     * Flows cannot be invoked as the user.
     * 
     * @param input
     *            input to immediate node
     * @param user
     *            user name
     * @exception Exception
     *                always thrown
     */
    public Values invokeAsUser(Values input,
                                           String user)
    	throws Exception
    {
        // A flow proxy cannot run under another user's identity, so this always fails.
        throw new Exception("invokeAsUser cannot be invoked"); //$NON-NLS-1$
    }

	/**
	 * Flows cannot be invoked as the user.
	 * 
	 * @param input
	 *            input to immediate node
	 * @param user
	 *            user name
	 * @exception Exception
	 *                always thrown
	 */
	public IData invokeAsUser(IData input,
										   String user)
		throws Exception
	{
		throw new Exception("invokeAsUser cannot be invoked"); //$NON-NLS-1$
	}
 
    /**
     * Invoke this flow service, returning a snapshot which can be monitored
     * initially and then by further snapshots.
     */
    public FlowState invokeMonitor( Values pipe)
    {
        // Monitoring builds a state from the local flow root, namespace and context; it does not
        // invoke through invoke().
        return new FState(
            getNSName(), 
            getFlowRoot(), 
            getNamespace(), 
            pipe,
            context);
    }

    /**
     * As for invokeMonitor(Values), except that the previous FlowState is
     * passed in.
     * 
     * This method is for internal use only.
     */

    public FlowState invokeMonitorInto(Values pipe, FlowState flowState)
    {
        // Passes the earlier state on so the new snapshot continues it instead of starting over.
        return new FState(getNSName(), getFlowRoot(), getNamespace(), 
                          pipe, flowState, context);
    }

    /**
     * Invoke this flow service, returning a snapshot which can be monitored
     * initially and then by further snapshots.
     */
    public FlowState invokeMonitor( IData pipe)
    {
        return new FState(getNSName(), getFlowRoot(), getNamespace(), 
                         Values.use(pipe), context);
    }

    /**
     * As for invokeMonitor(IData), except that the previous FlowState is
     * passed in.
     * 
     * This method is for internal use only.
     */

    public FlowState invokeMonitorInto(
        IData pipe,
        FlowState flowState)
    {
        return new FState(
            getNSName(), 
            getFlowRoot(),
            getNamespace(),
            Values.use( pipe ),
            flowState, 
            context );
    }
}
