/*
 * Holds one value of a predicate expression in separate per-type fields, with integer type codes
 * that index both typeStrings and the Typecaster cast table. Only the field for the type being
 * written is updated, so a reader must use the type code that was last set; the other fields keep
 * stale values.
 */
package com.wm.lang.xql;

/**
 * class TypedValue is the variable-like node found in predicate
 * expression trees.  This implementation is a struct-like
 * target for the setValue() method of Typecaster.
 *
 */
public final class TypedValue
{
  public static final int TYPE_UNKNOWN   = -1;
  public static final int TYPE_BOOLEAN   = 0;
  public static final int TYPE_INTEGER   = 1;
  public static final int TYPE_FLOAT     = 2;
  public static final int TYPE_STRING    = 3;
  public static final int TYPE_LONG      = 4;
  public static final int TYPE_NODE      = 5;
  public static final int TYPE_ATTRIBUTE = 6;

  /**
   * Types 0 to 4 are the primitives and give the 5 by 5 Typecaster table. For example, INTEGER (1)
   * compared with FLOAT (2) looks up entry 1*5+2 = 7, which is castIntegerObjectToFloat.
   */
  public static final int NUM_PRIMITIVES = TYPE_LONG + 1;
  public static final int NUM_TYPES      = TYPE_ATTRIBUTE + 1;

  public static final String typeStrings[] = {
                                        new String("BOOLEAN"),
                                        new String("INTEGER"),
                                        new String("FLOAT"),
                                        new String("STRING"),
                                        new String("LONG"),
                                        new String("NODE"),
                                        new String("ATTRIBUTE")
                                     };

  static String getTypeString(int typeIndex)
  {
    // TYPE_UNKNOWN (-1) and any code past ATTRIBUTE (6) map to "UNKNOWN" instead of indexing out
    // of range.
    if (typeIndex < 0 || typeIndex >= typeStrings.length)
      return "UNKNOWN";
    return typeStrings[typeIndex];
  }
  
  boolean booleanValue;
  int     integerValue;
  float   floatValue;
  long    longValue;
  String  stringValue;
  Object  nodeValue;
  
  boolean getBoolean()  { return booleanValue; }
  int     getInteger()  { return integerValue; }
  float   getFloat()    { return floatValue;   }
  String  getString()   { return stringValue;  }
  long    getLong()      { return longValue;    }
  
  Object getNode()        { return nodeValue;      }

  void setBoolean(boolean value) { this.booleanValue = value; }
  void setInteger(int value)     { this.integerValue = value; }
  void setFloat(float value)     { this.floatValue   = value; }
  void setString(String value)   { this.stringValue  = value; }
  void setLong(long value)         { this.longValue    = value; }
  
  void setNode(Object value)      { this.nodeValue      = value; }

  /**
   * Unboxes val by type code. val must be the matching wrapper class or the cast throws
   * ClassCastException, and a null wrapper throws NullPointerException on unboxing. NODE and
   * ATTRIBUTE share nodeValue, and an unknown code, including TYPE_UNKNOWN, changes nothing.
   */
  void setValue(int type, Object val)
  {
    switch (type) {
    case TYPE_BOOLEAN:
      booleanValue = ((Boolean) val).booleanValue();
      break;
    case TYPE_INTEGER:
      integerValue = ((Integer) val).intValue();
      break;
    case TYPE_FLOAT:
      floatValue   = ((Float)   val).floatValue();
      break;
    case TYPE_LONG:
      longValue     = ((Long)    val).longValue();
      break;
    case TYPE_STRING:
      stringValue = (String) val;
      break;
    case TYPE_NODE:
    case TYPE_ATTRIBUTE:
      nodeValue = val;
      break;
    }
  }
}
