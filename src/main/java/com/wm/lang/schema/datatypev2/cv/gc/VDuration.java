package com.wm.lang.schema.datatypev2.cv.gc;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.util.Values;

import java.math.BigDecimal;

/**
 * Represents a W3C duration datatype value, PnYnMnDTnHnMnS with an optional leading '-'.
 * Years and months are kept as one count of months, and days to seconds as one count of
 * seconds, so "P1Y" equals "P12M" and "PT36H" equals "P1DT12H". Both parts are then spread
 * over the date fields, with the sign on every field, for the field-by-field comparison.
 */
public class VDuration extends CalendarValue {

	/**
     * gets the type of the value represented by this instance.
	 *
	 * @return the type code of this datatype
	 */
	public int getType() {
		return TYPE_DURATION;
	}

	Values toFieldValues(String s) throws NSException {
		if (s == null)
			return null;

		boolean neg = s.startsWith("-");
		// Expects text that matched the pattern: skips "-P" for a negative value, otherwise "P".
		String p = neg ? s.substring(2) : s.substring(1);
		// The pattern lets every part be absent; at least one part must be there, and a 'T'
		// needs a time part after it.
		if (p.length() == 0 || p.endsWith("T"))
			throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");

		long months = 0;
		// BigDecimal keeps fractional seconds exact while days, hours and minutes are added in.
		BigDecimal seconds = new BigDecimal(0);
		boolean time = false;
		int start = 0;
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == 'T') {
				time = true;
				start = i+1;
				continue;
			}
			// Digits and the decimal point build up the number that the next letter closes.
			if (Character.isDigit(c) || c == '.')
				continue;
			String num = p.substring(start, i);
			start = i+1;
			// 'M' counts months before the 'T' and minutes after it.
			if (c == 'Y')
				months += Long.parseLong(num) * 12;
			else if (c == 'M' && !time)
				months += Long.parseLong(num);
			else if (c == 'D')
				seconds = seconds.add(new BigDecimal(num).multiply(new BigDecimal(86400)));
			else if (c == 'H')
				seconds = seconds.add(new BigDecimal(num).multiply(new BigDecimal(3600)));
			else if (c == 'M')
				seconds = seconds.add(new BigDecimal(num).multiply(new BigDecimal(60)));
			else if (c == 'S')
				seconds = seconds.add(new BigDecimal(num));
		}

		long wholeSeconds = seconds.longValue();
		// Keeps only the seconds below one minute, with their fraction: "PT90.5S" gives 90.5 - (90
		// - 30) = 30.5.
		BigDecimal sec = seconds.subtract(new BigDecimal(wholeSeconds - wholeSeconds % 60));
		long minutes = wholeSeconds / 60;
		int sign = neg ? -1 : 1;

		Values fields = new Values();
		fields.put("dateyear", sign * (months / 12));
		fields.put("dateMonth", sign * (months % 12));
		// "P1DT12H" is 129600 seconds, 2160 minutes: day 1, hour 12, minute 0.
		fields.put("dateDay", sign * (minutes / 1440));
		fields.put("dateHour", sign * ((minutes / 60) % 24));
		fields.put("dateMinute", sign * (minutes % 60));
		// The second stays a string so its fraction survives; the sign is applied like on the
		// other fields.
		fields.put("dateSecond", (neg ? sec.negate() : sec).toString());
		return fields;
	}

	/**
     * get the pattern for this datatype
	 *
	 * @return the pattern of this datatype
	 */
	PlugableRegex getPattern() { return _pattern; }

	static final String[] strPatterns =
		{"(-)?P([0-9]+Y)?([0-9]+M)?([0-9]+D)?(T([0-9]+H)?([0-9]+M)?([0-9]+(\\.[0-9]*)?S)?)?"};

	static final PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);
}
