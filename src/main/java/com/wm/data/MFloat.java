package com.wm.data;

/**
 * A class to represent floats.
 */
public class MFloat extends Number {
  /**
   * The value of this float.
   */
  float num;


  /**
   * Constructs a MFloat object with the given float value.
   *
   * @param num the value.
   */
  public MFloat(float num){
        setValue(num);
    }
  /**
   * Constructs a MFloat object with the given  String value.
   *
   * @param s string representation of the float
   */
    public MFloat(String s) throws NumberFormatException{
        // Parses as a float, so excess precision in the text is rounded away; null throws
        // NullPointerException.
        num = Float.valueOf(s).floatValue();
    }

  /**
   * Set the value of this float
   *
   * @param num the value.
   */
  public void setValue(float num){
        this.num = num;
    }

  /**
   * Get the value of this float
   *
   * @return float the float value of this object
   */
  public float getValue(){
        return num;
    }

  /**
   * Returns a String object representing this float's value. 

   * @return a <code>String</code> representing the float
   */
  public String toString(){
    return Float.toString(num);
  }


  /**
   * Returns the value of this float as a byte. Since float is represented with real numbers,
   * then the returned value will be truncated.
   */
  public byte byteValue(){
    // Goes through int first, so 300.5f becomes 300 and then the byte 44.
    return (byte)num;
  }

  /**
   * Returns the value of this float as a short. Since float is represented with real numbers,
   * then the returned value will be truncated.
   */
  public short shortValue(){
    return (short)num;
  }

  /**
   * Returns the value of this float as an int. Since float is represented with real numbers,
   * then the returned value will be truncated.
   */
  public int intValue(){
    // Truncates toward zero; NaN gives 0 and large values clamp to the int bounds.
    return (int)num;
  }

  /**
   * Returns the value of this float as a long. Since float is represented with real numbers,
   * then the returned value will be truncated.
   */
  public long longValue(){
    // Truncates toward zero; NaN gives 0.
    return (long)num;
  }

  /**
   * Returns the value of this float as a float.
   */
  public float floatValue() {
    return this.num;
  }

  /**
   * Returns the value of this float as a double.
   */
  public double doubleValue() {
    return (double)this.num;
  }

}
