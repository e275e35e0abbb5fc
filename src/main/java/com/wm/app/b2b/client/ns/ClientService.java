package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientService extends NSService {

	/** The wrapper used to invoke the remote service */
	protected ContextWrapper context;

	public static NSService create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
		return new ClientService(aNamespace, aValues, aContext);
	}

	public static NSService create(Namespace ns, NSPackage pkg, NSName name, NSServiceType svcType, ContextWrapper aContext) {
		return new ClientService(ns, pkg, name, svcType, aContext);
	}
	
	/** Create a new empty service */
	private ClientService(Namespace ns, NSPackage pkg, NSName name, NSServiceType svcType,ContextWrapper aContextWrapper)
	{      
		super(ns, pkg, name, svcType);
		context = aContextWrapper;
	}

	/**
	 * Construct a new <code>ClientService</code> and import information from
	 * the values.
	 * 
	 * @param ns
	 *            the namespace
	 * @param vals
	 *            the values object to import from
	 */
	
	protected ClientService(Namespace ns, Values vals, ContextWrapper aContextWrapper)
	{
		super(ns, vals);
		context = aContextWrapper;
	}	

	/**
	 * Invoke this service
	 * 
	 * <p>
	 * 
	 * <strong>Note:</strong> There are two variants of this method. One
	 * (returning an IData) and another (returning Values). You should only
	 * use one of the two variants. The Values variant is for maintaining
	 * compatibility with older code only. The IData variant is for all other
	 * purposes.
	 * 
	 * @param input
	 *            input to immediate node
	 * @exception Exception
	 *                all exceptions thrown from service is passed to
	 *                client
	 */
	public Values invoke(Values input) throws Exception {
		// Specifications only describe a signature and cannot run, so they fail before any remote
		// call.
		if (getServiceType().isSpecService())
			throw new Exception(
				"Service Specifications cannot be invoked"); //$NON-NLS-1$
                // Unwraps the NSRuntimeException from ContextWrapper so callers get the original
                // ServiceException.
                try {
			return Values.use(context.invoke(getNSName().getFullName(), null, input.getIData()));
                } catch (NSRuntimeException e) {
                        throw e.se;
                }
	}

	/**
	 * Invoke this service
	 * 
	 * <p>
	 * 
	 * <strong>Note:</strong> There are two variants of this method. One
	 * (returning an IData) and another (returning Values). You should only
	 * use one of the two variants. The Values variant is for maintaining
	 * compatibility with older code only. The IData variant is for all other
	 * purposes.
	 * 
	 * @param input
	 *            input to immediate node
	 * 
	 * @return output data from the service
	 * @exception Exception
	 *                all exceptions thrown from service is passed to
	 *                client
	 */
	public IData invoke(IData input) throws Exception {
		// Goes through the Values variant so the specification check and exception unwrapping
		// apply here too.
		return invoke(Values.use(input));
	}

	/**
	 * Services cannot be invoked as the user.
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
		// Always throws; services cannot be invoked as another user from the client.
		throw new Exception("invokeAsUser cannot be invoked"); //$NON-NLS-1$
	}

	/**
	 * Services cannot be invoked as the user.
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
	
	
}
