/*
 * Tests the HTTP link against a local InvokeServer that checks a user and password. Each test gets
 * a new server and link. One test calls a service through HTTPConnection; the other sends on the
 * raw link and reads the error reply.
 */
package com.wm.driver.comm.b2b.http;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmSecurityContext;
import com.wm.io.comm.ILink;
import com.wm.io.comm.IMessage;
import com.wm.util.comm.Connection;
import com.wm.util.comm.LinkParameters;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.InvokeServer;

class HTTPLinkTest {

  InvokeServer server;
  ILink link;

  @BeforeEach
  void start() throws Exception {
    // Port 0 lets the server pick a free port, which getPort then reports.
    server = new InvokeServer(0, "Administrator", "manage").start();
    link = HTTPLinkFactory.create().openLink(new LinkParameters("localhost:" + server.getPort(),
        new WmSecurityContext("Administrator", "manage"), new Properties()));
  }

  @AfterEach
  void stop() {
    // The link is disconnected before the server stops.
    link.disconnect();
    server.stop();
  }

  @Test
  void invokeMessageGetsReplyThroughConnection() throws Exception {
    HTTPConnection conn = new HTTPConnection(new Connection(link),
        new HTTPConnectionParms("localhost:" + server.getPort(), new Properties()));
    // The link is marked ready before the first sendReceive.
    conn.setLinkReady();
    IData in = IDataFactory.create();
    IDataCursor c = in.getCursor();
    c.insertAfter("num1", "2");
    c.insertAfter("num2", "40");

    // pub.math:addInts adds the string inputs "2" and "40" and returns "42" as a string under
    // "value".
    IData out = conn.sendReceive("pub.math:addInts", null, in);

    IDataCursor rc = out.getCursor();
    assertTrue(rc.first("value"));
    assertEquals("42", rc.getValue());
  }

  @Test
  void unknownServiceComesBackAsErrorOnTheRequestId() throws Exception {
    link.send("req-2", "no.such:service", null, IDataFactory.create());

    // The reply carries the request id from send, has an error set and has no data.
    IMessage reply = link.receive(false);
    assertEquals("req-2", reply.getUUID());
    assertNotNull(reply.getError());
    assertNull(reply.getData());
  }
}
