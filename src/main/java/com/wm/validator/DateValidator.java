package com.wm.validator;

import com.wm.g11n.text.DateUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 * 
 **/


public class DateValidator extends StringValidator { /*Extends on stringValidator to get the ascii2native conversion also */


  public ValidationResults validate(Validatable aValidatable){
    boolean passedValidation = false;
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  } /* DateValidator validate */

  /**
   * Uses StringValidator's ascii2native, which does not normalize. A Date passes unchanged; null
   * and other types fail with VALUE_CLASS_WRONG.
   */
  public ValidationResults validate(Object aValue){
  String aString;

  	if (aValue instanceof String){

		try{
			aString = ascii2native((String) aValue);
			// Empty after conversion validates with a null value.
			if(aString.length() == 0){
			    return new ValidationResults(true, null);
			}
			
			try{ /*should return actual date and no error code*/
			     // Parses with Locale.getDefault(), not loc, so setLocale has no effect on dates.
			     Date d=DateUtils.getDateTimeFromString(aString,Locale.getDefault());
			     if(d!=null){ 
				   return new ValidationResults(true,d,VALIDATION_ERROR_NONE);
			     }
			     else{
				  // A null result and a ParseException both fail as NOT_A_DATE with the converted
				  // string.
				  return new ValidationResults(false,aString,VALIDATION_ERROR_DATA_NOT_A_DATE);
			     }
			}catch(ParseException pe){
			      return new ValidationResults(false,aString,VALIDATION_ERROR_DATA_NOT_A_DATE);
			}	
		}catch(IOException ioe){
			// On a conversion failure the original input is returned, not converted text.
			return new ValidationResults(false, aValue, VALIDATION_ERROR_ILLEGAL_CHARACTER_SEQUENCE);
		}
	}
	else if(aValue instanceof Date){
		return new ValidationResults(true,aValue,VALIDATION_ERROR_NONE);
	}
	else {
      return new ValidationResults(false, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
	}	
  } /* DateValidator validate */

  /**
   * Same rules as validate(Object).
   */
  public ValidationResults validateString(String aValidatableString) {
    boolean passedValidation = false;
    Object resultsValue = aValidatableString;
    return validate(resultsValue);
  } /* DateValidator validateString */

} /* DateValidator */
