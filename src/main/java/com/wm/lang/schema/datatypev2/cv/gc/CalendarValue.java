package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.Datatype2Keys;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

import java.util.GregorianCalendar;

/**
 * Value class for both W3C 
 * date and time related datatypes, such as 
 * date, time, datetime, duration, gday, gmonth, gyear, gmonthday, gyearmonth.
 */
public abstract class CalendarValue extends CanonicalValue implements Datatype2Keys {
	
	/** the field values parsed from the lexical representation
	 */
	Values _value = null;
	
	String _lexRep = null;
	
	/**
	 * Sentinel for a missing year in addDurationToDateTime. It is chosen outside the years the
	 * patterns normally produce.
	 */
	final static int NOT_A_YEAR = -5000;
	
	/**
	 * Returned by the comparison methods when no order can be decided. Callers test only for -1, 0
	 * and 1, so this value makes every comparison method return false.
	 */
	final static int INDETERMINATE = 5000;
	
	/**
	 * The order runs from most to least significant, which fieldCompare relies on. Index 5
	 * (seconds) is stored as a decimal string.
	 */
	final static String[] fieldKeys = {"dateyear",
						   "dateMonth",
						   "dateDay",
						   "dateHour",
						   "dateMinute",
						   "dateSecond"};
	
	/**
     * sets the value of this instance.
	 *
	 * @param lexRep the string to set this instance to.
	 * @throws NSException if the value does not match
	 *   the allowed pattern or if fails value-based tests specified.
	 */
    public void setCanonicalValue (String lexRep) throws NSException {
		// check the input pattern
		if (checkPattern(lexRep)) {
			
			// The NSException is rethrown as a plain-message exception, so its bundle and key
			// information is flattened into text.
			try {
				_value = toFieldValues(lexRep);
			
				boolean valid = isValid(_value);
				if (!valid) {
					throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
				} else {
					// _lexRep changes only after validation passes. A failed set can leave _value
					// replaced but _lexRep unchanged.
					_lexRep = lexRep;
				}
			} catch (NSException e) {
				throw new NSException(e.toString());
			}
		} else {
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG, "");
		}
	}
	
	/**
     * Tests if the current instance is greater than the specified value.
     * @param cValue the canonical value to compare to.
     * @return true if this instance is greater than the specified value.
     */	
	public boolean greaterThan (CanonicalValue cValue) {
		// Returns false, not an exception, on null input or on input that cannot be parsed. A
		// result of INDETERMINATE also returns false.
		if (cValue == null || _value == null || cValue.toString() == null)
			return false;
		try {
			// The other value is parsed again from its lexical form with this class's parser. A
			// value of another calendar type can therefore fail to parse, or parse into different
			// fields.
			Values value = toFieldValues(cValue.toString());
			int comp = compareTo(_value, value);
			
			if (comp != 1) {
				return false;
			}else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
     * Tests if the current instance is less than the specified value.
     * @param cValue the canonical value to compare to.
     * @return true if this instance is less than the specified value.
     */
    public boolean lessThan (CanonicalValue cValue) {
		if (cValue == null || _value == null || cValue.toString() == null)
			return false;
		try {	
			Values value = toFieldValues(cValue.toString());
			int comp = compareTo(_value, value);
			
			if (comp != -1) {
				return false;
			}else {
				return true;
			}
		} catch (NSException e) {
			return false;
		}
	}
	/**
     * Tests if the current instance is greater than or equal to the specified value.
     * @param cValue the canonical value to compare to.
     * @return true if this instance is greater than or equal to the specified value.
     */	
	public boolean greaterThanOrEqualTo (CanonicalValue cValue) {
		if (cValue == null || _value == null || cValue.toString() == null)
			return false;
		try {	
			Values value = toFieldValues(cValue.toString());
			int comp = compareTo(_value, value);
			
			if ((comp != 1) && (comp != 0)) {
				return false;
			}else {
				return true;
			}
		} catch (NSException e) {
			return false;
		}
	}
	/**
     * Tests if the current instance is less than or equal to the specified value.
     * @param cValue the canonical value to compare to.
     * @return true if this instance is less than or equal to the specified value.
     */
    public boolean lessThanOrEqualTo (CanonicalValue cValue) {
		if (cValue == null || _value == null || cValue.toString() == null)
			return false;
		try {
			Values value = toFieldValues(cValue.toString());
			int comp = compareTo(_value, value);
			
			if ( (comp != -1) && (comp != 0) ) {
				return false;
			}else {
				return true;
			}
		} catch (NSException e) {
			return false;
		}
	}
	
	/**
     * Tests if the current instance equals to the specified value.
     * @param cValue the canonical value to compare to.
     * @return true if this instance equals the specified value.
     */
    public boolean equals (CanonicalValue cValue) {
		if (cValue == null || _value == null || cValue.toString() == null)
			return false;	
		
		try {
			Values value = toFieldValues(cValue.toString());
			int comp = compareTo(_value, value);
			
			if (comp != 0) {
				return false;
			}else {
				return true;
			}
		} catch (NSException e) {
			return false;
		}	
	}
	
	
	/**
     * gets the lexical representation this instance was set to.
	 *
	 * @return the lexical representation of the value.
     */
    public String toString() {
		return _lexRep;
	}
	
	abstract Values toFieldValues(String lexRep) throws NSException ;
	
	abstract PlugableRegex getPattern();
	
	/**
     * checks if this string matches the pattern.
	 *
	 * @param lexRep string to check.
	 * @return true if this string matches the pattern, false if it does not
	 *   or if no pattern is available.
     */
    public boolean checkPattern(String lexRep) throws NSException {
		PlugableRegex pattern = null;
	
		pattern = getPattern();
		if (pattern != null) {
			return pattern.match(lexRep);
		} else {
			return false;
		}
	}
	
	
	protected static int compareTo (Values v1, Values v2)	 
		throws NSException
    {		
		// Works on copies, because normalize removes the time zone field and the mixed-zone
		// branches below overwrite it.
		Values p = (Values)v1.clone();
		Values q = (Values)v2.clone();
		
		try {
			p = normalize(p);  
			q = normalize(q); 
		} catch (NSException e) {
			throw new NSException(e.toString());
		}
		
		
		boolean pIsUtc = p.getBoolean("dateIsUTC");
		boolean qIsUtc = q.getBoolean("dateIsUTC");
	
		// Both values in UTC, or both without a zone, compare field by field with no adjustment.
		if ( (pIsUtc && qIsUtc) || (!pIsUtc && !qIsUtc) ) {
			return fieldCompare (p, q);
		} else if (pIsUtc && !qIsUtc){
			Values qClone = (Values)q.clone();
			// The zoneless value is tried at both extremes of the allowed offset range. It counts
			// as later or earlier only if the result holds at both ends. Otherwise the order is
			// INDETERMINATE.
			qClone.put("dateTimeZone", "-14:00");
			qClone = normalize(qClone);  
			int j = fieldCompare (p, qClone);
			if (j == 1) {
				return j;
			} else {
				qClone = (Values)q.clone();
				qClone.put("dateTimeZone", "14:00");
				qClone = normalize(qClone);  
				j = fieldCompare (p, qClone);
				
				if (j == -1)
					return j;
				else 
					return INDETERMINATE;
			}
		} else if (!pIsUtc && qIsUtc) {
			Values pClone = (Values)p.clone();
			// Mirror of the branch above, with the roles of p and q swapped.
			pClone.put("dateTimeZone", "-14:00");
			pClone = normalize(pClone);  
			int j = fieldCompare (pClone, q);
			if ( j == -1) {
				return j;
			} else {
				pClone = (Values)p.clone();
				pClone.put("dateTimeZone", "14:00");
				pClone = normalize(pClone);  
				j = fieldCompare (pClone, q);
				
				if (j == 1)
					return j;
				else
					return INDETERMINATE;
			}
		}
		
		// Not reachable, since the three branches above cover every pair of flags.
		return INDETERMINATE;
	}
	
	/*
		Compares the fields of p and q from year down to second.
	*/
	private static int fieldCompare (Values p, Values q) throws NSException {
		// A field missing on both sides is skipped. A field missing on only one side makes the
		// comparison INDETERMINATE.
		for (int i = 0; i<fieldKeys.length; i++) {
			if (p.get(fieldKeys[i]) == null && q.get(fieldKeys[i]) == null) {
				continue;
			}
			
			if ( ((p.get(fieldKeys[i]) == null) &&
				  (q.get(fieldKeys[i]) != null)) ||
				 ((p.get(fieldKeys[i]) != null) &&
				  (q.get(fieldKeys[i]) == null)) ) {
				return (INDETERMINATE);
			}
			
			// Seconds can hold fractions such as "30.5", so they are compared as doubles instead
			// of with getInt.
			if (i == 5) {
				Double d;
				try {
					d = new Double(p.getString(fieldKeys[i]));
				} catch (Exception e) {throw new NSException(e.toString());}
				double dp = d.doubleValue();	
				try {
					d = new Double(q.getString(fieldKeys[i]));
				} catch (Exception e) {throw new NSException(e.toString());}
				double dq = d.doubleValue();
				
				if (dp - dq > 0) {
					return 1;
				} else if (dp - dq < 0) {
					return -1;
				} else {
					continue;
				}
			}
			// Subtraction of the two ints is safe here, because field values are small calendar
			// numbers.
			if ((p.getInt(fieldKeys[i]) - q.getInt(fieldKeys[i])) < 0) {
				return (-1);
			} else if ((p.getInt(fieldKeys[i]) - q.getInt(fieldKeys[i])) > 0) {
				return 1;
			}
		}
		
		return 0;
	}
	
	protected static Values normalize(Values dateFields) throws NSException {
		
		// Values already in UTC, or with no zone, are returned unchanged. This is the same object
		// that was passed in, not a copy.
		if (dateFields!=null && !(dateFields.getBoolean("dateIsUTC")) && 
			dateFields.get("dateTimeZone") != null) {
			
			String tz = (String)dateFields.get("dateTimeZone");
			boolean neg = false;
			
			// The offset is inverted to get back to UTC. For example, "+05:30" gives hours -5 and
			// minutes -30. For a negative zone, parseInt of "-05" already yields -5, but the
			// minutes then stay positive.
			if (tz.startsWith("-")) {
				neg = true;
			}
			
			int index = tz.indexOf(':');
			Values timeZone = new Values();
			int min;
			int h;
			try {
				// Expects "hh:mm" around the first colon. Two digits must exist on each side, or
				// substring throws an exception that is not a NumberFormatException.
				min = Integer.parseInt(tz.substring(index+1, index+3));
				h = Integer.parseInt(tz.substring(index-2, index));
				if (!neg) {
					h = -1*h;
					min = -1*min;
				}
			
				timeZone.put("dateHour", h);
				timeZone.put("dateMinute", min);
			} catch (NumberFormatException e) {
				throw new NSException("invalid timeZone value");
			}
			
			// Removed before adding the offset, and the result is then flagged as UTC.
			dateFields.remove("dateTimeZone");
			
			Values normalizedValue = addDurationToDateTime(dateFields, timeZone);
			normalizedValue.put("dateIsUTC", "true");
			
			return normalizedValue;
		}
		
		return dateFields;
	}
	
	/**
	 * Floor division, so negative values round down. For example, fQuotient(-1, 60) is -1, not 0.
	 */
	private static int fQuotient(double a, double b) {
		Double d = new Double(Math.floor(a/b));
		int i = d.intValue();
		return i;
	}
	
	/**
	 * Range form for ranges like months 1..12. For example, month 13 gives (13-1)/12 = 1, a
	 * one-year carry.
	 */
	private static int fQuotient(double a, double low, double high) {
		double l = low;
		double h = high;
		
		if (l > h) {
			l = high;
			h = low;
		}
		return fQuotient(a - l, h - l);
	}

	/**
	 * The result is always in [0, b) for positive b. For example, modulo(-30, 60) is 30.
	 */
	private static double modulo(double a, double b) {
		double m = a - (fQuotient(a,b)*b);
		return m;
	}	
	
	/**
	 * For example, modulo(13, 1, 13) is 1 and modulo(0, 1, 13) is 12, so month 0 wraps to December
	 * of the previous year.
	 */
	private static double modulo(double a, double low, double high) {
		double l = low;
		double h = high;
		
		if (l > h) {
			l = high;
			h = low;
		}
		double m = modulo(a - l, h - l) + l;
		return m;
	} 
	
	/**
	 * Accepts month values outside 1..12 by wrapping them and adjusting the year. For example,
	 * (2001, 0) means December 2000.
	 */
	private static int maxDayInMonthFor(int yearValue, int monthValue) {
		double M = modulo(monthValue, 1.0, 13.0);
		int Y = yearValue + fQuotient(monthValue, 1.0, 13.0);
		if (M == 1.0 || M == 3.0 || M == 5.0 || M == 7.0 || M == 8.0 || M == 10.0 || M == 12.0)
			return 31;
		else if (M == 4.0 || M == 6.0 || M == 9.0 || M == 11.0)
			return 30;
		else if ((M == 2.0 && modulo(Y,400.0) == 0.0) ||
			( modulo(Y,100.0) != 0.0 && modulo(Y,4.0) == 0.0 ))
			return 29;
		else 
			return 28;
	}
	
	
	/**
	 * Follows the field-by-field carry scheme: seconds carry into minutes, minutes into hours,
	 * hours into days, then months into years. The month carry is computed first because the day
	 * logic needs the month length. hasZone is never set, so the zone is always left out of the
	 * result.
	 */
	static Values addDurationToDateTime(Values dateTime, Values duration) {
		int sMonth;
		int dMonth;
		double temp;
		double dValue;
		int eMonth;
		int carry;
		int sYear;
		int dYear;
		int eYear;
		String eZone;
		double sSecond;
		double dSecond;
		double eSecond;
		int sMinute;
		int dMinute;
		int eMinute;
		int sHour;
		int dHour;
		int eHour;
		int sDay;
		int dDay;
		int eDay;
		int maxDay;
		int nMaxDay;
		int tempDays;
		boolean hasMonth = false;
		boolean hasYear = false;
		boolean hasZone = false;
		boolean hasSeconds = false;
		boolean hasMinutes = false;
		boolean hasHours = false;
		boolean hasDays = false;
		boolean isUTC = false;
	
		Double d;
		String t;

		// A missing field in the dateTime is tracked so that it is also left out of the result.
		// Missing fields are computed with neutral defaults.
		sMonth = dateTime.getInt("dateMonth", -1);
		if (sMonth != -1)
			hasMonth = true;
		else sMonth = 1;
		
		dMonth = duration.getInt("dateMonth", 0);
		temp = (double)(sMonth+dMonth);
		
		dValue = modulo(temp, 1.0, 13.0);
		d = new Double(dValue);
		eMonth = d.intValue();
		carry = fQuotient(temp, 1.0, 13.0);
		
		sYear = dateTime.getInt("dateyear", NOT_A_YEAR);
		dYear = duration.getInt("dateyear", 0);
		
		if (sYear != NOT_A_YEAR)
			hasYear = true;
		else sYear = 0;
		
		eYear = sYear+dYear+carry;
		
		eZone = dateTime.getString("dateTimeZone");

		sSecond = 0.0;
		
		t = dateTime.getString("dateSecond");
		if (t != null) {
			try {
				d = new Double(t);
				sSecond = d.doubleValue();
				hasSeconds = true;
			} catch (Exception e) { // catch nothing
				};
		}
		
		t = duration.getString("dateSecond");
		dSecond = 0.0;
		if (t != null) {
			try {
				d = new Double(t);
				dSecond = d.doubleValue();
			} catch (Exception e) { // catch nothing
				};
		}	

		temp = sSecond+dSecond;
		eSecond = modulo(temp, 60.0);
		carry = fQuotient(temp, 60.0);
		
		sMinute = dateTime.getInt("dateMinute", -1);
		if (sMinute != -1)
			hasMinutes = true;
		else sMinute = 0;
		
		dMinute = duration.getInt("dateMinute", 0);
		
		temp = sMinute+dMinute+carry;
		d = new Double(modulo(temp, 60.0));
		eMinute = d.intValue();
		carry = fQuotient(temp, 60.0);
		
		sHour = dateTime.getInt("dateHour", -1);
		if (sHour != -1)
			hasHours = true;
		else sHour = 0;
		
		dHour = duration.getInt("dateHour", 0);
		
		temp = sHour+dHour+carry;
		d = new Double(modulo(temp, 24.0));
		eHour = d.intValue();
		carry = fQuotient(temp, 24.0);
		
		sDay = dateTime.getInt("dateDay", -1);
		if (sDay != -1)
			hasDays = true;
		else sDay = 0;
		
		dDay = duration.getInt("dateDay", 0);
		
		maxDay = maxDayInMonthFor(eYear, eMonth);
		nMaxDay = maxDayInMonthFor(eYear, eMonth-1);
		
		tempDays = -1;
		
		// A start day past the month's end is clamped to that end. A start day below 1 is treated
		// as day 1.
		if (sDay > maxDay) {
			tempDays = maxDay;
		} else if (sDay < 1) {
			tempDays = 1;
		} else {
			tempDays = sDay;
		}
		
		eDay = tempDays+dDay+carry;
	
		// Days are carried one month at a time. nMaxDay, the length of the previous month, is used
		// when borrowing. For example, Mar 0 becomes Feb 28 or Feb 29.
		while ((eDay < 1) || (eDay > maxDay)) {
			if (eDay < 1) {
				eDay = eDay + nMaxDay;
				carry = -1;
			} else {
				eDay = eDay - maxDay;
				carry = 1;
			}
			
			temp = eMonth+carry;
			d = new Double(modulo(temp, 1.0, 13.0));
			eMonth = d.intValue();
			eYear = eYear + fQuotient(temp, 1.0, 13.0);
			
			maxDay = maxDayInMonthFor(eYear, eMonth);
			nMaxDay = maxDayInMonthFor(eYear, eMonth-1);
		}
		
		Values finalDateTime = new Values();
		
		if (hasYear) finalDateTime.put("dateyear", eYear);
		if (hasMonth) finalDateTime.put("dateMonth", eMonth);
		if (hasDays) finalDateTime.put("dateDay", eDay);
		if (hasHours) finalDateTime.put("dateHour", eHour);
		if (hasMinutes) finalDateTime.put("dateMinute", eMinute);
		if (hasSeconds) finalDateTime.put("dateSecond", Double.toString(eSecond));
		if (hasZone) finalDateTime.put("dateTimeZone", eZone);
	
		return finalDateTime;
	}
	
	/**
	 * Prints the fields of two results side by side on standard output.
	 */
	public static void report(Values result, Values result2) {
		
		
		System.out.println(result.get("dateyear") + " " + result2.get("dateyear"));
		System.out.println(result.get("dateMonth") + " " + result2.get("dateMonth"));
		System.out.println(result.get("dateDay") + " " + result2.get("dateDay"));
		System.out.println(result.get("dateHour") + " " + result2.get("dateHour"));
		System.out.println(result.get("dateMinute") + " " + result2.get("dateMinute"));
		System.out.println(result.get("dateSecond") + " " + result2.get("dateSecond"));
		System.out.println(result.getBoolean("dateIsUTC") + " " + result2.get("dateIsUTC"));
	}
	
	
	private boolean isValid(Values calendarValue)
	{		
		// Type 5 skips the day and month check. The signs of negative fields, which the parsers
		// add for negative years, are removed before the lookup.
		if (getType() == TYPE_DURATION) 
		{
			// no day/month validation for this type
			return true;
		}
		
		String d = calendarValue.getString( "dateDay" );
		String m = calendarValue.getString( "dateMonth" );
		
		// Guard against weirdness
		if(d != null && m != null)
		{
			int day = Integer.parseInt( d );
			
			if (day < 0)
				day *= -1;
			
			int month = Integer.parseInt( m );
			
			if (month < 0)
				month *= -1;
			
			// The index 0 entry and the -1 entry for February make month 2 take the leap-year path
			// below.
			int maxDays = monthToMaxDays[month];
			
			if(maxDays!=-1)
			{
				// month with a fixed number of days
				if(day<=maxDays)
					return true;	
			}
			else
			{
				// february
				if(day<=29)
				{
					String y = calendarValue.getString( "dateyear" );
					
					// A February 29 with no year is accepted.
					if(y==null)
						return true;
				
					int year = Integer.parseInt( y );
				
					if(calendar.isLeapYear(year))
							return true;
					if(day<=28)
						return true;
				}
			}
			
			return false;
		}
		
		return true;
		
	}
	
	private static final GregorianCalendar calendar = new GregorianCalendar();
	
	private static final int[] monthToMaxDays = {0, 
												31,
												-1, 								 
												31,
												30,
												31,
												30,
												31,
												31,
												30,
												31,
												30,
												31};
	public static void main(String[] args) {

		try {
			VDuration dt = new VDuration();
			dt.setCanonicalValue("P1Y0M2DT30M");
			
		} 
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
