/*
 * Before each test, starts an Apache FtpServer on a free localhost port with one user who has
 * write permission and whose home is the JUnit temporary directory. The tests drive FTPSession
 * against it: storing, listing, retrieving and deleting a file, the PWD reply, refusal of a wrong
 * password, and receiving into a local file.
 */
package com.wm.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FTPSessionTest {

  @TempDir File dir;
  FtpServer server;
  int port;

  @BeforeEach
  void start() throws Exception {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("localhost");
    // Port 0 lets the OS choose a free port, and the real port is read from the listener after the
    // server starts.
    lf.setPort(0);
    Listener listener = lf.createListener();
    factory.addListener("default", listener);
    BaseUser user = new BaseUser();
    user.setName("joe");
    user.setPassword("secret");
    user.setHomeDirectory(dir.getPath());
    user.setAuthorities(List.<Authority>of(new WritePermission()));
    factory.getUserManager().save(user);
    server = factory.createServer();
    server.start();
    port = listener.getPort();
  }

  @AfterEach
  void stop() {
    server.stop();
  }

  @Test
  void putListGetDeleteAndPwdAfterLoginAndAWrongPasswordIsRefused() throws Exception {
    FTPSession ftp = new FTPSession("localhost", port, "joe", "secret", 0, false, 10000);
    ftp.setUsrData("hello ftp\n");
    // SvrConn runs a command over a data connection, and STOR uploads the text given to
    // setUsrData.
    assertTrue(ftp.SvrConn("STOR", "a.txt", null, -1));
    assertTrue(ftp.SvrConn("LIST", "", null, -1));
    // The LIST output is returned as bytes from getRcvData.
    assertTrue(new String((byte[]) ftp.getRcvData()).contains("a.txt"));
    assertTrue(ftp.SvrConn("RETR", "a.txt", null, -1));
    assertEquals("hello ftp\n", new String((byte[]) ftp.getRcvData()));
    // ftpCmd sends a bare control command and returns its reply code: 250 for the delete and 257
    // for PWD, whose message quotes "/" because the user's home is the server root.
    assertEquals(250, ftp.ftpCmd("DELE a.txt"));
    assertEquals(257, ftp.ftpCmd("PWD"));
    assertTrue(ftp.getMessage().contains("\"/\""));
    ftp.disconnect();

    // Login happens in the constructor, so a wrong password throws from it.
    assertThrows(ftpCException.class, () -> new FTPSession("localhost", port, "joe", "wrong", 0, false, 10000));
  }

  @Test
  void listAfterAsciiReceiveIntoAFileGoesToRcvData() throws Exception {
    FTPSession ftp = new FTPSession("localhost", port, "joe", "secret", 0, false, 10000);
    ftp.setUsrData("line\n");
    ftp.SvrConn("STOR", "b.txt", null, -1);
    File local = new File(dir, "b-local.txt");
    // setLocalFile sends the next RETR into that file instead of getRcvData.
    ftp.setLocalFile(local.getPath());
    assertTrue(ftp.SvrConn("RETR", "b.txt", null, -1));
    // The LIST that follows still delivers its listing through getRcvData.
    assertTrue(ftp.SvrConn("LIST", "", null, -1));
    assertTrue(new String((byte[]) ftp.getRcvData()).contains("b.txt"));
    // The stored \n comes back as the platform line separator in the local file.
    assertEquals("line" + System.lineSeparator(), Files.readString(local.toPath()));
    ftp.disconnect();
  }
}
