package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.wm.app.log.JournalLogFactory;
import com.wm.security.OutboundPasswordStore;
import com.wm.util.comm.CommFactory;
import com.wm.validator.ValidatorFactory;

class MsgResourcesTest
{
    /**
     * Each row maps a facility key to rows of code, severity and text.
     */
    public static class Facilities extends B2BListResourceBundle
    {
        protected Object[][] getContents()
        {
            // Row 102 has a severity that is not a number and gets 3. Row x has a code that is not
            // a number and is dropped, which leaves two entries.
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
        // The text is trimmed at both ends.
        assertEquals("Disk {0} full", info.gLogString);
        assertEquals(2, info.gSeverity);
        assertEquals(3, ((LogStringInfo) map.get(102)).gSeverity);
        // The facility is written zero-padded to four digits.
        assertEquals("0007", ((FacilityInfo) res.getFacilityMap().get(7)).facilityStr);
    }

    @Test
    void coreLogValidatorAndPasswordStoreMessagesAreShipped()
    {
        Properties p = new Properties();
        p.setProperty(JournalLogFactory.MGR_TYPE, "Fancy");
        assertEquals("[BAC.0006.0022] No link factory is registered as nosuch",
                     assertThrows(Exception.class, () -> CommFactory.getFactory("nosuch")).getMessage());
        // The message repeats the unknown manager type it was given.
        assertEquals("[BAL.0001.0001] Invalid value for log.managerType: Fancy",
                     assertThrows(Exception.class, () -> JournalLogFactory.createManager(p)).getMessage());
        // Unlike the other three, this message has no bracketed key.
        assertEquals("No validator for this type", assertThrows(Exception.class,
                     () -> ValidatorFactory.getInstance().checkIfValidatorInstanceIsNumeric(99, Locale.US)).getMessage());
        assertEquals("[ISC.77.3] Outbound password store: cannot initialize with a null password manager",
                     assertThrows(Exception.class, () -> OutboundPasswordStore.init(null)).getMessage());
    }
}
