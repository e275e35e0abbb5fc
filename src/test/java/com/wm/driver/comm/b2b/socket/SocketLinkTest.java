/*
 * Checks that socket links carry data both ways over localhost. Before each test, a link server
 * starts on a free port, a client link opens to it, and the server side accepts that link as
 * `served`. Each test sends from `client`, reads the request on `served`, and answers it with a
 * reply correlated to that request. After each test, all three links are closed.
 */
package com.wm.driver.comm.b2b.socket;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmLink;
import com.wm.driver.comm.b2b.WmMessage;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkServer;
import com.wm.io.comm.IMessage;
import com.wm.util.comm.Connection;
import com.wm.util.comm.LinkParameters;
import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SocketLinkTest {

  ILinkServer server;
  ILink client;
  ILink served;

  @BeforeEach
  void connect() throws Exception {
    int port;
    // Binding port 0 lets the system choose a free port. The socket is closed again at once, so
    // the link server can bind the same port.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    server = SocketLinkFactory.create().startLinkServer(new LinkParameters("localhost:" + port));
    client = SocketLinkFactory.create().openLink(new LinkParameters("localhost:" + port));
    // Blocks until the client link opened on the previous line arrives, waiting at most 5000.
    served = server.accept(5000);
  }

  @AfterEach
  void close() {
    client.disconnect();
    served.disconnect();
    server.close();
  }

  @Test
  void invokeMessageTravelsAndReplyComesBack() throws Exception {
    IData in = IDataFactory.create();
    in.getCursor().insertAfter("num1", "2");
    // "req-1" is the identifier the reply must carry back, as checked by getUUID below.
    client.send("req-1", "pub.math:addInts", null, in);

    IMessage req = served.receive(false);
    assertEquals("pub.math:addInts", req.getCommand());
    assertEquals("2", value(req.getData(), "num1"));
    // The reply is built with createCorelatedMessage from the received request, which is how the
    // client receives it under "req-1".
    IData out = IDataFactory.create();
    out.getCursor().insertAfter("value", "42");
    ((WmLink) served).send(WmMessage.createCorelatedMessage((WmMessage) req, out));

    IMessage reply = client.receive(false);
    assertEquals("req-1", reply.getUUID());
    assertEquals("42", value(reply.getData(), "value"));
  }

  @Test
  void replyCarryingAnErrorReachesItsWaitingSendReceive() throws Exception {
    // Wraps the client link in a Connection so that sendReceive can wait for the reply matching
    // its request.
    Connection conn = new Connection(client);
    conn.setLinkReady();
    // sendReceive blocks until a reply arrives, so it runs on another thread while this thread
    // plays the server. The checked CommException is wrapped so the lambda may throw it, and get
    // later reports it as the cause of an ExecutionException.
    CompletableFuture<IData> call = CompletableFuture.supplyAsync(() -> {
      try {
        return conn.sendReceive("no.such:service", IDataFactory.create());
      } catch (CommException e) {
        throw new CompletionException(e);
      }
    });
    WmMessage reply = WmMessage.createCorelatedMessage((WmMessage) served.receive(false), null);
    // Marking the reply with an error makes the waiting sendReceive fail with a CommException
    // instead of returning data.
    reply.setError(new CommException("Service 'no.such:service' not found"));
    ((WmLink) served).send(reply);

    ExecutionException e = assertThrows(ExecutionException.class, () -> call.get(5, TimeUnit.SECONDS));
    assertInstanceOf(CommException.class, e.getCause());
  }

  /**
   * Returns the value under the key, or null when the document has no such key.
   */
  private static Object value(IData d, String key) {
    IDataCursor c = d.getCursor();
    return c.first(key) ? c.getValue() : null;
  }
}
