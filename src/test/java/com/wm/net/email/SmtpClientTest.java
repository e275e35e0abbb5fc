package com.wm.net.email;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.mail.AuthenticationFailedException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmtpClientTest {

  GreenMail mail;

  @BeforeEach
  void start() {
    mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    mail.start();
  }

  @AfterEach
  void stop() {
    mail.stop();
  }

  @Test
  void sendsMultipartMessageToServer() throws Exception {
    SmtpClient smtp = new SmtpClient("localhost", String.valueOf(mail.getSmtp().getPort()));
    smtp.setFrom("sender@example.com");
    smtp.setTo("rcpt@example.com");
    smtp.setSubject("invoice");
    smtp.addBodyPart("first body part");
    smtp.send();

    assertTrue(mail.waitForIncomingEmail(5000, 1));
    var received = mail.getReceivedMessages()[0];
    assertEquals("invoice", received.getSubject());
    assertEquals("rcpt@example.com", received.getAllRecipients()[0].toString());
    assertTrue(GreenMailUtil.getBody(received).contains("first body part"));
  }

  @Test
  void mimeStreamIsSentToTheClientsHostAndPort() throws Exception {
    SmtpClient smtp = new SmtpClient("localhost", String.valueOf(mail.getSmtp().getPort()));
    byte[] raw = "From: a@example.com\r\nTo: rcpt@example.com\r\nSubject: raw\r\n\r\nraw body\r\n".getBytes(StandardCharsets.US_ASCII);
    smtp.setMimeObject(new ByteArrayInputStream(raw));
    smtp.send();

    assertTrue(mail.waitForIncomingEmail(5000, 1));
    assertEquals("raw", mail.getReceivedMessages()[0].getSubject());
  }

  @Test
  void aWrongLoginSetWithSetAuthIsRefused() throws Exception {
    mail.setUser("joe@example.com", "joe", "secret");
    SmtpClient smtp = new SmtpClient("localhost", String.valueOf(mail.getSmtp().getPort()));
    smtp.setAuth("joe", "wrong");
    smtp.setFrom("sender@example.com");
    smtp.setTo("rcpt@example.com");
    smtp.addBodyPart("body");
    assertThrows(AuthenticationFailedException.class, smtp::send);
  }

  @Test
  void mimeStreamWithoutFromHeaderIsRejected() throws Exception {
    SmtpClient smtp = new SmtpClient("localhost", String.valueOf(mail.getSmtp().getPort()));
    byte[] raw = "To: rcpt@example.com\r\nSubject: x\r\n\r\nbody\r\n".getBytes(StandardCharsets.US_ASCII);
    assertThrows(EmailException.class, () -> smtp.setMimeObject(new ByteArrayInputStream(raw)));
  }
}
