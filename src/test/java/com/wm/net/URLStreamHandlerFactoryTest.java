package com.wm.net;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class URLStreamHandlerFactoryTest
{
    @Test
    void httpUrlsOpenThroughTheLibrary() throws IOException
    {
        HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        srv.createContext("/", ex -> {
            byte[] b = "hi".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        srv.start();
        try {
            URLStreamHandlerFactory f = new URLStreamHandlerFactory();
            assertNull(f.createURLStreamHandler("ftp"));
            URLStreamHandler h = f.createURLStreamHandler("http");
            URLConnection c = new URL(null, "http://127.0.0.1:" + srv.getAddress().getPort() + "/x", h).openConnection();
            assertTrue(c instanceof NetURLConnection);
            assertEquals("hi", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            ((HttpURLConnection)c).close();
        }
        finally {
            srv.stop(0);
        }
    }
}
