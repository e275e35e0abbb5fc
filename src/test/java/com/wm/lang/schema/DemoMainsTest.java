/*
 * Calls each demo main by reflection with standard output and standard error captured. It checks
 * the last printed line against a fragment, or that nothing was printed, and that standard error
 * matches the expected text.
 */
package com.wm.lang.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The demo programs of the first datatype family, run through their mains: the last line each
 * prints (nothing, for the four that only set facets), and that none writes to stderr.
 */
class DemoMainsTest
{
    /**
     * Columns: the class under com.wm.lang.schema, a fragment the last output line must contain,
     * and the exact standard error text. A '' value is an empty string.
     */
    @ParameterizedTest
    @CsvSource({
        "datatype.Datatype, WmInteger, ''",
        "datatype.WmInteger, false, ''",
        "datatype.WmLong, true, ''",
        "datatype.WmTimePeriod, false, ''",
        "datatype.WmString, whiteSpace=collapse, ''",
        "datatype.WmInt, maxExclusive=97, ''",
        "datatype.WmTimeDuration, '', ''",
        "datatype.WmBinary, '', ''",
        "datatype.WmTime, '', ''",
        "datatype.WmRecurringDuration, '', ''",
    })
    void mainRuns(String main, String lastLine, String err) throws Exception
    {
        // Both streams are saved and restored in finally, so a failing main cannot leave them
        // redirected.
        PrintStream out = System.out, errStream = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            // The (Object) cast passes the empty array as main's single argument rather than as
            // the varargs array of invoke.
            Class.forName("com.wm.lang.schema." + main).getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(errStream);
        }
        String printed = o.toString().trim();
        // Splitting on "\n" can leave a trailing "\r" on a line, which contains still tolerates.
        String[] lines = printed.split("\n");
        // An empty expected fragment means the main must print nothing at all.
        if (lastLine.isEmpty())
            assertEquals("", printed);
        else
            assertTrue(lines[lines.length - 1].contains(lastLine), printed);
        // Standard error is compared exactly, so any warning output fails the test.
        assertEquals(err, e.toString());
    }
}
