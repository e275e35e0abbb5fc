/*
 * Holds the namespace error messages as a list resource bundle, keyed by the decimal string of
 * each numeric code from 9001 to 9018 and paired with English text. Callers name a message by one
 * of the public constants, and getContents hands the shared table to the bundle lookup.
 * getFacility reports JournalLogger.FAC_NS for every message in the table.
 */
package com.wm.lang.ns.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class NSExceptionBundle extends B2BListResourceBundle
{
  public NSExceptionBundle()
  {
  }

  /**
   * Returns the namespace facility constant, which every message in this table shares.
   */
  public int getFacility()
  {
     return JournalLogger.FAC_NS;
  }

  /**
   * String.valueOf turns 9001 into the key "9001", so a lookup must use this exact decimal string;
   * these codes stay below the 9101 range that UIDExceptionBundle uses under the same facility.
   */
  public static final String ILLEGAL_ARGUMENT_PATH = String.valueOf(9001);
  public static final String VERSION_TAG_MISMATCH = String.valueOf(9002);
  public static final String NOT_A_SIGNATURE = String.valueOf(9003);
  public static final String UID_ALREADY_REGISTERED = String.valueOf(9004);
  public static final String UNKNOWN_CONTENT_TYPE = String.valueOf(9005);
  public static final String UNKNOWN_CONTENT_CLASS = String.valueOf(9006);
  public static final String NODE_EXISTS = String.valueOf(9007);
  public static final String NODE_DOES_NOT_EXIST = String.valueOf(9008);
  public static final String NO_PCKG_SPECIFIED = String.valueOf(9009);
  public static final String NOT_PERM_NODE = String.valueOf(9010);
  public static final String INT_NOT_DEFINED = String.valueOf(9011);
  public static final String INT_NOT_EMPTY = String.valueOf(9012);
  public static final String UNKNOWN_FIELD_TYPE = String.valueOf(9013);
  public static final String NOT_SUPPORTED_YET = String.valueOf(9014);
  public static final String UNKNOWN_SIGNATURE = String.valueOf(9015);
  public static final String NOT_WELL_FORMED = String.valueOf(9016);
  public static final String MSG_NAME_COLLISION = String.valueOf(9017);
  public static final String ILLEGAL_PATH_NULL = String.valueOf(9018);

  /**
   * Returns the static table itself, not a copy.
   */
  public Object[][] getContents()
  {
      return contents;
  }

  /**
   * Each row pairs a key with its text, and {0} marks a slot for an argument; the
   * UNKNOWN_FIELD_TYPE text ends with a colon and a space and has no slot.
   */
  static final Object[][] contents =
  {
     {ILLEGAL_ARGUMENT_PATH, "Illegal argument: path={0}"},
     {VERSION_TAG_MISMATCH, "Version tag or number mismatch"},
     {NOT_A_SIGNATURE, "Illegal argument: not a signature"},
     {UID_ALREADY_REGISTERED, "universalName {0} is already registered"},
     {UNKNOWN_CONTENT_TYPE, "Unknown content type: {0}"},
     {UNKNOWN_CONTENT_CLASS, "Unknown content type class: {0}"},
     {NODE_EXISTS, "Node exists"},
     {NODE_DOES_NOT_EXIST, "Node '{0}' does not exist"},
     {NO_PCKG_SPECIFIED, "No package specified."},
     {NOT_PERM_NODE, "Must be permanent for interface node."},
     {INT_NOT_DEFINED, "Folder not defined in package."},
     {INT_NOT_EMPTY, "Folder is not empty in package."},
     {UNKNOWN_FIELD_TYPE, "Unrecognized field type: "},
     {NOT_SUPPORTED_YET, "Not supported yet."},
     {UNKNOWN_SIGNATURE, "Unrecognized signature Document Type"},
     {NOT_WELL_FORMED, "Search expression {0} is not well-formed.  Enter a valid regular expression or element name."},
     {MSG_NAME_COLLISION, "Name collision (s) at {0}"},
     {ILLEGAL_PATH_NULL, "Illegal argument: path=null"}
  };
}
