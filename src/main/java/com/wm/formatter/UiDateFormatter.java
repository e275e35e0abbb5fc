package com.wm.formatter;

import com.wm.g11n.text.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This formatter is to be used to
 * convert Date object information to
 * a String representation.
 * 
 * This class extends UiFormatter.
 */
public class UiDateFormatter 
	extends UiFormatter
{
	/**
     * Locale for this instance of the formatter
	 */
	private Locale locale;

	/**
     * Static for Date type.
	 */
	public static final int DATE = 1;

	/**
     * Static for Time type.
	 */
	public static final int TIME = 2;

	/**
     * Static for DateTime type.
	 */
	public static final int DATETIME = 3;

	/**
     * Date type for this instance of the formatter
	 */
	private int type;

	/** Private default constructor - can't be created directly.
     * Use getInstance() to create an instance of the date formatter.
     * @param dType Date, Time, or DateTime
     * @param aLocale Locale.
	 * @see #getInstance(int, Locale)
     */
	private UiDateFormatter(int dType, Locale aLocale)
	{
		type = dType;
		locale = aLocale;
	}

    /** Returns an instance of the UiDateFormatter
     * @param dType Date, Time, or DateTime
     * @param aLocale Locale.
     * @return UiDateFormatter
	 * @throws IllegalArgumentException
     */
	public static UiFormatter getInstance(int dType, Locale aLocale)
	{
		// Only the three known types are accepted, so format never sees an unknown type from here.
		switch (dType)
		{
			case (DATE):
			case (TIME):
			case (DATETIME):
				{
					return new UiDateFormatter(dType, aLocale);
				}
			default:
				{
					throw new IllegalArgumentException();
				}
		}
	}

    /** Formats the date object to a String representation.
     * @param o Object to be formatted.
     * @return Formatted date.
     */
	@Override
	public String format(Object o)
		throws ParseException
	{
		if (o instanceof Date)
		{
			return format((Date) o);
		}
		if (o instanceof Calendar)
		{
			return format((Calendar) o);
		}
		// Neither Date nor Calendar; the message is empty and the offset 0.
		throw new ParseException("", 0);
	}

    /** Formats the date to a String representation.
     * @param d Date to be formatted.
     * @return Formatted date.
     */
	public String format(Date d)
		throws ParseException
	{
		String dString;

		switch (type)
		{
			case (DATE):
			case (DATETIME) :
				{
					// DATETIME is formatted with the same date pattern as DATE.
					String datePattern = DateUtils.calculateDatePattern(locale, true);
					TimeZone tz = TimeZone.getDefault();

					GregorianCalendar calendar = new GregorianCalendar(tz, locale);

					calendar.setTime(d);

					// Append a time zone if the pattern has none
					if ((datePattern.indexOf('z') == -1) && (datePattern.indexOf('Z') == -1))
					{
						datePattern = datePattern + "z";
					}

					SimpleDateFormat result = new SimpleDateFormat(datePattern, locale);
					// Sets the same default zone used for the calendar, so the zone printed
					// matches the one used to compute fields.
					result.setTimeZone(tz);
					dString = result.format(calendar.getTime());
					return dString;
				}

			case (TIME) :
				{
					// support showing the id information of the timezone
					dString = DateUtils.getLocalizedStringUsingPattern(d, locale, "HH:mm:ss.SSS z");
					break;
				}

			// Type 99 cannot be set through getInstance, which rejects it.
			case (99) :
				{
					dString = DateUtils.getStringFromDate(d, locale);
					break;
				}
			default :			
				throw new ParseException("", 0);
		}

		return dString;
	}

	/**
     * Formats a Calendar object to a String representation.
     * @param c Calendar to be formatted.
     * @return Formatted date.
     */
	public String format(Calendar c)
		throws ParseException
	{
		return format(c.getTime());
	}
}
