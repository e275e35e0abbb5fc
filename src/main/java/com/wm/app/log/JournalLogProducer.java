package com.wm.app.log;

/**
 * The interface implemented by the class logging entries into the journal log
 * system.
 * 
 * 
 */
public abstract class JournalLogProducer {
	/**
	 * Default bundle for overloads with no bundle argument; it starts empty until setDefaultBundle
	 * is called.
	 */
	private String _defaultBundle = "";
	/**
	 * Product id used by overloads with no productId argument; change it with setDefaultProductId.
	 */
	private String _defaultProductId = "BALOG";
	/**
	 * Level used by overloads with no level argument; it starts at LEVEL_ERROR (1).
	 */
	private int _defaultLevel = JournalLogEntry.LEVEL_ERROR;

	/**
	 * Public logger-name prefix constant; not used anywhere in this class.
	 */
	public static final String LOGGER_ROOT_PREFIX = "IS";
	/**
	 * Public logger-name prefix constant; not used anywhere in this class.
	 */
	public static final String LOGGER_SERVER_PREFIX = "SERVER";

	/**
	 * To log entries into the journal log module of the executing machine, the
	 * implementation may perform actual journal log entries here to another
	 * form of output or both.
	 * 
	 * @param bundle
	 *            The name of the resource bundle containing entry's message.
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 * @param useNativeLogging
	 *            a boolean indicating whether to use the Basis's system loggers
	 *            or not
	 */

	public abstract void logEntry(String bundle, String productId,
			int majorCode, int minorCode, int level, String dfltText,
			Object[] parms, boolean useNativeLogging);

	/**
	 * To determine if there are any listeners for a product, a message number,
	 * and any message from under that product.
	 * 
	 * @param productId
	 *            The short against which listeners are being filtered.
	 * @param majorCode
	 *            The message number in within that product.
	 * 
	 * @param minorCode
	 *            The message number in within that product.
	 */
	public abstract boolean anyListeners(String productId, int majorCode,
			int minorCode);

	/**
	 * To set an overall default resource bundle for this producer.
	 * 
	 * @param bundle
	 *            Default resource bundle to be used.
	 */
	public void setDefaultBundle(String bundle) {
		// Stored as given, with no null check; it applies only to later calls through the
		// overloads that use the default bundle.
		_defaultBundle = bundle;
	}

	/**
	 * To set the product Id of the system generating the producer.
	 * 
	 * @param id
	 *            Default product Id to be used.
	 */
	public void setDefaultProductId(String id) {
		// Stored without checks; it applies only to later calls through overloads that take no
		// productId.
		_defaultProductId = id;
	}

	/**
	 * To set the overall default level for this producer.
	 * 
	 * @param lev
	 *            Default journal log level to be used.
	 */
	public void setDefaultLevel(int lev) {
		// Not range-checked; any int is stored and used by overloads with no level argument.
		_defaultLevel = lev;
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param bundle
	 *            The name of the resource bundle containing entry's message.
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A message to be used in the event that the major and minor
	 *            codes are not found in the resource bundle. This message
	 *            cannot have any substitution parameters.
	 */
	public void logEntry(String bundle, String productId, int majorCode,
			int minorCode, int level, String dfltText) {
		// Every convenience overload sends useNativeLogging as true; only a direct call to the
		// abstract method can pass false.
		logEntry(bundle, productId, majorCode, minorCode, level, dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param bundle
	 *            The name of the resource bundle containing entry's message.
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 */
	public void logEntry(String bundle, String productId, int majorCode,
			int minorCode, String dfltText) {
		// The default level is read when the call is made, so a later setDefaultLevel changes what
		// this call sends.
		logEntry(bundle, productId, majorCode, minorCode, _defaultLevel,
				dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle. The implementation may perform actual
	 * journal log entries here to another form of output.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 */
	public void logEntry(String productId, int majorCode, int minorCode,
			int level, String dfltText, Object[] parms) {
		// The default bundle is read at call time; an unset bundle sends the empty string, not
		// null.
		logEntry(_defaultBundle, productId, majorCode, minorCode, level,
				dfltText, parms, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 */
	public void logEntry(String productId, int majorCode, int minorCode,
			String dfltText, Object[] parms) {
		// Both bundle and level come from the defaults; productId comes from the caller.
		logEntry(_defaultBundle, productId, majorCode, minorCode,
				_defaultLevel, dfltText, parms, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A message to be used in the event that the major and minor
	 *            codes are not found in the resource bundle. This message
	 *            cannot have any substitution parameters.
	 */
	public void logEntry(String productId, int majorCode, int minorCode,
			int level, String dfltText) {
		// Passes null parms, so dfltText must hold no substitution parameters.
		logEntry(_defaultBundle, productId, majorCode, minorCode, level,
				dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 */
	public void logEntry(String productId, int majorCode, int minorCode,
			String dfltText) {
		// Level is taken from the default (LEVEL_ERROR unless changed).
		logEntry(_defaultBundle, productId, majorCode, minorCode,
				_defaultLevel, dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 */
	public void logEntry(String productId, int majorCode, int minorCode,
			int level) {
		// Default text and parms are both null, so the entry depends on the bundle holding the
		// message.
		logEntry(_defaultBundle, productId, majorCode, minorCode, level, null,
				null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine.
	 * 
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message. Note that no "." (period) characters
	 *            are permitted in this or the other code arguments.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 */
	public void logEntry(String productId, int majorCode, int minorCode) {
		// With only codes supplied, bundle and level come from the defaults and text and parms are
		// null.
		logEntry(_defaultBundle, productId, majorCode, minorCode,
				_defaultLevel, null, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle from this product.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 */
	public void logEntry(int majorCode, int minorCode, int level,
			String dfltText, Object[] parms) {
		// Uses the default product id ("BALOG" unless changed) along with the default bundle.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				level, dfltText, parms, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and product Id.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle. Arguments specified in this default message must refer
	 *            to arguments in the resource message bundle.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 */
	public void logEntry(int majorCode, int minorCode, String dfltText,
			Object[] parms) {
		// Bundle, product id and level all come from the defaults.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				_defaultLevel, dfltText, parms, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and level of this product against the
	 * major and minor codes provided.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param parms
	 *            An array of objects, toString() will be called for each object
	 *            in the array to produce strings to fill in the arguments
	 *            references inside the format of the message.
	 */
	public void logEntry(int majorCode, int minorCode, Object[] parms) {
		// No default text is passed; if the bundle lacks the message there is no fallback text.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				_defaultLevel, null, parms, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and product Id.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 * @param dfltText
	 *            A default message to be used in the event that the major and
	 *            minor codes are not found in the resource bundle. This message
	 *            cannot have any substitution parameters.
	 */
	public void logEntry(int majorCode, int minorCode, int level, String dfltText) {
		// Uses the default bundle and product id with the caller's level and null parms.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				level, dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and level of this product against the
	 * major and minor codes provided.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message. Journal log messages from levels numerically greater
	 *            than the default level are ignored for efficiency w/o further
	 *            processing.
	 */
	public void logEntry(int majorCode, int minorCode, int level) {
		// Text and parms are both null; only the bundle can supply the message.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				level, null, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and level of this product against the
	 * major and minor codes provided.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param dfltText
	 *            A default message to be used in the event that the major and
	 *            minor codes are not found in the resource bundle. This message
	 *            cannot have any substitution parameters.
	 */
	public void logEntry(int majorCode, int minorCode, String dfltText) {
		// Default bundle, product id and level, with the caller's text and null parms.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				_defaultLevel, dfltText, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * against the overall default bundle and product Id against the major and
	 * minor codes provided.
	 * 
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 */
	public void logEntry(int majorCode, int minorCode) {
		// Everything but the two codes comes from the defaults; text and parms are null.
		logEntry(_defaultBundle, _defaultProductId, majorCode, minorCode,
				_defaultLevel, null, null, true);
	}

	/**
	 * To log entries into the journal log module of the executing machine
	 * using the system loggers.
	 * 
	 * @param bundle
	 *            The name of the resource bundle containing entry's message.
	 * @param productId
	 *            A string containing a mnemonic describing the product
	 *            containing the message.
	 * @param majorCode
	 *            An integer code associated with the log entry.
	 * @param minorCode
	 *            An integer code associated with the log entry.
	 * @param level
	 *            An integer code delimiting the "level" associated with this
	 *            message.
	 * @param dfltText
	 *            A default message to be used only if the product major and
	 *            minor code messages are not available from the resource
	 *            bundle.
	 * @param parms
	 *            An array of objects used to fill in the arguments references
	 *            inside the format of the message.
	 */
	public void logEntry(String bundle, String productId, int majorCode,
			int minorCode, int level, String dfltText, Object[] parms) {
		// Explicit seven-argument form that keeps useNativeLogging true, like the other overloads.
		logEntry(bundle, productId, majorCode, minorCode, level, dfltText,
				parms, true);
	}

}
