/*
 * Splits an XML Schema dateTime string into the field map that the inherited comparison code
 * reads: year, month, day, hour, minute, second, plus either a UTC flag or a "±hh:mm" zone. The
 * regexes gate the input. toFieldValues finds each field only by where '-', 'T', 'Z' and ':' fall,
 * so it relies on the string having the layout those patterns accept.
 */
package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

/**
 * Represents a W3C dateTime datatype value.
 */
public class VDateTime extends CalendarValue {

	/**
     * gets the type of the value represented by this instance.
	 *
	 * @return the type code of this datatype
	 */
	public int getType() {
		return TYPE_DATETIME;
	}
	
	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;
	
		Values fields = new Values();
		boolean neg = false;

		// The search starts at index 1 so that the sign of a negative year is skipped. For
		// "2002-10-10T12:00:00Z" this gives 4.
		int indexMinus = s.indexOf('-',1);
		int indexT = s.indexOf('T');
		int indexZ = s.indexOf('Z');
		int indexColon1 = s.indexOf(':');
		int indexColon2 = s.indexOf(':', indexColon1+1);
		// A third colon exists only when a numeric offset follows the time, as in
		// "...T12:00:00+05:30".
		int indexColon3 = s.indexOf(':', indexColon2+1);
		
		if (s.startsWith("-"))
			neg = true;
		
		String year = s.substring(0, indexMinus);
		if (Integer.parseInt(year) == 0) 
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.YEAR_ZERO_NOT_ALLOWED, "");
		fields.put("dateyear", year);
		
		// For a negative year the month and day also get a leading minus: "-0044-03-15T..." gives
		// month "-03" and day "-15".
		if (neg) {
			fields.put("dateMonth", "-" + s.substring(indexMinus+1, indexMinus+3));
			fields.put("dateDay", "-" + s.substring(indexMinus+4, indexT));
		} else {
			fields.put("dateMonth", s.substring(indexMinus+1, indexMinus+3));
			fields.put("dateDay", s.substring(indexMinus+4, indexT));
		}
		fields.put("dateHour", s.substring(indexT+1, indexColon1));
		fields.put("dateMinute", s.substring(indexColon1+1, indexColon2));
		
		if (indexZ != -1) {
			fields.put("dateIsUTC", "true");
			fields.put("dateSecond", s.substring(indexColon2+1, indexZ));
		} else if (indexColon3 != -1){
			// Seconds end three characters before the offset colon, where the offset sign begins.
			// "12:00:00.5+05:30" gives seconds "00.5" and zone "+05:30".
			fields.put("dateSecond", s.substring(indexColon2+1, indexColon3-3));
			fields.put("dateTimeZone", s.substring(indexColon3-3, indexColon3+3));
		} else {
			// With no zone, the seconds run to the end, and no zone or UTC entry is stored.
			fields.put("dateSecond", s.substring(indexColon2+1));
		}
		
		return fields;
	}
	
	/**
     * get the pattern for this datatype
	 *
	 * @return the pattern of this datatype
	 */
	PlugableRegex getPattern() { return _pattern; }
	
	static final String[] strPatterns =
		{"(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0-2][0-9])|(3[0-1]))T(([0-1][0-9])|(2[0-3])):[0-5][0-9]:(([0-5][0-9](\\.[0-9]*)?)|(60))(Z)?",
		 "(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0-2][0-9])|(3[0-1]))T(([0-1][0-9])|(2[0-3])):[0-5][0-9]:(([0-5][0-9](\\.[0-9]*)?)|(60))((\\+|-)(((0[0-9])|(1[0-3])):([0-5][0-9])|14:00))",
		 "(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0-2][0-9])|(3[0-1]))T(([0-1][0-9])|(2[0-3])):[0-5][0-9]:(([0-5][0-9](\\.[0-9]*)?)|(60))((\\+|-)12:00)?"}; // with time zone
		
	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
	
}
