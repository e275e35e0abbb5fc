package com.wm.validator;

import com.wm.g11n.text.NumberUtils;
import com.wm.g11n.text.gParseException;

import java.text.ParseException;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 */
public class LongValidator extends AbstractValidator {
  
  /**
   * Parses with this validator's loc, as set by setLocale. The other numeric validators use the
   * default locale.
   */
  private long parseValue(String aString) throws gParseException {
   
   	Number n = NumberUtils.parse(aString,loc, TYPE_LONG, true) ;
         if (n == null){
            throw new gParseException(8, aString, 0); 
         }

    return n.longValue();
  }

  /**
   * Checks whether the string parses to a long; error type 8 is accepted.
   */
  public boolean checkMaxValue(String aString) {
    try {
      parseValue(aString);
      return true;
    } catch (gParseException pe) {
        // Error type 8 counts as acceptable.
        if (pe.getErrorType() == 8) {
            return true;
        } else {
            return false;
        }
    }
  }

  /**
   * Parse failures propagate instead of yielding null.
   */
  public Object makeActualValidType(String aString) throws ParseException {
  
    long x = parseValue(aString);
    return new Long(x);
  }

  public ValidationResults validate(Validatable aValidatable) {
    boolean passedValidation = false;
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  }

  /**
   * Null fails as VALUE_CLASS_WRONG. Error type 8 validates with no value.
   */
  public ValidationResults validate(Object aValue) {
    if (aValue instanceof String) {
      String s = (String)aValue;
      try {
        long b = parseValue(s);
		
        boolean passedValidation = true;
        return new ValidationResults(passedValidation, new Long(b));
      } catch (gParseException pe) {
        if (pe.getErrorType() == 8) {
            return new ValidationResults(true, null, VALIDATION_ERROR_NONE);
        } else {
        return new ValidationResults(false, aValue, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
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

} /* LongValidator */
