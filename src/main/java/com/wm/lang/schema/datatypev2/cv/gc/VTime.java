package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.util.Values;

/**
 * Represents a W3C time datatype value: hh:mm:ss with optional fraction and time zone.
 */
public class VTime extends CalendarValue {

	/**
     * gets the type of the value represented by this instance.
	 *
	 * @return the type code of this datatype
	 */
	public int getType() {
		return TYPE_TIME;
	}

	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;

		Values fields = new Values();
		int indexZ = s.indexOf('Z');
		int indexColon1 = s.indexOf(':');
		// The second colon ends the minutes; a third colon exists only inside a "+hh:mm" zone.
		int indexColon2 = s.indexOf(':', indexColon1+1);
		int indexColon3 = s.indexOf(':', indexColon2+1);

		// Expects text that matched the pattern; the hour is everything before the first colon.
		fields.put("dateHour", s.substring(0, indexColon1));
		fields.put("dateMinute", s.substring(indexColon1+1, indexColon2));

		// The seconds end at the 'Z', at the sign of a "+hh:mm" zone, or at the end of the string.
		if (indexZ != -1) {
			fields.put("dateIsUTC", "true");
			fields.put("dateSecond", s.substring(indexColon2+1, indexZ));
		} else if (indexColon3 != -1) {
			// The zone sign sits three characters before its colon: "10:20:30.5+05:30" gives
			// second "30.5" and zone "+05:30".
			fields.put("dateSecond", s.substring(indexColon2+1, indexColon3-3));
			fields.put("dateTimeZone", s.substring(indexColon3-3, indexColon3+3));
		} else {
			// No zone: the seconds run to the end of the string.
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
		{"(([0-1][0-9])|(2[0-3])):[0-5][0-9]:(([0-5][0-9](\\.[0-9]*)?)|(60))(Z)?",
		 "(([0-1][0-9])|(2[0-3])):[0-5][0-9]:(([0-5][0-9](\\.[0-9]*)?)|(60))((\\+|-)(((0[0-9])|(1[0-3])):([0-5][0-9])|14:00))"}; // with time zone

	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
}
