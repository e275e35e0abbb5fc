/*
 * Checks locale-dependent output of FormatFactory formatters: German and US decimal separators, a
 * date that the date validator parses back to the same Date, and a time string that includes
 * milliseconds.
 */
package com.wm.formatter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.wm.validator.ValidatorFactory;

class FormatFactoryTest {

    @Test
    void formatsNumbersAndDatesForTheLocale() throws Exception {
        assertEquals("1234,5", FormatFactory.getFormatterInstance(FormatFactory.FORMAT_TYPE_DOUBLE, Locale.GERMANY).format(1234.5));
        assertEquals("0.1", FormatFactory.getFormatterInstance(FormatFactory.FORMAT_TYPE_FLOAT, Locale.US).format(0.1f));
        // The date validator takes no locale, so the default locale is set to US and restored in
        // the finally block.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // a formatted date reads back through the date validator
            Date d = new GregorianCalendar(2023, 10, 14).getTime();
            // GregorianCalendar months start at zero, so month 10 is November.
            String s = FormatFactory.getFormatterInstance(FormatFactory.FORMAT_TYPE_DATE, Locale.US).format(d);
            assertEquals(d, ValidatorFactory.getValidatorInstance(ValidatorFactory.VALIDATOR_TYPE_DATE).validate(s).getResultsValue());
            // a time shows its milliseconds after the seconds
            String t = FormatFactory.getFormatterInstance(FormatFactory.FORMAT_TYPE_TIME, Locale.US).format(new Date(1700000000123L));
            // 1700000000123 ms is 1700000000 s plus 123 ms, and 1700000000 mod 60 is 20, so the
            // seconds read "20.123". Hours and minutes depend on the time zone, so they are
            // matched only as two digits.
            assertTrue(t.matches("\\d\\d:\\d\\d:20\\.123 .+"), t);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
