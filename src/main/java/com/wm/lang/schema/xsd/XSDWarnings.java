package com.wm.lang.schema.xsd;

/**
 * A collection of string indexed error codes and error messages for XSD warnings and remarks.
 * Each warning and remark will have a unique error code and an arbitrary long error
 * message.
 */
public interface XSDWarnings {


  /**
   * Codes must stay unique across all warnings and remarks.
   */
  public static final String CODE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA="XSDC-080";
  public static final String MESSAGE_DUPLICATE_DECL_IN_ANOTHER_SCHEMA =
    "Duplicate declaration found in another schema with the same target namespace";

  public static final String CODE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA="XSDC-081";
  public static final String MESSAGE_DUPLICATE_DEF_IN_ANOTHER_SCHEMA =
    "Duplicate definition found in another schema with the same target namespace";


}
