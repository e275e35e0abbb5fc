package com.wm.lang.schema.datatypev2.cv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The demo programs of the second family's values, run through their mains: what each prints,
 * and what each writes to stderr (VDecimal's demo parses a blank on purpose).
 */
class ValueMainsTest
{
    @ParameterizedTest
    @CsvSource({
        "VDecimal, '', Value does not conform to datatype",
        "VBase64Binary, 1, ''",
        "gc.CalendarValue, '', ''",
    })
    void mainRuns(String main, String out, String err) throws Exception
    {
        // Kept to be restored in finally, so a failing main leaves the console streams as they
        // were.
        PrintStream stdout = System.out, stderr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            // The (Object) cast passes the empty array as the single argument instead of spreading
            // it as varargs.
            Class.forName("com.wm.lang.schema.datatypev2.cv." + main).getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        assertEquals(out, o.toString().trim());
        if (err.isEmpty())
            assertEquals("", e.toString());
        else
            assertTrue(e.toString().contains(err), e.toString());
    }
}
