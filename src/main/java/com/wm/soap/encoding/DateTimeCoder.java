/*
 * Converts date-times to and from text of the form date, "T", time. The time part goes to a
 * TimeCoder in both directions, and the date part is handled here. Input without a "T" goes to
 * DateCoder instead, so decode returns a GregorianCalendar in one case and a java.util.Date in the
 * other, and encode accepts both.
 */
package com.wm.soap.encoding;

import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeCoder extends BaseTypeCoder implements ISimpleTypeCoder
{
	private static final String DASH = "-";
	public boolean isSimpleTypeCoder() { return true; }
	public boolean isComplexTypeCoder() { return false; }
	
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

	TimeCoder tc = new TimeCoder();	
	
	public String		encode   ( Object data )
	{
		if (data instanceof String)
		{
			return (String) data;
		}

		if (data instanceof GregorianCalendar)
		{
			GregorianCalendar gc = (GregorianCalendar) data;
			String time = tc.encode(data);
			int year = gc.get(Calendar.YEAR);
			int month = gc.get(Calendar.MONTH);
			int day = gc.get(Calendar.DAY_OF_MONTH);
			StringBuffer sb = new StringBuffer();
			sb.append(year);
			sb.append(DASH);
			// Zero-based MONTH values below 9 are months 1 to 9 and get a leading zero. For
			// example, March 5 (MONTH 2, day 5) gives "-03-05T" before the time.
			if (month<9) sb.append("0");
			sb.append(month+1);  // account for gregan offset
			sb.append(DASH);
			if (day<10) sb.append("0");
			sb.append(day);
			sb.append("T");
			sb.append(time);
			return sb.toString();	
		}

		// Only an exact java.util.Date is formatted here; subclasses and other types fall back to
		// toString. A date from DateCoder such as "2000-12-31" therefore re-encodes as
		// "2000-12-31T00:00:00.000".
		if ( data.getClass() != java.util.Date.class )	
			return data.toString();

		String dateString = formatter.format( (java.util.Date) data);

	  return dateString;

	}

	public Object 	decode   ( String data )
	{
    java.util.Date dt = new java.util.Date();
    int T = data.indexOf("T");
    if (T>0)
    {
	    String date = data.substring(0,T);
	    String time = data.substring(T+1);
		
		
		// The cast relies on TimeCoder.decode returning a GregorianCalendar. cal.set below then
		// overwrites only its year, month and day, keeping the decoded time.
		GregorianCalendar cal = (GregorianCalendar) tc.decode(time);

		int colon = date.indexOf(DASH);
		int year = Integer.parseInt(date.substring(0,colon));
		String dummy = date.substring(colon+1);

		colon = dummy.indexOf(DASH);
		int month = Integer.parseInt(dummy.substring(0,colon));
		
		int day   = Integer.parseInt(dummy.substring(colon+1));

		cal.set(year,month-1,day);	
		
	    return cal;
	}
	
	DateCoder dc = new DateCoder();
	
	return dc.decode(data);
	

	}
	
	public Class getJavaClass ( ) {  return GregorianCalendar.class; } 


	public static void main(String args[])
	{
		DateTimeCoder coder = new DateTimeCoder();
		String[] tests = {     	
		  "1991-01-01T12:12:12",
		  "2001-8-13T2:2:2",
		  "2000-12-31",
		  "1970-9-2T0:0:0",
		  
		  "1966-4-23T23:23:23.234", 
		  "1850-10-4T12:12:12-7:00",
		  "1066-5-6T13:13:13+4:00", 
		  "2055-5-5T22:22:22-6:54", 
		  "2222-2-22T22:22:22.22-2:22",
		  "0001-12-31",
		};
		for (int i=0; i < tests.length; i++)
		{
			try {
				Object cal = coder.decode(tests[i]);
				String en = coder.encode(cal);
				System.out.println(tests[i] + "\t round trips to " + en);
			} catch (Exception e)
			{ e.printStackTrace(); }
		}
	}
}
