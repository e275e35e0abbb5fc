/*
 * Defines string key constants shared by any class implementing the interface; the four "found"
 * keys split minimum and maximum bounds into inclusive and exclusive variants.
 */
package com.wm.lang.schema.datatype;

public interface DatatypeKeys
{

  public final static String DT_KEY_FOUND_MIN_INCLUSIVE = "foundMinI";

  public final static String DT_KEY_FOUND_MIN_EXCLUSIVE = "foundMinE";

  public final static String DT_KEY_FOUND_MAX_INCLUSIVE = "foundMaxI";

  public final static String DT_KEY_FOUND_MAX_EXCLUSIVE = "foundMaxE";

  public final static String DT_KEY_INITIALIZED = "initialized";

  public final static String KEY_DT_BASE = "baseType";

  public final static String KEY_DT_PATTERN_NUMBER = "patternNumber";

  public final static String KEY_DT_VALID = "valid";

}
