/*
 * A mutable double holder usable as a Number; the narrowing views apply Java casts to the stored
 * value.
 */
package com.wm.util.data;

public class MDouble extends Number {

	double num;

	public MDouble(double num) {

		setValue(num);
	}

	public MDouble(String s) throws NumberFormatException {

		num = Double.valueOf(s).doubleValue();
	}

	public void setValue(double num) {

		this.num = num;
	}

	public double getValue() {

		return num;
	}

	public String toString() {

		return Double.toString(num);
	}

	/**
	 * The double goes to int first and then to byte, e.g. 300.0 becomes 300 and then 44.
	 */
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

		return (float) num;
	}

	public double doubleValue() {

		return num;
	}

	/**
	 * Uses ==, so two NaN values are never equal, while 0.0 and -0.0 are.
	 */
	public boolean equals(Object d) {

		return d instanceof MDouble && num == ((MDouble) d).getValue();
	}
}
