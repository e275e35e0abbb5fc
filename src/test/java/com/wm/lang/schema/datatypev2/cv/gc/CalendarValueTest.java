/*
 * Tests equality and ordering of date, time and duration values parsed from lexical forms through
 * setCanonicalValue, and the NSException raised for rejected forms.
 */
package com.wm.lang.schema.datatypev2.cv.gc;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.ns.NSException;

import org.junit.jupiter.api.Test;

class CalendarValueTest
{
    /**
     * Returns the same object it parses into, so values can be built inline inside assertions.
     */
    static CalendarValue value(CalendarValue v, String lex) throws NSException
    {
        v.setCanonicalValue(lex);
        return v;
    }

    @Test
    void durationsCompareByMonthsThenSeconds() throws Exception
    {
        // Durations compare as months plus seconds, so P1Y equals P12M.
        assertTrue(value(new VDuration(), "P1Y").equals(value(new VDuration(), "P12M")));
        assertTrue(value(new VDuration(), "PT36H").equals(value(new VDuration(), "P1DT12H")));
        // P1D is 86400 seconds and PT25H is 90000, so the day is smaller.
        assertTrue(value(new VDuration(), "P1D").lessThan(value(new VDuration(), "PT25H")));
        assertTrue(value(new VDuration(), "-P1D").lessThan(value(new VDuration(), "PT1S")));
        // P with no field and P1DT with a T but no time field are both rejected.
        assertThrows(NSException.class, () -> value(new VDuration(), "P"));
        assertThrows(NSException.class, () -> value(new VDuration(), "P1DT"));
    }

    @Test
    void partialDatesAndTimes() throws Exception
    {
        // 13:00 at -05:00 is 18:00 UTC
        assertTrue(value(new VTime(), "13:00:00-05:00").equals(value(new VTime(), "18:00:00Z")));
        assertTrue(value(new VgYearMonth(), "2001-12").lessThan(value(new VgYearMonth(), "2002-01")));
        // Year 0000 is rejected.
        assertThrows(NSException.class, () -> value(new VgYear(), "0000"));
        // --02-29 is accepted as a month-day, while --04-31 is rejected because April has 30 days.
        assertTrue(value(new VgMonthDay(), "--02-29").lessThan(value(new VgMonthDay(), "--03-01")));
        assertThrows(NSException.class, () -> value(new VgMonthDay(), "--04-31"));
        assertTrue(value(new VgDay(), "---05").greaterThan(value(new VgDay(), "---04")));
        // The trailing-dash form --05-- parses to the same month as --05.
        assertTrue(value(new VgMonth(), "--05").equals(value(new VgMonth(), "--05--")));
    }

    @Test
    void zonedAgainstUnzonedIsIndeterminateWithinFourteenHours() throws Exception
    {
        CalendarValue z = value(new VDateTime(), "2000-01-01T12:00:00Z");
        // 12:00Z against an unzoned 02:00 on the same day is a 10-hour gap, within 14 hours, so
        // neither lessThan nor greaterThan holds.
        assertFalse(z.lessThan(value(new VDateTime(), "2000-01-01T02:00:00")));
        assertFalse(z.greaterThan(value(new VDateTime(), "2000-01-01T02:00:00")));
        // 03:00 on the next day is 15 hours after 12:00Z, beyond the 14-hour window, so the order
        // is known.
        assertTrue(z.lessThan(value(new VDateTime(), "2000-01-02T03:00:00")));
    }
}
