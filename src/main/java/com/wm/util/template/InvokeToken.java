/*
 * Calls a named service with the reporter's current data as input, then evaluates the token's
 * children in the scope of the result. When the call succeeds, the children see the service
 * output. When the output holds a $error key or the call throws, they see an error record instead.
 * An OnErrorToken child splits the children in two: those before it run only on success and those
 * after it only on failure, using the succeed and gotError flags that eval resets and evalChild
 * reads.
 */
package com.wm.util.template;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.util.LocalizedException;

/**
 * This class invokes services.
 */

public class InvokeToken extends TemplateToken {
    /**
     * Set by processArg or the NSName constructor; while it is null, eval does nothing.
     */
    NSName service;
    boolean gotError;
    boolean succeed;

    public InvokeToken(String arg) {
        super(arg);
    }

    public InvokeToken(NSName name) {
        super();
        service = name;
    }

    /**
     * To process the token argument information
     */
    public boolean processArg(String arg, int index) {
        if (super.processArg(arg, index)) return true;
        // Each argument the superclass does not consume replaces the service, so with several
        // arguments the last one wins.
        service = NSName.create(arg);
        return true;
    }

    public void eval(Reporter r) {
        eval(r, (String)null);
    }

    /**
     * Invokes the service and evaluates the children with its output,
     * or with the error values if the invocation failed.
     */
    public void eval(Reporter r, String enc) {
        if (service == null) return;

        // Both flags are reset on every evaluation, so the outcome and OnErrorToken position from
        // an earlier run do not carry over.
        gotError = false;
        succeed = false;

        IData ret = null;
        IData input = getValuesForInput(r);
        
        try {
            ret = r.invoke(service, input);
            IDataCursor idret = ret.getCursor();
            // A returned $error key counts as failure even though nothing was thrown. The error
            // fields are read before ret is replaced, and the original output is kept under
            // errorOutputs.
            if (! idret.first("$error")) {
                succeed = true;
            }
            else {
                String type = ValuesEmulator.getString(ret, "$errorType");
                String msg = ValuesEmulator.getString(ret, "$error");
                String localizedMsg = ValuesEmulator.getString(ret, "$localizedError");

                ret = getErrorValues(type, msg, localizedMsg, input, ret);
                succeed = false;
            }
            idret.destroy();
        }
        catch (LocalizedException le) {
            // Only LocalizedException is localized with the reporter's locale; other exceptions
            // use their default localized message. Both cases pass null outputs.
            ret = getErrorValues(le.getClass().toString(),
            			      le.getMessage(),
                       		      le.getLocalizedMessage(r.getLocale()), input, null);
		succeed = false;
        }
        catch (Exception e) {
            ret = getErrorValues(e.getClass().toString(), 
                                  e.getMessage(),
                                  e.getLocalizedMessage(),
                                  input, null);
            succeed = false;
        }

        evalChildrenInScope(r, ret, enc);
    }

    /**
     * To check for the OnErrorToken.
     */
    public void evalChild(Reporter r, Object o, String enc) {
        if (o instanceof OnErrorToken) {
            gotError = true;
            return;
        }
        // A child runs either on success before any OnErrorToken has been seen, or on failure
        // after one has been seen.
        if ((succeed && !gotError) || (!succeed && gotError) ) {
            super.evalChild(r, o, enc);
        }
    }

    private IData getValuesForInput(Reporter r) {
        return r.current;
    }

    private IData getErrorValues(String eClass, String eMsg, String lMsg, 
                                  IData iVal, IData oVal) {
        // Class.toString gives the form "class java.io.IOException", while a returned $error gives
        // whatever its $errorType holds.
        Object [][] o = new Object[][] {
                                       {"error", eClass},
                                       {"errorMessage", eMsg},
                                       {"localizedMessage", lMsg},
                                       {"errorInputs", iVal},
                                       {"errorOutputs", oVal},
                                       {"errorService", service.toString()}
                                       };
        return IDataFactory.create(o);
    }

    /**
     * to return the service name associated with this token
     */
    public NSName getService() {
        return service;
    }

    /**
     * To return boolean value relative to success of token
     */
    public boolean hasError() {
        // Also true before any eval, and whenever service is null, because succeed then keeps its
        // default false.
        if (succeed) return false;
        return true;
    }
}
