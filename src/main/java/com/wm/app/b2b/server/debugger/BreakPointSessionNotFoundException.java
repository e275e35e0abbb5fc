package com.wm.app.b2b.server.debugger;

/**
 * Exception to be used when a BreakPoint Session is not found.
 */
public class BreakPointSessionNotFoundException extends BreakPointException {
    
    private static final long serialVersionUID = 1L;

    public BreakPointSessionNotFoundException(String session) {
        super("No BreakPoint Session found for client - " + session);
    }
}
