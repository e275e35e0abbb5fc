/*
 * Routes service invocations to one of two connection types: a Context call by NSName, or a
 * WmConnection send/receive that also passes properties. A flag set by the constructor or by
 * setContext picks the route, and both convenience overloads end in the string-based invoke.
 */
package com.wm.app.b2b.client.ns;

import com.wm.app.b2b.client.Context;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmConnection;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

import java.util.Properties;

/**
 * Class used to wrap different versions of the Context object.
 */
public class ContextWrapper {
	Context gOldContext;

	WmConnection gContext;

	boolean gUseOldContext = false;

    public ContextWrapper(Context context) {
        gOldContext = context;
        gUseOldContext = true;
    }

    public ContextWrapper(WmConnection context) {
        gContext = context;
    }
	
    public void setContext(WmConnection ctx) {
            gContext = ctx;
            gUseOldContext = false;
    }

	public Values invoke(String serviceName, Properties prop, IData input) {
		Values output = null;
		try {
			// Properties reach only the WmConnection route; the Context route ignores them.
			if (gUseOldContext) {
				NSName nsName = NSName.create(serviceName);
				output = gOldContext.invoke(nsName, Values.use(input));
			} else {
				output = Values.use(gContext.sendReceive(serviceName, prop,
						input));
			}
			return output;
		} catch (ServiceException e) {
			e.printStackTrace();
			// ServiceException becomes the unchecked NSRuntimeException; the service proxies catch
			// it and rethrow the original exception.
			throw new NSRuntimeException(e);
		}
	}

	public Values invoke(NSName service, IData input) {
		return invoke(service.getFullName(), null, input);
	}

	public Values invoke(NSName service, String name, Object val) {
		String serviceName = service.getFullName();
		IData input = IDataFactory.create();
		IDataCursor cursor = input.getCursor();
		// The input pipeline holds just this one name/value pair.
		cursor.first();
		cursor.insertAfter(name, val);
		return invoke(serviceName, null, input);
	}
}
