/*
 * Parses a MIME message or body part from a stream into an ordered key/value structure: a headers
 * entry followed by part entries, where a nested multipart becomes a child instance built by the
 * private constructor. The stream is first buffered in memory so it can be rewound and re-read,
 * and parsing tries a full message before falling back to a bare body part. When S/MIME signed or
 * encrypted content is detected, parsing stops by throwing, and the catch block packs the decoded
 * body, headers and S/MIME flags into the thrown MimeDataException. Entries are kept in a linked
 * list of DataElement nodes and read through cursors, which are reused from oldCursors when one is
 * available.
 */
package com.wm.net.mime;

import com.sun.mail.util.ASCIIUtility;
import com.wm.data.DataSharedCursorEmulator;
import com.wm.data.HashCursor;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IndexCursor;
import com.wm.data.TreeCursor;
import com.wm.net.mime.resources.MimeExceptionBundle;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.EncUtil;
import com.wm.util.List;

import iaik.security.smime.EncryptedContent;
import iaik.security.smime.SignedContent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

public class MimeData implements IData, Serializable {

  public final static String HEADERS = "headers";
  public final static String PART = "part";
  public final static String MULTIPART = "multipart";
	static final long serialVersionUID = 932528005360284573L;
  final int version = 1;

  /**
   * Parsed content type of the top-level headers, set by setContentType; text/plain when no
   * content-type value is found.
   */
  ContentType ctype;
  InputStream input;
  /**
   * Top-level headers; the S/MIME branch of loadMultipart also overwrites this with the headers of
   * each body part it reaches there.
   */
  IData hdrData = null;
  int pIndex = 0;
  int numParts = 0;

  private String subType = null;
  /**
   * Parameters of a multipart content type, such as the boundary, filled by setSubType(IData); the
   * field shares its name with its type.
   */
  private ParameterList ParameterList = null;

  /**
   * Starts with one empty headers entry; copy() removes it before rebuilding the list.
   */
  public MimeData() {

    IData headers = IDataFactory.create();
    addElement(HEADERS, headers);
  }

  /**
   * Builds the child for a nested multipart from headers its caller already loaded, so subtype and
   * content type are known before the parts are read. Any failure, including a null hData reaching
   * setSubType, is rethrown as a generic parsing MimeDataException.
   */
  private MimeData(IData hData, MimeMultipart_WM mp) throws MimeDataException {
    try {
      if (hData != null)
        addElement(HEADERS, hData);

      setSubType(hData);
      hdrData = hData;
      setContentType();
      loadMultipart(mp);
    }
    catch (Exception e1) {
      MimeDataException ex1 = new MimeDataException("Error parsing mime message");
      throw ex1;
    }
  }

  /**
   * Any failure surfaces as a MimeDataException that carries the in-memory copy of the input,
   * rewound to its start, so the caller can read the original bytes again.
   */
  public MimeData(InputStream input) throws MimeDataException {
    boolean smime = false;
    InputStream clone_input;
    // Input that is not already a ByteArrayInputStream is drained fully into memory, because later
    // steps rely on mark and reset to reread it from the start.
    try {
      // The input as a ByteArrayInputStream
      if (!(input instanceof ByteArrayInputStream))
        clone_input = cloneStream(input);
      else
        clone_input = input;
    }
    catch (IOException e) {
      throw new MimeDataException(
        MimeExceptionBundle.class,
        MimeExceptionBundle.INVALID_INPUT_STREAM,
        "");
    }

    // A ByteArrayInputStream ignores the mark limit, so this marks position zero for every later
    // reset.
    clone_input.mark(0);
    Object content = null;

    try {
      Properties props = System.getProperties();
      Session sess = Session.getDefaultInstance(props, null);
      MimeMessage msg = null;
      MimePart mimeData = null;

      // Determine whether we have a MimeMessage or MimeBodyPart
      try {
        // If MimeMessage rejects the stream, it is reread from the start as a single MimeBodyPart;
        // if that fails too, the outer catch handles it.
        msg = new MimeMessage(sess, clone_input);
        mimeData = msg;
      }
      catch (MessagingException me2) {
        clone_input.reset();
        clone_input.mark(0);
        MimeBodyPart mimeBodyPart = new MimeBodyPart(clone_input);
        mimeData = mimeBodyPart;
      }
      finally {
        // Rewinds after either branch, since parsing has consumed bytes.
        clone_input.reset();
      }

      clone_input.reset();
      if (!inputVerified(content))
        throw new MimeDataException(
          MimeExceptionBundle.class,
          MimeExceptionBundle.COULD_NOT_PARSE_STREAM,
          "");

      // Grab the headers
      hdrData = loadHeaders(mimeData.getAllHeaders());

      // Check for S/MIME content-type
      if (isSMime(hdrData)) {
        // S/MIME headers are flagged and an exception is thrown on purpose so the catch block
        // builds the S/MIME exception; isSMime has already set sign or encrypted as a side effect.
        smime = true;
        throw new Exception();
      }
      // Computed from the loaded headers, which contain a content-type entry because loadHeaders
      // appends text/plain when none is present.
      setContentType();
      addElement(HEADERS, hdrData);
      // set the Object to the content
      content = mimeData.getContent();
      // The parsed content object is checked as well, catching a SignedContent or EncryptedContent
      // returned by getContent.
      if (isSMime(content)) {
        smime = true;
        throw new Exception();
      }

      // Multipart content becomes one entry per body part; anything else becomes a single part
      // entry whose headers are only the content-* headers.
      if (content instanceof MimeMultipart_WM) {
        MimeMultipart_WM multipart = (MimeMultipart_WM) content;
        loadMultipart(multipart);
      }
      else {
        MimePartData part = MimePartData.create();
        part.setSMime(false);

        // Set the headers
        IData headers = loadPartHeaders(mimeData.getAllHeaders());
        part.setHeaders(headers);

        // Text and stream content are stored as they come; any other content type ends parsing
        // with an error naming its class.
        if (content instanceof String) {
          part.setContent((String) content);
          addElement(PART, part);
        }
        else if (content instanceof InputStream) {
          part.setContent((InputStream) content);
          addElement(PART, part);
        }
        else
          throw new MimeDataException(
            MimeExceptionBundle.class,
            MimeExceptionBundle.COULD_NOT_PARSE_STREAM,
            "",
            content.getClass().getName());
      }
    }
    catch (Exception ex) {
      // Rewinds so both the S/MIME branch below and the caller read from the original start.
      try {
        clone_input.reset();
      }
      catch (IOException ioex) {
        // This shouldn't be thrown
        throw new MimeDataException(MimeExceptionBundle.class, MimeExceptionBundle.BAD_STREAM, "");
      }

      MimeDataException mde = null;

      // Encoding errors map to the localized invalid-encoding message; other exceptions keep their
      // own message, and a message-less one (such as the deliberate S/MIME throw) gives an empty
      // MimeDataException.
      if (ex.getMessage() != null) {
        if (ex instanceof UnsupportedEncodingException)
          mde =
            new MimeDataException(
              MimeExceptionBundle.class,
              MimeExceptionBundle.INVALID_ENCODING,
              "",
              ex.getMessage());
        else
          mde = new MimeDataException(ex.getMessage());
      }
      else
        mde = new MimeDataException();
      // For S/MIME, the header block is skipped with InternetHeaders, the remaining body bytes are
      // read and decoded using the top-level content-transfer-encoding, and the decoded stream
      // travels inside the exception with the flags.
      if (smime) {
        String contentenc = MimeDataUtil.getHeaderValue(hdrData, "content-transfer-encoding");
        try {
          InputStream data_part;
          clone_input.mark(0);
          InternetHeaders headers = new InternetHeaders(clone_input);
          byte[] rawData;
          try {
            rawData = ASCIIUtility.getBytes(clone_input);
          }
          catch (IOException ioex) {
            throw new MimeDataException(ioex.getMessage());
          }
          finally {
            // Resets to the mark set at position zero, so the stream attached below still starts
            // at the headers.
            clone_input.reset();
          }
          input = new ByteArrayInputStream(rawData);
          // loadHeaders appends content-transfer-encoding 7bit when the message had no such
          // header, so a value is normally present here.
          data_part = MimeUtility.decode(input, contentenc);
          mde.setSMime();
          mde.setSigned(sign);
          mde.setEncrypted(encrypted);
          mde.setContentype(scontenttype);
          mde.setHeaders(hdrData);
          mde.setContent(data_part);
        }
        catch (MessagingException me) {
          throw new MimeDataException(me.getMessage());
        }
        catch (IOException e) {
          throw new MimeDataException(e.getMessage());
        }
      }
      // Every failure path attaches the buffered input.
      mde.setInputStream(clone_input);
      throw mde;
    }
  }

  /**
   * Set by isSMime as side effects and read back in the constructor's S/MIME branch; nothing in
   * this class clears them.
   */
  String scontenttype = null;
  boolean sign = false;
  boolean encrypted = false;

  /**
   * A SignedContent sets sign and takes its own S/MIME type; an EncryptedContent sets encrypted
   * and the type enveloped-data. Header data is judged by MimeDataUtil, and a MimeDataException
   * there counts as not S/MIME.
   */
  private boolean isSMime(Object obj) {
    if (obj instanceof SignedContent) {
      SignedContent smime = (SignedContent) obj;
      scontenttype = smime.getSMimeType();
      sign = true;
      return true;
    }
    if (obj instanceof EncryptedContent) {
      scontenttype = "enveloped-data";
      encrypted = true;
      return true;
    }
    try {
      if (obj instanceof IData) {
        if (MimeDataUtil.isEncrypted(obj)) {
          encrypted = true;
          return true;
        }
        if (MimeDataUtil.isSigned(obj)) {
          sign = true;
          return true;
        }
      }
    }
    catch (MimeDataException mimeex) {
      return false;
    }
    return false;
  }

  /**
   * Rejects only an empty String or a stream with nothing available; any other object, null
   * included, passes, and so does a stream whose available() throws.
   */
  private boolean inputVerified(Object input) {
    boolean rval = true;

    if (input instanceof String) {
      String s = (String) input;
      if (s.length() == 0)
        rval = false;
    }
    else
      if (input instanceof InputStream) {
        InputStream in = (InputStream) input;
        try {
          if (in.available() == 0)
            rval = false;
        }
        catch (IOException e1) {
        }
      }

    return rval;
  }

  /**
   * Keeps only headers whose lower-cased name starts with content, in arrival order and original
   * casing; Content-Type stays, Subject is dropped. Appends content-transfer-encoding 7bit when
   * none was seen.
   */
  private IData loadPartHeaders(Enumeration headers) throws Exception {
    IData headersData = IDataFactory.create();
    IDataCursor idc = headersData.getCursor();
    Header hdr;
    String name;
    boolean encoding_found = false;

    while (headers.hasMoreElements()) {
      hdr = (Header) headers.nextElement();
      name = hdr.getName().toLowerCase();
      if (name.startsWith("content")) {
        if (name.equalsIgnoreCase("content-transfer-encoding"))
          encoding_found = true;
        idc.insertAfter(hdr.getName(), hdr.getValue());
      }
    }

    if (!encoding_found)
      idc.insertAfter("content-transfer-encoding", "7bit");

    return headersData;
  }

  /**
   * Copies every header in order, keeping repeated names as separate entries, then appends
   * content-transfer-encoding 7bit and content-type text/plain when those names (compared ignoring
   * case) were missing.
   */
  private IData loadHeaders(Enumeration headers) throws Exception {
    IData headersData = IDataFactory.create();
    IDataCursor idc = headersData.getCursor();
    Header hdr;
    boolean encoding_found = false, ctype_found = false;

    while (headers.hasMoreElements()) {
      hdr = (Header) headers.nextElement();
      if (hdr.getName().equalsIgnoreCase("content-transfer-encoding"))
        encoding_found = true;
      if (hdr.getName().equalsIgnoreCase("content-type"))
        ctype_found = true;

      idc.insertAfter(hdr.getName(), hdr.getValue());
    }

    if (!encoding_found)
      idc.insertAfter("content-transfer-encoding", "7bit");

    if (!ctype_found)
      idc.insertAfter("content-type", "text/plain");

    idc.destroy();

    return headersData;
  }

  /**
   * Each body part becomes one entry, chosen by its content type; String content is turned into
   * bytes with EncUtil.getNetBytes so every leaf part holds a stream.
   */
  private void loadMultipart(MimeMultipart_WM mp) throws Exception {
    int count = mp.getCount();

    for (int i = 0; i < count; i++) {
      BodyPart mbp = mp.getBodyPart(i);
      Object o = mbp.getContent();
      if (o instanceof MimeMultipart_WM) {
        IData hdr = loadHeaders(mbp.getAllHeaders());
        MimeMultipart_WM mp1 = (MimeMultipart_WM) o;
        // Recurses: the nested multipart becomes a child MimeData added as a part.
        MimeData md = new MimeData(hdr, mp1);
        addElement(PART, md);
      }
      else
        if (o instanceof InputStream) {
          MimePartData mpd = MimePartData.create();
          mpd.setSMime(false);
          IData hdr = loadHeaders(mbp.getAllHeaders());
          mpd.setHeaders(hdr);
          mpd.setContent((InputStream) o);
          addElement(PART, mpd);
        }
        else
          if (o instanceof String) {
            String content = (String) o;
            MimePartData mpd = MimePartData.create();
            mpd.setSMime(false);
            ByteArrayInputStream out =
              new ByteArrayInputStream(EncUtil.getNetBytes(content));
            IData hdr = loadHeaders(mbp.getAllHeaders());
            mpd.setHeaders(hdr);
            mpd.setContent(out);
            addElement(PART, mpd);
          }
          else {
            //content is smime here
            hdrData = loadHeaders(mbp.getAllHeaders());
            o = mbp.getContent();
            if (isSMime(hdrData) || isSMime(o)) {

              MimePartData mpd = MimePartData.create();
              mpd.setHeaders(hdrData);

              // S/MIME parts keep the body part's stream from getInputStream and are flagged, so
              // later code can handle signing or decryption.
              mpd.setContent(mbp.getInputStream());
              mpd.setSMime(true);
              addElement(PART, mpd);
            }
            else
              throw new MimeDataException(
                MimeExceptionBundle.class,
                MimeExceptionBundle.UNKNOWN_CONTENT,
                "",
                o.getClass().getName());

          }
    }
  }

  public InputStream getInputStream() {
    return null;
  }

  /**
   * Appends at the tail, so entries keep insertion order: headers first, then parts in body order.
   * size counts every entry, repeated part keys included.
   */
  private void addElement(String key, Object value) {
    DataElement data = new DataElement(this, key, value);
    if (first == null) {
      first = data;
      last = first;
    }
    else {
      data.insert(data, last);
      last = data;
    }
    size++;
  }

  /**
   * Example: a header value multipart/mixed; boundary=x yields base type multipart/mixed with
   * boundary x; a missing value gives text/plain. A malformed value throws ParseException.
   */
  private void setContentType() throws MessagingException {
    String value = MimeDataUtil.getHeaderValue(hdrData, "content-type");
    if (value != null)
      ctype = new ContentType(value);
    else
      ctype = new ContentType("text/plain");
  }

  /**
   * An explicit subtype wins; headers are consulted only when it is null, and nothing changes when
   * both are null.
   */
  public void setSubType(String st, IData headers) throws MimeDataException {
    if (st != null)
      setSubType(st);
    else
      if (headers != null)
        setSubType(headers);
  }
  /**
   * Set multipart sub-type
   */
  public void setSubType(String st) {
    subType = st;
  }

  /**
   * Only the first content-type key is examined, and only a multipart value changes state:
   * multipart/related; type=x sets subType related and the parameter list, while text/plain leaves
   * both as they were. An unparsable multipart value throws.
   */
  public void setSubType(IData headers) throws MimeDataException {

    IDataHashCursor idhc = headers.getHashCursor();
    while (idhc.next()) {
      String key = idhc.getKey().toLowerCase();

      if (key.equalsIgnoreCase("content-type")) {
        String value = (String) idhc.getValue();

        if (value.toLowerCase().startsWith(MULTIPART)) {
          try {
            ContentType ct = new ContentType(value);
            String st = ct.getSubType();
            if (st != null)
              setSubType(st);
            setParameterList(ct.getParameterList());
          }
          catch (ParseException pe) {
            throw new MimeDataException(
              MimeExceptionBundle.class,
              MimeExceptionBundle.INVALID_CONTENT_TYPE,
              "");
          }
        }
        break;
      }
    }
    idhc.destroy();
  }

  public ParameterList getParameterList() {
    return ParameterList;
  }

  public void setParameterList(ParameterList parameterList) {
    ParameterList = parameterList;
  }

  public String getContentType() {
    return ctype.getBaseType();
  }
  public String getPrimaryType() {
    return ctype.getPrimaryType();
  }
  /**
   * An explicitly set subtype takes precedence over the one in the parsed content type.
   */
  public String getSubType() {
    if (subType != null)
      return subType;
    else
      if (ctype != null)
        return ctype.getSubType();
    return null;
  }
  private String getBoundary() {
    return ctype.getParameter("boundary");
  }

  /**
   * Head, tail and entry count of the element list that backs this IData.
   */
  DataElement first = null;
  DataElement last = null;
  int size;
  /**
   * Pool of reusable cursors; being transient, it is null after deserialization, which getCursor
   * checks for.
   */
  transient List oldCursors = new List();

  public IDataCursor getCursor() {
    return getCursor(null);
  }

  public IDataIndexCursor getIndexCursor() {
    return IndexCursor.create(getCursor());
  }

  public IDataTreeCursor getTreeCursor() {
    return TreeCursor.create(getCursor());
  }

  public final IDataHashCursor getHashCursor() {
    return HashCursor.create(getCursor());
  }

  public IDataSharedCursor getSharedCursor() {
    return DataSharedCursorEmulator.create(getCursor());
  }

  /**
   * Takes the most recently pooled cursor when one exists, otherwise makes a new one, and
   * initializes it to start at item.
   */
  private DataCursor getCursor(DataElement item) {
    DataCursor ret = null;
    if (oldCursors != null && oldCursors.size() > 0)
      ret = (DataCursor) oldCursors.removeLastElement();
    if (ret == null)
      ret = new DataCursor(item, this);
    ret.init(item, this);
    return ret;
  }

  public static IData create() {
    return new MimeData();
  }

  /**
   * Returns null on any parse failure, so the exception's S/MIME payload and buffered stream are
   * not available through this method.
   */
  public static MimeData create(InputStream is) {
    try {
      return new MimeData(is);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * The element list is copied, but the key and value objects are shared with the original. The
   * new instance's own empty headers entry from the constructor is dropped first.
   */
  public IData copy() {
    // The new instance starts with its own headers entry, which is dropped by clearing the list
    // before the elements are copied.
    MimeData copy = new MimeData();
    copy.first = copy.last = null;
    copy.size = 0;
    DataElement e = first;
    while (e != null) {
      DataElement e1 = new DataElement(copy, e.key, e.value);
      e1.addToEnd();
      e = e.next;
    }
    return copy;
  }

  private transient boolean recurse_flag = false;

  @Override
  public String toString() {
    // Guards against infinite recursion when this object appears inside one of its own values.
    if (recurse_flag)
      return " >>> IData object recursed <<< ";
    recurse_flag = true;
    DataElement de = first;
    StringBuffer sb = new StringBuffer();
    sb.append(">>>MimeData:");
    while (de != null) {
      sb.append(de.key);
      sb.append("=");
      sb.append(de.value);
      de = de.next;
      if (de != null) {
        sb.append(",");
      }
      else
        break;
    }
    sb.append("<<<");
    recurse_flag = false;
    return sb.toString();
  }

  /**
   * Reads to end of stream in 32 KB chunks and returns the bytes as a resettable stream; the
   * source stream is left open.
   */
  private static ByteArrayInputStream cloneStream(InputStream input) throws IOException {
    ByteOutputBuffer out = new ByteOutputBuffer();
    byte[] buffer = new byte[32768];
    for (;;) {
      int bytesread = input.read(buffer);
      if (bytesread == -1)
        break;
      out.write(buffer, 0, bytesread);
    }

    ByteArrayInputStream output = new ByteArrayInputStream(out.toByteArray());
    out = null;
    buffer = null;

    return output;
  }

  /**
   * Parses the file named by the first argument after registering the content handlers, then
   * reports whether a part key exists. If parsing fails, create returns null and the resulting
   * exception is printed by the catch.
   */
  public static void main(String[] args) {
    try {
      String filename = args[0];
      DataContentHandlerFactory_WM.init();
      InputStream is = new BufferedInputStream(new FileInputStream(filename));
      MimeData p = create(is);
      IData newPipeline = p;
      IDataHashCursor idhc = newPipeline.getHashCursor();
      String searchKey = "part";
      if (idhc.next(searchKey))
        System.err.println("Key found");
      else
        System.err.println("Key not found");
    }
    catch (Exception e) {
      System.err.println("Caught exception: " + e.getMessage());
    }
  }
}
