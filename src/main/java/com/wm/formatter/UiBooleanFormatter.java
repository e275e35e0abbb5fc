package com.wm.formatter;

import java.text.ParseException;
import java.util.Locale;

/**
 * The locale is ignored; Boolean values always format as "true" or "false".
 */
public class UiBooleanFormatter 
	extends UiFormatter
{
	/**
	 * Use getInstance to create an instance.
	 */
	private UiBooleanFormatter()
	{
	}

	/**
	 * Convert Boolean data to String
	 * @param o Object to be formatted
	 * @return String, or null if o is not a Boolean
	 * @throws ParseException
	 */
	@Override
	public String format(Object o)
		throws ParseException
	{
		if(o instanceof Boolean)
			return ((Boolean)o).toString();

		// Returns null instead of throwing for non-Boolean input, unlike the other formatters.
		return null;
	}

    /**
	 * Get an instance of the UiBooleanFormatter
     * 
	 * @param locale
	 * @return UiFormatter
     */
	public static UiFormatter getInstance( Locale locale )
	{
		return new UiBooleanFormatter();
	}
}
