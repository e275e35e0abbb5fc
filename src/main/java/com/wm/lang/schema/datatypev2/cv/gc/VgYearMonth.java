/*
 * Splits a gYearMonth literal such as 2001-05, -2001-05Z or 12001-05+02:00 into year, month and
 * zone fields, rejecting year zero, and supplies the two patterns it is matched against. The year
 * may have more than four digits and a leading minus, so its end is found by searching rather than
 * at a fixed offset.
 */
package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

/**
 * Represents a W3C gYearMonth datatype value: CCYY-MM with an optional time zone.
 */
public class VgYearMonth extends CalendarValue {

	public int getType() {
		return TYPE_GYEARMONTH;
	}

	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;

		Values fields = new Values();
		// Searching from index 1 skips a leading minus: in -2001-05 the separator is found at 5,
		// not 0.
		int indexDe = s.indexOf('-',1);
		int indexZ = s.indexOf('Z');
		int indexColon = s.indexOf(':');
		boolean neg = s.startsWith("-");

		// For -2001-05Z this gives "-2001". "0000" and "-0000" both parse to 0 and are rejected; a
		// year beyond int range makes parseInt throw NumberFormatException.
		String year = s.substring(0, indexDe);
		if (Integer.parseInt(year) == 0)
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.YEAR_ZERO_NOT_ALLOWED, "");
		fields.put("dateyear", year);

		// As for date, the month of a negative year carries the sign too.
		if (neg)
			fields.put("dateMonth", "-" + s.substring(indexDe+1, indexDe+3));
		else
			fields.put("dateMonth", s.substring(indexDe+1, indexDe+3));

		if (indexZ != -1)
			fields.put("dateIsUTC", "true");
		else if (indexColon != -1)
			fields.put("dateTimeZone", s.substring(indexColon-3, indexColon+3));

		return fields;
	}

	PlugableRegex getPattern() { return _pattern; }

	static final String[] strPatterns =
		{"(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))(Z)?",
		 "(-)?[0-9]*\\d{4}-((0[1-9])|(1[0-2]))((\\+|-)(((0[0-9])|(1[0-3])):([0-5][0-9])|14:00))"}; // with time zone

	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
}
