package com.wm.validator;

import java.text.ParseException;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 * 
 */
public abstract class NumericStringValidator extends StringValidator {

	/**
	 * Returning false yields DATA_OVER_MAX_VALUE.
	 */
	public abstract boolean checkMaxValue(String aString);

	/**
	 * A ParseException yields DATA_NOT_CORRECT_TYPE; a null return is reported as valid.
	 */
	public abstract Object makeActualValidType(String aString) throws ParseException;

	public boolean isNumeric(){
		return true;
	}

	/**
	 * Order matters: the shared NumberFormat check gives NOT_A_NUMBER, then checkMaxValue gives
	 * OVER_MAX_VALUE, then conversion. The first step only needs leading digits, so "12abc" gets
	 * past it. Failures return the unconverted input.
	 */
	public ValidationResults validateString(String aValidatableString) {

		boolean passedValidation = false;
		if (aValidatableString == null || aValidatableString.length() == 0) {
            return new ValidationResults(true, null, VALIDATION_ERROR_NONE);
		} else {
			try {
				parse(aValidatableString);
			} catch (ParseException pe) {
				passedValidation = false;
				return new ValidationResults(passedValidation, aValidatableString, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
			}

			if (!checkMaxValue(aValidatableString)) {
				passedValidation = false;
				return new ValidationResults(passedValidation, aValidatableString, VALIDATION_ERROR_DATA_OVER_MAX_VALUE);
			}

			try { /* should return actual number with no error code */
				Object theNumber = makeActualValidType(aValidatableString);
				passedValidation = true;
				return new ValidationResults(passedValidation, theNumber, VALIDATION_ERROR_NONE);
			} catch (ParseException pe) {
				passedValidation = false;
				return new ValidationResults(passedValidation, aValidatableString, VALIDATION_ERROR_DATA_NOT_CORRECT_TYPE);
			}
		}

	}

}
