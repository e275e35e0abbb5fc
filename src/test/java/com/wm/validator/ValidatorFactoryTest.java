/*
 * Tests the validators from ValidatorFactory for numbers, dates, strings and characters, reading
 * the value, the pass flag or the error type from ValidationResults. The default locale is set to
 * US for the class and restored afterwards, since the number and date checks depend on it when no
 * locale is passed.
 */
package com.wm.validator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ValidatorFactoryTest {

    private static Locale saved;

    @BeforeAll
    static void us() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterAll
    static void restore() {
        Locale.setDefault(saved);
    }

    /**
     * Gets the default-locale validator for a type code and validates a single value.
     */
    private static ValidationResults check(int type, Object value) throws Exception {
        return ValidatorFactory.getValidatorInstance(Integer.valueOf(type)).validate(value);
    }

    @Test
    void validatorsAcceptGoodNumbersDatesAndStrings() throws Exception {
        assertEquals(Integer.valueOf(1234), check(ValidatorFactory.TYPE_INTEGER, "1,234").getResultsValue());
        assertEquals(Double.valueOf(1.25), check(ValidatorFactory.TYPE_DOUBLE, "1.25").getResultsValue());
        assertEquals("caf\u00e9", check(ValidatorFactory.TYPE_STRING, "caf\\u00e9").getResultsValue());
        ValidationResults d = check(ValidatorFactory.TYPE_DATE, "2024-03-01");
        assertTrue(d.didPass());
        Calendar c = new GregorianCalendar();
        c.setTime((Date) d.getResultsValue());
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
    }

    @Test
    void surrogatePairIsKeptWhole() throws Exception {
        assertEquals("\uD83D\uDE00", check(ValidatorFactory.TYPE_CHARACTER, "\uD83D\uDE00").getResultsValue());
    }

    @Test
    void badNumbersAndDatesAreRejected() throws Exception {
        // trailing text and a value past the type's range are both not numbers
        assertEquals(AbstractValidator.VALIDATION_ERROR_DATA_NOT_A_NUMBER,
                     check(ValidatorFactory.TYPE_INTEGER, "12abc").getValidationErrorType());
        // 40000 is above the largest short, 32767, and is reported as not a number.
        ValidationResults big = check(ValidatorFactory.TYPE_SHORT, "40000");
        assertFalse(big.didPass());
        assertEquals(AbstractValidator.VALIDATION_ERROR_DATA_NOT_A_NUMBER, big.getValidationErrorType());
        assertEquals(AbstractValidator.VALIDATION_ERROR_DATA_NOT_A_DATE,
                     check(ValidatorFactory.TYPE_DATE, "not a date").getValidationErrorType());
        // blank input is valid with no value
        ValidationResults blank = check(ValidatorFactory.TYPE_INTEGER, " ");
        // Whitespace-only input passes and yields a null value.
        assertTrue(blank.didPass());
        assertNull(blank.getResultsValue());
    }

    @Test
    void aValidatorKeepsTheLocaleItWasRequestedWith() throws Exception {
        // A later request for the same type without a locale must not change the German validator
        // already returned, which still reads the dot in 1.234 as grouping and gives 1234.
        Validator de = ValidatorFactory.getValidatorInstance(Integer.valueOf(ValidatorFactory.TYPE_LONG), Locale.GERMANY);
        ValidatorFactory.getValidatorInstance(Integer.valueOf(ValidatorFactory.TYPE_LONG));
        assertEquals(Locale.GERMANY, de.getLocale());
        assertEquals(Long.valueOf(1234), de.validate("1.234").getResultsValue());
    }
}
