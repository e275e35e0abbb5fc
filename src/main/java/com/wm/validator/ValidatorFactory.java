package com.wm.validator;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ValidatorFactory supplies instances of the various implementations of
 * the Validators. 
 *
 * In keeping with the facatory pattern the produce relatively transparant
 * objects. That is to say that while your program must know the type of
 * Validator you wish to use, you do not have any reason to know how the
 * Validator goes about validating objects. All you care about is that it
 * implements the Validator interface.
 *
 */
public class ValidatorFactory 
{
    /**
     * Each Integer constant must carry the same number as its int TYPE_ twin below. The static map
     * is keyed by these Integers, while getValidatorInstance switches on the ints. HashMap
     * compares Integer keys by value, so any Integer with the same number finds the entry.
     */
    public static final Integer VALIDATOR_TYPE_UNKNOWN         = new Integer(-1);
    public static final Integer VALIDATOR_TYPE_NOT_VALIDATED   = new Integer(0);
    public static final Integer VALIDATOR_TYPE_BYTE            = new Integer(101);
    public static final Integer VALIDATOR_TYPE_CHARACTER       = new Integer(102);
    public static final Integer VALIDATOR_TYPE_DOUBLE          = new Integer(103);
    public static final Integer VALIDATOR_TYPE_FLOAT           = new Integer(104);
    public static final Integer VALIDATOR_TYPE_INTEGER         = new Integer(105);
    public static final Integer VALIDATOR_TYPE_LONG            = new Integer(106);
    public static final Integer VALIDATOR_TYPE_SHORT           = new Integer(107);
    public static final Integer VALIDATOR_TYPE_DATE            = new Integer(108);
    public static final Integer VALIDATOR_TYPE_STRING          = new Integer(109);
    public static final Integer VALIDATOR_TYPE_TIME            = new Integer(110);
    public static final Integer VALIDATOR_TYPE_DATETIME        = new Integer(111);
    public static final Integer VALIDATOR_TYPE_BOOLEAN	       = new Integer(112);
	
	/**
	 * Plain int copies of the codes above, needed because a switch case label must be a
	 * compile-time constant.
	 */
	public static final int TYPE_BYTE	   = 101;
	public static final int TYPE_CHARACTER = 102;
	public static final int TYPE_DOUBLE	   = 103;
	public static final int TYPE_FLOAT	   = 104;
	public static final int TYPE_INTEGER   = 105;
	public static final int TYPE_LONG	   = 106;
	public static final int TYPE_SHORT	   = 107;
	public static final int TYPE_DATE	   = 108;
	public static final int TYPE_STRING	   = 109;
	public static final int TYPE_TIME	   = 110;
	public static final int TYPE_DATETIME  = 111;
	public static final int TYPE_BOOLEAN  = 112;

    /**
     * Holds one shared validator per type code. checkIfValidatorInstanceIsNumeric reads it, while
     * getValidatorInstance builds new instances instead.
     */
    private static HashMap validatorMap = new HashMap();
    
    /* static initializer others are easier to understand, but this one 
       is easy to control post init... */
    
    static {
        /*
          To add a new datatype add two entries here, one to the validatorMap
          and one to the validatorFactory
        */
        BooleanValidator the_Boolean_Validator = new BooleanValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_BOOLEAN,
						 the_Boolean_Validator );

        ByteValidator    the_Byte_Validator    = new ByteValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_BYTE,
						 the_Byte_Validator);
        
        CharacterValidator the_Character_Validator = new CharacterValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_CHARACTER,
						 the_Character_Validator);
        
        DoubleValidator  the_Double_Validator  = new DoubleValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_DOUBLE,
						 the_Double_Validator);

        FloatValidator   the_Float_Validator   = new FloatValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_FLOAT,
						 the_Float_Validator);

        IntegerValidator the_Integer_Validator = new IntegerValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_INTEGER,
						 the_Integer_Validator);

        LongValidator    the_Long_Validator    = new LongValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_LONG,
						 the_Long_Validator);

        ShortValidator   the_Short_Validator   = new ShortValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_SHORT,
						 the_Short_Validator);
        
        // The date, time and datetime codes all map to this one instance, so any state it keeps is
        // shared by all three codes.
        DateValidator    the_Date_Validator    = new DateValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_DATE,
						 the_Date_Validator);
        /* Note DateValidator does double duty as a Time Validator as well
           some internal routines could be streamlines, but frankly the burden
           of maintaining two parallel structures is high and I'd rather err on
           the side of maintainable code. */
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_TIME,
						 the_Date_Validator);
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_DATETIME,
						 the_Date_Validator);

        StringValidator  the_String_Validator  = new StringValidator();
        validatorMap.put(ValidatorFactory.VALIDATOR_TYPE_STRING,
						 the_String_Validator);
    }

	private ValidatorFactory() {
	}

    private static ValidatorFactory _validatorFactory = new ValidatorFactory();
	public static ValidatorFactory getInstance() {
		return _validatorFactory;
	}

	/**
	 * delegates to the getValidatorInstance(Integer, Locale) using the default
	 * locale
	 */
	public static Validator getValidatorInstance(Integer validatorType)
		throws Exception	{
		return getValidatorInstance(validatorType, Locale.getDefault());
	}
	
    /**
     * Return an instance of the named Validator, an error is thrown if not
     * found.
     *
     * @param    validatorType The name of the Validator requested
     * @return   Validator implementation
     */
    public static Validator getValidatorInstance(Integer validatorType,
												 Locale aLocale)
		throws Exception {
		Validator v;
		
		try {
			// A null validatorType throws here when unboxed. That, like an unknown code reaching
			// the default branch, leaves through the catch as a plain Exception without a message.
			switch ( validatorType.intValue() ) {
				/*
				  To add a new datatype add an entry here, one to the validatorMap
				  and one to the validatorFactory
				*/
				case TYPE_BYTE:
					v = new ByteValidator();
					break;

				case TYPE_CHARACTER:
					v = new CharacterValidator();
					break;

				case TYPE_DOUBLE:
					v = new DoubleValidator();
					break;

				case TYPE_FLOAT:
					v = new FloatValidator();
					break;

				case TYPE_INTEGER:
					v = new IntegerValidator();
					break;

				case TYPE_LONG:
					v = new LongValidator();
					break;

				case TYPE_SHORT:
					v = new ShortValidator();
					break;

				// All three codes produce a DateValidator, and the requested code is not handed to
				// it.
				case TYPE_DATE:
				case TYPE_TIME:
				case TYPE_DATETIME:
					v = new DateValidator();
					break;

				case TYPE_STRING:
					v = new StringValidator();
					break;
					
				case TYPE_BOOLEAN:
					v = new BooleanValidator();
					break;

				default:
					throw new Exception();
			}
		} 
		catch(Exception e){			
			throw new Exception();
		}

		v.setLocale(aLocale);
		// Each call returns a new object, never one of the shared map instances.
		return v;
	}

	/**
	 * check of the validator is a signed numeric [or not]
	 */
	
	public boolean checkIfValidatorInstanceIsNumeric(Integer validatorType, Locale aLocale)
		 	throws Exception {
		// An unknown code raises an Exception whose message is the ValidatorNotFound text from the
		// ValidatorMessages bundle for aLocale.
		if ( ! ValidatorFactory.validatorMap.containsKey(validatorType) ) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle("com.wm.validator.resources.ValidatorMessages",
																 aLocale );
				String validatorNotFoundMsg = bundle.getString("ValidatorNotFound");
				throw new Exception(validatorNotFoundMsg);
			}
			catch (MissingResourceException mre) {
				mre.printStackTrace();
			}
		}

		// Answers from the shared instance in validatorMap, not from a new validator.
		return ((Validator) ValidatorFactory.validatorMap.get(validatorType)).isNumeric();
	}
}
