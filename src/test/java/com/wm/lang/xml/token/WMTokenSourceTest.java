/*
 * Drives WMTokenSource directly over in-memory text and checks the tokens it yields. The checks
 * cover raw source offsets, resolved entity text, line-end normalization, HTML leniency and
 * upper-casing of names, and a TokenException for each malformed DTD.
 */
package com.wm.lang.xml.token;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class WMTokenSourceTest
{
    /**
     * Builds a source over a StringReader in the given syntax, with every other constructor
     * argument fixed for all tests.
     */
    static WMTokenSource source(String text, int syntax)
    {
        return new WMTokenSource(null, new StringReader(text), false, syntax, true);
    }

    @Test
    void tokensCarrySourceOffsetsAndResolvedText() throws Exception
    {
        String xml = "<a x='1'>t &lt; u<!--c--></a>";
        WMTokenSource ts = source(xml, TokenSourceFactory.SYNTAX_XML);
        Token t = ts.nextToken();
        assertEquals(Token.STARTELEMENT, t.type);
        // The source offsets bound the raw markup in the input, so substring recovers the start
        // tag verbatim.
        assertEquals("<a x='1'>", xml.substring(t.startSourceOffset, t.endSourceOffset));
        assertEquals("1", t.firstAssignedAttribute.value);
        t = ts.nextToken();
        assertEquals(Token.TEXT, t.type);
        // The TEXT token already has &lt; resolved to '<'.
        assertEquals("t < u", t.text);
        t = ts.nextToken();
        assertEquals(Token.COMMENT, t.type);
        // Comment content is read back from the source buffer between the text offsets, which
        // exclude the <!-- and --> delimiters.
        assertEquals("c", ts.getSourceBuffer().getString(t.startTextOffset, t.endTextOffset));
        assertEquals(Token.ENDELEMENT, ts.nextToken().type);
        // The end of input is marked by null, not by a token.
        assertNull(ts.nextToken());

        ts = source("<a>1\r\n2\r3</a>", TokenSourceFactory.SYNTAX_XML);
        ts.nextToken();
        // Both CRLF and a lone CR become LF in the text.
        assertEquals("1\n2\n3", ts.nextToken().text);
    }

    @Test
    void htmlIsLenientAndUpperCasesNames() throws Exception
    {
        WMTokenSource ts = source("<td nowrap width=5>a & b</td>", TokenSourceFactory.SYNTAX_HTML);
        Token t = ts.nextToken();
        assertEquals("TD", t.localName.toString());
        assertEquals("WIDTH", t.firstAssignedAttribute.localName.toString());
        // The valueless attribute nowrap is linked after WIDTH, keeps its lower-case spelling and
        // takes its own name as its value.
        assertEquals("nowrap", t.firstAssignedAttribute.next.value);
        // In HTML a bare & in text passes through as a literal.
        assertEquals("a & b", ts.nextToken().text);
    }

    @Test
    void dtdErrorsAreReported()
    {
        String[] bad = {
            "<!DOCTYPE a [<!ATTLIST a x (p|q CDATA>]><a/>",
            "<!DOCTYPE a [<!ENTITY>]><a/>",
            "<!DOCTYPE a [<!ELEMENT a (b)>",
            "<!DOCTYPE a [%undeclared;]><a/>",
            "<!DOCTYPE a [<!NOTATION n SYSTEM>]><a/>",
        };
        for (String text : bad) {
            WMTokenSource ts = source(text, TokenSourceFactory.SYNTAX_XML);
            // Tokens are drained until null, and each bad DOCTYPE must throw before the end is
            // reached.
            assertThrows(TokenException.class, () -> { while (ts.nextToken() != null) ; }, text);
        }
    }
}
