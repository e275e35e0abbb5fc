package com.wm.net.mime;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.EncUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MimeDataTest {

  @BeforeAll
  static void handlers() {
    try {
      DataContentHandlerFactory_WM.init();
    }
    catch (Error alreadySet) {
      // the activation framework takes the factory once per JVM
    }
  }

  @Test
  void multipartMessageParsesIntoHeadersAndParts() throws Exception {
    MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
    msg.setSubject("order 42");
    MimeMultipart mp = new MimeMultipart();
    MimeBodyPart text = new MimeBodyPart();
    text.setText("hello part one");
    mp.addBodyPart(text);
    MimeBodyPart bin = new MimeBodyPart();
    bin.setContent(new byte[] {1, 2, (byte) 0xff}, "application/octet-stream");
    bin.setHeader("Content-Transfer-Encoding", "base64");
    mp.addBodyPart(bin);
    msg.setContent(mp);
    msg.saveChanges();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    msg.writeTo(out);

    MimeData md = new MimeData(new ByteArrayInputStream(out.toByteArray()));

    List<String> keys = new ArrayList<>();
    List<Object> values = new ArrayList<>();
    IDataCursor c = md.getCursor();
    while (c.next()) {
      keys.add(c.getKey());
      values.add(c.getValue());
    }
    assertEquals(List.of("headers", "part", "part"), keys);
    assertEquals("order 42", MimeDataUtil.getHeaderValue((IData) values.get(0), "subject"));
    MimePartData p1 = (MimePartData) values.get(1);
    assertEquals("hello part one", EncUtil.getString((InputStream) p1.getContent()));
    MimePartData p2 = (MimePartData) values.get(2);
    assertArrayEquals(new byte[] {1, 2, (byte) 0xff}, ((InputStream) p2.getContent()).readAllBytes());
  }

  @Test
  void contentTypeIsTheMessagesOwn() throws Exception {
    byte[] raw = "Subject: s\r\nContent-Type: multipart/mixed; boundary=\"XX\"\r\n\r\n--XX\r\n\r\nhi\r\n--XX--\r\n".getBytes("US-ASCII");
    MimeData md = new MimeData(new ByteArrayInputStream(raw));
    assertEquals("multipart/mixed", md.getContentType());
    assertEquals("multipart", md.getPrimaryType());
    assertEquals("mixed", md.getSubType());
  }

  @Test
  void malformedMultipartContentTypeIsRejected() {
    IData headers = IDataFactory.create();
    headers.getCursor().insertAfter("Content-Type", "multipart/mixed; boundary=");
    MimeDataException e = assertThrows(MimeDataException.class, () -> new MimeData().setSubType(headers));
    assertFalse(e.isSMime());
  }
}
