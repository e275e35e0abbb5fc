package com.wm.util.data;

/**
 * Wrapper for a long that extends Number so that it can be
 * added to Data as an object.
 */
public class MLong extends java.lang.Number {
    long num;

    public MLong(long i) {
	setValue(i);
    }
    
    public MLong(String s) throws NumberFormatException {
	// Parses base 10 only; text outside the long range throws NumberFormatException.
	num = Long.parseLong(s, 10);
    }

    public void setValue(long i) {
	num = i;
    }
    public long getValue() {
	return num;
    }
    
    public String toString() {
	return Long.toString(num);
    }

    public byte byteValue() {
	return (byte) num;
    }
    
    public short shortValue() {
	return (short) num;
    }

    public int intValue() {
	// Narrowing keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap around.
	return (int) num;
    }

    public long longValue() {
	return num;
    }

    public float floatValue() {
	return (float) num;
    }

    public double doubleValue() {
	return (double) num;
    }

    /**
     *@exclude
     **/
    public boolean equals(Object l) {
	// Returns false for null or any object that is not an MLong.
	return (l instanceof MLong) && num == ((MLong) l).getValue();
    }
}
