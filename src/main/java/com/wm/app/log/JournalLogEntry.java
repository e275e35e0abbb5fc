package com.wm.app.log;

import com.wm.data.IDataPortable;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;

/**
 * Defines the interface for native entries into the journal log.
 * 
 * 
 * @see com.wm.app.log.JournalLogProducer
 */

public abstract class JournalLogEntry implements Serializable, IDataPortable {
	/**
	 * Convenience definition for "Critical" level journal log severity.
	 */
	public static final int LEVEL_CRITICAL = 0;
	/**
	 * Convenience definition for "Error" level journal log severity.
	 */
	public static final int LEVEL_ERROR = 1;
	/**
	 * Convenience definition for "Warning" level journal log severity.
	 */
	public static final int LEVEL_WARNING = 2;
	/**
	 * Convenience definition for "Information" level journal log severity.
	 */
	public static final int LEVEL_INFO = 3;
	/**
	 * Convenience definition for "Debugging" level journal log severity.
	 */
	public static final int LEVEL_DEBUG = 4;
	/**
	 * Convenience definition for "Verbose" level journal log severity.
	 */
	public static final int LEVEL_VERBOSE = 5;
	/**
	 * Convenience definition for "Verbose" level journal log severity.
	 */
	public static final int LEVEL_VERBOSE1 = 5;
	/**
	 * Convenience definition for "Verbose" level journal log severity.
	 */
	public static final int LEVEL_VERBOSE2 = 6;
	/**
	 * Convenience definition for "Verbose" level journal log severity.
	 */
	public static final int LEVEL_VERBOSE3 = 7;
	/**
	 * Convenience definition for "Verbose" level journal log severity.
	 */
	public static final int LEVEL_VERBOSE4 = 8;

	// ////////////////////////////////////////////////////////////////////
	// Accessor methods
	// ////////////////////////////////////////////////////////////////////
    /**
	 * To obtain the short name of the system producing this entry.
	 * 
	 * @return A String containing the short system name.
	 */
	public abstract String getSystemId();
	/**
	 * Get the bundle base name associated with this JournalEntry.
	 * 
	 * @return A String containing the bundle base name.
	 */
	public abstract String getBundleBase();

	/**
	 * To obtain the product code associated with this entry.
	 * 
	 * @return A String containing product code.
	 */
	public abstract String getProductId();

	/**
	 * @return An integer containing the "Major" code for this journal log
	 *         message.
	 */
	public abstract int getMajor();

	/**
	 * @return An integer containing the "Minor" code for this journal log
	 *         message.
	 */
	public abstract int getMinor();

	/**
	 * @return Default Message Text.
	 */
	public abstract String getDefaultText();

	/**
	 * @return An integer containing the severity level of this message.
	 */
	public abstract int getLevel();

	/**
	 * @return An array of objects containing the values placed into the message
	 *         to fill in parameters.
	 */
	public abstract Object[] getParms();

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry.
	 */
	public String getMessage() {
		// Passes null for all three arguments, so the abstract overload must accept null for
		// locale, class loader and date format.
		return this.getMessage(null, null, null);
	}

	/**
	 * @return The inserted an localized message string for the journal log
	 *         entry.
	 */
	public String getMessage(Locale loc) {
		// Only the locale is given; the class loader and date format go down as null and are left
		// to the implementation.
		return this.getMessage(loc, null, null);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry.
	 */
	public String getMessage(ClassLoader ldr) {
		// Only the class loader is given; locale and date format go down as null.
		return this.getMessage(null, ldr, null);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry, with a specifed DateFormat.
	 */
	public String getMessage(DateFormat df) {
		// Only the date format is given; locale and class loader go down as null.
		return this.getMessage(null, null, df);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry.
	 */
	public String getMessage(Locale loc, ClassLoader ldr) {
		// Locale and loader are passed through unchanged; the date format is null.
		return this.getMessage(loc, ldr, null);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry, with a specified DateFormat.
	 */
	public String getMessage(Locale loc, DateFormat df) {
		// Locale and date format are passed through; the class loader is null.
		return this.getMessage(loc, null, df);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry, with a specified DateFormat.
	 */
	public String getMessage(ClassLoader ldr, DateFormat df) {
		// Loader and date format are passed through; the locale is null.
		return this.getMessage(null, ldr, df);
	}

	/**
	 * @return The inserted and localized message string for the journal log
	 *         entry, with a specified Locale, ClassLoader, and DateFormat.
	 */
	public abstract String getMessage(Locale loc, ClassLoader ldr, DateFormat df);
}
