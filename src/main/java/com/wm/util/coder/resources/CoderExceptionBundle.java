/*
 * Supplies the coder's error message templates. Each public constant is a numeric key written as a
 * decimal string, and the contents table pairs each key with its text, where {0}, {1} and {2} mark
 * numbered arguments. getContents hands that table to the B2BListResourceBundle base, and
 * getFacility tags the bundle with the coder facility code from JournalLogger.
 */
package com.wm.util.coder.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class CoderExceptionBundle extends B2BListResourceBundle {

  public int getFacility() {
    return JournalLogger.FAC_CODER;
  }

  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each key is the decimal text of its number, so String.valueOf(9001) yields "9001"; the keys
   * run consecutively from 9001 to 9011.
   */
  public static final String IDATABINCODER_DECODE_IO = String.valueOf(9001);
  public static final String IDATAXMLCODER_DATATYPE = String.valueOf(9002);
  public static final String IDATAXMLCODER_ENCODING = String.valueOf(9003);
  public static final String IDATAXMLCODER_DECODING = String.valueOf(9004);
  public static final String IDATAXMLCODER_DECODING_1 = String.valueOf(9005);
  public static final String IDATAXMLCODER_DECODING_2 = String.valueOf(9006);
  public static final String IDATAXMLCODER_RECORDDECODE = String.valueOf(9007);
  public static final String RPCBINCODER_UNSUPPORT = String.valueOf(9008);
  public static final String XMLCODER_ROOTNULL = String.valueOf(9009);
  public static final String XMLCODER_ROOTTAG = String.valueOf(9010);
  public static final String XMLCODERWRAPPER_FILE = String.valueOf(9011);

  /**
   * Holds one row per key constant above, as {key, template}, listed in the same order as the
   * constants.
   */
  static final Object[][] contents = {

      {IDATABINCODER_DECODE_IO, "Unsupported RPC type: {0}"},

      {IDATAXMLCODER_DATATYPE, "incorrect IDataXMLCoder file format: no element 'IDataXMLCoder' found"},

      {IDATAXMLCODER_ENCODING, "encoding {0}"},

      {IDATAXMLCODER_DECODING, "decoding: {0} ex:{1}"},

      {IDATAXMLCODER_DECODING_1, "decoding: boolean ex:{0}"},

      {IDATAXMLCODER_DECODING_2, "decoding: {0}"},

      {IDATAXMLCODER_RECORDDECODE, "decoding: No null-arg create method in class: {0}"},

      {RPCBINCODER_UNSUPPORT, "Unsupported RPC type: {0}"},

      {XMLCODER_ROOTNULL, "Root element is null"},

      {XMLCODER_ROOTTAG, "Sibling root element is null rootTag:{0} localName:{1} root:{2}"},

      {XMLCODERWRAPPER_FILE, "illegal file format"}
  };
}
