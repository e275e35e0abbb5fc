package com.wm.soap.encoding;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class DateCoderTest {

    static String run(Runnable main) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        System.setErr(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    /** Every sample of the date and dateTime mains, one-digit months and days too, decodes and is encoded back. */
    @Test
    void mainsRoundTripEverySample() {
        String date = run(() -> DateCoder.main(new String[0]));
        assertEquals(10, date.split("round trips to").length - 1, date);
        assertTrue(date.contains("2001-8-13\t round trips to 2001-08-13"), date);
        String dateTime = run(() -> DateTimeCoder.main(new String[0]));
        assertEquals(10, dateTime.split("round trips to").length - 1, dateTime);
        assertTrue(dateTime.contains("2000-12-31\t round trips to 2000-12-31T00:00:00.000"), dateTime);
    }
}
