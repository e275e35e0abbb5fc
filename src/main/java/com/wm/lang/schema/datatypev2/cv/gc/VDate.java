package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

/**
 * Represents a W3C date datatype value.
 */
public class VDate extends CalendarValue {

	/**
     * gets the type of the value represented by this instance.
	 *
	 * @return the type code of this datatype
	 */
	public int getType() {
		return TYPE_DATE;
	}
	
	
	Values toFieldValues(String s) throws NSException {
		
		if (s == null)
			return null;
	
		Values fields = new Values();
		// The search starts at index 1, so a leading '-' on a negative year is not taken as the
		// year separator.
		int indexDe = s.indexOf('-',1);
		int indexZ = s.indexOf('Z');
		int indexColon = s.indexOf(':');
		boolean neg = false;
		
		if (s.startsWith("-"))
			neg = true;
		
		// Year zero is rejected. Years may have more than four digits, as the pattern allows.
		String year = s.substring(0, indexDe);
		if (Integer.parseInt(year) == 0) 
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.YEAR_ZERO_NOT_ALLOWED, "");
		fields.put("dateyear", s.substring(0, indexDe));
		
		// For a negative year, month and day also get a '-' prefix. isValid strips this prefix
		// again.
		if (neg) {
			fields.put("dateMonth", "-" + s.substring(indexDe+1, indexDe+3));
			fields.put("dateDay", "-" + s.substring(indexDe+4, indexDe+6));
		} else {
			fields.put("dateMonth", s.substring(indexDe+1, indexDe+3));
			fields.put("dateDay", s.substring(indexDe+4, indexDe+6));
		}

		if (indexZ != -1)
			fields.put("dateIsUTC", "true");
		else if (indexColon != -1)
			fields.put("dateTimeZone", s.substring(indexColon-3, indexColon+3));
		
		return fields;
	}
	
	/**
     * get the pattern for this datatype
	 *
	 * @return the pattern of this datatype
	 */
	PlugableRegex getPattern() { return _pattern; }
	
	static final String[] strPatterns =
		{"(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0][1-9])|([1-2][0-9])|(3[0-1]))(Z)?", // UTC
		"(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0][1-9])|([1-2][0-9])|(3[0-1]))((\\+|-)((0[0-9])|(1[0-1])):([0-5][0-9]))?", // with time zone
		"(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))-(([0][1-9])|([1-2][0-9])|(3[0-1]))((\\+|-)(12:00))?"}; // with time zone
		
	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);

}
