package com.wm.data;

/**
 * A mutable object that holds an int value.
 *
 */
public class MInteger extends Number {
  /**
   * The value of this int.
   */
  int num;


  /**
   * Constructs a MInteger object with the given int value.
   *
   * @param num the value.
   */
  public MInteger(int num){
        // Fields are package-private, so classes in com.wm.data may also set num directly.
        setValue(num);
    }
  /**
   * Constructs a MInteger object with the given  String value.
   *
   * @param s string representation of the int
   */
    public MInteger(String s) throws NumberFormatException{
        // Radix 10; null, empty or out-of-range text such as "2147483648" throws
        // NumberFormatException.
        num = Integer.parseInt(s,10);
    }

  /**
   * Set the value of this int
   *
   * @param num the value.
   */
  public void setValue(int num){
        this.num = num;
    }

  /**
   * Get the value of this int
   *
   * @return int the int value of this object
   */
  public int getValue(){
        return num;
    }

  /**
   * Returns a String object representing this int's value. 

   * @return a <code>String</code> representing the int
   */
  public String toString(){
    return Integer.toString(num);
  }


   /**
   * Returns the value of this int as a byte. Values outside the byte range
   * keep only their low-order bits.
   */
  public byte byteValue(){
    // For example, 300 gives 44 and 200 gives -56.
    return (byte)num;
  }

   /**
   * Returns the value of this int as a short. Values outside the short range
   * keep only their low-order bits.
   */
  public short shortValue(){
    return (short)num;
  }

   /**
   * Returns the value of this int as an int. 
   */
  public int intValue(){
    return num;
  }

   /**
   * Returns the value of this int as a long.
   */
  public long longValue(){
    return num;
  }

  /**
   * Returns the value of this int as a float.
   */
  public float floatValue(){
    // float keeps 24 bits of precision, so 16777217 becomes 16777216.
    return (float)num;
  }

  /**
   * Returns the value of this int as a double.
   */
  public double doubleValue(){
    return (double)num;
  }

}
