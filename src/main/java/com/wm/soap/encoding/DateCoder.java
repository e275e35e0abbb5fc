/*
 * Converts calendar dates to and from yyyy-MM-dd text. encode passes strings through, builds the
 * text by hand for a GregorianCalendar and hands a java.util.Date to DateTimeDT. decode splits on
 * the two dashes and builds a java.util.Date at midnight local time. Any parse failure surfaces as
 * a SoapCoderRuntimeException with the INVALID_DATE_PATTERN code.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.soap.coder.SoapCoderRuntimeException;
import com.wm.soap.coder.resources.SoapCoderRuntimeExceptionBundle;
import com.wm.util.xform.DateTimeDT;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	private static final String DASH = "-";
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }
	

	public String		encode   ( Object data )
	{
		if (data instanceof String)
		{
			return (String) data;
		}

		if (data instanceof GregorianCalendar)
		{
			GregorianCalendar d = (GregorianCalendar) data;
			// Month and day are appended without zero padding, so 13 August 2001 (MONTH 7) encodes
			// as "2001-8-13", which decode reads back.
			int year = d.get(Calendar.YEAR);
			int month = d.get(Calendar.MONTH);
			int day = d.get(Calendar.DAY_OF_MONTH);
			StringBuffer sb = new StringBuffer();
			sb.append(year);
			sb.append(DASH);
			sb.append(month+1);  // account for gregan offset
			sb.append(DASH);
			sb.append(day);
			return sb.toString();
		}
		if ( data instanceof java.util.Date)
		{
			// Unlike the calendar branch, this pads month and day to two digits, so the same date
			// gives "2001-08-13" here.
			return DateTimeDT.convertDate( (java.util.Date) data, "yyyy-MM-dd", null);
		}
		return data.toString();
	}

	public Object 	decode   ( String data )
	{
		try {
    	// Year must be exactly 4 digits and month and day 1 or 2 digits, so "2001-8-13" is
    	// read too; any parse failure becomes INVALID_DATE_PATTERN.
    	if ( data == null || data.length() < 1 ) return null;
    	int dash = data.indexOf(DASH);                //   yyyy-MM-dd
    	// With no dash, indexOf returns -1 and substring throws, which the catch turns into
    	// INVALID_DATE_PATTERN.
    	String yyyy = data.substring(0,dash);
    	if (yyyy.length() != 4) throw new Exception();
    	int year = Integer.parseInt(yyyy);
    	data = data.substring(dash+1);
    	dash = data.indexOf(DASH);
    	
    	String MM = data.substring(0,dash);
    	if (MM.length() > 2) throw new Exception();
    	int month = Integer.parseInt(MM);
    	month --; // account for gregan offset 
    	
    	String dd = data.substring(dash+1);
    	if (dd.length() > 2) throw new Exception();
    	int day = Integer.parseInt(dd);
    	
    	
    	
    	// Trace for "2001-8-13": year 2001, month 8 minus one is 7, and day is 13. The call is
    	// Date(101, 7, 13), because this constructor counts years from 1900.
    	return new java.util.Date(year-1900,month,day);
    	
		} catch(Exception e)
		{
			throw new SoapCoderRuntimeException( SoapCoderRuntimeExceptionBundle.class, SoapCoderRuntimeExceptionBundle.INVALID_DATE_PATTERN, "", new Object[] {data});
		}
	}
	
	public Class getJavaClass ( ) {  return java.util.Date.class; } 


	public static void main(String args[])
	{
		DateCoder coder = new DateCoder();
		String[] tests = {     	
		  "1991-01-01",
		  "2001-8-13",          
		  "2000-12-31",
		  "1970-9-2",
		  
		  "1966-4-23", 
		  "1850-10-4",
		  "1066-5-6", 
		  "2055-5-5", 
		  "2222-2-22",
		  "0001-12-31",
		};
		for (int i=0; i < tests.length; i++)
		{
			try {
				java.util.Date cal = (java.util.Date) coder.decode(tests[i]);
				String en = coder.encode(cal);
				System.out.println(tests[i] + "\t round trips to " + en);
			} catch (Exception e)
			{ e.printStackTrace(); }
		}
	}
}
