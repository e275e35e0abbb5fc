/*
 * Supplies the English message texts for DOM errors as a ListResourceBundle keyed by facility and
 * code. Each key joins FAC_DOM, a dot and a short code, so INDEX_SIZE_ERR gives "131.1" and
 * SETNULL gives "131.9998".
 */
package com.wm.dom.resources;

import java.util.ListResourceBundle;

public class DOMMessageBundle extends ListResourceBundle {

  public static final String FAC_DOM = "131";

  /**
   * Codes 1 to 17 use the same numbers as the matching org.w3c.dom.DOMException constants, so a
   * DOMException code maps directly onto a key here.
   */
  public static final short INDEX_SIZE_ERR = 1;

  public static final short DOMSTRING_SIZE_ERR = 2;

  public static final short HIERARCHY_REQUEST_ERR = 3;

  public static final short WRONG_DOCUMENT_ERR = 4;

  public static final short INVALID_CHARACTER_ERR = 5;

  public static final short NO_DATA_ALLOWED_ERR = 6;

  public static final short NO_MODIFICATION_ALLOWED_ERR = 7;

  public static final short NOT_FOUND_ERR = 8;

  public static final short NOT_SUPPORTED_ERR = 9;

  public static final short INUSE_ATTRIBUTE_ERR = 10;

  public static final short INVALID_STATE_ERR = 11;

  public static final short SYNTAX_ERR = 12;

  public static final short INVALID_MODIFICATION_ERR = 13;

  public static final short NAMESPACE_ERR = 14;

  public static final short INVALID_ACCESS_ERR = 15;

  public static final short VALIDATION_ERR = 16;

  public static final short TYPE_MISMATCH_ERR = 17;

  /**
   * SETNULL and GETNULL sit far above the DOM range, so their keys cannot clash with a DOM code.
   */
  public static final short SETNULL = 9998;

  public static final short GETNULL = 9999;

  /**
   * The short constants become their decimal text during string concatenation; each {0} is a
   * placeholder for detail text, while the two null messages take no argument.
   */
  final static Object[][] contents =

  {
    { FAC_DOM + "." + INDEX_SIZE_ERR, "Index size error. Details:{0}"},
    { FAC_DOM + "." + DOMSTRING_SIZE_ERR, "DOMString size error. Details:{0}" },
    { FAC_DOM + "." + HIERARCHY_REQUEST_ERR, "Hierarchy request error. Details:{0}" },
    { FAC_DOM + "." + WRONG_DOCUMENT_ERR, "Wrong document error. Details:{0}" },
    { FAC_DOM + "." + INVALID_CHARACTER_ERR, "Invalid character error. Details:{0}" },
    { FAC_DOM + "." + NO_DATA_ALLOWED_ERR, "No data allowed error. Details:{0}" },
    { FAC_DOM + "." + NO_MODIFICATION_ALLOWED_ERR, "No modification allowed error. Details:{0}" },
    { FAC_DOM + "." + NOT_FOUND_ERR, "Not found error. Details:{0}" },
    { FAC_DOM + "." + NOT_SUPPORTED_ERR, "Not supported error. Details:{0}" },
    { FAC_DOM + "." + INUSE_ATTRIBUTE_ERR, "Inuse attribute error. Details:{0}" },
    { FAC_DOM + "." + INVALID_STATE_ERR, "Invalid state error. Details:{0}" },
    { FAC_DOM + "." + SYNTAX_ERR, "Syntax error. Details:{0}" },
    { FAC_DOM + "." + INVALID_MODIFICATION_ERR, "Invalid modification error. Details:{0}" },
    { FAC_DOM + "." + NAMESPACE_ERR, "Namespace error. Details:{0}" },
    { FAC_DOM + "." + INVALID_ACCESS_ERR, "Invalid access error. Details:{0}" },
    { FAC_DOM + "." + VALIDATION_ERR, "Validation error. Details:{0}" },
    { FAC_DOM + "." + TYPE_MISMATCH_ERR, "Type mismatch error. Details:{0}" },
    { FAC_DOM + "." + SETNULL, "Cannot set attribute name or value to null" },
    { FAC_DOM + "." + GETNULL, "Cannot get null attribute" },
  };

  /**
   * ResourceBundle calls this to load the key-value pairs; the shared static array is handed back
   * as is.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
