/*
 * A mutable boolean holder that can be parsed from text and serialized; custom readObject and
 * writeObject store only the single boolean value.
 */
package com.wm.util.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MBoolean implements Serializable {

	private boolean value;

	public MBoolean() {

		this(false);
	}

	public MBoolean(String s) {

		this(toBoolean(s));
	}

	/**
	 * Must read exactly what writeObject writes, one boolean.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		value = in.readBoolean();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {

		out.writeBoolean(value);
	}

	public MBoolean(boolean value) {

		this.value = value;
	}

	/**
	 * Case-insensitive match, so TRUE and True give true, while null or any other text such as yes
	 * gives false.
	 */
	private static boolean toBoolean(String name) {

		return name != null && name.toLowerCase().equals("true");
	}

	public boolean booleanValue() {

		return value;
	}

	public static MBoolean valueOf(String s) {

		return new MBoolean(toBoolean(s));
	}

	public void setValue(boolean b) {

		value = b;
	}

	public boolean getValue() {

		return value;
	}

	public String toString() {

		return value ? "true" : "false";
	}

	/**
	 * Compares only the wrapped values; any non-MBoolean, null included, is unequal.
	 */
	public boolean equals(Object obj) {

		if (obj == null || !(obj instanceof MBoolean))
			return false;
		else
			return value == ((MBoolean) obj).getValue();
	}
}
