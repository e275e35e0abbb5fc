package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.IntEnum;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * Configuration options for a Validator instance.
 */
public class ValidatorOptions
	implements ValuesCodable, Cloneable, IDataPortable
{
  // Selected validation option.
  int _option;

  // Maximum errors.
  int _maxErrors;
  
  // Ignore content parameter.
  boolean _ignoreContent;

  /**
   * Set only by setUserOption; true only under DEFAULT_VALIDATION.
   */
  boolean _validationEnabled;

  // Cached NSRecord
  private static NSRecord _nsRecord = null;
  
  // Various validation options
  public static final int NO_VALIDATION      = 1;   
  public static final int DEFAULT_VALIDATION = 2;

  /**
   * setUserOption has no case for this value, so it is turned into NO_VALIDATION and encodes back
   * as "none".
   */
  public static final int DYNAMIC_VALIDATION = 3;   

  // System properties to initialize various parameters
  public static final String SYS_PROP_MAX_ERRORS = 
        "watt.core.validation.maxErrors";
  public static final String SYS_PROP_IGNORE_CONTENT = 
        "watt.core.validation.ignoreContent";
  public static final String SYS_PROP_VALIDATION_ENABLED = 
        "watt.core.validation.validationEnabled";

  /**
   * Creates an instance of default validator options, which will always have Enable Validation to NO.
   */
  public ValidatorOptions()
  {
    // The no-argument form always yields validation disabled, a cap of 1 and content checked.
    this(NO_VALIDATION);
  }

  /**
   * Creates an instance of ValidatorOptions and sets it to the user selected option
   * @param userSelection user selected option for validation,used to set various parameters for validation
   */
  public ValidatorOptions(int userSelection)
  {
    setUserOption(userSelection);
  }
    
  public ValidatorOptions(IData values)
  {
    setFromData(values);
  }
    
  /**
   * Return the max errors error private variable.
   * @return int the max error.
   */
  public int getMaximumErrors()
    { return _maxErrors; }

  /**
   * Return the Ignore Content private variable.
   * @return boolean ignore content value.
   */
  public boolean getIgnoreContent()
    { return _ignoreContent; }

  /**
   * Return the flag indicating if validation has been enabled
   * @return boolean flag indicating if validation has been enabled.
   */
  public boolean isValidationEnabled()
    { return _validationEnabled; }
  
   /**
    * Return the user option selected for validation,
    * @return the user option selected.
    */
  public int getUserOption()
    { return _option; }

    /**
     * Set user option to be used for validation, it also initializes various parameters 
     * that control validation, e.g. max error , ignoreContent and flag indicating if 
     * validation is on or off. DEFAULT_VALIDATION reads them from system properties;
     * any other option turns validation off.
     */
  public void setUserOption(int userSelection)
  {
    switch (userSelection)
    {
      case DEFAULT_VALIDATION:
           _option = DEFAULT_VALIDATION;
           try
           {
            // A missing property makes parseInt throw NumberFormatException, giving the cap of 1;
            // a value such as 0 is stored as is, but Validator.setMaximumErrors would later ignore
            // it.
            _maxErrors = Integer.parseInt(System.getProperty(SYS_PROP_MAX_ERRORS));
           }
           catch (NumberFormatException nfe)
           {
            _maxErrors = Validator.DEFAULT_MAXIMUM_ERRORS;
           }
           // A missing property or any text other than "true", ignoring case, gives false.
           _ignoreContent = (new Boolean(System.getProperty(SYS_PROP_IGNORE_CONTENT))).booleanValue();

           // validation is on unless the system property says otherwise
           String propValue = System.getProperty(SYS_PROP_VALIDATION_ENABLED);
           // Unlike the two properties above, an absent value here means enabled; only an explicit
           // non-"true" value disables it.
           if (propValue != null)
            _validationEnabled = (new Boolean(propValue)).booleanValue();
           else
            _validationEnabled = true;

           break;
      case NO_VALIDATION:
      // Any unknown option, including DYNAMIC_VALIDATION, resets every field to the disabled
      // state.
      default:
           _option = NO_VALIDATION;
           _maxErrors = Validator.DEFAULT_MAXIMUM_ERRORS;
           _ignoreContent = false;
           _validationEnabled = false;
     }
  }

  
  // Strings used in values / IData representation 
  
  public final String KEY_VALIDATION_OPTION = "validation_option";
    
  static final IntEnum optionEnum = new IntEnum(0);
  static
  {
    optionEnum.addInt("none", NO_VALIDATION);        // Default is none 
    optionEnum.addInt("default", DEFAULT_VALIDATION);
    optionEnum.addInt("dynamic" , DYNAMIC_VALIDATION);
  }
    
  public void setValues(Values values)
  {
    try
    {
      // An unrecognised or missing option name maps to NO_VALIDATION; any exception is printed and
      // the options keep their previous state.
      setUserOption(optionEnum.getInt(values.getString(KEY_VALIDATION_OPTION), NO_VALIDATION));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
    
  public Values getValues()
  {
    // Only the option name is encoded; the cap, IgnoreContent and enabled flag are rebuilt from
    // system properties when decoded.
    Object obj[][] = new Object[][]{ {KEY_VALIDATION_OPTION, optionEnum.getString(getUserOption(), "none")}};
    return new Values(obj);
  }
    
  public void setFromData(IData values)
  {
    IDataCursor idc = values.getCursor();

    try
    {
      setUserOption(optionEnum.getInt(
        IDataUtil.getString(idc, KEY_VALIDATION_OPTION), NO_VALIDATION));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The cursor is destroyed after the try block, so it is released even when setting the option
    // failed.
    idc.destroy();
  }
    
  public IData getAsData()
  {
    Object obj[][] = new Object[][]{ {KEY_VALIDATION_OPTION, optionEnum.getString(getUserOption(), "none")}};
    return IDataFactory.create(obj);
  }
    
  public String encodeToString()
  {
    return optionEnum.getString(getUserOption(), "none");
  }
    
  public static final ValidatorOptions createFromString(String str)
  {
    // An unknown string gives options with validation disabled.
    return new ValidatorOptions(optionEnum.getInt(str, NO_VALIDATION));
  }
    
  public NSRecord getMetaData()
  {
    // The record is built once and shared by all instances through the static field.
    if (_nsRecord == null)
    {
      // Only "none" and "default" are offered as choices, although "dynamic" is also registered in
      // optionEnum.
      String[] opts = new String[]{"none", "default"};
      _nsRecord = new NSRecord(null);
      // field type 1: string field
      NSField nsf = new NSField(null, KEY_VALIDATION_OPTION , NSField.FIELD_STRING, NSField.DIM_SCALAR);
      nsf.setStringOptions(opts);
      _nsRecord.addField(nsf);
    }
    return _nsRecord;
  }
    
}
