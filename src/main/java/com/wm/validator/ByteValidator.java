package com.wm.validator;

import java.text.ParseException;
import java.util.Locale;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 */
public class ByteValidator extends AbstractValidator { 

 /*string values can be prefixed with zero to represent octal I am doing the same with raw hex octal and decimal*/ 
 private static final int HEX = 1;
 private static final int OCTAL = 2;
 private static final int DECIMAL = 3;

  public ByteValidator() {
	this(Locale.getDefault());
  }

  public ByteValidator(Locale aLocale) {
  }

  /**
   * A leading or trailing '-' sets the sign. The prefix picks the radix: "0x", "/x" or "\x" is
   * hex, "/o" or "\o" is octal, and "/" or "\" before anything else is decimal. With no prefix the
   * text is hex: "7f" gives 127, "/o17" gives 15, "/100" gives 100, "10" gives 16.
   */
  private byte parseValue(String aString) throws ParseException {
  
  int sign = 0;
  int bv;
  byte whatISend;

  try {


  	 // Only the first '-' is examined. A '-' elsewhere stays in the text and makes Integer.valueOf
  	 // fail.
  	 int pos = aString.indexOf('-');

	
  	 if (pos == 0) {
		sign = -1;
		aString = aString.substring(1);
	 }
	 else if (pos == aString.length()-1) {
		aString = aString.substring(0, aString.length()-1);
		sign = -1;
  	 }
	 else {
		sign = 1;
	 }

	
	Integer b; /*we are going to do all these calculations at integer precision and just flip it to byte before return*/
	
	
	if (aString.indexOf('0') == 0 && aString.indexOf('x')==1){ /*If hexadecimal leading 0x*/
		b = Integer.valueOf(aString.substring(2),16);

 	}	
	else if	((aString.indexOf('/') == 0 || aString.indexOf('\\') == 0)){ /* Leading / or \ : the next character selects the radix */
		if (aString.indexOf('x')==1){
			b = Integer.valueOf(aString.substring(2),16);
		}
		else if (aString.indexOf('o')==1){
			b = Integer.valueOf(aString.substring(2),8);
		}
		else{
			b = Integer.valueOf(aString.substring(1));
		}
	}

	else{
		// Bare digits are hex, so "ff" is 255 and is rejected as out of range.
		b = Integer.valueOf(aString,16); /*If nothing is specified assume it is hexadecimal*/

	}

	// The range check applies after the sign: "80" gives 128 and fails, "-80" gives -128 and
	// passes.
	bv = b.intValue() * sign;
	if (bv < -128 || bv >= 128) {
		// The offset field carries a code, not a position: 3 for out of range, 2 for not a number.
		throw new ParseException(aString, DECIMAL);
	}
} catch(NumberFormatException nfe) {
	throw new ParseException(aString, OCTAL); 
 }

  whatISend = (byte) bv;

return whatISend;
} /* Byte Validator parseValue */


  /**
   * Checks whether the string parses to a value within the byte range.
   */
  public boolean checkMaxValue(String aString) {
  	try {
		parseValue(aString);
		return true;
	} catch (ParseException pe) {
		return false;
	}
  } /* ByteValidator checkMaxValue */

  public Object makeActualValidType(String aString) throws ParseException {
	  try {
		if(aString==null||aString.length()==0){/*null or empty input yields a null value*/
						Byte rn = null;
			return rn;
		}
		else{

			 byte theNumberRequested = parseValue(aString);
		
			Byte returnNumber = new Byte(theNumberRequested);
			return returnNumber;
		}
  	} catch (ParseException pe) {
		// Both failure kinds are rethrown with offset 2.
		throw new ParseException(aString,2); 
  	}
  }/* ByteValidator makeActualValidType */


  public ValidationResults validate(Validatable aValidatable) {
    Object resultsValue = aValidatable.getValueToValidate();
    return validate(resultsValue);
  } /* ByteValidator validate */

  public ValidationResults validate(Object aValue) {
    // Null and "" both validate with a null value.
    if (aValue == null) {
      return new ValidationResults(true, null, VALIDATION_ERROR_NONE);
    }
    if (aValue instanceof String) {
      String s = (String)aValue;
      if (s.length() == 0){
          return new ValidationResults(true, null);
      }

      try {
        byte b = parseValue(s);

        return new ValidationResults(true, new Byte(b));
      } catch (ParseException pe) {
        return new ValidationResults(false, aValue, VALIDATION_ERROR_DATA_NOT_A_NUMBER);
      }
    } else {
      // Any non-String, even a Byte, fails with VALUE_CLASS_WRONG.
      return new ValidationResults(false, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
    }
  } /* ByteValidator validate */
 
  public boolean isNumeric() {
  	return true;
  } 
} /* ByteValidator */
