package com.wm.lang.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The datatype demo programs of both families, run through their mains: the last line each
 * prints, and what each writes to stderr (a stack trace only where the demo means one).
 */
class DemoMainsTest
{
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
        "datatypev2.cv.VDecimal, '', Value does not conform to datatype",
        "datatypev2.cv.VBase64Binary, 1, ''",
        "datatypev2.cv.gc.CalendarValue, '', ''",
    })
    void mainRuns(String main, String lastLine, String err) throws Exception
    {
        PrintStream out = System.out, errStream = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            Class.forName("com.wm.lang.schema." + main).getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(errStream);
        }
        String[] lines = o.toString().trim().split("\n");
        assertTrue(lines[lines.length - 1].contains(lastLine), o.toString());
        if (err.isEmpty())
            assertEquals("", e.toString());
        else
            assertTrue(e.toString().contains(err), e.toString());
    }
}
