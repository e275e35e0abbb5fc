package com.wm.formatter;

import com.wm.g11n.text.NumberUtils;
import com.wm.g11n.text.gParseException;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * This formatter is to be used to 
 * convert Number data to a String 
 * representation.  A Locale and format type
 * is to be passed in.  Legal format types are
 * BYTE, SHORT, INTEGER, LONG, FLOAT, DOUBLE.
 */
public class UiNumberFormatter 
	extends UiFormatter
{

    /**
	 * Static for BYTE type.
	 */

	public static final int BYTE = 1;

    /**
	 * Static for SHORT type.
	 */

	public static final int SHORT = 2;

    /**
	 * Static for INTEGER type.
	 */

	public static final int INTEGER = 3;

    /**
	 * Static for LONG type.
	 */

	public static final int LONG = 4;

    /**
	 * Static for FLOAT type.
	 */

	public static final int FLOAT = 5;

    /**
	 * Static for DOUBLE type.
	 */

	public static final int DOUBLE = 6;

    /**
	 * Static for BYTE_TYPE
	 */

	public static final int BYTE_TYPE = 1;

    /**
	 * Static for INTEGER_TYPE
	 */

	public static final int INTEGER_TYPE = 2;

    /**
	 * Static for FLOATING_TYPE
	 */

	public static final int FLOATING_TYPE = 3;

    /**
	 * Number type for this instance of the formatter
	 */

	private int type;

    /**
	 * Metadata Number type for this instance of the formatter
	 */

	private int metatype;

    /**
	 * Locale for this instance of the formatter
	 */

	private Locale locale;

    /**
	 * Private default constructor - can't
	 * be created directly.  Use getInstance
	 * to create an instance of the number formatter.
	 * @param dType
	 * @param aLocale
	 * @param mType
	 * @see #getInstance(int, Locale)
	 */
	private UiNumberFormatter(int dType, Locale aLocale, int mType)
	{
		// metatype groups the exact type: BYTE to BYTE_TYPE, SHORT/INTEGER/LONG to INTEGER_TYPE,
		// FLOAT/DOUBLE to FLOATING_TYPE.
		metatype= mType;
		type = dType;
		locale = aLocale;
	}

    /**
	* Returns an instance of the UiNumberFormatter
	* @param dType
	* @param aLocale
	* @return UiNumberFormatter
	* @throws IllegalArgumentException
	*/
	public static UiFormatter getInstance(int dType, Locale aLocale)
	{
		int mType =0;
		switch (dType)
		{
			case (BYTE):
				mType=BYTE_TYPE;
				break;
			case (SHORT):
			case (INTEGER):
			case (LONG):
				mType=INTEGER_TYPE;
				break;
			case (FLOAT):
			case (DOUBLE):
				mType=FLOATING_TYPE;
				break;
			default:
				throw new IllegalArgumentException();
		}
		return new UiNumberFormatter(dType, aLocale, mType);
	}

    /**
	 * Convert a Number or String to a String.
	 * @param o Object to be formatted.
	 * @return String
	 * @throws ParseException
	 */
	@Override
	public String format(Object o)
		throws ParseException
	{
		if(o == null)
			throw new ParseException("", 0);

		// Strings pass through unchanged, without checking that they are numeric.
		if ( o instanceof String )
			return (String)o;
		else if(o instanceof Number)
			return format((Number)o);
		throw new ParseException("", 0);
	}

    /**
	 * Converts a byte to "0x<HEX DIGITS>", prefixed by '-' when negative
	 * @param o Number to be formatted.
	 * @return String 
	 */
	private String specialByteFormat(Number o)
	{
		StringBuffer hexString = new StringBuffer();
		boolean sign = false;

		// Only the low 8 bits count, so 300 formats as 300 & 0xFF = 44 = "0x2C".
		byte b = o.byteValue();
		if ((b & 0x80) == 0x80) { // sign is set
			// A negative byte prints as its magnitude with a minus sign: -1 becomes "-0x01" and
			// -128 becomes "-0x80".
			hexString.append(Integer.toHexString(0 - b).toUpperCase());
			sign = true;
		} else {
			hexString.append(Integer.toHexString(b).toUpperCase());
		}

		// hexString has at least 1 char
		while (hexString.length() < 2) {
			hexString.insert(0, '0');
		}
		hexString.insert(0, "0x");
		if (sign) {
			hexString.insert(0, '-');
		}
		return hexString.toString();
	}

	/**
	* Formats a number to a String representation.
	* @param n Number to be formatted.
	* @return Formatted number.
	* @throws ParseException
	*/
	public String format(Number n)
		throws ParseException
	{
		// null gives an empty string here, while format(Object) throws for null.
		if (n == null)
		{
			return "";
		}

		NumberFormat nf = NumberFormat.getNumberInstance(locale);

		/* For fixed results, regardless of Locale */
		nf.setGroupingUsed(false);

		// Byte output ignores the locale and the NumberFormat above.
		if (metatype == BYTE_TYPE)
		{
			return specialByteFormat(n);
		}
		else if (metatype == FLOATING_TYPE)
		{
			nf.setMinimumFractionDigits(1);
			if (n instanceof Float)
			{
				try
				{
					// If NumberUtils fails, the locale NumberFormat below is used instead.
					return NumberUtils.formatFloat((Float)n, locale);
				}
				catch (gParseException gPE)
				{
				}
			}
			else if (n instanceof Double)
			{
				try
				{
					return NumberUtils.formatDouble((Double)n, locale);
				}
				catch (gParseException gPE)
				{
				}
			}
			nf.setParseIntegerOnly(false);
			return nf.format(n);
		}
		else
		{
			nf.setMinimumFractionDigits(0);
			nf.setParseIntegerOnly(true);
			nf.setMaximumFractionDigits(0);

			// Integer types are printed through longValue, so any fraction is truncated, not
			// rounded.
			long l = n.longValue();

			return nf.format(l);
		}
	}
}
