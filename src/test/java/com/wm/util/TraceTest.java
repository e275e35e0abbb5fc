/*
 * Tests Trace's filtering and writing. Facilities and error codes are registered, then facilities
 * and a level are set, and isLogEnabledForCode or the log file shows what passes. Each test logs
 * to server.log in a temp directory and puts back the System.err saved before the constructor ran.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceTest
{
    @Test
    void codesAreEnabledByFacilityAndLevel(@TempDir Path tmp) throws Exception
    {
        java.io.PrintStream err = System.err;
        Trace t = new Trace(null, new File(tmp.toFile(), "server.log").getPath());
        System.setErr(err);
        t.addFacility(1, "ABC");
        t.addFacility(2, "DEF");
        t.addErrorCode(2, 105, Trace.WARNING, "{0}, how are you {1} ?");
        t.addErrorCode(2, 106, Trace.VERBOSE5, "{0}, how are you {1} ?");
        // Clearing all facilities first leaves only facility 2 enabled.
        t.setFacility(Trace.CLEAR_ALL_FACILITIES);
        t.setFacility(2);
        t.setLevel(Trace.VERBOSE);
        // 105 at WARNING passes the VERBOSE level, while 106 at VERBOSE5 is past it. The
        // unregistered 108 also gets the level result, and facility 1 is off.
        assertEquals(Trace.LOG_ENABLED, t.isLogEnabledForCode(105, 2));
        assertEquals(Trace.LOG_DISABLED_LEV, t.isLogEnabledForCode(106, 2));
        assertEquals(Trace.LOG_DISABLED_LEV, t.isLogEnabledForCode(108, 2));
        assertEquals(Trace.LOG_DISABLED_FAC, t.isLogEnabledForCode(105, 1));
    }

    @Test
    void callerSeverityHoldsForThatCallOnly(@TempDir Path tmp) throws Exception
    {
        java.io.PrintStream err = System.err;
        File out = new File(tmp.toFile(), "server.log");
        Trace t = new Trace(null, out.getPath());
        System.setErr(err);
        t.addFacility(1, "ABC");
        t.addErrorCode(1, 105, Trace.VERBOSE5, "call {0}");
        t.setFacility(1);
        t.setLevel(Trace.WARNING);
        // The ERROR severity given here replaces the code's VERBOSE5 for this call only, so it
        // passes the WARNING level; the next call falls back to VERBOSE5 and is dropped.
        t.log(105, 1, Trace.ERROR, "one");
        t.log(105, 1, "two");
        String log = Files.readString(out.toPath());
        assertTrue(log.contains("call one"), log);
        assertFalse(log.contains("call two"), log);
    }

    @Test
    void debugTextIsLoggedAsIs(@TempDir Path tmp) throws Exception
    {
        java.io.PrintStream err = System.err;
        File out = new File(tmp.toFile(), "server.log");
        Trace t = new Trace(null, out.getPath());
        System.setErr(err);
        t.addFacility(1, "ABC");
        t.setFacility(1);
        // DEBUG_MSG text is written without message formatting, so the braces and apostrophe
        // appear as given.
        t.log(Trace.DEBUG_MSG, 1, Trace.ERROR, "it's {odd}");
        assertTrue(Files.readString(out.toPath()).contains("it's {odd}"));
    }

    @Test
    void levelAllEnablesEveryLevel(@TempDir Path tmp) throws Exception
    {
        java.io.PrintStream err = System.err;
        Trace t = new Trace(null, new File(tmp.toFile(), "server.log").getPath());
        System.setErr(err);
        t.addFacility(1, "ABC");
        t.addErrorCode(1, 105, Trace.VERBOSE6, "{0}");
        t.setFacility(1);
        // Trace.ALL and Debug.ALL each enable even a VERBOSE6 code.
        t.setLevel(Trace.ALL);
        assertEquals(Trace.LOG_ENABLED, t.isLogEnabledForCode(105, 1));
        t.setLevel(Debug.ALL);
        assertEquals(Trace.LOG_ENABLED, t.isLogEnabledForCode(105, 1));
    }
}
