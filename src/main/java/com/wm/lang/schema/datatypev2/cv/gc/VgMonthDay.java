/*
 * Splits a gMonthDay literal such as --05-17Z or --05-17+02:00 into month, day and zone fields,
 * and supplies the two patterns it must match; month and day sit at the fixed offsets 2 and 5.
 */
package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.util.Values;

/**
 * Represents a W3C gMonthDay datatype value: --MM-DD with an optional time zone.
 */
public class VgMonthDay extends CalendarValue {

	public int getType() {
		return TYPE_GMONTHDAY;
	}

	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;

		Values fields = new Values();
		int indexZ = s.indexOf('Z');
		int indexColon = s.indexOf(':');

		fields.put("dateMonth", s.substring(2, 4));
		fields.put("dateDay", s.substring(5, 7));

		// For --05-17+02:00 the colon is at 10, so the zone is substring(7, 13) = "+02:00"; a Z
		// instead sets only the UTC flag.
		if (indexZ != -1)
			fields.put("dateIsUTC", "true");
		else if (indexColon != -1)
			fields.put("dateTimeZone", s.substring(indexColon-3, indexColon+3));

		return fields;
	}

	PlugableRegex getPattern() { return _pattern; }

	static final String[] strPatterns =
		{"--((0[1-9])|(1[0-2]))-(([0][1-9])|([1-2][0-9])|(3[0-1]))(Z)?",
		 "--((0[1-9])|(1[0-2]))-(([0][1-9])|([1-2][0-9])|(3[0-1]))((\\+|-)(((0[0-9])|(1[0-3])):([0-5][0-9])|14:00))"}; // with time zone

	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
}
