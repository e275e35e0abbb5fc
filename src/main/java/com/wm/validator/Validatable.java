/*
 * Supplies the value that each validate(Validatable) method passes to validate(Object).
 */
package com.wm.validator;

public interface  Validatable {
	Object getValueToValidate();
}
