package com.wm.app.b2b.server.debugger;

/**
 * Exception to be used when a BreakPoint is not found.
 */
public class BreakPointNotFoundException extends BreakPointException {
    
    private static final long serialVersionUID = 1L;

    /**
     * bp may be null (getBreakPointHolder does this), and then the message reads "No BreakPoint
     * found for null".
     */
    public BreakPointNotFoundException(BreakPoint bp) {
        super("No BreakPoint found for " + bp);
    }
}
