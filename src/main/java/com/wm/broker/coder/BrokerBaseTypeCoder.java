package com.wm.broker.coder;

import java.lang.reflect.Array;

/**
 * This class is the abstract class used to manage the encoding and decoding of Broker types.
 * <p/>It is responsible to extract and insert the data corresponding to a Broker type from/to a Broker byte message.
 *
 * @see IBrokerTypeCoder
 */
public abstract class BrokerBaseTypeCoder  {
  
  private Object  _default;
  private int     _wireSize;
  protected boolean _verbose;
  
  /**
   * This variable is to store the different prefix to the java class representation of an array
   */
  private static final String[] DIMENSION_PREFIX = {
    "",
    "[L",
    "[[L",
    "[[[L",
    "[[[[L",
    "[[[[[L",
    "[[[[[[L",
    "[[[[[[[L",
    "[[[[[[[[L",
    "[[[[[[[[[L",
    "[[[[[[[[[[L",
  };
  
  /**
   * Constructor
   *
   * @param defaultValue the default value used for "optional" values in the wire representation
   * @param wireSize the size to skip for "optional" values in the wire representation
   */
  public BrokerBaseTypeCoder(Object defaultValue, int wireSize) {
    _default  = defaultValue;
    _wireSize = wireSize;
    
    // The flag is read once per coder when it is built; an unset property gives false.
    String s = System.getProperty(BrokerConstants.CONFIG_TYPE_CODER_VERBOSE);
    _verbose = new Boolean(s).booleanValue();
  }
  
  /**
   * This method returns the Java class name of the primitive type used
   * in the Java implementation of this Broker type
   *
   * @return the Java class name of the primitive type used in the Java
   *         implementation of this Broker type
   */
  public abstract String getJavaClassName();
  
  /**
   * This method returns the Java class of the primitive type used
   * in the Java implementation of this Broker type
   *
   * @param dimensions the number of array dimensions of the returned class
   * @return the Java class used in the Java implementation of this Broker type,
   *         or null if it cannot be loaded
   */
  private Class getJavaClass(int dimensions) {
    // 255 is the most array dimensions the JVM allows.
    if ((dimensions < 0) || (dimensions > 255)) {
      throw new IllegalArgumentException();
    }
    
    // Example: with class name "java.lang.String", dimension 2 gives "[[Ljava.lang.String;", the
    // form Class.forName expects for arrays.
    String className = "";
    if (dimensions == 0) {
      className = getJavaClassName();
    } else if (dimensions < DIMENSION_PREFIX.length) {
      className = DIMENSION_PREFIX[dimensions] + getJavaClassName() + ';';
    } else {
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<dimensions; i++) {
        sb.append('[');
      }
      sb.append('L');
      sb.append(getJavaClassName());
      sb.append(';');
      className = sb.toString();
    }

    Class clazz = null;
    try {
      // A class that cannot be loaded gives null rather than an exception.
      clazz = Class.forName(className);
    } catch (Exception ex) {}
    
    return clazz;
  }
  
  /**
   * This method returns a new multi-dimensional array of the given dimensions
   * and containing <code>length</code> number of elements.
   * <p/>The array contains elements of the primitive type used in the Java implementation of this Broker type
   *
   * @return a new multi-dimensional array of the given dimensions
   *         and containing <code>length</code> number of elements
   */
  public Object createArray(int dimensions, int length) {
    Object array = null;
    try {
      // A null class from getJavaClass or a negative length ends in a null result instead of an
      // exception.
      array = Array.newInstance(getJavaClass(dimensions), length);
    } catch (IllegalArgumentException iae) {
    } catch (NegativeArraySizeException nase) {
    }
    return array;
  }

  /**
   * This method returns a local reference to the default value used for "optional" values in the wire representation
   * <p/>The actual class must be of type primitive type used in the Java implementation of this Broker type
   *
   * @return the default value as a primitive type
   */
  public Object getDefaultValue() {
    return _default;
  }
  
  /**
   * This method skips "optional" values in the wire representation of this Broker type.
   *
   * @param reader the BytePoolReader containing the data of type.  All the bytes associated
   *               to this Broker type are read (i.e. skiped) by the method.
   */
  public void skipDefaultValue(BytePoolReader reader) {
    reader.skip(_wireSize);
  }

  //  -------------------------------- Helpers ---------------------------------

  /**
   * Writes the given message to the standard output.
   */
  protected static void log(String msg) {
    System.out.println("\\TYPE-coder\\ > " + msg);
  }

}
