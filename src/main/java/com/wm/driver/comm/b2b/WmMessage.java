package com.wm.driver.comm.b2b;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.io.comm.CommException;
import com.wm.io.comm.IMessage;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A message exchanged over a b2b link: the id that pairs a reply with its request, the command,
 * an optional header, the data, a time to live, the message type (3 invoke, 4 document) and
 * properties. On the wire it travels as one IData (getIData / createMessage(IData)); a reply that
 * reports a failure carries its text under $error.
 */
public class WmMessage implements IMessage {
  public static final String UUID_KEY = "$uuid";
  public static final String CMD_KEY = "$cmd";
  public static final String HDR_KEY = "$hdr";
  public static final String BODY_KEY = "$body";
  public static final String TTL_KEY = "$ttl";
  public static final String TYPE_KEY = "$msgType";
  public static final String PROPS_KEY = "$props";
  public static final String ERROR_KEY = "$error";

  protected String uuid;
  protected String cmd;
  protected IData hdr;
  protected IData body;
  protected long ttl;
  protected int type;
  protected Properties props;
  protected CommException error;

  public WmMessage() {
  }

  protected WmMessage(String uuid, String cmd, IData hdr, IData data, long ttl, int type, Properties props) {
    this.uuid = uuid;
    this.cmd = cmd;
    this.hdr = hdr;
    this.body = data;
    this.ttl = ttl;
    this.type = type;
    this.props = props;
  }

  /**
   * Types 3 and 4 get their subclasses and anything else a plain WmMessage. ttl is always 0 here,
   * so createMessage(IData) sets it afterwards.
   */
  public static WmMessage createMessage(String uuid, String cmd, IData hdr, IData data, int type, Properties props) {
    switch (type) {
    case 3:
      return new InvokeMessage(uuid, cmd, hdr, data, 0, props);
    case 4:
      return new DocumentMessage(uuid, cmd, hdr, data, 0, props);
    default:
      return new WmMessage(uuid, cmd, hdr, data, 0, type, props);
    }
  }

  /**
   * Rebuilds a message from its wire form.
   */
  public static WmMessage createMessage(IData wire) {
    IDataCursor cr = wire.getCursor();
    // Missing keys give null; a missing type gives 0, which builds a plain WmMessage.
    String uuid = cr.first(UUID_KEY) ? (String) cr.getValue() : null;
    String cmd = cr.first(CMD_KEY) ? (String) cr.getValue() : null;
    IData hdr = cr.first(HDR_KEY) ? (IData) cr.getValue() : null;
    IData data = cr.first(BODY_KEY) ? (IData) cr.getValue() : null;
    // String.valueOf accepts the type as a String or a number; non-numeric text throws
    // NumberFormatException.
    int type = cr.first(TYPE_KEY) ? Integer.parseInt(String.valueOf(cr.getValue())) : 0;
    Properties props = null;
    // Properties are read only when the value is an IData; each value becomes its string form.
    if (cr.first(PROPS_KEY) && cr.getValue() instanceof IData) {
      props = new Properties();
      IDataCursor pc = ((IData) cr.getValue()).getCursor();
      while (pc.next())
        props.put(pc.getKey(), String.valueOf(pc.getValue()));
      pc.destroy();
    }
    WmMessage msg = createMessage(uuid, cmd, hdr, data, type, props);
    if (cr.first(TTL_KEY))
      msg.ttl = Long.parseLong(String.valueOf(cr.getValue()));
    // The error travels only as text, so the rebuilt CommException has the message but no cause.
    if (cr.first(ERROR_KEY))
      msg.error = new CommException(String.valueOf(cr.getValue()));
    cr.destroy();
    return msg;
  }

  /**
   * A reply to msg: same id, command and type, carrying data.
   */
  public static WmMessage createCorelatedMessage(WmMessage msg, IData data) {
    // The reply keeps the id so the sender can pair it with the request; header and properties are
    // not carried over.
    return createMessage(msg.uuid, msg.cmd, null, data, msg.type, null);
  }

  /**
   * Throws the error a received message reports, if any.
   */
  public static void checkForError(WmMessage msg) throws CommException {
    if (msg != null && msg.error != null)
      throw msg.error;
  }

  /**
   * The certificate chain in a form that travels in a message: each certificate's DER encoding.
   * Null when a certificate cannot be encoded.
   */
  public static Vector createSerializableCertificates(X509Certificate[] chain) {
    // chain must not be null. One certificate that fails to encode discards the whole result.
    Vector v = new Vector(chain.length);
    try {
      for (int i = 0; i < chain.length; i++)
        v.addElement(chain[i].getEncoded());
    } catch (CertificateEncodingException e) {
      return null;
    }
    return v;
  }

  /**
   * The wire form of this message.
   */
  public IData getIData() {
    IData wire = IDataFactory.create();
    IDataCursor cr = wire.getCursor();
    // Id and command are written even when null; header and body only when set.
    cr.insertAfter(UUID_KEY, uuid);
    cr.insertAfter(CMD_KEY, cmd);
    if (hdr != null)
      cr.insertAfter(HDR_KEY, hdr);
    if (body != null)
      cr.insertAfter(BODY_KEY, body);
    // ttl and type are written as strings, which createMessage(IData) parses back.
    cr.insertAfter(TTL_KEY, String.valueOf(ttl));
    cr.insertAfter(TYPE_KEY, String.valueOf(type));
    if (props != null) {
      IData p = IDataFactory.create();
      IDataCursor pc = p.getCursor();
      // propertyNames also returns keys from the Properties defaults.
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
        String k = (String) e.nextElement();
        pc.insertAfter(k, props.getProperty(k));
      }
      pc.destroy();
      cr.insertAfter(PROPS_KEY, p);
    }
    // Only the message text is sent.
    if (error != null)
      cr.insertAfter(ERROR_KEY, error.getMessage());
    cr.destroy();
    return wire;
  }

  public void setError(CommException error) {
    this.error = error;
  }

  public CommException getError() {
    return error;
  }

  public String getUUID() {
    return uuid;
  }

  public String getCommand() {
    return cmd;
  }

  public Properties getProperties() {
    return props;
  }

  public IData getData() {
    return body;
  }
}
