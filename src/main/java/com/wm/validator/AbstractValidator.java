package com.wm.validator;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Handle the invocation of the appropriate methods on the underlying Validator. If data is valid, return the actual object (key)
 * representing the data. If not return an object containing the data that was passed in to be validated and an error code.
 */
public abstract class AbstractValidator implements com.wm.validator.Validator {

  /**
   * Error codes carried in ValidationResults; 0 means no error, every other value marks the kind
   * of failure.
   */
  public static final Integer VALIDATION_ERROR_NONE                     = new Integer(0);
  public static final Integer VALIDATION_ERROR_VALUE_CLASS_WRONG        = new Integer(1);
  public static final Integer VALIDATION_ERROR_DATA_OVER_MAX_VALUE      = new Integer(2);
  public static final Integer VALIDATION_ERROR_DATA_NOT_CORRECT_TYPE    = new Integer(3);
  public static final Integer VALIDATION_ERROR_DATA_NOT_A_NUMBER    	= new Integer(4);
  public static final Integer VALIDATION_ERROR_ILLEGAL_CHARACTER_SEQUENCE = new Integer(5);
  public static final Integer VALIDATION_ERROR_DATA_NOT_A_DATE = new Integer(6);

  /**
   * Type codes passed to NumberUtils.parse to select the target numeric type.
   */
  public static final int TYPE_BYTE      =  101;
  public static final int TYPE_CHARACTER =  102;
  public static final int TYPE_DOUBLE    =  103;
  public static final int TYPE_FLOAT     =  104;
  public static final int TYPE_INTEGER   =  105;
  public static final int TYPE_LONG      =  106;
  public static final int TYPE_SHORT 	 =  107;
  public static final int TYPE_DATE 	 =  108;
  public static final int TYPE_STRING    =  109;
  public static final int TYPE_TIME      =  110;
  public static final int TYPE_DATETIME  =  111;
  public static final int TYPE_BOOLEAN 	 =  112;

  private ResourceBundle res;
  private int errorOffset = -1;

  /**
   * These formats are static and shared by all validators. They take the default locale at class
   * load, so setLocale never changes how parse reads numbers.
   */
  protected static java.text.NumberFormat _numberFormat  = java.text.NumberFormat.getInstance();
  protected static java.text.NumberFormat _integerFormat = java.text.NumberFormat.getInstance();
  /*just for parsing*/

  public Locale loc = Locale.getDefault();

  static {
  	// With grouping off, a grouping separator ends the number instead of being skipped.
  	_numberFormat.setGroupingUsed(false);
  	_integerFormat.setGroupingUsed(false);
  	_integerFormat.setParseIntegerOnly(true);
  }

  /**
   * Parses only the leading number and ignores trailing text: "12abc" gives 12. A ParseException
   * is thrown only when no digits lead.
   */
  public static Number parse(String s) throws java.text.ParseException {
  	return _numberFormat.parse (s);
  }

  public boolean isNumeric(){
    return false;
  } 

  abstract public ValidationResults validate(Validatable aValidatable);

  abstract public ValidationResults validate(Object aValue);  

  /**
   * Sets this validator's locale. A null locale becomes an empty language/country locale. If
   * clone fails, an equal locale is rebuilt from its parts.
   */
  public void setLocale(Locale aLocale){
    if (aLocale == null) {
        aLocale = new Locale("","");
    }
    try {
        loc = (Locale) aLocale.clone();
    } catch (Exception cnse) {
        final String l = aLocale.getLanguage();
        final String r = aLocale.getCountry();
        final String v = aLocale.getVariant();
        loc = new Locale(l,r,v);
    }
  }


  public Locale getLocale(){
     return loc;
  }
  
} /* AbstractValidator */
