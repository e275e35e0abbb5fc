package com.wm.app.b2b.client;

/**
 * The <code>AccessException</code> exception is thrown when the user is
 * not authorized to execute the requested operation.
 */
public class AccessException extends ServiceException {
	
	/** 
	 * Constructs an access exception with the specified detail message.
	 * 
	 * @param message a String that contains the detail message for this
	 *                exception.
     */	
	public AccessException(String message) {
		// Hands the message to the two-argument ServiceException constructor with null as its
		// second argument.
		super(message, null);
	}

	/** 
	 * Constructs an access exception with no detail message.
	 */
	public AccessException() {
	}

	/** 
	 * Constructs an access exception with the specified detail cause.
	 * 
	 * @param cause a Throwable that contains the detail cause.
	 */	
	public AccessException(Throwable cause) {
		// The cause is passed to ServiceException so callers can reach the original failure.
		super(cause);
	}

	/**
	 * Constructs an access exception with a formatable detail message string
	 * that is localized and has a single value bound to the message.
	 * 
	 * @param clazz     the class in which the localization bundle is located.
	 * @param key       the key for which the detail message is to be localized.
	 * @param sourceId  identifier of the source of the exception.
	 * @param parameter parameter to be bound to the detail message.
	 */	
	public AccessException(Class clazz, String key, String sourceId, String parameter) {
		// The single value is a String, so this reaches the one-value superclass constructor; the
		// Object[] form below binds several values.
		super(clazz, key, sourceId, parameter);
	}

	/** 
	 * Constructs an access exception with a formatable detail message
	 * that is localized.
	 * 
	 * @param clazz    the class in which the localization bundle is located.
	 * @param key      the key for which the detail message is to be localized.
	 * @param sourceId identifier of the source of the exception.
     */	
	public AccessException(Class clazz, String key, String sourceId) {
		super(clazz, key, sourceId);
	}

	/**
	 * Constructs an access exception with a formatable detail message string
	 * that is localized and has values bound to the message.
	 * 
	 * @param clazz    the class in which the localization bundle is located.
	 * @param key      the key for which the detail message is to be localized.
	 * @param sourceId identifier of the source of the exception.
	 * @param params   parameters for which the detail message is to be bound.
	 */	
	public AccessException(Class clazz, String key, String sourceId, Object[] params) {
		// Each element of params is bound into the message localized for key from the bundle of
		// clazz, tagged with sourceId.
		super(clazz, key, sourceId, params);
	}
}
