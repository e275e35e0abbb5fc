package com.wm.data;

/**
 * A mutable object that holds a long value.
 *
 */
public class MLong extends Number {
  /**
   * The value of this long.
   */
  long num;


  /**
   * Constructs a MLong object with the given long value.
   *
   * @param num the value.
   */
  public MLong(long num){
        setValue(num);
    }
  /**
   * Constructs a MLong object with the given  String value.
   *
   * @param s string representation of the long
   */
    public MLong(String s) throws NumberFormatException{
        // Radix 10; text outside the long range throws NumberFormatException.
        num = Long.parseLong(s,10);
    }

  /**
   * Set the value of this long
   *
   * @param num the value.
   */
  public void setValue(long num){
        this.num = num;
    }

  /**
   * Get the value of this long
   *
   * @return long the long value of this object
   */
  public long getValue(){
        return num;
    }

  /**
   * Returns a String object representing this long's value. 

   * @return a <code>String</code> representing the long
   */
  public String toString(){
    return Long.toString(num);
  }


   /**
   * Returns the value of this long as a byte. Values outside the byte range
   * keep only their low-order bits.
   */
  public byte byteValue(){
    // Keeps the low 8 bits: 256 gives 0 and 255 gives -1.
    return (byte)num;
  }

   /**
   * Returns the value of this long as a short. Values outside the short range
   * keep only their low-order bits.
   */
  public short shortValue(){
    return (short)num;
  }

   /**
   * Returns the value of this long as an int. Values outside the int range
   * keep only their low-order bits.
   */
  public int intValue(){
    return (int)num;
  }

   /**
   * Returns the value of this long as a long.
   */
  public long longValue(){
    return num;
  }

  /**
   * Returns the value of this long as a float.
   */
  public float floatValue(){
    // Longs above 2^24 in size may round to the nearest float.
    return (float)num;
  }

  /**
   * Returns the value of this long as a double.
   */
  public double doubleValue(){
    // Longs above 2^53 in size may round to the nearest double.
    return (double)num;
  }

}
