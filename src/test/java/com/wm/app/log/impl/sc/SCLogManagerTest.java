/*
 * Tests the log manager that JournalLogFactory builds for type "commons". A producer's entries
 * reach the consumer's listener as event, level and target, after a filter by product. The
 * listener passes them to a log4j WriterAppender with GlobalizedEventISLayout. A second test shows
 * how a SERVER-wide filter, a per-key filter and the level filter combine.
 */
package com.wm.app.log.impl.sc;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.log.JournalLogFactory;
import com.wm.app.log.JournalLogManager;
import com.wm.app.log.JournalLogProducer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class SCLogManagerTest
{
    @Test
    void commonsManagerSendsEventsThroughTheLog4jLayout() throws Exception
    {
        Properties p = new Properties();
        p.setProperty(JournalLogFactory.MGR_TYPE, "commons");
        JournalLogManager man = JournalLogFactory.createManager(p);
        assertTrue(man instanceof SCLogManager);

        StringWriter out = new StringWriter();
        GlobalizedEventISLayout layout = new GlobalizedEventISLayout(Locale.US);
        layout.setTimestampFormat("yyyy");
        WriterAppender appender = new WriterAppender(layout, out);
        List<String> targets = new ArrayList<>();
        SCLogConsumer con = (SCLogConsumer) man.createConsumer();
        // The listener records each target and wraps the event in a log4j LoggingEvent on the
        // logger named by that target, so the layout formats it.
        con.setListener((SCLogListener) (event, level, target) -> {
            targets.add(target);
            appender.doAppend(new LoggingEvent(Logger.class.getName(), Logger.getLogger(target), level, event, null));
        });
        // BAL is limited to WARN, which drops the level-5 BAL entry while the level-1 one passes.
        con.setFilter("BAL", Level.WARN);

        JournalLogProducer pro = man.createProducer();
        // The arguments include facility 7, message 12 and level 1; the key shows them padded, as
        // BAL.0007.0012 with the letter E for level 1.
        pro.logEntry("no.Bundle", "BAL", 7, 12, 1, null, new Object[] { "x" }, true);
        pro.logEntry("no.Bundle", "BAL", 7, 13, 5, null, null, true);      // debug: filtered out
        pro.logEntry("no.Bundle", "ISS", 14, 3, 2, null, null, true);
        pro.logEntry("no.Bundle", "BAP", 7, 12, 1, null, null, true);      // key BAP.0007.00012

        // A target is the product plus its four-digit facility, except ISS facility 14, whose
        // target comes from facility_info's logger id.
        assertEquals(List.of("BAL.0007", SCLogProducer.facility_info.getLoggerId(14), "BAP.0007"), targets);
        String text = out.toString();
        assertTrue(text.contains("[BAL.0007.0012E]"), text);
        // Level 2 gives the letter W.
        assertTrue(text.contains("[ISS.0014.0003W]"), text);
        assertTrue(text.contains("[BAP.0007.0012E]"), text);
        assertFalse(text.contains("0013"), text);
    }

    @Test
    void serverFilterCoversEveryProductUntilRemoved()
    {
        SCLogConsumer con = new SCLogConsumer(null);
        // With SERVER off for every product, the per-key filter turns ISU facility 0 back on down
        // to DEBUG.
        con.setFilterLevel(0);
        con.setFilter("SERVER", Level.OFF);
        con.setFilter("SERVER.ISU.0000", Level.DEBUG);
        // For that key, level 6 passes and level 8 does not.
        assertTrue(con.passesFilter("ISU", 0, 6));
        assertFalse(con.passesFilter("ISU", 0, 8));
        assertFalse(con.passesFilter("BAP", 1, 0));     // SERVER turned BAP off
        assertFalse(con.passesFilter("FF", 2, 9));      // not named: the level filter (0) applies
        con.removeFilter("SERVER");
        con.removeFilter("SERVER.ISU.0000");
        assertTrue(con.passesFilter("BAP", 1, 0));
        // Once both filters are removed, only the level filter of 0 applies: BAP at level 0 passes
        // and ISU at level 6 does not.
        assertFalse(con.passesFilter("ISU", 0, 6));
    }
}
