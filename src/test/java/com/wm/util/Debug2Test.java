package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.wm.app.log.impl.sc.SCLogConsumer;
import com.wm.app.log.impl.sc.SCLogManager;
import com.wm.app.log.impl.sc.SCLogProducer;

class Debug2Test
{
    @Test
    void debugMessagesReachTheLogListener()
    {
        List<String> seen = new ArrayList<>();
        SCLogManager mgr = new SCLogManager("test");
        SCLogConsumer con = (SCLogConsumer) mgr.createConsumer();
        // The filter is opened to VERBOSE10 so that a debug message at any level reaches the
        // listener.
        con.setFilterLevel(JournalLogger.VERBOSE10);
        con.setListener((ev, level, target) -> seen.add(target + " " + ev.getMessageKey()));
        // The producer is given a fresh FacilityInfo before JournalLogger.init, so the producer
        // created next has facility data to use.
        SCLogProducer.facility_info = new FacilityInfo();
        JournalLogger.init(mgr.createProducer());
        try {
            // The expected target and key below come from this facility and code 110.
            Debug2.log(110, JournalLogger.FAC_CLUSTER, "ABC", "BBB-AAA-111");
        } finally {
            // JournalLogger is static, so it is reset in finally to keep this producer out of
            // later tests.
            JournalLogger.init(null);
        }
        assertEquals(java.util.List.of("SERVER.ISS.0033 33.110"), seen);
    }
}
