package com.wm.validator;

import com.wm.util.EncUtil;

import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 */
public class CharacterValidator extends StringValidator {

  public CharacterValidator() {
  }
  public static String native2ascii(String input)
  {
    return EncUtil.encodeUnicode(input);
  }
  /**
   * Decodes, then normalizes. If normalizing throws, the decoded text is returned unnormalized.
   * Being static, this hides StringValidator.ascii2native, so only calls made from this class
   * normalize.
   */
  public static String ascii2native(String input) throws IOException {
    input= EncUtil.decodeUnicode(input);
    String tmp;
      try {
        tmp = EncUtil.normalize(input);
      } catch(Exception e) {
        tmp = input;
      }
    return tmp;
  }

  /**
   * A valid string is either shorter than two characters or consists of exactly one high/low surrogate pair;
   * any other combination is invalid and should return an invalid result
   * @param aString String
   * @return boolean
   */
  private boolean validSurrogateString(String aString){
  	if (aString ==null) return true;
	if (aString.length()<2) return true;
	if (aString.length()>2) return false;
	
	int x = aString.charAt(0);
	int y = aString.charAt(1);

	/*If x is a high surrogate and y is a low surrogate then it is assumed that the string is a surrogate pair and it is valid to return the string*/
	if (x>=0xd800 && x<0xdc00 && y >= 0xdc00 && y <0xe000 ){
		return true;
	}
	else
		return false;
  }

  public ValidationResults validateString(String aValidatableString) {
  	try{
	  // Length is measured after conversion, so an escaped form of one character counts as one
	  // character.
	  aValidatableString = ascii2native(aValidatableString);
	}catch(IOException ioe){
            return new ValidationResults(false, aValidatableString, VALIDATION_ERROR_ILLEGAL_CHARACTER_SEQUENCE);
	}
    if (aValidatableString == null || aValidatableString.length() == 0) {
      return new ValidationResults(true, null, VALIDATION_ERROR_NONE);
    } else if (aValidatableString.length() == 1) {
      // A string holding only U+FFFF equals DONE here and yields a null Character.
      StringCharacterIterator sci = new StringCharacterIterator(aValidatableString);
      char first = sci.first();
      Character aCharacter;
      if (first != CharacterIterator.DONE) {
        aCharacter = new Character(first);
       
      } else {
        aCharacter = null;
        
      }
      return new ValidationResults(true, aCharacter /* the actual key and from that we can get the value */);
    } else if (validSurrogateString(aValidatableString)){  /*Check for surrogate string (more than one character)*/
       return new ValidationResults(true, aValidatableString /* the surrogate pair as a whole, since one Character cannot hold it */);
    } else{
     // Any other text of two or more characters fails, returning the converted string.
     return new ValidationResults(false, aValidatableString, VALIDATION_ERROR_DATA_NOT_CORRECT_TYPE);
    }

  }

  /**
   * A Character passes unchanged. Null is not an instance of either type, so it fails with
   * VALUE_CLASS_WRONG.
   */
  public ValidationResults validate(Object aValue) {
    if (aValue instanceof String) {
      return validateString((String)aValue);
    } else if (aValue instanceof Character) {
      return new ValidationResults(true, aValue /* the actual key and from that we can get the value */);
    } else {
      return new ValidationResults(false, aValue, VALIDATION_ERROR_VALUE_CLASS_WRONG);
    }
  }
} /* CharacterValidator */
