package com.wm.formatter;

import java.text.ParseException;
import java.util.Locale;

/**
 * Abstract class to be implemented by
 * all the formatters.
 * 
 * Abstract Class
 * 
 */
public abstract class UiFormatter
{
    /**
     * Formats an Object to a String representation
     * 
     * @param o Object
     * @return String representation of the object.
     */
	public abstract String format(Object o)
		throws ParseException;

    /**
     * Returns a list of available Locales
     * 
     * @return Locale[]
     */
	public Locale[] getAvailableLocales() {
		// Lists every locale the JVM supports, not just those a subclass can format.
		return Locale.getAvailableLocales();
	}
}
