package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataPortable;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * <P>BasisIOException is an IOException that delegates to a wrapped
 * BasisException. Facilities have been built in so that
 * component developers can externalize the actual message text associated with
 * getMessage and thus are able to internationalize the exceptions.
 *
 */

public class BasisIOException extends IOException implements IDataPortable 
{
  /**
   * Every constructor assigns this delegate and nothing reassigns it, so the accessors below
   * forward to it without a null check. The id, bundle, codes, parms and cause given to a
   * constructor are held only here; the IOException superclass gets no message and no cause.
   */
  private BasisException ex;

  /* ---------------------------------------------------------------------- */

  /**
   * Creates a BasisIOException wrapping a default BasisException. This facility
   * is provided for compatibility with the Default Constructor.
   */

  public BasisIOException ()
  {
    // The delegate is built with BasisException's own default constructor, so id, bundle and
    // message come from that class's defaults.
    this.ex = new BasisException();
  }

  /* ---------------------------------------------------------------------- */
  
  /**
   * Creates a new BasisIOException with the specified message id and bundle.
   *
   * @param id       The unique identifier for this exception.
   * @param bundle   The qualified path name for the resource bundle containing 
   *                 this exception's message text.
   */

  public BasisIOException (String id, String bundle) 
  {
    this.ex = new BasisException(id, bundle);
  }

  /* ---------------------------------------------------------------------- */
  
  public BasisIOException (String id, String bundle, int errorCode,
					     int reasonCode)
  {
    // Error and reason codes are kept only by the delegate and read back through getErrorCode and
    // getReasonCode.
    this.ex = new BasisException(id, bundle, errorCode, reasonCode);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, String[] parms)
  {
    // A literal null as the third argument of a three-argument constructor needs a cast, since
    // String[], String and Throwable all accept it and the call would not compile.
    this.ex = new BasisException(id, bundle, parms);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, int errorCode, int reasonCode,
		String[] parms)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, int errorCode, int reasonCode,
    String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, Throwable excpt)
  {
    // The cause goes to the delegate, not to Throwable's own cause, so getCause() on this object
    // returns null unless initCause is called; read it with getWrappedException.
    this.ex = new BasisException(id, bundle, excpt);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, String[] parms, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, parms, excpt);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, String dfltMsg, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, dfltMsg, excpt);
  }

  /* ---------------------------------------------------------------------- */
  
  public BasisIOException (String id, String bundle, String[] parms, String dfltMsg, Throwable excpt)
  {
    this.ex = new BasisException(id, bundle, parms, dfltMsg, excpt);
  }

  /* ---------------------------------------------------------------------- */

  public BasisIOException (String id, String bundle, int errorCode, int reasonCode, 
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
    // Reads the cause from the delegate, so it reflects both the constructor argument and any
    // later setWrappedException call.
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
    // puts the bundle text into logs that print the exception.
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
    // The Locale only picks which variant of the bundle the delegate reads; the id and parms stay
    // the same.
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
    // Exports only the delegate's state; nothing belonging to the IOException wrapper is included.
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
