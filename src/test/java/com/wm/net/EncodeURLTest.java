/*
 * Round-trips text and name/value pairs through EncodeURL in UTF-8, and checks that a malformed
 * percent escape gives null.
 */
package com.wm.net;

import com.wm.util.Values;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class EncodeURLTest
{
    @Test
    void encodesAndDecodes() throws Exception
    {
        String enc = EncodeURL.encode("a b&c=\u00e9", "UTF-8");
        // Space becomes +, & and = are percent-escaped, and é becomes its two UTF-8 bytes.
        assertEquals("a+b%26c%3D%C3%A9", enc);
        assertEquals("a b&c=\u00e9", EncodeURL.decode(enc, "UTF-8"));

        String q = EncodeURL.encode(new String[][] { { "n", "x y" }, { "m", "1&2" } }, "UTF-8");
        // decodePairs reads the encoded pairs that follow the ? of a path.
        Values v = EncodeURL.decodePairs("/p?" + q, null, "UTF-8");
        assertEquals("x y", v.getString("n"));
        assertEquals("1&2", v.getString("m"));
    }

    @Test
    void badEscapeUnescapesToNull() throws Exception
    {
        assertNull(EncodeURL.unescape("100%zz".getBytes(StandardCharsets.US_ASCII), "UTF-8"));
    }
}
