/*
 * Holds the package's validation error codes and message texts as string constants, grouped by
 * datatype. Codes use a "DT-" prefix with a type name and a three-digit number. Messages are plain
 * English fragments, and many start or end with a space so they can be joined to a value or facet
 * name. Because the interface has no access modifier, only types in this package can see it, and
 * an implementing class reads the constants unqualified. Several per-type message constants repeat
 * the text of INVALID_VALUE.
 */
package com.wm.lang.schema.datatype;

interface Errors {
	
	//***	General errors	***
	
	final static String INVALID_MSG = "Invalid: ";

	/**
	 * The trailing space lets the datatype name follow directly, so appending "decimal" gives
	 * "Value does not conform to datatype decimal".
	 */
	final static String INVALID_VALUE = "Value does not conform to datatype ";

	/**
	 * Ends in a space so the first conflicting item can follow, and AND can then join the second:
	 * NOT_SPECIFY_BOTH + "a" + AND + "b" yields "Cannot specify both a and b".
	 */
	final static String NOT_SPECIFY_BOTH = "Cannot specify both ";

	final static String INVALID_CHAR = "The input has invalid characters ";

	final static String INVALID_ENUM = "Invalid enumerated item: ";
	
	final static String INVALID_LIST_ENUM = "Invalid list enumeration. ";

	final static String INVALID_CHOICE_ITEM = "Invalid choice item: ";
	
	/**
	 * Unlike INVALID_CHOICE_ITEM, this opens a parenthesis and leaves closing it to whatever text
	 * is appended.
	 */
	final static String INVALID_CHOICE = "Invalid choice item (";

	final static String INVALID_REGEX = "Invalid Regular Expression: ";
	
	/**
	 * Starts with a space because it follows a name: "length" + this gives "length value is fixed,
	 * you can't modify it ".
	 */
	final static String CANNOT_CHANGE_FIX_VALUE = " value is fixed, you can't modify it ";
		
	/**
	 * Spaces on both sides place it between two operands, so "5" + this + "3" reads "5 is less
	 * than or equal to 3"; IS_LESS_THAN below works the same way.
	 */
	final static String IS_LESS_THAN_OR_EQUAL_TO = " is less than or equal to ";
	
	final static String IS_LESS_THAN = " is less than ";
		
	final static String AND = " and ";
	
	final static String UNKNOWN_CLASS = "Unknown content type class: ";
	
	final static String UNKNOWN_CONTENT_TYPE = "Unknown content type: ";

	final static String NO_MATCH_CHOICE = "No matching choice value";
	
	final static String LESS_THAN_MIN = "Value is less than minimum";

	final static String GREATER_THAN_MAX = "Value is greater than maximum";
	
	/**
	 * OUT_OF_RANGE is a prefix with a trailing space, whereas OUT_OF_BOUNDARY has spaces on both
	 * sides and goes between two pieces of text.
	 */
	final static String OUT_OF_RANGE = "Out of range ";

	final static String OUT_OF_BOUNDARY = " out of bounds ";

	final static String NOT_EQUAL_LENGTH = "Length of value is not equal to specified length";

	final static String SHORTER_THAN_MIN_LENGTH = "Value is shorter than minimum length";

	final static String LONGER_THAN_MAX_LENGTH = "Value is longer than maximum length";

	final static String CANNOT_CONVERT_SEC = "Value cannot be converted to seconds ";

	final static String CANNOT_CONVERT_CAL = "Value cannot be converted to calendar value ";

	final static String INVALID_FORMAT = "The format is invalid ";

	final static String NOT_MATCH_PATTERN = "Does not match pattern ";

	/**
	 * Unlike NOT_SPECIFY_BOTH, this is a complete sentence with no trailing space, so nothing is
	 * appended to it.
	 */
	final static String NOT_BOTH_FIX_AND_VAR = "Cannot specify both fixed and variable lengths";

    /**
     * EXCEEDS_SCALE and EXCEEDS_PRECISION end with ": " so a value can follow, while INVALID_SCALE
     * stands alone.
     */
    final static String EXCEEDS_SCALE = "Exceeds scale: ";
    
    final static String INVALID_SCALE = "Invalid scale";

    final static String EXCEEDS_PRECISION = "Exceeds precision: ";
    
	
	//***	Float	***
	
	final static String FLOAT_NOT_MATCH_KEY = "DT-Float001";

	final static String FLOAT_LESS_THAN_MIN = "DT-Float002";

	final static String FLOAT_GREATER_THAN_MAX = "DT-Float003";

	/**
	 * Each numeric group pairs an ERR code with a MSG text of the same number, so FLOAT_ERR004
	 * goes with FLOAT_MSG004.
	 */
	final static String FLOAT_ERR004 = "DT-Float004";

	final static String FLOAT_MSG004 = "Value does not conform to datatype ";

	
	//***	Double	***
	
	final static String DOUBLE_NOT_MATCH_KEY = "DT-Double001";
	
	final static String DOUBLE_LESS_THAN_MIN = "DT-Double002";
	
	final static String DOUBLE_GREATER_THAN_MAX = "DT-Double003";
	
	final static String DOUBLE_ERR004 = "DT-Double004";
	
	final static String DOUBLE_MSG004 = "Value does not conform to datatype ";
	
	
	//***	Decimal	***
	
	final static String DECIMAL_NOT_MATCH_KEY = "DT-Decimal001";
	
	/**
	 * Decimal numbers its codes differently from Float and Double: the general error is 002, the
	 * minimum and maximum codes are 003 and 004, and 005 and 006 cover precision and scale.
	 */
	final static String DECIMAL_ERR002 = "DT-Decimal002";
	
	final static String DECIMAL_MSG002 = "Value does not conform to datatype ";
	
	final static String DECIMAL_LESS_THAN_MIN = "DT-Decimal003";
	
	final static String DECIMAL_GREATER_THAN_MAX = "DT-Decimal004";
	
        final static String DECIMAL_ERR005 = "DT-Decimal005";

        final static String DECIMAL_MSG005 = "Value exceeds precision ";
        
	final static String DECIMAL_ERR006 = "DT-Decimal006";

        final static String DECIMAL_MSG006 = "Value exceeds scale ";
        

	//***	Long	***
	
	final static String LONG_NOT_MATCH_KEY = "DT-Long001";
	
	final static String LONG_LESS_THAN_MIN = "DT-Long002";
	
	final static String LONG_GREATER_THAN_MAX = "DT-Long003";
	
	final static String LONG_ERR004 = "DT-Long004";
	
	final static String LONG_MSG004 = "Value does not conform to datatype ";
	
	
	//***	Int	***
	
	final static String INT_NOT_MATCH_KEY = "DT-Int001";
	
	final static String INT_LESS_THAN_MIN = "DT-Int002";
	
	final static String INT_GREATER_THAN_MAX = "DT-Int003";
	
	final static String INT_ERR004 = "DT-Int004";
	
	final static String INT_MSG004 = "Value does not conform to datatype ";
	
	
	//***	Integer	***
	
	final static String INTEGER_NOT_MATCH_KEY = "DT-INTEGER001";

	/**
	 * Integer codes are upper-case and are not declared in numeric order: the not-integer code is
	 * 002, while the minimum and maximum codes are 003 and 004.
	 */
	final static String INTEGER_LESS_THAN_MIN = "DT-INTEGER003";

	final static String INTEGER_GREATER_THAN_MAX = "DT-INTEGER004";

        final static String INTEGER_NOT_INTEGER = "DT-INTEGER002";

        final static String INTEGER_MSG_NOT_INTEGER = "Value does not conform to datatype ";

	
	//***	TimeDuration	***
	
	final static String TIMEDURATION_NOT_MATCH_KEY = "DT-TimeDuration001";
	
	final static String TIMEDURATION_LESS_THAN_MIN = "DT-TimeDuration002";
	
	final static String TIMEDURATION_GREATER_THAN_MAX = "DT-TimeDuration003";
	
	/**
	 * The code for a failed conversion to seconds shares the number 004 with TIMEDURATION_MSG004.
	 */
	final static String TIMEDURATION_CANNOT_CONVERT_TO_SEC = "DT-TimeDuration004";

	final static String TIMEDURATION_MSG004 = "Value does not conform to datatype ";

	/**
	 * Messages 005 to 032 each state one ordering or missing-number rule for a duration string.
	 * The letters Y, M, D, T, H and S name its parts, and "Minute" spells out the minute M to tell
	 * it from the month M in TIMEDURATION_MSG022.
	 */
	final static String TIMEDURATION_MSG005 = "The correct format of timeDuration should start with P ";

	final static String TIMEDURATION_MSG006 = "M cannot occur before Y ";

	final static String TIMEDURATION_MSG007 = "D cannot occur before Y ";

	final static String TIMEDURATION_MSG008 = "D cannot occur before M ";

	final static String TIMEDURATION_MSG009 = "T cannot occur before Y ";

	final static String TIMEDURATION_MSG010 = "T cannot occur before M ";

	final static String TIMEDURATION_MSG011 = "T cannot occur before D ";

	final static String TIMEDURATION_MSG012 = "H cannot occur before T ";

	final static String TIMEDURATION_MSG013 = "Minute cannot occur before H ";

	final static String TIMEDURATION_MSG014 = "S cannot occur before T ";
		
	final static String TIMEDURATION_MSG015 = "S cannot occur before H ";
	
	final static String TIMEDURATION_MSG016 = "S cannot occur before Minute ";
		
	final static String TIMEDURATION_MSG017 = "H cannot occur without T ";
	
	final static String TIMEDURATION_MSG018 = "S cannot occur without T ";
		
	final static String TIMEDURATION_MSG019 = "M cannot occur twice if T is absent ";
	
	final static String TIMEDURATION_MSG020 = "The number of years must be specified if you use Y ";
	
	final static String TIMEDURATION_MSG021 = "Invalid year ";

	final static String TIMEDURATION_MSG022 = "The number of months must be specified if you use month(M) ";
	
	final static String TIMEDURATION_MSG023 = "Invalid month ";
	
	final static String TIMEDURATION_MSG024 = "The number of days must be specified if you use D ";
	
	final static String TIMEDURATION_MSG025 = "Invalid day ";
	
	final static String TIMEDURATION_MSG026 = "The number of days must be specified";

	final static String TIMEDURATION_MSG027 = "The number of hours must be specified if you use H ";
	
	final static String TIMEDURATION_MSG028 = "Invalid number of hour ";

	final static String TIMEDURATION_MSG029 = "The number of minutes must be specified if you use Minute ";
	
	final static String TIMEDURATION_MSG030 = "Invalid minute ";

	final static String TIMEDURATION_MSG031 = "The number of seconds must be specified if you use S ";
	
	final static String TIMEDURATION_MSG032 = "Invalid second ";
	
	
	//***	RecurringDuration	***
	
	final static String RECURRINGDURATION_NOT_MATCH_KEY = "DT-RecurringDuration001";
	
	final static String RECURRINGDURATION_LESS_THAN_MIN = "DT-RecurringDuration002";
	
	final static String RECURRINGDURATION_GREATER_THAN_MAX = "DT-RecurringDuration003";
	
	final static String RECURRINGDURATION_CANNOT_CONVERT_SEC = "DT-RecurringDuration004";
	
	final static String RECURRINGDURATION_MSG004 = "Value does not conform to datatype ";
	
	final static String RECURRINGDURATION_MSG005 = "The format is invalid ";
	
	final static String RECURRINGDURATION_MSG006 = "The duration must be specified ";

	final static String RECURRINGDURATION_MSG007 = "The period must be specified ";
		
	
	//***	Time	***
	
	final static String TIME_NOT_MATCH_KEY = "DT-Time001";
	
	final static String TIME_LESS_THAN_MIN = "DT-Time002";
	
	final static String TIME_GREATER_THAN_MAX = "DT-Time003";
	
	final static String TIME_CANNOT_CONVERT_SEC = "DT-Time004";
	
	final static String TIME_MSG004 = "Value does not conform to datatype ";
	
	final static String TIME_MSG005 = "The format is invalid ";

	
	//***	TimePeriod	***

	final static String TIMEPERIOD_CANNOT_CONVERT_SEC = "DT-TimePeriod001";
	
	/**
	 * TimePeriod numbers differ from the other time groups: 001 is the seconds conversion code and
	 * 002 the mismatch code, where the others use 001 for mismatch. This text has no code of its
	 * own number.
	 */
	final static String TIMEPERIOD_MSG002 = "The duration must be specified ";
		
	final static String TIMEPERIOD_NOT_MATCH_KEY = "DT-TimePeriod002";
	
	final static String TIMEPERIOD_LESS_THAN_MIN = "DT-TimePeriod003";
		
	final static String TIMEPERIOD_GREATER_THAN_MAX = "DT-TimePeriod004";
	
	
	//***	Binary	***
	
	final static String BINARY_NOT_MATCH_KEY = "DT-Binary001";
	
	final static String BINARY_SHORTER_LENGTH = "DT-Binary002";
	
	final static String BINARY_LONGER_LENGTH = "DT-Binary003";
	
	final static String BINARY_NOT_EQUAL_LENGTH = "DT-Binary004";
	

	//***	Boolean	***

	final static String BOOLEAN001    = "DT-Boolean001";

	/**
	 * Boolean defines only this one code and its text, with no minimum, maximum or length codes.
	 */
	final static String BOOLEAN_MSG001 = "Value does not conform to datatype ";

	
	//***	Uri	***
	
	final static String URI_NOT_MATCH_KEY = "DT-Uri001";
	
	final static String URI_SHORTER_LENGTH = "DT-Uri002";
	
	final static String URI_LONGER_LENGTH = "DT-Uri003";
	
	final static String URI_NOT_EQUAL_LENGTH = "DT-Uri004";
	

	//***	List	***
	
	final static String LIST_NOT_MATCH_KEY = "DT-List001";
	
	final static String LIST_SHORTER_LENGTH = "DT-List002";
	
	final static String LIST_LONGER_LENGTH = "DT-List003";
	
	/**
	 * Pairs with LIST_NO_DATATYPE_DEFINATION_MSG, which is the only list-specific text in this
	 * group.
	 */
	final static String LIST_NO_DATATYPE_DEFINATION = "DT-List004";
	
	final static String LIST_NOT_EQUAL_LENGTH = "DT-List005";
	
	final static String LIST_NOT_VALID = "DT-List006";

	final static String LIST_NO_DATATYPE_DEFINATION_MSG = "Datatype definition is missing ";
	
	
	//***	Misc	***
	
	final static String CODE_LOST_TYPE_DEF = "DT-100";	
		
	/**
	 * DatatypeRef.validate writes this code and text as literals when its target cannot be found,
	 * so changing them here does not change that output.
	 */
	final static String MESSAGE_LOST_TYPE_DEF = "Unable to locate type definition";	
	
	
	//***	Union	***
	
	final static String UNION_NOT_MATCH_KEY = "DT-Union001";
	
	final static String UNION_NOT_VALID = "DT-Union002";
	
        /**
         * NV-014 and NV-013, with their messages, match the literals that DatatypeRef.validate
         * uses for a failed xsi:type derivation check and for an unresolvable QName.
         * MESSAGE_TYPE_DERIVATION_NOK sits between the two type names, as in "b {urn:x} is not
         * validly derived from a {urn:y}".
         */
        final static String CODE_TYPE_DERIVATION_NOK = "NV-014";
	
	final static String CODE_UNABLE_TO_RESOLVE = "NV-013";
	
	final static String MESSAGE_TYPE_DERIVATION_NOK = " is not validly derived from ";

	final static String MESSAGE_UNABLE_TO_RESOLVE = "Unable to resolve QName: ";

	
}
