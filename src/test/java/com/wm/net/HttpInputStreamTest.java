/*
 * Parses raw HTTP request text with HttpHeader over an HttpInputStream. It checks that a chunked
 * body is decoded and that an HTTP/1.1 request without Host is rejected.
 */
package com.wm.net;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class HttpInputStreamTest
{
    static HttpInputStream request(String text) throws IOException
    {
        // The header reads its request line and fields from the same stream that later yields the
        // body, so read runs before the body is consumed.
        HttpHeader h = new HttpHeader(1, null);
        HttpInputStream in = new HttpInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), h);
        h.read(in);
        return in;
    }

    @Test
    void readsAChunkedRequest() throws IOException
    {
        HttpInputStream in = request("POST /a%20b HTTP/1.1\r\nHost: x\r\nTransfer-Encoding: chunked\r\n"
                                     + "Cookie: k=v\r\n\r\n5\r\nhello\r\n0\r\n\r\n");
        assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("POST", HttpHeader.reqStrType[in.header.getRequestType()]);
        // The request URL comes back percent-decoded, and the field lookup below uses a lower-case
        // name.
        assertEquals("/a b", in.header.getRequestUrl());
        assertEquals("k=v", in.header.getFieldValue("cookie"));
    }

    @Test
    void http11RequestWithoutHostIsRejected()
    {
        HttpFormatException e = assertThrows(HttpFormatException.class, () -> request("GET / HTTP/1.1\r\n\r\n"));
        assertTrue(e.getMessage().length() > 0);
    }
}
