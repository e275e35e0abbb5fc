package com.wm.validator;

import com.wm.g11n.text.NumberUtils;
import com.wm.g11n.text.gParseException;

import java.text.ParseException;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 * 
 */
public class FloatValidator extends AbstractValidator {

  /**
   * Null input and a null result throw error type 8. Uses the default locale; floatValue may round
   * the parsed number.
   */
  private float parseValue(String aString) throws gParseException {
    if(aString == null){
        throw new gParseException(8, aString, 0);
    }
    try {
		Number n = NumberUtils.parse(aString, java.util.Locale.getDefault(),TYPE_FLOAT, false);
		if(n == null){ 
				throw new gParseException(8, aString, 0);  
		}       
        
        return n.floatValue();
    } catch (gParseException p) {
        throw new gParseException(p.getErrorType(), aString, p.getErrorOffset());
    }
  }

  /**
   * Checks whether the string parses to a float; empty input is accepted.
   */

  public boolean checkMaxValue(String aString) {
    // Null and empty are accepted. Every other failure, type 8 included, returns false.
    if(aString == null || aString.length()==0) return true;
    try {
      parseValue(aString);
      return true;
    } catch (ParseException pe) {
      return false;
    }
  }

  /**
   * Any parse failure yields null.
   */
  public Object makeActualValidType(String aString) throws ParseException {
  	try{
  		float x = parseValue(aString);
  		return new Float(x);
  	} catch (gParseException pe) {
  		return null;	
  	}	
  }

  public ValidationResults validate(Validatable aValidatable) {
    boolean passedValidation = false;
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  }

  /**
   * Null is not a String, so it fails with VALUE_CLASS_WRONG, unlike DoubleValidator. "" validates
   * as null before parsing.
   */
  public ValidationResults validate(Object aValue) {

    if (aValue instanceof String) {
      String s = (String)aValue;
      if (s.length() == 0){
          return new ValidationResults(true, null);
      }
      else {
      try {
        float b = parseValue(s);

        boolean passedValidation = true;
        return new ValidationResults(passedValidation, new Float(b));
      } catch (gParseException pe) {
        // Error type 8 validates with no value.
        if (pe.getErrorType() == 8) {
            return new ValidationResults(true, null, VALIDATION_ERROR_NONE);
        } else {
        return new ValidationResults(false, aValue, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
        }
      }
      }
    } else {
        boolean passedValidation = false;

      return new ValidationResults(passedValidation, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
    }
  }

  public boolean isNumeric(){
    return true;
  }

} /* FloatValidator */
