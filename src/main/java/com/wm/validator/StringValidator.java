package com.wm.validator;

import com.wm.util.EncUtil;

import java.io.IOException;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 * Strings are converted with ascii2native before being returned.
 */
public class StringValidator extends AbstractValidator {
  
/**
 * Static, so a subclass's hiding version is not used by calls made in this class.
 */
public static String ascii2native(String input) throws IOException {
        return EncUtil.decodeUnicode(input);
 }

public ValidationResults validate(Validatable aValidatable){
    boolean passedValidation = false;
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
}  

/**
 * Any String validates as its converted text. A conversion IOException returns the original value.
 * Null and non-Strings fail with VALUE_CLASS_WRONG.
 */
public ValidationResults validate(Object aValue){
	if(aValue instanceof String){
		String aString;
		try{
		  aString = ascii2native((String)aValue);
        return new ValidationResults(true,aString,VALIDATION_ERROR_NONE);
		}catch(IOException ioe){
			boolean passedValidation = false;
      		return new ValidationResults(passedValidation, aValue, VALIDATION_ERROR_ILLEGAL_CHARACTER_SEQUENCE);

		}
	}
	else{
        boolean passedValidation = false;
		return new ValidationResults(passedValidation, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
	}
}

/**
 * Same rules as validate(Object); subclasses replace this for their own checks.
 */
public ValidationResults validateString(String aValidatableString) {
     boolean passedValidation = false;
    Object resultsValue = aValidatableString;
    return validate(resultsValue);
  } /* StringValidator validateString*/
   
} /*StringValidator*/
