package com.wm.util.data;

/**
 * Wrapper for an int that extends Number so that it can be
 * added to Data as an object.
 */
public class MInteger extends java.lang.Number {
	int num;

	public MInteger(int i) {
		setValue(i);
	}

	/**
	 * Decimal only; a leading sign is allowed, but spaces or values outside the int range throw.
	 */
	public MInteger(String s) throws NumberFormatException {
		num = Integer.parseInt(s, 10);
	}

	public void setValue(int i) {
		num = i;
	}
	public int getValue() {
		return num;
	}

	public String toString() {
		return Integer.toString(num);
	}

	/**
	 * Narrowing keeps the low bits: 300 gives byte 44, and 70000 gives short 4464.
	 */
	public byte byteValue() {
		return (byte) num;
	}

	public short shortValue() {
		return (short) num;
	}

	public int intValue() {
		return num;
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
}
