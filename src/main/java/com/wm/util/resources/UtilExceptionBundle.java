/*
 * Supplies a list-style resource bundle of exception messages. Each public constant is a numeric
 * code from 9001 to 9018 turned into a String, and contents pairs each code with its English
 * message text. getContents hands that table to the B2BListResourceBundle superclass, and
 * getFacility reports a JournalLogger facility value for the bundle. Several messages carry {0} or
 * {1} placeholders for arguments.
 */
package com.wm.util.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * ExceptionBundle for com.wm.util package.
 */
public class UtilExceptionBundle extends B2BListResourceBundle
{
  /**
   * String.valueOf makes each key a decimal string such as "9001". The values must stay unique
   * because each one names exactly one row in contents.
   */
  public static final String BYTEOUTPUTBUFFER_IO = String.valueOf(9001) ;
  public static final String FASHHASH_NOSUCHELEMENT = String.valueOf(9002) ;
  public static final String FILE_IO_DIR = String.valueOf(9003) ;
  public static final String FILE_IO_FILE = String.valueOf(9004) ;
  public static final String STRINGSET_NOSUCHELMENT = String.valueOf(9005) ;
  public static final String UNKNOWN_ENCODING = String.valueOf(9006);
  public static final String INVALID_ENCODING = String.valueOf(9007);
  public static final String INVALID_JOIN_TYPE = String.valueOf(9008);
  public static final String INVALID_LOCALNAME0 = String.valueOf(9009);
  public static final String INVALID_LOCALNAME1 = String.valueOf(9010);
  public static final String EMPTY_NAMESPACE_NAME= String.valueOf(9011);
  /**
   * Codes follow declaration order, so INVALID_LOCALNAME2 gets 9012, after EMPTY_NAMESPACE_NAME at
   * 9011, rather than following INVALID_LOCALNAME1 directly.
   */
  public static final String INVALID_LOCALNAME2 = String.valueOf(9012);
  public static final String PREFIX_WO_NAMESPACE= String.valueOf(9013);
  public static final String INVALID_NC_NAME= String.valueOf(9014);
  public static final String RESV_DATAINUSE_GT_DATARESERVED = String.valueOf(9015);
  public static final String INVALID_PRIVATE_KEY = String.valueOf(9016);
  public static final String IO_EXCEPTION_WHILE_READING_KEY_FILE = String.valueOf(9017);
  public static final String INVALID_CERTIFICATE = String.valueOf(9018);

  public Object[][] getContents()
  {
    // Returns the shared static table itself, not a copy, so a change to its rows is seen by every
    // instance.
    return contents;
  }

  /**
   * Each row is a {key, message} pair, so a new message needs both a constant above and a row
   * here. In INVALID_ENCODING, {0} is the encoding and {1} the file.
   */
  static final Object[][] contents = {
    { BYTEOUTPUTBUFFER_IO, "Stream is already closed" },
    { FASHHASH_NOSUCHELEMENT, "FastHashEnumerator" },
    { FILE_IO_DIR, "Source directory does not exist" },
    { FILE_IO_FILE, "Source File not a directory" },
    { STRINGSET_NOSUCHELMENT, "StringSetEnumerator" },
    { UNKNOWN_ENCODING, "Could not determine encoding of file {0}" },
    { INVALID_ENCODING, "Invalid encoding, {0}, specified for file {1}" },
    { INVALID_JOIN_TYPE, "Invalid Join type" },
    { INVALID_LOCALNAME0, "Local name cannot be null" },
    { INVALID_LOCALNAME1, "Local name cannot be an empty string." },
    { EMPTY_NAMESPACE_NAME, "Namespace name cannot be an empty string." },    
    { INVALID_LOCALNAME2, "Invalid value {0} specified for local name." },
    { PREFIX_WO_NAMESPACE, "Document to XSD error: Field {0} cannot be represented in XML Schema. The field name contains a prefix but an XML Namespace property is not assigned to the field" },
    { INVALID_NC_NAME, "Document to XSD error: Field {0} cannot be represented in XML Schema. The field name does not conform to the XML NCName definition" },
    { RESV_DATAINUSE_GT_DATARESERVED, "The amount of data needed is greater than the amount of data reserved." },
    { INVALID_PRIVATE_KEY, "Provided private key {0} is invalid." },
    { IO_EXCEPTION_WHILE_READING_KEY_FILE, "Unable to read the key/certificate file(s) {0}." },
    { INVALID_CERTIFICATE, "Provided certificate(s) {0} is/are invalid." }
  } ;

  /*
   * Overrides getFacility() in B2BListResourceBundle.
   */  
  public int getFacility(){
	  // UtilExceptionBundle_en does not override this, so it reports this same facility too.
	  return JournalLogger.FAC_WMUTIL;
  }  
}
