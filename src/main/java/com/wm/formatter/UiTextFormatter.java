package com.wm.formatter;

import java.text.ParseException;
import java.util.Locale;

/**
 * Formats String and Character values; the locale passed to getInstance is not kept.
 */
public class UiTextFormatter 
	extends UiFormatter
{
	/**
	 * Use getInstance to create an instance.
	 */
	private UiTextFormatter()
	{
	}
	/**
	 * Convert String or Character data to String.
	 * @param o Object to be formatted
	 * @return String
	 * @throws ParseException
	 */
	@Override
	public String format(Object o)
		throws ParseException
	{
		if (o instanceof String)
		{
			return (String) o;
		}
		else if(o instanceof Character)
		{
			try
			{
				Character ch = (Character)o;
				char c[] = new char[1];	
				c[0] = ch.charValue();
				return new String(c);
			}
			catch (Exception e)
			{
				// fall back to the object's own string form
				return o.toString();
			}
		}

		// Every type but String and Character is rejected, including null.
		throw new ParseException("", 0);
	}

	/**
	 * Convert string data to String
	 * @param s String to be formatted
	 * @return String
	 * @throws ParseException
	 */
	public String format(String s)
		throws ParseException
	{
		return s;
	}

    /**
	 * Get an instance of the UiTextFormatter
     * 
	 * @param locale
	 * @return UiFormatter
     */
	public static UiFormatter getInstance( Locale locale ) 
	{
		return new UiTextFormatter();
	}
}
