/*
 * Runs a JDK HttpServer on loopback with four handlers: one echoes the request, one streams a
 * chunked reply, one issues a proxy-authentication challenge, and one fails with 503. It exercises
 * com.wm.net.HttpURLConnection against each. Connections come from the static factory
 * getHttpURLConnection, and the auth listener is also static, so the proxy test clears it in
 * finally.
 */
package com.wm.net;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.*;

class HttpURLConnectionTest
{
    static HttpServer srv;
    static String base;

    @BeforeAll
    static void start() throws IOException
    {
        srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        srv.createContext("/echo", ex -> {
            // Replies with the method, a colon and the request body, so an empty POST yields
            // "POST:".
            byte[] b = (ex.getRequestMethod() + ":" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // length 0: the JDK server sends the body chunked
        srv.createContext("/chunked", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write("first,".getBytes(StandardCharsets.UTF_8));
                // The flush pushes the first piece out before the second is written.
                os.flush();
                os.write("second".getBytes(StandardCharsets.UTF_8));
            }
        });
        srv.createContext("/proxyauth", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
            // With no Proxy-Authorization header the handler sends 407 with a Basic challenge and
            // no body (length -1); otherwise it echoes the header value back.
            if (auth == null) {
                ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"p\"");
                ex.sendResponseHeaders(407, -1);
            } else {
                byte[] b = auth.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        srv.createContext("/broken", ex -> {
            // 503 with no body, so getInputStream on this path must throw.
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        srv.start();
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @AfterAll
    static void stop()
    {
        srv.stop(0);
    }

    static String read(InputStream in) throws IOException
    {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    void postsAndReadsTheReply() throws IOException
    {
        HttpURLConnection c = HttpURLConnection.getHttpURLConnection(new URL(base + "/echo"));
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // The body is written before the reply is read, and the echo shows that both method and
        // body arrived.
        c.getOutputStream().write("hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("POST:hello", read(c.getInputStream()));
        // The response code and content type are read after the body has been consumed.
        assertEquals(200, c.getResponseCode());
        assertEquals("text/plain", c.getContentType());
        c.disconnect();
    }

    @Test
    void postsAnEmptyChunkedBody() throws IOException
    {
        HttpURLConnection c = HttpURLConnection.getHttpURLConnection(new URL(base + "/echo"));
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        // Chunked transfer with nothing written must still end the body with a zero-length chunk;
        // the timeout makes a missing terminator fail the test instead of hanging it.
        c.setRequestProperty("Transfer-Encoding", "chunked");
        c.getOutputStream();
        assertEquals("POST:", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read(c.getInputStream())));
        c.disconnect();
    }

    @Test
    void readsAChunkedBody() throws IOException
    {
        HttpURLConnection c = HttpURLConnection.getHttpURLConnection(new URL(base + "/chunked"));
        // The two separately flushed pieces are joined into one body.
        assertEquals("first,second", read(c.getInputStream()));
        c.close();
    }

    @Test
    void aProxyChallengeIsAnsweredThroughTheAuthListener() throws IOException
    {
        // The listener returns a fixed credential for any non-null challenge and null otherwise.
        HttpURLConnection.setAuthListener(challenge -> challenge != null ? "Basic dTpw" : null);
        try {
            HttpURLConnection c = HttpURLConnection.getHttpURLConnection(new URL(base + "/proxyauth"));
            // The 407 is answered with the listener's value, which the handler echoes back.
            assertEquals("Basic dTpw", read(c.getInputStream()));
            c.disconnect();
        } finally {
            // The listener is static, so it is cleared for the other tests.
            HttpURLConnection.setAuthListener(null);
        }
    }

    @Test
    void serverErrorThrows() throws IOException
    {
        HttpURLConnection c = HttpURLConnection.getHttpURLConnection(new URL(base + "/broken"));
        // The 503 reply makes getInputStream throw NetException.
        assertThrows(NetException.class, c::getInputStream);
        c.close();
    }
}
