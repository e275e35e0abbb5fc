/*
 * Starts a JDK HttpServer on a loopback port with handlers that set a cookie, echo a request,
 * redirect, and demand Basic authentication, then drives HttpContext against it. An HttpContext
 * carries state between its calls: cookies once enabled, the current URL after a redirect, and the
 * credentials given to its constructor. Each test therefore builds a fresh one.
 */
package com.wm.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.jupiter.api.Assertions.*;

class HttpContextTest
{
    static HttpServer srv;
    static String base;

    @BeforeAll
    static void start() throws IOException
    {
        srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        srv.createContext("/login", ex -> {
            // Sets a session cookie that HttpContext must send back on later requests.
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc; path=/");
            reply(ex, 200, "in");
        });
        srv.createContext("/whoami", ex -> {
            // Echoes the method, the Cookie header and the body in one reply; a missing cookie
            // prints as null.
            String c = ex.getRequestHeaders().getFirst("Cookie");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(ex, 200, ex.getRequestMethod() + " " + c + " " + body);
        });
        srv.createContext("/old", ex -> {
            // A relative Location with status 302.
            ex.getResponseHeaders().add("Location", "/new");
            reply(ex, 302, "moved");
        });
        srv.createContext("/new", ex -> reply(ex, 200, "moved here"));
        srv.createContext("/secret", ex -> {
            // This is the only Authorization value accepted; any other value, or no header at all,
            // gets a 401 with a Basic challenge.
            String ok = "Basic " + Base64.getEncoder().encodeToString("u:p".getBytes(StandardCharsets.UTF_8));
            if (ok.equals(ex.getRequestHeaders().getFirst("Authorization")))
                reply(ex, 200, "secret");
            else {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
                reply(ex, 401, "no");
            }
        });
        srv.start();
        // The server is bound to the loopback address, and port 0 above let the OS choose the
        // port.
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @AfterAll
    static void stop()
    {
        srv.stop(0);
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException
    {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent before the body is written, and close ends the exchange.
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String read(InputStream in) throws IOException
    {
        // try (in) closes the stream after reading, even when the read fails.
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void getThenPostSendsTheCookieReceived() throws IOException
    {
        HttpContext ctx = new HttpContext();
        ctx.setUseCookies(true);
        assertEquals("in", read(ctx.get(base + "/login")));
        // The POST carries sid=abc, learned from the earlier GET, with the form string as its
        // body.
        assertEquals("POST sid=abc a=1&b=2", read(ctx.post(base + "/whoami", "a=1&b=2")));
    }

    @Test
    void followsARedirect() throws IOException
    {
        HttpContext ctx = new HttpContext();
        assertEquals("moved here", read(ctx.get(base + "/old")));
        // After the redirect, getURL reports the final address rather than the one requested.
        assertEquals(base + "/new", ctx.getURL());
    }

    @Test
    void sendsBasicAuth() throws IOException
    {
        assertEquals("secret", read(new HttpContext("u", "p").get(base + "/secret")));
    }

    @Test
    void wrongPasswordIsAuthorizationRequired()
    {
        IOException e = assertThrows(IOException.class, () -> new HttpContext("u", "bad").get(base + "/secret"));
        // A rejected Basic login surfaces as an IOException whose message says Authorization
        // Required.
        assertTrue(e.getMessage().contains("Authorization Required"), e.getMessage());
    }
}
