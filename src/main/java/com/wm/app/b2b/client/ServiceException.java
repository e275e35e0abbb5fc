package com.wm.app.b2b.client;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSException;
import com.wm.util.Values;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * ServiceException
 *
 * The ServiceException class is used to represent an exception
 * that arises when using the Service interface.
 *
 */
public class ServiceException extends NSException {
	
	static final boolean debug = false;

	String service;
	String user;
	Date time;
	String message;
	String localizedMessage;
	String errType;
	String errDump;
	String redirServer;
	String msgId;
	IData[] callstack;
	
	String nestedmessage;
	String nestedlocalizedMessage;
	String nestederrType;
	String nestederrDump;
	String nestedredirServer;
	String nestedservice;
	String nesteduser;
	Date nestedtime;
	IData[] nestedcallstack;
	
	Values errorInfo;

	/** 
	 * Default constructor.
	 */
	public ServiceException() {
	}
	
	/** 
	 * Constructor when passed a Java Throwable.
	 *
	 * @param t The throwable that gives rise to the Exception.
	 */
	public ServiceException(Throwable t) {
		super(t);
		message = t.getMessage();
		errType = t.getClass().getName();
		redirServer = null;
	}

	/** 
	 * Constructor when passed just an error string.
	 *
	 * @param s Exception message.
	 */
	public ServiceException(String s) {
		this(s, null);
	}
	
	/** 
	 * Constructor when passed an error string
	 * and the name of the error.
	 *
	 * @param s Exception message.
	 * @param eType Exception type.
	 */
	public ServiceException(String s, String eType) {
		super(s);
		message = s;
		errType = eType;
		redirServer = null;
	}
		
	/** 
	 * Constructor when passed an error string,
	 * the name of the error and the error stack dump.
	 *
	 * @param s Exception message.
	 * @param eType Exception type.
         * @param eDump Error stack dump.
	 */
	public ServiceException(String s, String eType, String eDump) {
		this(s, eType);
		errDump = eDump;
		redirServer = null;
	}

    public ServiceException( String s, String eType, String eDump, String redirServer ) {
        this( s, eType, eDump );
        this.redirServer = redirServer;
    }

    public ServiceException( String s, String ls, String eType, String eDump, String redirServer ) {
        this( s, eType, eDump );
        this.localizedMessage = ls;
        this.redirServer = redirServer;
    }

	/** 
	 * Convenience constructor.
	 *
	 * @param in Message data
	 */
	public ServiceException(Values in) {
		// Only a nested "$errorInfo" record is parsed field by field; when it is absent, the flat
		// "$error", "$localizedError", "$errorType", "$errorDump" and "$redirected" keys of the
		// input are read instead, and service, user, time, call stack and message id stay null.
		errorInfo = (Values)in.get("$errorInfo");
		
		if (errorInfo != null) {
			IDataCursor ic;
			ic = errorInfo.getCursor();
			
			// Each key is looked up with first() from the cursor start, so the order of the
			// lookups does not matter; a missing key leaves the field null.
			if (ic.first("$error") == true) {
				message = (String)ic.getValue();
			} else {
				message = null;
			}
			
			if (ic.first("$service") == true) {				
				service = (String)ic.getValue();																
			} else {
				service = null;
			}
			
			if (ic.first("$user") == true) {				
				user = (String)ic.getValue();																
			} else {
				user = null;
			}
	
			if (ic.first("$time") == true) {				
				time =(Date)ic.getValue();																				
			} else {
				time = null;
			}
			
			if (ic.first("$localizedError") == true) {	
				localizedMessage = (String)ic.getValue();									
			} else {
				localizedMessage = null;
			}
	
			if (ic.first("$errorType") == true) {	
				errType = (String)ic.getValue();									
			} else {
				errType = null;
			}
										
			if (ic.first("$errorDump") == true) {
				errDump = (String)ic.getValue();
			} else {
				errDump = null;
			}
				
			if (ic.first("$redirected") == true) {	
				redirServer = (String)ic.getValue();									
			} else {
				redirServer = null;
			}
			
			// Details go to the superclass and are left unset when the key is absent.
			if (ic.first("$details") == true) {	
				super.setErrorDetails((IData)ic.getValue());
			} 
				
			if (ic.first("$callStack") == true) {
				callstack = getCallStackToIDataArray(ic.getValue()); 
			} else {
				callstack = null;
			}
			
			if (ic.first("$errorMsgId") == true) {
				// The value is read through errorInfo.getString rather than the cursor, so a
				// non-string value becomes whatever getString returns instead of a failed cast.
				msgId = errorInfo.getString("$errorMsgId");
			}
			else {
				msgId = null;
			}
			
			// A nested "$errorInfo" inside the error info fills the nested* fields one level deep;
			// deeper nesting is not read.
			if (ic.first("$errorInfo") == true) {
				IData nestedInfo = (IData)ic.getValue();
				IDataCursor inc = null;
				inc = nestedInfo.getCursor();
			
				if (inc.first("$error") == true) {
					nestedmessage = (String)inc.getValue();
				} else {
					nestedmessage = null;
				}
							
				if (inc.first("$localizedError") == true) {	
					nestedlocalizedMessage = (String)inc.getValue();									
				} else {
					nestedlocalizedMessage = null;
				}
		
				if (inc.first("$errorType") == true) {	
					nestederrType = (String)inc.getValue();									
				} else {
					nestederrType = null;
				}
											
				if (inc.first("$errorDump") == true) {
					nestederrDump = (String)inc.getValue();
				} else {
					nestederrDump = null;
				}
					
				if (inc.first("$redirected") == true) {	
					nestedredirServer = (String)inc.getValue();									
				} else {
					nestedredirServer = null;
				}

				if (inc.first("$service") == true) {				
					nestedservice = (String)inc.getValue();																
				} else {
					nestedservice = null;
				}
								
				if (inc.first("$user") == true) {				
					nesteduser = (String)inc.getValue();																
				} else {
					nesteduser = null;
				}

				if (inc.first("$time") == true) {				
					nestedtime = (Date)inc.getValue();																
				} else {
					nestedtime = null;
				}
	
				if (inc.first("$callStack") == true) {
					nestedcallstack = getCallStackToIDataArray(inc.getValue());
				} else {
					nestedcallstack = null;
				}
	
				inc.destroy();
			} else {	
				// The nested service, user and time fields are not reset in this branch; they keep
				// their default null.
				nestedredirServer = null;
				nestederrDump = null;
				nestederrType = null;
				nestedlocalizedMessage = null;
				nestedmessage = null;
				nestedcallstack = null;
			}
			
			ic.destroy();
		} else {
			message = in.getString("$error");		
			localizedMessage = in.getString("$localizedError");
			errType = in.getString("$errorType");		
			errDump = in.getString("$errorDump");		
			redirServer = in.getString("$redirected");
		}		
	}

	/**
	 * Accepts either an IData[] as is or a Vector copied into a new array; any other type,
	 * including null, yields null. A non-IData element in the Vector throws ClassCastException.
	 */
	private IData[] getCallStackToIDataArray(Object val) {
		IData[] result = null;
		if (val instanceof IData[]) {
			return (IData[])val;
		} else if (val instanceof Vector) {
			Vector errorStack = (Vector)val;
			
			int count = errorStack.size();
			IData[] eStack = new IData[count];
			Enumeration e = errorStack.elements();
			int i=0;
			while (e.hasMoreElements()) {
				eStack[i] = (IData)e.nextElement();
				i++;
			}					
					
			return eStack;	
		}
		
		return null;
	}
    
    /**
     * Constructor when passed NLS bundle info.  See the NSException
     * javadoc for an explanation.
     *
     * @param bundle Bundle class
     * @param key Bundle key
     * @param param1 %1 substitution param
     * @param param2 %2 substitution param
     * @see NSException
     **/
     public ServiceException(Class bundle, String key, String param1, String param2) {
         super(bundle, key, param1, param2);
     }
     
    /**
     * Constructor when passed NLS bundle info.  See the NSException
     * javadoc for an explanation.
     *
     * @param bundle Bundle class
     * @param key Bundle key
     * @param param1 %1 substitution param
     * @see NSException
     **/
     public ServiceException(Class bundle, String key, String param1) {
         super(bundle, key, param1);
     }
     /**
     * Constructor when passed NLS bundle info.  See the NSException
     * javadoc for an explanation.
     *
     * @param bundle Bundle class
     * @param key Bundle key
     * @param params %1 ... %n substitution params
     * @see NSException
     **/
     public ServiceException(Class bundle, String key, String param1, Object[] params) {
         super(bundle, key, param1, params);
     }
	
	/** 
	 * Method to re-throw this ServiceException as a new 
	 * exception of the recorded error type, or this exception
	 * if that type cannot be created.
	 */
	public void reThrow() throws Exception {
		// With no recorded type there is nothing to rebuild, so this exception itself is thrown.
		if (errType == null) {
			throw this;
		}
		
		Exception rethrown;
		// The recorded type must have a public single-String constructor; any failure, such as an
		// unknown class, a missing constructor or a type that is not an Exception, falls back to
		// throwing this.
		try {
			Class eclass = Class.forName(errType);
			Class[] clist = {
				Class.forName("java.lang.String"),
			};
			Constructor econst = eclass.getConstructor(clist);
			String[] args = new String[] {
				message,
			};
			rethrown = (Exception)econst.newInstance((Object[])args);
		} catch (Throwable t) {
			throw this;
		}

		throw rethrown;
	}

	/** 
	 * Method to re-create the actual origional Exception.
	 */
	public Exception getOriginalException() {
		if (errType == null) {
			return this;
		}
		
		try {
			Class eclass;
			Class[] clist;
			Constructor econst;
			String[] args;

			// If the error type is a ServiceException, return a new
			// true ServiceException type and set back stack dump.
			if (errType.endsWith("ServiceException")) {
				errType = "com.wm.app.b2b.client.ServiceException";
				eclass = Class.forName(errType);
				clist = new Class[] {
					Class.forName("java.lang.String"),
					Class.forName("java.lang.String"),
					Class.forName("java.lang.String"),
					Class.forName("java.lang.String"),
					Class.forName("java.lang.String"),
				};
			} else {
				clist = new Class[] {
					Class.forName("java.lang.String"),
				};
				eclass = Class.forName(errType);
			}
			
			econst = eclass.getConstructor(clist);
			
			if (errType.endsWith("ServiceException")) {
				args = new String[] {
					message,
					localizedMessage,
					"com.wm.app.b2b.server.ServiceException",
					errDump,
					redirServer,
				};
			// If this a BasisRuntimeExceptoin type, return ourself.
			} else if (errType.endsWith("BasisRuntimeException")) {
				return this;
			} else {
				// Use message if localizedMessage is null or empty.
				if(localizedMessage == null || localizedMessage.length() == 0){
				}
				else{
					// A non-empty localized message replaces message on this instance as well as
					// in the new exception.
					message = localizedMessage;
				}
				args = new String[] {
					message,
				};
			}

			return (Exception)econst.newInstance((Object[])args);
		} catch (Throwable t) { }

		return this;
	}

	/** 
	 * Gets the detail message string of this exception or this
	 * exception type.
	 *
	 * @return The detail message string.
	 */
	public String getMessage() {
		// A stored message wins; constructors that do not set it fall back to the superclass
		// message.
		return message == null ? super.getMessage() : message;
	}

	public String getMsgId() {
		return msgId;
	}	
	
	/** 
	 * Gets the Localized detail message string of this exception or this
	 * exception type.
	 *
	 * @return The localized detail message string.
	 */

	public String getLocalizedMessage() {
		return localizedMessage == null ? super.getLocalizedMessage() : localizedMessage;
	}
	
	/** 
	 * Get the error type string.
	 *
	 * @return The error type.
	 */
	public String getErrorType() {
		// Falls back to this class name, so the result is never null.
		return errType == null ? this.getClass().getName().toString() : errType;
	}
	
	/** 
	 * Get the redirected server error detail message.
	 *
	 * @return The redirected server error detail message.
	 */
	public String getRedir() {
		return redirServer;
	}

	/** 
	 * Get the error stack dump.
	 *
	 * @return The error stack dump.
	 */
	public String getErrorDump() {
		return errDump;
	}
	
	/** 
	 * Get name of user who generated error.
	 *
	 * @return The name of the user who generated error
	 */
	public String getUser(){
		return user;
	}	
	
	/** 
	 * Get name of adapter service that generated error.
	 *
	 * @return The name of the adapter service that generated error.
	 */
	public String getService(){
		return service;
	}	

	/** 
	 * Get the time the error was generated.
	 *
	 * @return The time the error was generated.
	 */
	public Date getTime(){
		return time;
	}	
	
	/** 
	 * Get the Exception call stack.
	 *
	 * @return Exception call stack as IData[].
	 */
	public IData[] getCallstack() {
		return callstack;
	}

	public String getNestedMessage() {
		return nestedmessage;	
	}

	public String getNestedLocalizedMessage() {
		return nestedlocalizedMessage;
	}
	
	public String getNestedErrorType() {
		return nestederrType;
	}

	public String getNestedRedir() {
		return nestedredirServer;
	}
	
	public String getNestedErrorDump() {
		return nestederrDump;
	}
	
	public String getNestedUser() {
		return nesteduser;
	}
	
	public String getNestedService() {
		return nestedservice;
	}
	
	public Date getNestedTime() {
		return nestedtime;
	}
	
	public IData[] getNestedCallstack() {
		return nestedcallstack;
	}
	
	/** 
	 * Returns a short description of this throwable.
	 * If errType equals null, returns a short description
	 * of this Throwable object.
	 * @return a string representation of this object.
	 */
	public String toString() {
		// Without a recorded type the standard Throwable form is used; otherwise the output looks
		// like "java.io.IOException: msg", even when the message is null.
		if (errType != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(errType);
			sb.append(": ");
			sb.append(message);
			return sb.toString();
		} else {
			return super.toString();
		}
	}

	/** 
	 * Returns a short description of this throwable in the default locale.
	 * If errType equals null, returns a short description
	 * of this Throwable object in the default locale.
	 * @return a string representation of this object.
	 */
	public String toLocalizedString() {
		if (errType != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(errType);
			sb.append(": ");
			// The localized text is preferred, with message as the fallback when it is null.
			sb.append(localizedMessage == null ? message : localizedMessage);
			return sb.toString();
		} else {
			return super.toString();
		}
	}

	/**
	 * Returns the set of values from the original exception.
	 * @return The set of values from the original exception.
	 */
	public Values getErrorInfo()
	{
		return errorInfo;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream s) {
		// A dump carried over from the remote side replaces the local stack trace; the local trace
		// is printed only when there is no dump.
		if (errDump != null)
			s.print(errDump);
		else
			super.printStackTrace(s)
			;
	}
		
	public void printStackTrace(PrintWriter s) {
		if (errDump != null)
			s.write(errDump);
		else
			super.printStackTrace(s);
	}
}
