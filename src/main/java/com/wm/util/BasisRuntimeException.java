package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataPortable;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * <P>BasisRuntimeException is a RuntimeException that delegates to a wrapped
 * BasisException. Facilities have been built in so that
 * component developers can externalize the actual message text associated with
 * getMessage and thus are able to internationalize the exceptions.
 *
 */

public class BasisRuntimeException extends RuntimeException implements IDataPortable 
{
  /**
   * Every constructor assigns this delegate and nothing reassigns it. The id, bundle, codes, parms
   * and cause are held only here; the RuntimeException superclass gets no message and no cause, so
   * getCause() returns null unless initCause is called.
   */
  private BasisException ex;

  /** The default resource bundle */
  protected static String BUNDLE = "com.wm.resources.CoreExcpMsgs";
  
  /* ---------------------------------------------------------------------- */

  /**
   * Creates a BasisRuntimeException wrapping a default BasisException. This
   * facility is provided for compatibility with the Default Constructor.
   */

  public BasisRuntimeException ()
  {
    // The delegate is built with BasisException's own default constructor, so id, bundle and
    // message come from that class's defaults.
    this.ex = new BasisException();
  }

  /* ---------------------------------------------------------------------- */
  
  /**
   * Creates a new BasisRuntimeException with the specified message id,
   * using the default bundle.
   *
   * @param id       The unique identifier for this exception.
   */

  public BasisRuntimeException (String id) 
  {
    // BUNDLE is read at construction time. It is static and not final, so reassigning it changes
    // the bundle for every later exception built by a constructor without a bundle argument.
    this.ex = new BasisException(id, BUNDLE);
  }
  
  /* ---------------------------------------------------------------------- */
  
  public BasisRuntimeException (String id, String[] parms)
  {
    // A literal null as the second argument of a two-argument constructor needs a cast, since
    // String, String[] and Throwable all accept it and the call would not compile.
    this.ex = new BasisException(id, BUNDLE, parms);
  }

  /* ---------------------------------------------------------------------- */
  
  /**
   * Creates a new BasisRuntimeException with the specified message id and bundle.
   *
   * @param id       The unique identifier for this exception.
   * @param bundle   The qualified path name for the resource bundle containing 
   *                 this exception's message text.
   */

  public BasisRuntimeException (String id, String bundle) 
  {
    this.ex = new BasisException(id, bundle);
  }

  /* ---------------------------------------------------------------------- */
  
  public BasisRuntimeException (String id, String bundle, int errorCode,
					     int reasonCode)
  {
    // Error and reason codes are kept only by the delegate and read back through getErrorCode and
    // getReasonCode.
    this.ex = new BasisException(id, bundle, errorCode, reasonCode);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, String[] parms)
  {
    // With null as the third argument, the three-argument constructors also need a cast, because
    // String[], String and Throwable are all candidates.
    this.ex = new BasisException(id, bundle, parms);
  }

  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, int errorCode, int reasonCode,
		String[] parms)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, int errorCode, int reasonCode,
    String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  // Convenience constructors taking a wrapped exception and using the default bundle
  
  public BasisRuntimeException (Throwable excpt)
  {
    // Every exception built from just a Throwable gets the fixed id BAC.0002.0000 and the default
    // bundle, so they share one message id; only the wrapped cause tells them apart.
    this.ex = new BasisException("BAC.0002.0000", BUNDLE, excpt);
  }

  public BasisRuntimeException (String id, Throwable excpt)
  {
    // The cause goes to the delegate, not to Throwable's cause; read it with getWrappedException.
    this.ex = new BasisException(id, BUNDLE, excpt);
  }
    
  /**
   * Creates a new exception with a message id, a bundle containing resources,
   * and a wrapped exception, for the case when there is a local exception and the
   * programmer needs to throw a new exception.
   *
   * @param id       The unique identifier for this exception.
   * @param bundle   The qualified path name for the resource bundle containing
   *                 this exception's message text.
   * @param excpt   This is the object that caused this exception.
   */

  public BasisRuntimeException (String id, String bundle, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, excpt);
  }
  public BasisRuntimeException (String id, String[] parms, Throwable excpt)
  {
    this.ex = new BasisException(id, BUNDLE, parms, excpt);
  }
    
  public BasisRuntimeException (String id, String bundle, String[] parms, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, parms, excpt);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, String dfltMsg, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, dfltMsg, excpt);
  }
 
  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, String[] parms, 
			 String dfltMsg, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, parms, dfltMsg, excpt);
  }
  
  /* ---------------------------------------------------------------------- */

  public BasisRuntimeException (String id, String bundle, int errorCode, int reasonCode, 
    String[] parms, String dfltMsg, Throwable excpt) 
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms, dfltMsg, excpt);
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * Returns the error/message key.
   *
   * @return String key into the bundle containing the text label for this exception.
   */

  public String getId ()
  {
    return ex.getId();
  }

  /* ---------------------------------------------------------------------- */

  /**
   * Returns the message parameters. This method could be used to
   * programatically do things like log key and parms but use a different
   * message externally.
   */
    
  public String[] getParms ()
  {
    return ex.getParms();
  }
  
  /* ---------------------------------------------------------------------- */
  
  public int getErrorCode ()
  {
    return ex.getErrorCode();
  }
    
  /* ---------------------------------------------------------------------- */

  public int getReasonCode ()
  {
    return ex.getReasonCode();
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * getWrappedException returns the exception that has been associated with this
   * exception, so that wrapper objects can return the object that caused the trouble.
   */

  public Throwable getWrappedException ()
  {
    return ex.getWrappedException();
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * setWrappedException allows an exception to be set after the fact. This
   * capability is provided so that exceptions can be chained together even
   * when intermediary code doesnt know about the chaining.
   */

  public void setWrappedException (Throwable excpt)
  {
    // Replaces the cause held by the delegate, so a later getWrappedException on this object
    // returns excpt.
    ex.setWrappedException(excpt);
  }

  /* ---------------------------------------------------------------------- */

  /**
   * getMessage returns a message associated with this exception. It can be used
   * anywhere an exceptions getmessage method is called.
   *
   * @return String - The message for the exception.
   */

  public String getMessage ()
  {
    // Throwable builds getLocalizedMessage and toString from getMessage, so this override also
    // puts the bundle text into logs and uncaught-exception output.
    return ex.getMessage();
  }

  /* ---------------------------------------------------------------------- */

  /**
   * Returns a locale sensitive message associated with this exception. 
   * The Locale selects the country and language subclass of the resource
   * bundle used in generating the text.
   *
   * @return String - The message for the exception.
   * @param  loc The Locale for this operation.
   */

  public String getMessage (Locale loc)
  {
    return ex.getMessage(loc);
  }

  /* ---------------------------------------------------------------------- */

  /**
   * Returns a message associated with this exception, using the given
   * ClassLoader for the resource bundle lookup.
   *
   * @return String - The message for the exception.
   * @param  loader The ClassLoader for this operation.
   */

  public String getMessage (ClassLoader loader)
  {
    return ex.getMessage(loader);
  }

  /* ---------------------------------------------------------------------- */

  /**
   * Returns a locale sensitive message associated with this exception. 
   * The Locale selects the country and language subclass of the resource
   * bundle used in generating the text.
   *
   * @return String - The message for the exception.
   * @param  loc The Locale for this operation.
   * @param  loader The ClassLoader for this operation.
   */

  public String getMessage (Locale loc, ClassLoader loader)
  {
    return ex.getMessage(loc, loader);
  }

  /* ---------------------------------------------------------------------- */

  public void printStackTrace ()
  {
    // Prints whatever the delegate prints for its trace; this object's own stack frames are never
    // printed.
    ex.printStackTrace();
  }
    
  /* ---------------------------------------------------------------------- */

  public void printStackTrace (PrintStream ps)
  {
    ex.printStackTrace(ps);
  }
    
  /* ---------------------------------------------------------------------- */

  public void printStackTrace (PrintWriter pw)
  {
    ex.printStackTrace(pw);
  }
    
  /* ---------------------------------------------------------------------- */

  public IData getAsData()
  {
    // Exports only the delegate's state; nothing belonging to the RuntimeException wrapper is
    // included.
    return ex.getAsData();
  }

  /* ---------------------------------------------------------------------- */

  public void setFromData(IData dataIn)
  {
    // Loads into the existing delegate in place; no new BasisException is created, so this wrapper
    // keeps its identity.
    ex.setFromData(dataIn);
  }

}
