/*
 * Covers the small text and container helpers: quote-aware splitting, wildcard matching, Base64
 * line breaks and UTF-8, List removal and truncation, and encoding detection and escaping.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UtilRulesTest
{
    @Test
    void stringParserKeepsQuotedDelimitersTogether()
    {
        // With "/" as the delimiter and the flag set to true, quoted text keeps its delimiters and
        // its quotes, and the leading "/" yields no empty token, so two tokens remain.
        StringParser kept = new StringParser("/Service Path;1.0/sig;1;subPath;\"a/b\"", "/", "\"", true);
        assertEquals(2, kept.countTokens());
        assertEquals("Service Path;1.0", kept.nextToken());
        assertEquals("sig;1;subPath;\"a/b\"", kept.nextToken());

        // The char form strips the quotes, and the empty field between the two commas is skipped
        // instead of being returned.
        StringParser stripped = new StringParser("x,'a,b',,y", ',', '\'');
        assertEquals("x", stripped.nextToken());
        assertEquals("a,b", stripped.nextToken());
        assertEquals("y", stripped.nextToken());
        assertFalse(stripped.hasMoreTokens());
    }

    @Test
    void stringMatcherWildcardsAndCase()
    {
        // Matching ignores case unless the second argument is true; ? needs exactly one character,
        // so "a?c" cannot match "ac".
        assertTrue(new StringMatcher("*.java").match("Foo.JAVA"));
        assertTrue(new StringMatcher("a?c*").match("abcdef"));
        assertFalse(new StringMatcher("a?c").match("ac"));
        assertFalse(new StringMatcher("*/soap-encoding.xsd", true).match("x/SOAP-encoding.xsd"));
        assertTrue(new StringMatcher("*/soap-encoding.xsd", true).match("http://x/soap-encoding.xsd"));
    }

    @Test
    void base64LinesAndUtf8()
    {
        byte[] data = new byte[100];
        String lined = new String(Base64.encode(data));
        // The default encoding breaks lines after 76 characters, passing false gives a single
        // line, and decoding skips the spaces and newline around the text.
        assertTrue(lined.indexOf('\n') == 76);
        assertEquals(-1, new String(Base64.encode(data, false)).indexOf('\n'));
        assertArrayEquals(data, Base64.decode(("  " + lined + "\n").getBytes()));
        assertEquals("h\u00e9", Base64.decodeUTF8(Base64.encodeUTF8("h\u00e9")));
        assertEquals("dTpw", Base64.encode("u:p", false));
    }

    @Test
    void listRemovesAndTruncates()
    {
        // A capacity of 1 has to grow to hold five elements; removing index 1 shifts "e2" down,
        // and after truncate(1) index 1 is out of range.
        List l = new List(1);
        for (int i = 0; i < 5; i++)
            l.addElement("e" + i);
        l.removeElementAt(1);
        assertEquals("e2", l.elementAt(1));
        assertEquals("e4", l.removeLastElement());
        l.truncate(1);
        assertEquals(1, l.size());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> l.elementAt(1));
    }

    @Test
    void encUtilDetectsAndEscapes()
    {
        // Pure ASCII reports US-ASCII, a valid two-byte sequence reports UTF-8, and a lone high
        // byte reports ISO-8859-1.
        assertEquals("US-ASCII", EncUtil.detectEncoding("abc".getBytes()));
        assertEquals("UTF-8", EncUtil.detectEncoding(new byte[] { 'a', (byte) 0xc3, (byte) 0xa9 }));
        assertEquals("ISO-8859-1", EncUtil.detectEncoding(new byte[] { 'a', (byte) 0xe9, 'b' }));
        // Non-ASCII characters become backslash-u escapes and back, normalize folds full-width
        // letters to ASCII, and an unknown charset name makes getString return null.
        assertEquals("caf\\u00e9", EncUtil.encodeUnicode("caf\u00e9"));
        assertEquals("caf\u00e9", EncUtil.decodeUnicode("caf\\u00e9"));
        assertEquals("ABC", EncUtil.normalize("\uff21\uff22\uff23"));
        assertNull(EncUtil.getString(new byte[1], "no-such-charset"));
    }
}
