package com.wm.data;

/**
 * A mutable object that holds a short value.
 *
 */
public class MShort extends Number {
  /**
   * The value of this short.
   */
  short num;


  /**
   * Constructs a MShort object with the given short value.
   *
   * @param num the value.
   */
  public MShort(short num){
        setValue(num);
    }
  /**
   * Constructs a MShort object with the given  String value.
   *
   * @param s string representation of the short
   */
    public MShort(String s) throws NumberFormatException{
        // Radix 10; text outside -32768..32767, such as "32768", throws NumberFormatException.
        num = Short.parseShort(s,10);
    }

  /**
   * Set the value of this short
   *
   * @param num the value.
   */
  public void setValue(short num){
        this.num = num;
    }

  /**
   * Get the value of this short
   *
   * @return short the short value of this object
   */
  public short getValue(){
        return num;
    }

  /**
   * Returns a String object representing this short's value. 

   * @return a <code>String</code> representing the short
   */
  public String toString(){
    return Short.toString(num);
  }


   /**
   * Returns the value of this short as a byte. Values outside the byte range
   * keep only their low-order bits.
   */
  public byte byteValue(){
    // For example, 200 gives -56 and 300 gives 44.
    return (byte)num;
  }

   /**
   * Returns the value of this short as a short. 
   */
  public short shortValue(){
    return num;
  }

   /**
   * Returns the value of this short as an int. 
   */
  public int intValue(){
    // Widening keeps the sign, so -1 stays -1.
    return (int)num;
  }

   /**
   * Returns the value of this short as a long.
   */
  public long longValue(){
    return num;
  }

  /**
   * Returns the value of this short as a float.
   */
  public float floatValue(){
    return (float)num;
  }

  /**
   * Returns the value of this short as a double.
   */
  public double doubleValue(){
    return (double)num;
  }

}
