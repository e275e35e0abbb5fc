/*
 * Mutable float holder extending Number: each narrowing accessor casts the stored value, and the
 * String constructor parses with Float.valueOf, throwing NumberFormatException on bad text.
 */
package com.wm.util.data;

public class MFloat extends java.lang.Number {
    float num;

    public MFloat(float i) {
	setValue(i);
    }

    public MFloat(String s) throws NumberFormatException {
        num = Float.valueOf(s).floatValue();
    }

    public void setValue(float i) {
	num = i;
    }
    public float getValue() {
	return num;
    }
    
    public String toString() {
	return Float.toString(num);
    }

    public byte byteValue() {
	return (byte) num;
    }
    
    public short shortValue() {
	return (short) num;
    }

    public int intValue() {
	return (int) num;
    }

    public long longValue() {
	return (long) num;
    }

    public float floatValue() {
	return num;
    }

    public double doubleValue() {
	return (double) num;
    }

    /**
     *@exclude
     **/
    public boolean equals(Object f) {
	// Compares with ==, so NaN never equals NaN while 0.0f equals -0.0f.
	return f instanceof MFloat && num == ((MFloat) f).getValue();
    }
}
