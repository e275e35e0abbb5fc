package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataPortable;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Locale;

/**
 * <P>BasisSQLException is an SQLException that delegates to a wrapped
 * BasisException. Facilities have been built in so that
 * component developers can externalize the actual message text associated with
 * getMessage and thus are able to internationalize the exceptions.
 * 
 * @see BasisException
 * @see java.sql.SQLException 
 *
 */

public class BasisSQLException extends SQLException implements IDataPortable 
{
  /** The default resource bundle */
  public static String BUNDLE = "com.wm.resources.CoreExcpMsgs";
  
  /** Instance of BasisException used for all non-overloaded methods */
  private BasisException ex;
  
  private Throwable t;

  /* ---------------------------------------------------------------------- */

  /**
   * Creates a BasisSQLException wrapping a default BasisException. This
   * facility is provided for compatibility with the Default Constructor.
   */
  
  public BasisSQLException ()
  {
    // No constructor passes an SQLState, so getSQLState() always returns null. Only the
    // constructors that take a Throwable give SQLException a message.
    this.ex = new BasisException();
  }

  /* ---------------------------------------------------------------------- */
  
  /**
   * Creates a new BasisSQLException with the specified message id and bundle.
   *
   * @param id       The unique identifier for this exception.
   * @param bundle   The qualified path name for the resource bundle containing 
   *                 this exception's message text.
   */

  public BasisSQLException (String id, String bundle) 
  {
    this.ex = new BasisException(id, bundle);
  }

  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id)
  {
    // BUNDLE is public, static and not final, so reassigning it changes the bundle used by every
    // later exception built without a bundle argument.
    this.ex = new BasisException(id, BUNDLE);
  }

  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String[] parms)
  {
    // A literal null as the second argument of a two-argument constructor needs a cast, since both
    // String and String[] accept it.
    this.ex = new BasisException(id, BUNDLE, parms);
  }

  /* ---------------------------------------------------------------------- */
  
  public BasisSQLException (String id, String bundle, int errorCode, int reasonCode)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String bundle, String[] parms)
  {
    this.ex = new BasisException(id, bundle, parms);
  }

  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String bundle, int errorCode, int reasonCode, String[] parms)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms);
  }
    
  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String bundle, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String bundle, String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  public BasisSQLException (String id, String bundle, int errorCode, int reasonCode,
    String[] parms, String dfltMsg)
  {
    this.ex = new BasisException(id, bundle, errorCode, reasonCode, parms, dfltMsg);
  }

  /* ---------------------------------------------------------------------- */

  /*
   * This method returns a string representation of any Throwable passed to the BasisSQLException
   * to be passed to SQLException constructor, so that the BasisSQLException message more closely
   * resembles the actual error message.
   * 
   * @param excpt the actual exception that caused this problem.
   */
  
  private static String getTrace (Throwable excpt)
  {
    String trace = null;
    
    // A null cause leaves the SQLException message null rather than an empty string.
    if (excpt != null) {
      StringWriter sWriter = new StringWriter();
      // The full printed trace, including any nested causes, becomes the SQLException message, so
      // that message can run to many lines.
      excpt.printStackTrace(new PrintWriter(sWriter));
      trace = sWriter.toString();
      try{sWriter.close();}catch(IOException e){e.printStackTrace();}
    }
    
    return trace;
  }
  
  // Convenience constructors taking a wrapped exception
  
  public BasisSQLException (Throwable excpt)
  {
    // getTrace has to be static because it runs inside the super call, before this object is
    // initialised. The trace text is stored only as the SQLException message, and getMessage below
    // returns it only when ex is null.
    super(getTrace(excpt));
    this.ex = new BasisException("BAC.0002.0000", BUNDLE, excpt);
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

  public BasisSQLException (String id, String bundle, Throwable excpt)
  {
    // As above: the cause's trace text becomes the SQLException message, and the delegate holds
    // the cause itself.
    super(getTrace(excpt));
    this.ex = new BasisException(id, bundle, excpt);
  }
  
  public BasisSQLException (String id, String bundle, String[] parms, Throwable excpt)
  {
    super(getTrace(excpt));
    this.ex = new BasisException(id, bundle, parms, excpt);
  }
    
  public BasisSQLException (String id, String bundle, String dfltMsg, Throwable excpt)
  {
    super(getTrace(excpt));
    this.ex = new BasisException(id, bundle, dfltMsg, excpt);
  }
 
  public BasisSQLException (String id, String bundle, String[] parms, 
			 String dfltMsg, Throwable excpt)
  {
    super(getTrace(excpt));
    this.ex = new BasisException(id, bundle, parms, dfltMsg, excpt);
  }
  
  public BasisSQLException (String id, String bundle, int errorCode, int reasonCode, 
    String[] parms, String dfltMsg, Throwable excpt) 
  {
    super(getTrace(excpt));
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

  /**
   * Overridden getErrorCode method that checks if the BasisException is set;
   * if it is not, -99 is returned as the error code.
   *
   * @see java.sql.SQLException#getErrorCode()
   */
  
  public int getErrorCode ()
  {
    // Overrides SQLException's vendor code. JDBC-style callers reading getErrorCode() get the
    // delegate's error code instead of the 0 SQLException would report, or -99 when no delegate is
    // set.
    int iErrCd;
    
    if (ex != null)
      iErrCd = ex.getErrorCode();
    else
      iErrCd = -99;
    
    return iErrCd;
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * Returns the reason code of the BasisException; if it is not set,
   * -99 is returned as the reason code.
   */

  public int getReasonCode ()
  {
    int iReasCd;
    
    // -99 is the same sentinel getErrorCode uses when no delegate is set.
    if (ex != null)
      iReasCd = ex.getReasonCode();
    else
      iReasCd = -99;
    
    return iReasCd;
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
    ex.setWrappedException(excpt);
  }

  /* ---------------------------------------------------------------------- */

  /**
   * getMessage returns a message associated with this exception. It can be used
   * anywhere an exceptions getmessage method is called.
   * 
   * If no BasisException is set, the SQLException message is returned.
   *
   * @return String - The message for the exception.
   */

  public String getMessage ()
  {
    String msg;
    
    // The fallback returns the SQLException message: the cause's trace text for the constructors
    // that take a Throwable, otherwise null.
    if (ex != null)
      msg = ex.getMessage();
    else
      msg = super.getMessage();
    
    return msg;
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
    String msg;
    
    // The fallback ignores loc and returns the untranslated SQLException message.
    if (ex != null)
      msg = ex.getMessage(loc);
    else
      msg = super.getMessage();
    
    return msg;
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
    String msg;
    
    // The fallback ignores loader and returns the SQLException message.
    if (ex != null)
      msg = ex.getMessage(loader);
    else
      msg = super.getMessage();
    
    return msg;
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
    String msg;
    
    // The fallback ignores both loc and loader.
    if (ex != null)
      msg = ex.getMessage(loc, loader);
    else
      msg = super.getMessage();
    
    return msg;
  }

  /* ---------------------------------------------------------------------- */

  /**
   * Prints the stack trace of the BasisException. If no BasisException is set,
   * just prints the message to standard error.
   *
   * @see java.sql.SQLException#printStackTrace()
   */
  
  public void printStackTrace ()
  {
    // With a delegate set, only the delegate's trace is printed and this object's own frames never
    // appear. The fallback prints a single message line with no frames.
    if (ex != null)
      ex.printStackTrace();
    else
      System.err.println(this.getMessage());
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * Prints the stack trace of the BasisException. If no BasisException is set,
   * just prints the message to the given stream.
   *
   * @see java.sql.SQLException#printStackTrace(java.io.PrintStream)
   */
  
  public void printStackTrace (PrintStream ps)
  {
    // On the fallback path println is called on ps directly, so ps must not be null there.
    if (ex != null)
      ex.printStackTrace(ps);
    else
      ps.println(this.getMessage());
  }
    
  /* ---------------------------------------------------------------------- */

  /**
   * Prints the stack trace of the BasisException. If no BasisException is set,
   * just prints the message to the given writer.
   *
   * @see java.sql.SQLException#printStackTrace(java.io.PrintWriter)
   */
  
  public void printStackTrace (PrintWriter pw)
  {
    if (ex != null)
      ex.printStackTrace(pw);
    else
      pw.println(this.getMessage());
  }
    
  /* ---------------------------------------------------------------------- */

  /*
   * Standard method provided by IDataPortable interface that returns the BasisException
   * object as an IData object.
   * 
   * @return an IData representation of this exception.
   *
   * @see com.wm.data.IDataPortable#getAsData()
   */

  public IData getAsData()
  {
    // Exports only the delegate's state; the trace text held as the SQLException message is not
    // included.
    return ex.getAsData();
  }

  /* ---------------------------------------------------------------------- */

  /*
   * Standard method provided by IDataPortable interface that populates the
   * BasisException object from an IData object.
   * 
   * @param dataIn the data being converted to a BasisException
   *
   * @see com.wm.data.IDataPortable#setFromData(com.wm.data.IData)
   */

  public void setFromData(IData dataIn)
  {
    // Loads into the existing delegate in place; the SQLException message set at construction
    // stays as it was.
    ex.setFromData(dataIn);
  }

}
