package com.wm.lang.ns;

import com.wm.lang.ns.resources.UIDExceptionBundle;
import com.wm.util.LocalizedException;

/**
 * Exception for UID handling; the two-argument form looks its message up in UIDExceptionBundle.
 */
public class UIDException extends LocalizedException {
	/**
	 * default constructor
	 */
	public UIDException() {
		super();
	}
	
	/**
	 * constructor taking one argument
	 * @param msg	message for this exception
	 */
	public UIDException( String msg ) {
		super( msg );
	}

	/**
	 * constructor taking two arguments
	 * @param bundleKey		bundle key
	 * @param parameter		message parameter
	 */
	public UIDException( String bundleKey, String parameter ) {
		super( UIDExceptionBundle.class, bundleKey, "", parameter );
	}
}
