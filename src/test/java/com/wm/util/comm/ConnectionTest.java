package com.wm.util.comm;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.io.comm.ILink;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ConnectionTest
{
    @Test
    void disconnectClearsRegisteredUUIDHandler()
    {
        // Every call on this proxy returns null, so an ILink method with a primitive result would
        // throw NullPointerException.
        ILink link = (ILink) Proxy.newProxyInstance(ILink.class.getClassLoader(),
            new Class[] { ILink.class }, (p, m, a) -> null);
        Connection conn = new Connection(link);
        conn.registerUUIDHandler("u1", (l, msg) -> { });
        conn.disconnect();
        assertTrue(conn.toString().contains("UUIDHandlers=0"));
    }
}
