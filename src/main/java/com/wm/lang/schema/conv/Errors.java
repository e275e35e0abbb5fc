/*
 * Pairs each conversion error code with a fixed English message fragment as interface constants,
 * matched by their common suffix, such as CODE_RECURSIVE_TYPES with MESSAGE_RECURSIVE_TYPES.
 */
package com.wm.lang.schema.conv;

public interface Errors
{
  public static final String CODE_BUILDER_NOT_FOUND = "CONV-001";
  public static final String CODE_DUPLICATE_RECORD = "CONV-002";
  public static final String CODE_ANGRY_SERVER = "CONV-003";
  public static final String CODE_MISSING_ROOT_ELEMENT = "CONV-004";
  public static final String CODE_RECURSIVE_TYPES = "CONV-005";
  public static final String CODE_DUPLICATE_UNIVERSALNAME = "CONV-006";

  /**
   * Fragments that start with " - " go after a name, and those that end with a space go before the
   * detail text.
   */
  public static final String MESSAGE_BUILDER_NOT_FOUND = "Record generation error: ";
  public static final String MESSAGE_DUPLICATE_RECORD = " - record exists with the same name";
  public static final String MESSAGE_ANGRY_SERVER = "Integration Server says - ";
  public static final String MESSAGE_MISSING_ROOT_ELEMENT = " - unable to locate the root element";
  public static final String MESSAGE_RECURSIVE_TYPES = "Recursive type found";
  public static final String MESSAGE_DUPLICATE_UNIVERSALNAME = "UniversalName allready exists";
}
