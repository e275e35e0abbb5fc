/*
 * Maps the FORMAT_TYPE codes to new formatter instances. getFormatterInstance switches on the code
 * and passes the locale, plus the formatter's own subtype constant for the number and date kinds.
 * The one-argument form uses the default locale. Character and string codes both give a text
 * formatter. Any other code, FORMAT_TYPE_UNKNOWN included, throws a plain Exception.
 */
package com.wm.formatter;

import java.util.Locale;

public class FormatFactory
{
	//these flags are used in creating formatter instances
	public static final int FORMAT_TYPE_UNKNOWN	= -1;
	public static final int FORMAT_TYPE_BYTE		= 101;
	public static final int FORMAT_TYPE_CHARACTER	= 102;
	public static final int FORMAT_TYPE_DOUBLE	= 103;
	public static final int FORMAT_TYPE_FLOAT		= 104;
	public static final int FORMAT_TYPE_INTEGER	= 105;
	public static final int FORMAT_TYPE_LONG		= 106;
	public static final int FORMAT_TYPE_SHORT		= 107;
	public static final int FORMAT_TYPE_DATE		= 108;
	public static final int FORMAT_TYPE_STRING	= 109;
	public static final int FORMAT_TYPE_TIME		= 110;
	public static final int FORMAT_TYPE_DATETIME	= 111;
	public static final int FORMAT_TYPE_BOOLEAN	= 112;
    
	/**
	 * An eagerly created singleton. The factory methods are static, so this instance is needed
	 * only by callers that want an object.
	 */
	private static FormatFactory _formatFactory = new FormatFactory();

	private FormatFactory()
	{
	}

	public static FormatFactory getInstance()
	{
		return _formatFactory;
	}


	/**
     * This method should only be used to return a formatter object
	 * with the default Locale
	 * 
	 * @param formatType
	 * @return UiFormatter
     */
	public static UiFormatter getFormatterInstance( int formatType ) throws Exception
	{
		// The default locale is read on each call, so a later change to it takes effect on the
		// next call.
		return getFormatterInstance( formatType, Locale.getDefault() );
	}

	/**
     * This method should only be used to return a formatter object
     *
	 * @param formatType
	 * @param loc
	 * @return UiFormatter
     */
	public static UiFormatter getFormatterInstance( int formatType, Locale loc ) throws Exception
	{
		switch ( formatType )
		{
			// The codes here start at 101 and differ from the subtype constants. For example,
			// FORMAT_TYPE_INTEGER (105) becomes UiNumberFormatter.INTEGER (3), so callers must
			// pass FORMAT_TYPE values here.
			case ( FORMAT_TYPE_BYTE ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.BYTE, loc );
			case ( FORMAT_TYPE_CHARACTER ) :
			return UiTextFormatter.getInstance( loc );
			case ( FORMAT_TYPE_DOUBLE ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.DOUBLE, loc );
			case ( FORMAT_TYPE_FLOAT ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.FLOAT, loc );
			case ( FORMAT_TYPE_INTEGER ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.INTEGER, loc );
			case ( FORMAT_TYPE_LONG ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.LONG, loc );
			case ( FORMAT_TYPE_SHORT ) :
			return UiNumberFormatter.getInstance( UiNumberFormatter.SHORT, loc );
			case ( FORMAT_TYPE_DATE ) :
			return UiDateFormatter.getInstance( UiDateFormatter.DATE, loc );
			case ( FORMAT_TYPE_TIME ) :
			return UiDateFormatter.getInstance( UiDateFormatter.TIME, loc );
			case ( FORMAT_TYPE_DATETIME ) :
			return UiDateFormatter.getInstance( UiDateFormatter.DATETIME, loc );
			case ( FORMAT_TYPE_STRING ) :
			// This is the same formatter that the character code returns.
			return UiTextFormatter.getInstance( loc );
			case ( FORMAT_TYPE_BOOLEAN ) :
			return UiBooleanFormatter.getInstance( loc );
			default :
			// The exception carries no message, so callers cannot tell which code was rejected.
			throw new Exception();
		}
	}
}
