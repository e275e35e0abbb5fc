package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;

/**
 * class Typecaster is a lightweight visitor class that performs simple
 * type casts between two neighboring nodes in a predicate expression
 * tree.
 */
abstract class Typecaster
{
  /** These are used as simple constants by the getTypecaster() method. */
  static CastBooleanObjectToBoolean castBooleanObjectToBoolean = new CastBooleanObjectToBoolean();
  static CastIntegerObjectToInteger castIntegerObjectToInteger = new CastIntegerObjectToInteger();
  static CastIntegerObjectToFloat   castIntegerObjectToFloat   = new CastIntegerObjectToFloat();
  static CastIntegerObjectToLong    castIntegerObjectToLong    = new CastIntegerObjectToLong();
  static CastFloatObjectToFloat     castFloatObjectToFloat     = new CastFloatObjectToFloat();
  static CastStringObjectToString   castStringObjectToString   = new CastStringObjectToString();
  static CastStringObjectToBoolean  castStringObjectToBoolean  = new CastStringObjectToBoolean();
  static CastStringObjectToInteger  castStringObjectToInteger  = new CastStringObjectToInteger();
  static CastStringObjectToFloat    castStringObjectToFloat    = new CastStringObjectToFloat();
  static CastStringObjectToLong     castStringObjectToLong     = new CastStringObjectToLong();
  static CastLongObjectToFloat      castLongObjectToFloat      = new CastLongObjectToFloat();
  static CastLongObjectToInteger    castLongObjectToInteger    = new CastLongObjectToInteger();
  static CastLongObjectToLong       castLongObjectToLong       = new CastLongObjectToLong();

    
  /**
   * This static table is a linearized matrix that identifies which
   * Typecaster object should be used for a particular combination of
   * actual and compare-with result types.
   */
  static final Typecaster[] typecastTable =
    { castBooleanObjectToBoolean,  null,                      null,                    castBooleanObjectToBoolean, null,                    //BOOLEAN
      null,                        castIntegerObjectToInteger, castIntegerObjectToFloat, castIntegerObjectToInteger, castIntegerObjectToLong, //INTEGER
      null,                        castFloatObjectToFloat,     castFloatObjectToFloat,   castFloatObjectToFloat,     castFloatObjectToFloat,  //FLOAT
      castStringObjectToBoolean,   castStringObjectToInteger,  castStringObjectToFloat,  castStringObjectToString,   castStringObjectToLong,  //STRING
      null,                        castLongObjectToLong,       castLongObjectToFloat,    castLongObjectToLong,       castLongObjectToLong,    //LONG
    };
  
  /** Returns the Typecaster object that handles the specified conversion. */
  static Typecaster getTypecaster(int actual, int compareWith)
  {
    // Index = actual * 5 + compareWith; for example STRING(3) to INTEGER(1) is 16,
    // castStringObjectToInteger. NODE, ATTRIBUTE or UNKNOWN go out of range and throw
    // ArrayIndexOutOfBoundsException. A null result must be checked by the caller.
    return typecastTable[(actual * TypedValue.NUM_PRIMITIVES)
                         + compareWith];
  }
  
  /**
   * Abstract method that gets/casts the value of a node with the
   * specific type, placing the result in the node indicated by target.
   */
  abstract void setValue(TypedValue target, Object actual)
    throws WattEvaluationException, WMDocumentException;
  
  /**
   * Abstract method that reports the Typecaster's getValue/cast result
   * type.
   */
  abstract int getResultType();
}
