/*
 * Checks NumberUtils.parse with German separators, and what a failed parse reports: an error type
 * and the offset where reading stopped.
 */
package com.wm.g11n.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class NumberUtilsTest {

    @Test
    void failedParseCarriesTypeAndOffset() throws Exception {
        // German separators: "1.234,5" is 1234.5; an integer read stops at the decimal comma
        assertEquals(1234.5, NumberUtils.parse("1.234,5", Locale.GERMANY, 103, false).doubleValue());
        // In " 1.234,5" the decimal comma sits at index 6: space 0, '1' 1, '.' 2, '2' 3, '3' 4,
        // '4' 5, ',' 6.
        gParseException e = assertThrows(gParseException.class,
                () -> NumberUtils.parse(" 1.234,5", Locale.GERMANY, 105, true));
        assertEquals(NumberUtils.UNEXPECTED_CHARACTER, e.getErrorType());
        assertEquals(6, e.getErrorOffset());
        // A leading letter fails at once, so the offset is 0 and the type is NOT_A_NUMBER rather
        // than UNEXPECTED_CHARACTER.
        e = assertThrows(gParseException.class, () -> NumberUtils.parse("x1", Locale.US, 105, true));
        assertEquals(NumberUtils.NOT_A_NUMBER, e.getErrorType());
        assertEquals(0, e.getErrorOffset());
    }
}
