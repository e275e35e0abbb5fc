/*
 * Runs the client Context against an InvokeServer that is started once on a free port before all
 * tests and stopped after them. Most tests connect through connected(), invoke pub.math:addInts
 * with string inputs and check the string "value" in the reply. Other tests check that bad
 * passwords, unknown or failing services, short replies, closed ports and missing certificate
 * files surface as AccessException or ServiceException. The static srv and server fields are
 * shared by every test and are only valid after start has run.
 */
package com.wm.app.b2b.client;

import com.wm.data.IData;
import com.wm.util.Values;
import com.wm.util.coder.IDataBinCoder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.InvokeServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class ContextTest
{
    static InvokeServer srv;
    static String server;

    @BeforeAll
    static void start() throws Exception
    {
        // Port 0 asks for any free port; getPort reads back the port actually bound, which the
        // server address is built from.
        srv = new InvokeServer(0, "admin", "secret").start();
        // Registers test:fail, whose handler always throws, so the error test can check that the
        // exception's message and class name reach the client.
        srv.register("test", "fail", (in, s) -> { throw new IllegalStateException("it broke"); });
        server = "127.0.0.1:" + srv.getPort();
    }

    @AfterAll
    static void stop()
    {
        srv.stop();
    }

    /**
     * Both numbers travel as strings, so "3" and "4" come back as the value "7".
     */
    static Values nums(String a, String b)
    {
        Values in = new Values();
        in.put("num1", a);
        in.put("num2", b);
        return in;
    }

    static Context connected() throws ServiceException
    {
        Context c = new Context();
        c.connect(server, "admin", "secret");
        return c;
    }

    @Test
    void connectInvokeEachRpcTypeAndDisconnect() throws Exception
    {
        Context c = connected();
        assertTrue(c.isConnected());
        // The same connection switches encoding before each call, and every encoding must yield
        // the same sum.
        int[] types = { BaseContext.RPC_BIN, BaseContext.RPC_XML, BaseContext.RPC_IDAT };
        for (int t : types) {
            c.setRPCType(t);
            assertEquals("7", c.invoke("pub.math", "addInts", nums("3", "4")).getString("value"), "rpc type " + t);
        }
        c.disconnect();
        assertFalse(c.isConnected());
        // Once disconnected, invoke must fail rather than quietly reconnect.
        assertThrows(ServiceException.class, () -> c.invoke("pub.math", "addInts", nums("1", "1")));
    }

    @Test
    void invokeThreaded() throws Exception
    {
        Context c = connected();
        InvokeThread it = c.invokeThreaded("pub.math", "addInts", nums("20", "22"));
        assertEquals("42", it.getData().getString("value"));
        c.disconnect();
    }

    @Test
    void fixedUri() throws Exception
    {
        Context c = new Context();
        // The fixed URI is set before connect, and a normal invoke must still work through it,
        // giving 2 + 3 = 5.
        c.setFixedUri("/gateway");
        c.connect(server, "admin", "secret");
        assertEquals("5", c.invoke("pub.math", "addInts", nums("2", "3")).getString("value"));
        c.disconnect();
    }

    @Test
    void wrongPasswordIsAccessException()
    {
        assertThrows(AccessException.class, () -> new Context().connect(server, "admin", "wrong"));
    }

    @Test
    void unknownServiceAndServiceErrorCarryErrorInfo() throws Exception
    {
        Context c = connected();
        ServiceException e = assertThrows(ServiceException.class, () -> c.invoke("no.such", "svc", new Values()));
        assertNotNull(e.getErrorInfo());
        assertTrue(e.getMessage().contains("no.such:svc"), e.getMessage());
        e = assertThrows(ServiceException.class, () -> c.invoke("test", "fail", new Values()));
        assertEquals("it broke", e.getMessage());
        assertEquals("java.lang.IllegalStateException", e.getErrorType());
        c.disconnect();
    }

    @Test
    void cutShortReplyIsAnError() throws Exception
    {
        // A one-element array lets the anonymous subclass read a flag that the test flips later.
        boolean[] cut = new boolean[1];
        Context c = new Context() {
            protected Object getCoder()
            {
                if (!cut[0])
                    return super.getCoder();
                // the reply's body ends halfway
                return new IDataBinCoder() {
                    public IData decode(InputStream in) throws IOException
                    {
                        byte[] b = in.readAllBytes();
                        // A 100-byte reply would be decoded from its first 50 bytes only.
                        return super.decode(new ByteArrayInputStream(Arrays.copyOf(b, b.length / 2)));
                    }
                };
            }
        };
        c.connect(server, "admin", "secret");
        // The flag is set only after connect, so the login uses the normal coder and only the
        // invoke reply is cut.
        cut[0] = true;
        assertThrows(ServiceException.class, () -> c.invoke("pub.math", "addInts", nums("1", "2")));
        c.disconnect();
    }

    @Test
    void serverNotRunning() throws Exception
    {
        int port;
        // The port is free when read and is released when the block ends, so connect should find
        // nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Context c = new Context();
        ServiceException e = assertThrows(ServiceException.class, () -> c.connect("127.0.0.1:" + port, "admin", "secret"));
        // A failed connect must leave the context disconnected.
        assertFalse(c.isConnected());
    }

    @Test
    void missingCertificateFilesAreAnError()
    {
        Context c = new Context();
        assertThrows(ServiceException.class, () -> c.setSSLCertificates("no-such-cert.der", "no-such-key.der", "no-such-ca.der"));
    }
}
