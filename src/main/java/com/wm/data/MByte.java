package com.wm.data;

/**
 * A mutable object that holds a byte value.
 *
 */
public class MByte extends Number {
  /**
   * The value of this byte.
   */
  byte num;


  /**
   * Constructs a MByte object with the given byte value.
   *
   * @param num the value.
   */
  public MByte(byte num){
        // No range check is needed, since the byte parameter already bounds the value.
        setValue(num);
    }
  /**
   * Constructs a MByte object with the given  String value.
   *
   * @param s string representation of the byte
   */
    public MByte(String s) throws NumberFormatException{
        // Radix 10 only; text outside -128..127, such as "200", throws NumberFormatException.
        num = Byte.parseByte(s,10);
    }

  /**
   * Set the value of this byte
   *
   * @param num the value.
   */
  public void setValue(byte num){
        this.num = num;
    }

  /**
   * Get the value of this byte
   *
   * @return byte the byte value of this object
   */
  public byte getValue(){
        return num;
    }

  /**
   * Returns a String object representing this byte's value. 

   * @return a <code>String</code> representing the byte
   */
  public String toString(){
    return Byte.toString(num);
  }

  public byte byteValue(){
    return num;
  }
  public short shortValue(){
    // Widening casts keep the sign, so a byte of -1 stays -1 in every wider type.
    return (short)num;
  }

  public int intValue(){
    return (int)num;
  }

  public long longValue(){
    return (long)num;
  }

  public float floatValue(){
    return (float)num;
  }

  public double doubleValue(){
    return (double)num;
  }

}
