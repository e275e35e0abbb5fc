package com.wm.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception that wraps another Throwable.
 */

public abstract class WrappedException extends Exception {

    private Throwable wrapped;

    //
    // constructors
    //

    public WrappedException() {
        super();
    }

    public WrappedException(String s) {
        super(s);
    }

    public WrappedException(Throwable wrap) {
        super();
        // A null cause is refused with a runtime exception, so wrapped is null only when a
        // constructor without a cause was used.
        if (wrap == null) throw new BasisRuntimeException("BAC.0009.0031", new String[] { "wrap:null" });
        wrapped = wrap;
    }

    public WrappedException(String msg, Throwable wrap) {
        super(msg);
        if (wrap == null) throw new BasisRuntimeException("BAC.0009.0031", new String[] { "wrap:null" });
        wrapped = wrap;
    }

    /**
     * Access the underlying Throwable that triggered this Exception.
     */
    public Throwable getWrappedException() {
        return wrapped;
    }

    /**
     * Prints the stack trace of the wrapped exception, if any,
     * followed by the stack trace of this exception.
     */
    @Override
    public void printStackTrace() {
        // The wrapped trace is printed first, followed by this exception's own trace.
        if (wrapped != null) wrapped.printStackTrace();
        super.printStackTrace();
    }

    /**
     * Prints this Throwable and its backtrace to the specified print stream.
     *
     * @param  str
     * <code>PrintStream</code> to use for output
     */
    @Override
    public void printStackTrace(PrintStream str) {
        if (wrapped != null) wrapped.printStackTrace(str);
        super.printStackTrace(str);
    }

    /**
     * Prints this Throwable and its backtrace to the specified print writer.
     *
     * @param  str
     * <code>PrintWriter</code> to use for output
     */
    @Override
    public void printStackTrace(PrintWriter str) {
        if (wrapped != null) wrapped.printStackTrace(str);
        super.printStackTrace(str);
    }

    /**
     * Returns a human-readable error message.
     * If there is a wrapped exception, then the
     * error message is composed of both messages.
     */
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // The message wraps the cause's text in braces with no separator. For example "bad" with
        // cause "io" gives "{badio}", and no message gives "{io}".
        if (wrapped != null) return (msg != null ? "{" + msg : "{") + wrapped.getMessage() + "}";
        return msg;
    }

    /**
     * Get a string describing this exception.
     */
    @Override
    public String toString() {
        String cname = getClass().getName();
        if (wrapped != null) {
            // When a cause exists, only its toString is shown; this exception's own message is
            // left out.
            return cname + "(" + wrapped.toString() + ")";
        } else {
            String msg = getMessage();
            return cname + ": " + (msg != null ? msg : "");
        }
    }

}
