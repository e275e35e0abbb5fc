package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class MsgResourcesTest
{
    public static class Facilities extends B2BListResourceBundle
    {
        protected Object[][] getContents()
        {
            return new Object[][] {
                { "7", new Object[][] { { Integer.valueOf(101), Integer.valueOf(2), " Disk {0} full " },
                                        { Integer.valueOf(102), "bad", "Retrying" },
                                        { "x", Integer.valueOf(1), "skipped" } } } };
        }
    }

    @Test
    void registeredBundleGivesLogStringsPerFacility()
    {
        MsgResources res = new MsgResources();
        res.registerBundle(new Facilities());
        Hashtable map = (Hashtable) res.getLogStringMap().get(7);
        assertEquals(2, map.size());
        LogStringInfo info = (LogStringInfo) map.get(101);
        assertEquals("Disk {0} full", info.gLogString);
        assertEquals(2, info.gSeverity);
        assertEquals(3, ((LogStringInfo) map.get(102)).gSeverity);
        assertEquals("0007", ((FacilityInfo) res.getFacilityMap().get(7)).facilityStr);
    }
}
