package com.wm.net.mime;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.net.mime.resources.MimeExceptionBundle;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Header helpers for MimeData: reads a header from a headers IData and tells S/MIME content apart
 * by its content type.
 */
public class MimeDataUtil {

  /**
   * Value of the first header whose name matches, ignoring case; null when absent.
   */
  public static String getHeaderValue(IData headers, String name) {
    if (headers == null)
      return null;
    IDataCursor idc = headers.getCursor();
    try {
      // Takes the first matching key in cursor order. Later duplicates are ignored.
      while (idc.next()) {
        if (idc.getKey().equalsIgnoreCase(name))
          return String.valueOf(idc.getValue());
      }
      return null;
    }
    finally {
      // Runs on every path, including the return from inside the loop.
      idc.destroy();
    }
  }

  /**
   * True for headers whose content type is application/(x-)pkcs7-mime carrying enveloped data.
   */
  public static boolean isEncrypted(Object headers) throws MimeDataException {
    ContentType ct = contentType(headers);
    if (ct == null || !isPkcs7Mime(ct))
      return false;
    String st = ct.getParameter("smime-type");
    // A missing smime-type counts as encrypted. Only signed-data is excluded, so enveloped-data
    // and certs-only give true.
    return st == null || !st.equalsIgnoreCase("signed-data");
  }

  /**
   * True for headers whose content type is multipart/signed, application/(x-)pkcs7-signature or
   * application/(x-)pkcs7-mime carrying signed data.
   */
  public static boolean isSigned(Object headers) throws MimeDataException {
    ContentType ct = contentType(headers);
    if (ct == null)
      return false;
    // match ignores parameters and case, so "multipart/signed; protocol=x" matches.
    if (ct.match("multipart/signed") || ct.match("application/pkcs7-signature")
        || ct.match("application/x-pkcs7-signature"))
      return true;
    String st = ct.getParameter("smime-type");
    // A pkcs7-mime part counts as signed only with an explicit signed-data, so it is never both
    // signed and encrypted here.
    return isPkcs7Mime(ct) && st != null && st.equalsIgnoreCase("signed-data");
  }

  private static boolean isPkcs7Mime(ContentType ct) {
    return ct.match("application/pkcs7-mime") || ct.match("application/x-pkcs7-mime");
  }

  private static ContentType contentType(Object headers) throws MimeDataException {
    // Anything that is not IData, null included, is treated as having no content type.
    if (!(headers instanceof IData))
      return null;
    String value = getHeaderValue((IData) headers, "content-type");
    if (value == null)
      return null;
    try {
      return new ContentType(value);
    }
    catch (ParseException pe) {
      // An unparsable content type raises instead of answering false, from both isEncrypted and
      // isSigned.
      throw new MimeDataException(
        MimeExceptionBundle.class,
        MimeExceptionBundle.INVALID_CONTENT_TYPE,
        "");
    }
  }
}
