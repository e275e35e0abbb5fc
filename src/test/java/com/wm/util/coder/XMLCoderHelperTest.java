/*
 * Checks that encodeString escapes ampersands and quotes, even inside text already shaped like an
 * entity, and that decodeString restores the text exactly.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class XMLCoderHelperTest {

    @Test
    void textWithAmpersandsSurvivesARoundTrip() {
        String s = "a &lt; b & \"c\"";
        String enc = XMLCoderHelper.encodeString(s);
        assertEquals("a &amp;lt; b &amp; &quot;c&quot;", enc);
        assertEquals(s, XMLCoderHelper.decodeString(enc));
    }
}
