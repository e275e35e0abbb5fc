package com.wm.util;

import java.util.Hashtable;

/**
 * IntEnum provides an enum service for integers.
 *
 * Enumerated values start at '1' unless another base is given.
 *
 *
 */

public class IntEnum {

	public static final int MODE_SCALAR			= 0;						// Modes of operations
	public static final int MODE_EXPONENT		= 1;

	private int mode;						// Current mode
	private int	nextInt = 1;
	Hashtable entries = new Hashtable(11);

	public IntEnum () {
		this(MODE_SCALAR);
	}

	public IntEnum (int mode) {
		this.mode = mode;
	}

	public IntEnum (int mode, int base) {
		this.mode = mode;
		nextInt = base;
	}

	/**
	 * Maps name to number and number to name in one table; the next automatic value follows this
	 * entry: +1 in scalar mode, doubled in exponent mode (1, 2, 4, 8...).
	 */
	public int addInt (String name, int entry) {
		Integer i = new Integer(entry);
		entries.put (name, i);
		entries.put(i, name);			// resolve either direction
		nextInt = entry;			// store the last entry
		if (mode == MODE_SCALAR) {
			nextInt++;
		} else if (mode == MODE_EXPONENT) {
			nextInt = nextInt * 2;
		}
		return entry;
	}

	public int getNextInt (String name) {
		return nextInt(name);
	}

	public int nextInt (String name) {
		return addInt (name, nextInt);
	}


	public int getInt (String name, int def) {
		if (name == null) {
			return def;
		}

		// Unknown names that parse as integers are returned as numbers, so "7" yields 7 without
		// being registered.
		Integer i = (Integer) entries.get(name);
		if (i == null) {
			try {
				return Integer.parseInt(name);
			} catch (Exception e) {
				return def;
			}
		} else {
			return i.intValue();
		}
	}

	public String getString (int num, String def) {
		String s = (String) entries.get (new Integer(num));
		if (s == null) {
			return def;
		}
		return s;
	}


}
