/*
 * Collects shared string constants: the textual boolean values, the names callers use to request a
 * result type, and binding keys.
 */
package com.wm.lang.xql;

/**
 * This interface specifies static String values, among them the names
 * of the result types that may be requested.
 */
public interface XqlIf
{
  public static final String VAL_TRUE  = "true";
  public static final String VAL_FALSE = "false";

  public static final String RESULT_TYPE_OBJECT              = "Object";
  public static final String RESULT_TYPE_OBJECT_ARRAY        = "Object[]";
  public static final String RESULT_TYPE_OBJECT_TABLE        = "Object[][]";

  public static final String RESULT_TYPE_STRING              = "String";
  public static final String RESULT_TYPE_STRING_ARRAY        = "String[]";
  public static final String RESULT_TYPE_STRING_TABLE        = "String[][]";

  public static final String RESULT_TYPE_IDATA               = "IData";
  public static final String RESULT_TYPE_IDATA_ARRAY         = "IData[]";

  public static final String SERVER_WEB_NODE                  = "node";
  /**
   * BIND_RECORD and RULEBIND_BOUNDNODE both hold "boundNode", so either constant names the same
   * key.
   */
  public static final String BIND_RECORD                      = "boundNode";

  public static final String RULEBIND_BOUNDNODE               = "boundNode";
}
