/*
 * A mutable byte holder usable as a Number; every numeric view widens the stored byte, so no value
 * is lost.
 */
package com.wm.util.data;

public class MByte extends Number {

	byte num;

	public MByte(byte num) {

		setValue(num);
	}

	/**
	 * Parses base 10; text outside -128 to 127, such as 200, or non-numeric text throws
	 * NumberFormatException.
	 */
	public MByte(String s) throws NumberFormatException {

		num = Byte.parseByte(s, 10);
	}

	public void setValue(byte num) {

		this.num = num;
	}

	public byte getValue() {

		return num;
	}

	public String toString() {

		return Byte.toString(num);
	}

	public byte byteValue() {

		return num;
	}

	public short shortValue() {

		return num;
	}

	public int intValue() {

		return num;
	}

	public long longValue() {

		return num;
	}

	public float floatValue() {

		return num;
	}

	public double doubleValue() {

		return num;
	}

	public boolean equals(Object b) {

		return b instanceof MByte && num == ((MByte) b).getValue();
	}
}
