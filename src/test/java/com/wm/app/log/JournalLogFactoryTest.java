/*
 * Checks the journal logging factory end to end. A manager is created from properties, file
 * handlers of several types are attached to it by type name, entries are logged through a
 * producer, and the written files are read back with the matching readers. Each test destroys its
 * handlers before reading a file back. Further cases cover level and product filters, appending to
 * an existing file, handlers whose file cannot be opened, and unknown manager or handler types,
 * which throw JournalLogException.
 */
package com.wm.app.log;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.log.impl.basic.BasicLogManager;
import com.wm.app.log.util.DailyFileMsgHandler;
import com.wm.app.log.util.FileEntryReader;
import com.wm.app.log.util.FileJavaSerHandler;
import com.wm.app.log.util.FileJavaSerReader;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JournalLogFactoryTest
{
    @TempDir
    Path tmp;

    /**
     * Builds the two handler properties the factory reads: the handler type name and the output
     * file path.
     */
    private static Properties handler(String type, Path file)
    {
        Properties p = new Properties();
        p.setProperty(JournalLogFactory.HNDLR_TYPE, type);
        p.setProperty(JournalLogFactory.HNDLR_FILENAME, file.toString());
        return p;
    }

    /** Logs an error and a debug entry (with a number parameter) of product BAL, major 3. */
    private static void logTwo(JournalLogManager man)
    {
        JournalLogProducer pro = man.createProducer();
        // The message id written for this entry is [BAL.0003.0012E]: the product, then major and
        // minor padded to four digits, then E for error. The debug entry below gets D.
        pro.logEntry(null, "BAL", 3, 12, JournalLogEntry.LEVEL_ERROR, "disk {0} full", new Object[] { "d1" }, true);
        pro.logEntry(null, "BAL", 3, 13, JournalLogEntry.LEVEL_DEBUG, "retry {0}", new Object[] { 2 }, true);
    }

    @Test
    void fileEntryHandlerEntriesReadBack() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(null);
        // Null properties give the basic manager.
        assertTrue(man instanceof BasicLogManager);
        Path file = tmp.resolve("entries.bin");
        JournalLogHandler h = JournalLogFactory.createHandler(man, handler("FileEntry", file));
        logTwo(man);
        h.destroy();

        try (FileInputStream in = new FileInputStream(file.toFile())) {
            FileEntryReader r = new FileEntryReader(in);
            // The error level filter drops the debug entry, so one entry is read and then null
            // marks the end.
            r.setFilterLevel(JournalLogEntry.LEVEL_ERROR);
            JournalLogEntry e = r.nextEntry();
            assertEquals("BAL", e.getProductId());
            assertEquals(3, e.getMajor());
            assertEquals(12, e.getMinor());
            assertTrue(e.getMessage().contains("[BAL.0003.0012E]"), e.getMessage());
            assertTrue(e.getMessage().contains("disk d1 full"), e.getMessage());
            assertNull(r.nextEntry());
        }
    }

    @Test
    void readersFilterByProduct() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(new Properties());
        Path bin = tmp.resolve("entries.bin");
        Path ser = tmp.resolve("entries.ser");
        // The lower-case type name is accepted in the same way as FileEntry above.
        JournalLogHandler h1 = JournalLogFactory.createHandler(man, handler("fileentry", bin));
        JournalLogHandler h2 = JournalLogFactory.createHandler(man, handler("FileJavaSer", ser));
        logTwo(man);
        // A third entry under another product, with no parameters, gives the product filters
        // something to exclude.
        man.createProducer().logEntry(null, "XYZ", 1, 1, JournalLogEntry.LEVEL_ERROR, "other", null, true);
        h1.destroy();
        h2.destroy();

        try (FileInputStream in = new FileInputStream(bin.toFile())) {
            FileEntryReader r = new FileEntryReader(in);
            // Filtering on XYZ skips both BAL entries.
            r.addFilterProductId("XYZ");
            assertEquals("XYZ", r.nextEntry().getProductId());
            assertNull(r.nextEntry());
        }
        try (FileInputStream in = new FileInputStream(ser.toFile())) {
            FileJavaSerReader r = new FileJavaSerReader(in);
            // The serialized file holds all three entries; the BAL filter returns minors 12 and 13
            // and skips the XYZ entry.
            r.addFilterProductId("BAL");
            assertEquals(12, r.nextEntry().getMinor());
            assertEquals(13, r.nextEntry().getMinor());
            assertNull(r.nextEntry());
        }
    }

    @Test
    void javaSerHandlerAppendsToAnEarlierFile() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(null);
        Path ser = tmp.resolve("entries.ser");
        for (int i = 0; i < 2; i++) {
            // Each pass opens a new handler on the same file with true as the third argument.
            // Reading back 12, 13, 12, 13 shows that the second pass kept the first pass's
            // entries.
            JournalLogHandler h = new FileJavaSerHandler(man, ser.toString(), true);
            logTwo(man);
            h.destroy();
        }
        try (FileInputStream in = new FileInputStream(ser.toFile())) {
            FileJavaSerReader r = new FileJavaSerReader(in);
            for (int minor : new int[] { 12, 13, 12, 13 })
                assertEquals(minor, r.nextEntry().getMinor());
            assertNull(r.nextEntry());
        }
    }

    @Test
    void javaSerHandlerWritesAParameterChangedSinceAnEarlierEntryAsChanged() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(null);
        Path ser = tmp.resolve("entries.ser");
        JournalLogHandler h = new FileJavaSerHandler(man, ser.toString());
        JournalLogProducer pro = man.createProducer();
        Date d = new Date(1000);
        pro.logEntry(null, "BAL", 3, 12, JournalLogEntry.LEVEL_ERROR, "at {0}", new Object[] { d }, true);
        // The same Date object is changed between the two entries. Reading back 1000 and then 2000
        // shows that each entry kept the value it had when logged.
        d.setTime(2000);
        pro.logEntry(null, "BAL", 3, 12, JournalLogEntry.LEVEL_ERROR, "at {0}", new Object[] { d }, true);
        h.destroy();
        try (FileInputStream in = new FileInputStream(ser.toFile())) {
            FileJavaSerReader r = new FileJavaSerReader(in);
            assertEquals(new Date(1000), r.nextEntry().getParms()[0]);
            assertEquals(new Date(2000), r.nextEntry().getParms()[0]);
        }
    }

    @Test
    void messageHandlersWriteText() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(null);
        Path msg = tmp.resolve("server.log");
        JournalLogHandler h1 = JournalLogFactory.createHandler(man, handler("FileMsg", msg));
        DailyFileMsgHandler h2 = (DailyFileMsgHandler) JournalLogFactory.createHandler(man, handler("DailyFileMsg", tmp.resolve("daily.log")));
        // Only the plain message handler filters to errors, so the daily file still gets the debug
        // entry.
        h1.setFilterLevel(JournalLogEntry.LEVEL_ERROR);
        logTwo(man);
        h1.destroy();
        h2.destroy();

        String text = Files.readString(msg, StandardCharsets.UTF_8);
        assertTrue(text.contains("[BAL.0003.0012E]") && text.contains("disk d1 full"), text);
        assertFalse(text.contains("retry"), text);
        String daily = Files.readString(Path.of(h2.getFilename()), StandardCharsets.UTF_8);
        // The daily handler puts eight digits between the given base name and .log.
        assertTrue(h2.getFilename().matches(".*daily\\d{8}\\.log"), h2.getFilename());
        assertTrue(daily.contains("[BAL.0003.0013D]") && daily.contains("retry"), daily);
    }

    @Test
    void handlerThatCannotOpenItsFileLeavesLoggingWorking() throws Exception
    {
        JournalLogManager man = JournalLogFactory.createManager(null);
        // Both types fail on a path inside a directory that does not exist.
        for (String type : new String[] { "DailyFileMsg", "FileJavaSer" })
            assertThrows(JournalLogException.class, () -> JournalLogFactory.createHandler(man, handler(type, tmp.resolve("no/such/dir/x"))));
        // Logging still works after those failed creations.
        logTwo(man);
    }

    @Test
    void unknownTypesAreRejected() throws Exception
    {
        Properties p = new Properties();
        p.setProperty(JournalLogFactory.MGR_TYPE, "Fancy");
        assertThrows(JournalLogException.class, () -> JournalLogFactory.createManager(p));
        JournalLogManager man = JournalLogFactory.createManager(null);
        assertThrows(JournalLogException.class, () -> JournalLogFactory.createHandler(man, handler("Socket", tmp.resolve("x"))));
        // The FileEntry handler also throws when its file cannot be opened.
        assertThrows(JournalLogException.class,
                () -> JournalLogFactory.createHandler(man, handler("FileEntry", tmp.resolve("no/such/dir/x"))));
    }
}
