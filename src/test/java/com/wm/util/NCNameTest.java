/*
 * Checks NCName's escape round trip, which strings decode() treats as escapes, and which names
 * validate() rejects.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NCNameTest
{
    @Test
    void encodedNamesDecodeBack()
    {
        // Covers a colon, a leading at-sign, a reserved xml prefix, text already shaped like an
        // escape, and a plain name.
        for (String name : new String[] { "a:b", "@amount", "xml:lang", "_xPort", "purchaseOrder" })
            assertEquals(name, NCName.decode(NCName.encode(name)));
        // A colon becomes _x003A_, its code point as four hex digits between the markers.
        assertEquals("a_x003A_b", NCName.encode("a:b"));
        // A leading underscore followed by x is itself escaped, so decode() gives back "_xPort"
        // instead of reading it as an escape.
        assertEquals("_x005F_xPort", NCName.encode("_xPort"));
    }

    @Test
    void onlyWellFormedEscapesDecode()
    {
        // Six hex digits are accepted, while an escape with no closing underscore or with a
        // non-hex digit is left as written.
        assertEquals("a:b", NCName.decode("a_x00003A_b"));
        assertEquals("a_x005bc", NCName.decode("a_x005bc"));
        assertEquals("a_x003s_b", NCName.decode("a_x003s_b"));
    }

    @Test
    void reservedAndInvalidNamesFailValidation()
    {
        // An "xml" prefix fails just as a leading digit and the empty string do, while hyphen, dot
        // and underscore are allowed after the first letter.
        assertFalse(NCName.validate("xmlFoo"));
        assertFalse(NCName.validate("1abc"));
        assertFalse(NCName.validate(""));
        assertTrue(NCName.validate("a-b.c_d"));
    }
}
