/*
 * Tests RPCBinCoder's round trip of a string and of a string table with a null row, and its
 * decoding from a stream that reports nothing available.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class RPCBinCoderTest {

    @Test
    void decodesWhatItEncodes() throws Exception {
        RPCBinCoder coder = new RPCBinCoder();
        Values in = new Values(new Object[][] {{"s", "h\u00e9llo"}, {"st", new String[][] {{"1"}, null}}});
        Values out = coder.decodeFromBytes(coder.encodeToBytes(in));
        assertEquals(new String("h\u00e9llo".getBytes()), out.getString("s")); // text in the platform charset
        // The null row stays null instead of becoming an empty array.
        assertArrayEquals(new String[][] {{"1"}, null}, out.getStringTable("st"));
    }

    @Test
    void readsABodyThatIsNotAvailableYet() throws Exception {
        ByteArrayInputStream bytes = new ByteArrayInputStream(
            new RPCBinCoder().encodeToBytes(new Values(new Object[][] {{"k", "v"}})));
        InputStream socketLike = new InputStream() { // available() stays 0, as on a socket before data arrives
            public int read() { return bytes.read(); }
        };
        // Getting the value back shows decode does not rely on available() to learn how much to
        // read.
        assertEquals("v", new RPCBinCoder().decode(socketLike).getString("k"));
    }
}
