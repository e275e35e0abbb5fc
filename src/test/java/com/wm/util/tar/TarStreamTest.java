/*
 * Round-trips tar entries in memory. A directory, a 700-byte file and a 5-byte file are written,
 * then read back by name, type flag and content. A partly read entry is skipped by nextEntry.
 * Writing more or fewer bytes than an entry's declared size raises IOException.
 */
package com.wm.util.tar;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class TarStreamTest
{
    /**
     * Reads until read gives -1, which marks the end of the current entry's data rather than of
     * the archive; casting each byte to char is exact for the ASCII content used here.
     */
    private static String readAll(TarInputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1)
            sb.append((char) c);
        return sb.toString();
    }

    @Test
    void entriesWrittenAreReadBack() throws Exception
    {
        // 700 bytes take two 512-byte tar data blocks, the second padded with 324 zero bytes.
        byte[] big = new byte[700];
        java.util.Arrays.fill(big, (byte) 'x');
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        TarOutputStream out = new TarOutputStream(bos);
        // A name ending in '/' with size 0 is read back below as a directory, type flag '5'.
        out.putNextEntry(new TarEntry("dir/", 0));
        out.closeEntry();
        out.putNextEntry(new TarEntry("dir/big.txt", big.length));
        out.write(big);
        out.closeEntry();
        out.putNextEntry(new TarEntry("dir/small.txt", 5));
        out.write("hello".getBytes());
        out.closeEntry();
        out.close();
        // The archive has three headers, three data blocks and two zero end blocks: 8 blocks, or
        // 4096 bytes. close pads this to whole 10240-byte records of 20 blocks.
        assertEquals(0, bos.size() % 10240);

        TarInputStream in = new TarInputStream(new ByteArrayInputStream(bos.toByteArray()));
        TarEntry e = in.nextEntry();
        assertEquals("dir/", e.getName());
        assertEquals('5', e.getTypeFlag());
        e = in.nextEntry();
        assertEquals("dir/big.txt", e.getName());
        assertEquals(new String(big), readAll(in));
        e = in.nextEntry();
        assertEquals("dir/small.txt", e.getName());
        assertEquals("hello", readAll(in));
        // After the last entry, the zero end blocks make nextEntry return null.
        assertNull(in.nextEntry());
    }

    @Test
    void unreadDataIsSkippedBeforeTheNextEntry() throws Exception
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        TarOutputStream out = new TarOutputStream(bos);
        // 1200 bytes take three blocks: 1536 bytes, 336 of them padding. Reading one byte and
        // moving on makes nextEntry skip the other 1199 bytes and the padding.
        out.putNextEntry(new TarEntry("a", 1200));
        out.write(new byte[1200]);
        out.closeEntry();
        out.putNextEntry(new TarEntry("b", 2));
        out.write("ok".getBytes());
        out.closeEntry();
        out.close();

        TarInputStream in = new TarInputStream(new ByteArrayInputStream(bos.toByteArray()));
        in.nextEntry();
        in.read();
        assertEquals("b", in.nextEntry().getName());
        assertEquals("ok", readAll(in));
    }

    @Test
    void writingMoreOrLessThanTheEntrySizeFails() throws Exception
    {
        TarOutputStream out = new TarOutputStream(new ByteArrayOutputStream());
        out.putNextEntry(new TarEntry("f", 2));
        out.write('a');
        out.write('b');
        // A third byte would exceed the declared size of 2.
        assertThrows(IOException.class, () -> out.write('c'));

        TarOutputStream out2 = new TarOutputStream(new ByteArrayOutputStream());
        out2.putNextEntry(new TarEntry("g", 3));
        out2.write('a');
        // closeEntry refuses an entry with only 1 of its declared 3 bytes written.
        assertThrows(IOException.class, out2::closeEntry);
    }
}
