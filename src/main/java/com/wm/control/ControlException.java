/*
 * Carries control-package errors up to BasisException as message ids, a resource bundle name,
 * parameters, default text or a cause; the constructors that take a message or cause but no bundle
 * use BUNDLE.
 */
package com.wm.control;

import com.wm.util.BasisException;

/**
 * Base exception for the control package.
 */

public class ControlException extends BasisException {
    protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

    public ControlException() {
    }

    public ControlException(String s) {
        // The one string serves as both the message id and the default text.
        super(s, BUNDLE, s);
    }

    public ControlException(String s, String bundle) {
        super(s, bundle);
    }

    public ControlException(String id, String bundle, String parms[]) {
        super(id, bundle, parms);
    }

    public ControlException(String id, String bundle, String dflt) {
	super(id, bundle, dflt);
    }

    public ControlException(String id,String bundle,String p[],String dflt) {
        super(id, bundle, p, dflt);
    }

    public ControlException(String id, String b, int fc, int ec, String[] p,String dft) {
        super(id, b, fc, ec, p, dft);
    }

    public ControlException(Throwable w) {
        // A fixed message id in BUNDLE is used, so only the wrapped cause varies.
        super("BAC.0002.0000", BUNDLE, w);
    }

    public ControlException(String s, Throwable w) {
        super(s, BUNDLE, w);
    }

    public ControlException(String s, String bundle, Throwable w) {
        super(s, bundle, w);
    }

}
