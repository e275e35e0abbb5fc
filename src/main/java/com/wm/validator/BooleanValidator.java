package com.wm.validator;

import java.util.Locale;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 * 
 *  valdate method returns object of Boolean
 */
public class BooleanValidator extends AbstractValidator {

  /**
   * Constructs nothing of its own; the locale goes to the constructor below.
   */
  public BooleanValidator() {
    this(Locale.getDefault());
  }

  /**
   * The locale argument is ignored and nothing is stored.
   */
  public BooleanValidator(Locale aLocale) {
  }

  public ValidationResults validate(Validatable aValidatable) {
    Object resultsValue = aValidatable.getValueToValidate();

    return validate(resultsValue);
  }

  /**
   * Null, empty and any string other than "true" (any case) validate as false: "TRUE" gives true,
   * "yes" gives false. A non-String, including a Boolean, fails with a null value rather than
   * echoing the input.
   */
  public ValidationResults validate(Object aValue) {
    if (aValue == null) {
    	return new ValidationResults(true, new Boolean(false));
    }
    
    else if (aValue instanceof String) {
      String s = (String)aValue;
      if (s == null || s.length() == 0){
    	  return new ValidationResults(true, new Boolean(false));
      }
      if (s.equalsIgnoreCase("true")){
      	 return new ValidationResults(true, new Boolean(true));
      }
      else{
          return new ValidationResults(true, new Boolean(false));
      }
    } else {
      return new ValidationResults(false, null, VALIDATION_ERROR_DATA_NOT_CORRECT_TYPE);
    }
  }
  
  public boolean isNumeric(){
    return false;
  }  
} /* BooleanValidator */
