/*
 * Sends an EmailMessage through an in-process GreenMail SMTP server, then checks the recipient
 * count and the order of the received MIME parts.
 */
package com.wm.net;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import jakarta.mail.internet.MimeMultipart;
import org.junit.jupiter.api.Test;

class EmailMessageTest {

  @Test
  void bodyGoesInBeforeTheAttachmentAndEmptyRecipientsAreSkipped() throws Exception {
    GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    mail.start();
    // These properties point the sender at the test server's dynamic port, and they are cleared in
    // finally so that later tests do not inherit them.
    System.setProperty("watt.server.smtpServer", "localhost");
    System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
    try {
      EmailMessage msg = new EmailMessage(new String[] {"b@example.com", "", "c@example.com"}, "a@example.com", "report");
      msg.addBody("the body text");
      msg.addAttachment("a,b\n".getBytes(), "data.csv", "text/csv");
      msg.send();

      // Three addresses were given but one is empty, so exactly two deliveries are awaited.
      assertTrue(mail.waitForIncomingEmail(5000, 2));
      MimeMultipart mp = (MimeMultipart) mail.getReceivedMessages()[0].getContent();
      // Part 0 is the body text and part 1 is the attachment, which is identified by its file
      // name.
      assertEquals("the body text", mp.getBodyPart(0).getContent());
      assertEquals("data.csv", mp.getBodyPart(1).getFileName());
    }
    finally {
      System.clearProperty("watt.server.smtpServer");
      System.clearProperty("mail.smtp.port");
      mail.stop();
    }
  }
}
