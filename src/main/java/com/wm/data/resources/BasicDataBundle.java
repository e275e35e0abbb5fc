package com.wm.data.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * The error message bundle class for com.wm.data.
 * Class name is the bundle name plus "_LLLL" where LLLL is the ISO language code.
 * _LLLL is optional because there can be many international versions of the bundle.
 */
public class BasicDataBundle extends B2BListResourceBundle
{
	/**
	 * Standard facility method.
	 * This method must be implemented by every localized error handler
	 * class. This implementation returns the product code for the
	 * product (4 or less) letter code assigned.
	 *
	 * @return string The product code.
	 */
	public String getProdComponent()
	{
		// SERV is the product code reported for every message in this bundle; getFacility supplies
		// the facility number that goes with it.
		return "SERV";
	}

	/**
	 * Standard facility method.
	 * This method must be implemented by every localized error handler
	 * class. This implementation returns the facility code for the
	 * product facility assigned.
	 *
	 * @return int The number of the facility.
	 */
	public int getFacility()
	{
		return JournalLogger.FAC_UTIL;
	}

	/**
	 * Standard overloaded method.
	 * This method is standard in every localized error handler class.
	 *
	 * @return contents The list of the codes and text.
	 */
	public Object[][] getContents()
	{
		// Returns the shared array itself, not a copy. Each row pairs one of the code strings
		// declared below with its text.
		return contents;
	}

	/**
	 * The code identifiers used in this bundle.
	 * The keys to code identifiers are String variables, but sorted
	 * in ascending order numerically. The code is really an int value
	 * maintained in a decimal format, with a string wrapper for use
	 * in the bundle data.
	 */
	public static final String BASIC_DATA_TO_STRING_LABEL = String.valueOf(9101);
	/**
	 * Codes run consecutively from 9101. A new code takes the next number and needs a matching row
	 * in contents, or its key has no text in this bundle.
	 */
	public static final String BASIC_DATA_OBJECT_RECURSED = String.valueOf(9102);
	public static final String IDATACURSOR_NULL = String.valueOf(9103);
	public static final String IDATACURSOR = String.valueOf(9104);
	public static final String DATA_KEY_IS_NULL = String.valueOf(9105);

	/**
	 * The content of this message resource bundle.
	 * The tags of each parameter are translated to deliver this
	 * information into a format better suited for use in the
	 * server error log, error propagation back to thin clients,
	 * and other diagnostic and supportability facilities.
	 * <P>
	 * Note that message text should not be too long, ideally
	 * it should fit on one line when translated to other languages.
	 */
	static final Object[][] contents = {
		{	BASIC_DATA_TO_STRING_LABEL,
			"BasicData"
		},
		{	BASIC_DATA_OBJECT_RECURSED,
			"IData object recursed"
		},
		{	IDATACURSOR_NULL,
			"IDataCursor:null"
		},
		{	IDATACURSOR,
			"IDataCursor"
		},
		{	DATA_KEY_IS_NULL,
			"Data key is null"
		}
	};
}
