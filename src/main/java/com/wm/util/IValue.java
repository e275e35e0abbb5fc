package com.wm.util;

/**
 * <p>
 * IValue holds an own value and an inherited value; the own
 * value takes precedence over the inherited one.
 * <p>
 *
 */
public class IValue {
	/**
	 * The own value overrides the inherited one; null means not set.
	 */
	Object inherited, value;

	/**
	 * Falls back to def only when neither value is set.
	 */
	public Object getValue(Object def) {
		if (value != null) {
			return value;
		} else if (inherited != null) {
			return inherited;
		}
		return def;
	}

	public Object getValue() {
		if (value != null) {
			return value;
		}
		return inherited;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void inherit(Object value) {
		inherited = value;
	}

	/**
	 * True whenever no own value is set, even if nothing is inherited.
	 */
	public boolean isInherited() {
		if (value == null) {
			return true;
		}
		return false;
	}

}
