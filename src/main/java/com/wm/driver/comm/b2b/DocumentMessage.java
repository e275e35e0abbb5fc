package com.wm.driver.comm.b2b;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.util.Properties;

/**
 * Wrapper class around "document" messages, whose body is a raw buffer of
 * bytes stored in an IData under the element DocumentMessage.DOCBODY_KEY,
 * optionally accompanied by out-of-band data stored under
 * DocumentMessage.DOCOOB_KEY.<br>
 * <br>
 * The <code>DocumentMessage</code> class also provides <code>static</code>
 * methods that you can use to access the document buffer directly:<br>
 * <br>
 * <pre>
 *   IData req = DocumentMessage.createIDataFromBytes(outBytes);
 *   DocumentMessage.addOutOfBand(req, oob);
 * </pre>
 *
 */
public class DocumentMessage extends WmMessage {

  /**
   * Name of buffer element for document body
   */
  public final static String DOCBODY_KEY = "$wmdocbody";

  /**
   * Name of buffer element for document out-of-band data (optional)
   */
  public final static String DOCOOB_KEY = "$wmdocoob";

  /**
   * 4 identifies document messages. It is the same value that the protected constructor passes to
   * WmMessage.
   */
  protected int msgType = 4;

  public DocumentMessage() {
    super();
  }
  
  protected DocumentMessage(String uuid, String cmd, IData hdr, 
                            IData data, long ttl, Properties props) {
    super(uuid, cmd, hdr, data, ttl, 4, props);
  }

  public int getMsgType() { return msgType; }

  /**
   * Places the contents of buffer raw inside a new IData body as element
   * DocumentMessage.DOCBODY_KEY.
   * 
   * @param rawInput the bytes of the document body.
   * @return   An IData body containing element DocumentMessage.DOCBODY_KEY.
   */
  public static IData createIDataFromBytes(byte[] rawInput) {
    // The returned IData holds only the body. Out-of-band data is added separately with
    // addOutOfBand.
    IData encodedIdata = IDataFactory.create();
    IDataCursor cr = encodedIdata.getCursor();
    cr.insertAfter(DocumentMessage.DOCBODY_KEY, rawInput);
    cr.destroy();
    return encodedIdata;
  }

  /**
   * Returns the raw buffer stored under DocumentMessage.DOCBODY_KEY inside
   * the given IData.
   *
   * @param input An IData body containing a raw buffer of bytes.
   * @return   An array of bytes, or null if none is found.
   */
  public static byte[] createBytesFromIData(IData input) {
    if (input != null) {
      IDataCursor cr = input.getCursor();
      // If the key is absent, the value read is whatever the cursor is positioned on. A non-byte[]
      // value would cause a ClassCastException.
      cr.first(DocumentMessage.DOCBODY_KEY);
      byte [] docbody = (byte [])cr.getValue();
      cr.destroy();
      return docbody;
    }
    return null;
  }
  
  /**
   * Returns the DocumentMessage.DOCBODY_KEY buffer, if it exists. This is the 
   * document body, and is simply an IData containing a byte array stored under 
   * the element DocumentMessage.DOCBODY_KEY.
   *
   * @return   An array of bytes, or null if none is found.
   */
  public byte[] getDocBody() {
    // The result of cr.first is not checked, so the same caveat applies as in
    // createBytesFromIData.
    if (body != null) {
      IDataCursor cr = body.getCursor();
      cr.first(DocumentMessage.DOCBODY_KEY);
      byte [] docbody = (byte [])cr.getValue();
      cr.destroy();
      return docbody;
    }
    return null;
  }

  /**
   * Add an array of bytes as an IData under the key specified by  
   * DocumentMessage.DOCBODY_KEY, if the key exists replace its value else 
   * add a new one.
   * 
   * @param outBytes an array of bytes to send in the body.
   */
  public void setDocBody(byte[] outBytes) {
    if (body == null) body = IDataFactory.create();
    IDataCursor cr = body.getCursor();
    // Replaces an existing body rather than inserting a second entry under the same key.
    if (cr.first(DocumentMessage.DOCBODY_KEY)) {
      cr.setValue(outBytes);
    } else {
      cr.insertAfter(DocumentMessage.DOCBODY_KEY, outBytes);
    }
    cr.destroy();
  }

  /**
   * Adds out-of-band data as an IData under the key specified by
   * DocumentMessage.DOCOOB_KEY. Does nothing if oob is null.
   * 
   * @param payload   the IData body of the request, returned by
   *                  method <code>createIDataFromBytes</code>.
   * @param oob    the out-of-band data to add.
   */
  public static void addOutOfBand(IData payload, IData oob) {
    // payload must not be null when oob is present. Each call inserts a new entry, so repeated
    // calls add duplicate keys.
    if (oob == null) return;
    IDataCursor idc = payload.getCursor();
    idc.insertAfter(DocumentMessage.DOCOOB_KEY, oob);
    idc.destroy();
  }

  /**
   * Returns the out-of-band data stored in the body under
   * DocumentMessage.DOCOOB_KEY.
   *
   * @return    the out-of-band IData, or null if none is found.
   */
  public IData getOutOfBand() {
    if (body != null) {
      IData docoob = null;
      IDataCursor cr = body.getCursor();

      // The result is null both when there is no body and when the key is missing.
      if (cr.first(DocumentMessage.DOCOOB_KEY)) {
        docoob = (IData)cr.getValue();
      }

      cr.destroy();
      return docoob;
    }
    return null;
  }
}
