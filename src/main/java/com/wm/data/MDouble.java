package com.wm.data;

/**
 * A mutable object that holds a double value.
 *
 */
public class MDouble extends Number {
  /**
   * The value of this double.
   */
  double num;


  /**
   * Constructs a MDouble object with the given double value.
   *
   * @param num the value.
   */
  public MDouble(double num){
        setValue(num);
    }
  /**
   * Constructs a MDouble object with the given  String value.
   *
   * @param s string representation of the double
   */
    public MDouble(String s) throws NumberFormatException{
        // Accepts Java floating literal syntax such as "1e3"; null throws NullPointerException
        // rather than NumberFormatException.
        num = Double.valueOf(s).doubleValue();
    }

  /**
   * Set the value of this double
   *
   * @param num the value.
   */
  public void setValue(double num){
        this.num = num;
    }

  /**
   * Get the value of this double
   *
   * @return double the double value of this object
   */
  public double getValue(){
        return num;
    }

  /**
   * Returns a String object representing this double's value. 

   * @return a <code>String</code> representing the double
   */
  public String toString(){
    return Double.toString(num);
  }

  /**
   * Returns the value of this double as a byte. Since Double is represented
   * with real numbers, then the returned value will be truncated.
   */
  public byte byteValue(){
    // The double goes to int first and then keeps the low 8 bits, so 300.7 becomes 300 and then
    // the byte 44.
    return (byte)num;
  }

  /**
   * Returns the value of this double as a short. Since Double is represented
   * with real numbers, then the returned value will be truncated.
   */
  public short shortValue(){
    // The same two-step narrowing applies here: 70000.0 keeps its low 16 bits and becomes 4464.
    return (short)num;
  }

  /**
   * Returns the value of this double as a int. Since Double is represented
   * with real numbers, then the returned value will be truncated.
   */
  public int intValue(){
    // Truncates toward zero, so -2.9 gives -2; NaN gives 0 and values out of range clamp to the
    // int bounds.
    return (int)num;
  }

  /**
   * Returns the value of this double as a long. Since Double is represented
   * with real numbers, then the returned value will be truncated.
   */
  public long longValue(){
    return (long)num;
  }

  /**
   * Returns the value of this double as a float.
   */
  public float floatValue(){
    // Values beyond float range become infinity; the rest lose precision.
    return (float)num;
  }

  /**
   * Returns the value of this double as a double.
   */
  public double doubleValue(){
    return num;
  }

}
