package com.wm.validator;

import com.wm.g11n.text.NumberUtils;
import com.wm.g11n.text.gParseException;

import java.text.ParseException;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 */
public class DoubleValidator extends AbstractValidator {

  /**
   * Null input and a null parse result both throw error type 8 at offset 0. Callers treat type 8
   * as valid with no value.
   */
  public double parseValue(String aString) throws gParseException {
    if(aString == null){
        throw new gParseException(8, aString, 0);
    }
    Number n = null;
    try {
		// Uses the default locale, not loc.
		n = NumberUtils.parse(aString,java.util.Locale.getDefault(), null, null, TYPE_DOUBLE, false);
		 if(n == null){ 
				throw new gParseException(8, aString, 0);  
		 }	
		return n.doubleValue();
    } catch(gParseException gPE) {
        // Rethrown with the caller's string, keeping the type and offset.
        throw new gParseException(gPE.getErrorType(), aString, gPE.getErrorOffset());
    }
  }

  /**
   * Checks whether the string parses to a double; empty input and error type 8 are accepted.
   */
  public boolean checkMaxValue(String aString) {
    // Null and empty are accepted without parsing, as is error type 8.
    if(aString == null || aString.length()==0 ) return true;
    try {
      parseValue(aString);
      return true;
    } catch(gParseException pe) {
        if (pe.getErrorType() == 8) {
            return true;
        } else {
      	return false;
        }
    }
  }

  /**
   * Every parse failure yields null instead of an exception.
   */
  public Object makeActualValidType(String aString) throws ParseException {
  	try{
  		return new Double(parseValue(aString));
  	}catch(gParseException pe){
  		return null;	
  	}	
  }

  public ValidationResults validate(Validatable aValidatable) {
    boolean passedValidation = false;
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  }

  /**
   * Null and error type 8 validate with a null value; other failures give NOT_A_NUMBER.
   */
  public ValidationResults validate(Object aValue) {
    if (aValue == null) {
        return new ValidationResults(true, null);
    } else if (aValue instanceof String) {
      String s = (String)aValue;
      try {
        double b = parseValue(s);
        return new ValidationResults(true, new Double(b));
      } catch (gParseException pe) {
        if (pe.getErrorType() == 8) {
            return new ValidationResults(true, null);
        } else {
        return new ValidationResults(false, aValue, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
        }
      }
    } else {
      return new ValidationResults(false, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
    }
  }

  public boolean isNumeric(){
    return true;
  }

} /* DoubleValidator */
