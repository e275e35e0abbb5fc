package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

/**
 * Represents a W3C gYear datatype value: CCYY with an optional time zone.
 */
public class VgYear extends CalendarValue {

	public int getType() {
		return TYPE_GYEAR;
	}

	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;

		Values fields = new Values();
		int indexZ = s.indexOf('Z');
		int indexColon = s.indexOf(':');

		// The year ends at the 'Z', at the sign of a "+hh:mm" zone, or at the end of the string.
		int end = s.length();
		if (indexZ != -1) {
			end = indexZ;
			fields.put("dateIsUTC", "true");
		} else if (indexColon != -1) {
			// The year stops at the zone sign: in "2001+05:00" the colon is at 7, so the year is
			// "2001".
			end = indexColon-3;
			fields.put("dateTimeZone", s.substring(indexColon-3, indexColon+3));
		}

		String year = s.substring(0, end);
		// Any spelling of year zero, such as "0000" or "-0000", parses to 0 and is rejected.
		if (Integer.parseInt(year) == 0)
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.YEAR_ZERO_NOT_ALLOWED, "");
		fields.put("dateyear", year);

		return fields;
	}

	PlugableRegex getPattern() { return _pattern; }

	static final String[] strPatterns =
		{"(-)?[0-9]*\\d{4}(Z)?",
		 "(-)?[0-9]*\\d{4}((\\+|-)(((0[0-9])|(1[0-3])):([0-5][0-9])|14:00))"}; // with time zone

	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
}
