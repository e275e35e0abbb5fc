/*
 * Supplies the message texts used to report datatype and facet validation errors, each keyed by a
 * decimal string from 9201 through 9307. Every public constant names one key, and the static
 * contents table pairs that key with its text. getContents hands the table to the
 * B2BListResourceBundle base. getFacility reports the JournalLogger facility these messages belong
 * to. The keys are assigned during class initialization in declaration order, so they must be
 * declared before contents is built.
 */
package com.wm.lang.schema.datatype.resources;

import com.wm.util.JournalLogger;
import com.wm.util.B2BListResourceBundle;

/**
 * Adding a message takes two edits: a new constant with an unused number, and a row in contents
 * that uses it. A constant with no row has no text in this table.
 */
public class DatatypeMessageBundle extends B2BListResourceBundle
{
    /**
     * Returns JournalLogger.FAC_XMLSCHEMA, the same value whatever key is being looked up.
     */
    public int getFacility() {
       return JournalLogger.FAC_XMLSCHEMA;
    }

    /**
     * Keys are built with String.valueOf when the class initializes, so 9201 becomes the string
     * "9201". They are not compile-time constants, which is why the field order noted at contents
     * matters.
     */
    public static final String INVALID_LENGTH = String.valueOf(9201);
    public static final String INVALID_MIN_LENGTH = String.valueOf(9202);
    public static final String INVALID_MAX_LENGTH =  String.valueOf(9203);
    public static final String NOT_BOTH_FIX_AND_VAR =  String.valueOf(9204);
    public static final String MAXLENGTH_LESS_THAN_MIN =  String.valueOf(9205);
    public static final String HEX_OR_BASE =  String.valueOf(9206);

    /**
     * These four carry a {0} slot for the offending enumerated value. For example, the value abc
     * fills ENUM_NOT_EQUAL_LENGTH as "Invalid enumerated item: abc. Length of value is not equal
     * to specified length".
     */
    public static final String ENUM_NOT_EQUAL_LENGTH =  String.valueOf(9207);
    public static final String ENUM_SHORTER_THAN_LENGTH =  String.valueOf(9208);
    public static final String ENUM_LONGER_THAN_LENGTH =  String.valueOf(9209);
    public static final String  ENUM_NOT_MATCH_PATTERN  =  String.valueOf(9210);

    /**
     * Its text takes the rejected expression in {0}.
     */
    public static final String  INVALID_REGEX = String.valueOf(9211);

    /**
     * As the texts show, the _I and _E suffixes pair with the inclusive and exclusive bound
     * facets: MIN_I is minInclusive and MAX_E is maxExclusive.
     */
    public static final String  INVALID_MIN_I = String.valueOf(9212);
    public static final String  INVALID_MIN_E = String.valueOf(9213);
    public static final String  INVALID_MAX_I  = String.valueOf(9214);
    public static final String  INVALID_MAX_E   = String.valueOf(9215);
    /**
     * The _WITH_SUB variants put a newline and then {0} after the facet name, so a detail string
     * lands on its own line beneath, for example, "Invalid: minInclusive".
     */
    public static final String  INVALID_MIN_I_WITH_SUB = String.valueOf(9216);
    public static final String  INVALID_MIN_E_WITH_SUB = String.valueOf(9217);
    public static final String  INVALID_MAX_I_WITH_SUB  = String.valueOf(9218);
    public static final String  INVALID_MAX_E_WITH_SUB    = String.valueOf(9219);

    /**
     * The first two cover setting both bounds on the same side. The other four cover a maximum
     * below a minimum, one for each inclusive/exclusive combination.
     */
    public static final String  NOT_BOTH_MINI_AND_MINE = String.valueOf(9220);
    public static final String  NOT_BOTH_MAXI_AND_MAXE   = String.valueOf(9221);
    public static final String  MAXI_LESS_THAN_MINI   = String.valueOf(9222);
    public static final String  MAXI_LESS_THAN_MINE    = String.valueOf(9223);
    public static final String  MAXE_LESS_THAN_MINI = String.valueOf(9224);
    public static final String   MAXE_LESS_THAN_MINE  = String.valueOf(9225);

    /**
     * There is one text for each bound facet plus a general INVALID_SCALE, and none of them takes
     * arguments.
     */
    public static final String   EXCEEDS_SCALE_MIN_I  = String.valueOf(9226);
    public static final String   EXCEEDS_SCALE_MIN_E  = String.valueOf(9227);
    public static final String    EXCEEDS_SCALE_MAX_I = String.valueOf(9228);
    public static final String    EXCEEDS_SCALE_MAX_E = String.valueOf(9229);
    public static final String    INVALID_SCALE   = String.valueOf(9230);

  /**
   * These mirror the four scale bound messages but have no general entry here; INVALID_PRECISION
   * sits at 9277.
   */
  public static final String    EXCEEDS_PRECISION_MIN_I = String.valueOf(9231);
  public static final String    EXCEEDS_PRECISION_MIN_E = String.valueOf(9232);
  public static final String    EXCEEDS_PRECISION_MAX_I = String.valueOf(9233);
  public static final String    EXCEEDS_PRECISION_MAX_E = String.valueOf(9234);

  /**
   * Each text takes the value in {0}. The last three give the reason in parentheses: conformance
   * to the datatype, range, or pattern.
   */
  public static final String  INVALID_ENUM                   = String.valueOf(9235);
  public static final String  INVALID_ENUM_NOT_CONFORM_TYPE     = String.valueOf(9236);
  public static final String  INVALID_ENUM_OUT_OF_RANGE         = String.valueOf(9237);
  public static final String  INVALID_ENUM_NOT_MATCH_PATTERN   = String.valueOf(9238);

  /**
   * The three length texts take no argument, unlike ENUM_NOT_EQUAL_LENGTH and its siblings.
   * LIST_ENUM_NOT_MATCH_PATTERN keeps {0} and has the same text as ENUM_NOT_MATCH_PATTERN.
   */
  public static final String  LIST_ENUM_NOT_EQUAL_LENGTH = String.valueOf(9239);
  public static final String  LIST_ENUM_SHORTER_THAN_LENGTH = String.valueOf(9240);
  public static final String  LIST_ENUM_LONGER_THAN_LENGTH = String.valueOf(9241);
  public static final String  LIST_ENUM_NOT_MATCH_PATTERN = String.valueOf(9242);

  /**
   * Takes two arguments: {0} is the item, and {1} follows it on a new line.
   */
  public static final String DURATION_INVALID_ENUM = String.valueOf(9243);


  // datatype messages
  public static final String INVALID_CHAR = String.valueOf(9244);
  /**
   * Like INVALID_CHAR above, this and INVALID_VALUE take no arguments.
   */
  public static final String INVALID_FORMAT = String.valueOf(9245);
  public static final String INVALID_VALUE = String.valueOf(9246);

  /**
   * Takes the pattern in {0}; NOT_MATCH_PATTERN_MSG at 9307 gives a form without the pattern.
   */
  public static final String NOT_MATCH_PATTERN = String.valueOf(9247);

  /*
   * ----------------- time duration validation messages ---------------
   */
  public static final String TIMEDURATION_MSG005 = String.valueOf(9248);
  /**
   * The time duration keys run from 9248 to 9276 and are named by message number, MSG005 through
   * MSG033. The suffix therefore does not match the key: MSG005 maps to 9248 and MSG006 to 9249.
   */
  public static final String TIMEDURATION_MSG006 = String.valueOf(9249);
  public static final String TIMEDURATION_MSG007 = String.valueOf(9250);
  public static final String TIMEDURATION_MSG008 = String.valueOf(9251);
  public static final String TIMEDURATION_MSG009 = String.valueOf(9252);
  public static final String TIMEDURATION_MSG010 = String.valueOf(9253);
  public static final String TIMEDURATION_MSG011 = String.valueOf(9254);
  public static final String TIMEDURATION_MSG012 = String.valueOf(9255);
  public static final String TIMEDURATION_MSG013 = String.valueOf(9256);
  public static final String TIMEDURATION_MSG014 = String.valueOf(9257);
  public static final String TIMEDURATION_MSG015 = String.valueOf(9258);
  public static final String TIMEDURATION_MSG016 = String.valueOf(9259);
  public static final String TIMEDURATION_MSG017 = String.valueOf(9260);
  public static final String TIMEDURATION_MSG018 = String.valueOf(9261);
  public static final String TIMEDURATION_MSG019 = String.valueOf(9262);
  public static final String TIMEDURATION_MSG020 = String.valueOf(9263);
  public static final String TIMEDURATION_MSG021 = String.valueOf(9264);
  public static final String TIMEDURATION_MSG022 = String.valueOf(9265);
  public static final String TIMEDURATION_MSG023 = String.valueOf(9266);
  public static final String TIMEDURATION_MSG024 = String.valueOf(9267);
  public static final String TIMEDURATION_MSG025 = String.valueOf(9268);
  public static final String TIMEDURATION_MSG026 = String.valueOf(9269);
  public static final String TIMEDURATION_MSG027 = String.valueOf(9270);
  public static final String TIMEDURATION_MSG028 = String.valueOf(9271);
  public static final String TIMEDURATION_MSG029 = String.valueOf(9272);
  public static final String TIMEDURATION_MSG030 = String.valueOf(9273);
  public static final String TIMEDURATION_MSG031 = String.valueOf(9274);
  public static final String TIMEDURATION_MSG032 = String.valueOf(9275);
  public static final String TIMEDURATION_MSG033 = String.valueOf(9276);

  /**
   * Each text names the facet that fell outside its allowed range: precision, scale, one of the
   * lengths, encoding, or a min/max bound. None of them takes arguments.
   */
  public static final String INVALID_PRECISION = String.valueOf(9277);
  public static final String PRECISION_OUT_OF_BOUNDARY = String.valueOf(9278);
  public static final String SCALE_OUT_OF_BOUNDARY = String.valueOf(9279);
  public static final String LENGTH_OUT_OF_BOUNDARY = String.valueOf(9280);
  public static final String MIN_LENGTH_OUT_OF_BOUNDARY = String.valueOf(9281);
  public static final String MAX_LENGTH_OUT_OF_BOUNDARY = String.valueOf(9282);
  public static final String ENCODING_OUT_OF_BOUNDARY = String.valueOf(9283);
  public static final String MINI_OUT_OF_BOUNDARY = String.valueOf(9284);
  public static final String MINE_OUT_OF_BOUNDARY = String.valueOf(9285);
  public static final String MAXI_OUT_OF_BOUNDARY = String.valueOf(9286);
  public static final String MAXE_OUT_OF_BOUNDARY = String.valueOf(9287);

  /**
   * Duration and period each get one invalid message and one out-of-bounds message, followed by
   * the enumeration bound message.
   */
  public static final String INVALID_DURATION = String.valueOf(9288);
  public static final String DURATION_OUT_OF_BOUNDARY = String.valueOf(9289);
  public static final String INVALID_PERIOD = String.valueOf(9290);
  public static final String PERIOD_OUT_OF_BOUNDARY = String.valueOf(9291);
  public static final String ENUM_OUT_OF_BOUNDARY = String.valueOf(9292);


  /**
   * These report a mismatch without echoing the value, and LIST_NO_DATATYPE_DEFINATION_MSG reports
   * a missing definition.
   */
  public static final String NO_MATCH_CHOICE = String.valueOf(9293);
  public static final String LESS_THAN_MIN = String.valueOf(9294);
  public static final String GREATER_THAN_MAX = String.valueOf(9295);
  public static final String NOT_EQUAL_LENGTH = String.valueOf(9296);
  public static final String SHORTER_THAN_LENGTH = String.valueOf(9297);
  public static final String LONGER_THAN_LENGTH = String.valueOf(9298);
  public static final String LIST_NO_DATATYPE_DEFINATION_MSG = String.valueOf(9299);

  /**
   * The two range texts take the lower and upper limits in {0} and {1}, so limits 0 and 100 read
   * "Valid range is from 0 to 100".
   */
  public static final String VALUE_EXCEED_PRECISION = String.valueOf(9300);
  public static final String VALUE_EXCEED_SCALE = String.valueOf(9301);
  public static final String REAL_MAX_LESS_THAN_MIN = String.valueOf(9302);
  public static final String REAL_MIN_OUT_OF_RANGE = String.valueOf(9303);
  public static final String REAL_MAX_OUT_OF_RANGE = String.valueOf(9304);

  /**
   * These plain minimum and maximum texts name no facet, unlike the INVALID_MIN_I family.
   */
  public static final String REAL_INVALID_MIN = String.valueOf(9305);
  public static final String REAL_INVALID_MAX = String.valueOf(9306);

  /**
   * This is the highest key; the numbers run without gaps from 9201 to here.
   */
  public static final String NOT_MATCH_PATTERN_MSG = String.valueOf(9307);



    /* end UI strings */


    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy, so every instance serves the same
        // table.
        return contents;
    }

    /**
     * Each row is a key followed by its text, and the rows follow the constant order, one per
     * constant. This table must stay below the constants: if it were moved above them, every key
     * would still be null when the rows are built.
     */
    static final Object[][] contents = {
  		{ INVALID_LENGTH            , "Invalid: length" },
  		{ INVALID_MIN_LENGTH        , "Invalid: minLength" },
  		{ INVALID_MAX_LENGTH        , "Invalid: maxLength" },
		{ NOT_BOTH_FIX_AND_VAR      , "Cannot specify both fixed and variable lengths" },
		{ MAXLENGTH_LESS_THAN_MIN      , "maxLength is less than minLength" },
		{ HEX_OR_BASE  , "encoding should be either Hex or Base64" },

        {ENUM_NOT_EQUAL_LENGTH, "Invalid enumerated item: {0}. Length of value is not equal to specified length"},
        {ENUM_SHORTER_THAN_LENGTH, "Invalid enumerated item: {0}. Value is shorter than minimum length"},
        {ENUM_LONGER_THAN_LENGTH, "Invalid enumerated item: {0}. Value is longer than maximum length"},
        {ENUM_NOT_MATCH_PATTERN, "Invalid choice item (Does not match pattern ): {0}"},

        { INVALID_REGEX, "Invalid Regular Expression: {0}"},

        { INVALID_MIN_I          , "Invalid: minInclusive" },
		{ INVALID_MIN_E          , "Invalid: minExclusive" },
		{ INVALID_MAX_I          , "Invalid: maxInclusive" },
		{ INVALID_MAX_E          , "Invalid: maxExclusive" },
    	{ INVALID_MIN_I_WITH_SUB, "Invalid: minInclusive \n {0}" },
	    { INVALID_MIN_E_WITH_SUB, "Invalid: minExclusive \n {0}" },
	    { INVALID_MAX_I_WITH_SUB, "Invalid: maxInclusive \n {0}" },
	    { INVALID_MAX_E_WITH_SUB , "Invalid: maxExclusive \n {0}" },

	    { NOT_BOTH_MINI_AND_MINE, "Cannot specify both minInclusive and minExclusive" },
	    { NOT_BOTH_MAXI_AND_MAXE, "Cannot specify both maxInclusive and maxExclusive" },
		{ MAXI_LESS_THAN_MINI      , "maxInclusive is less than minInclusive" },
		{ MAXI_LESS_THAN_MINE      , "maxInclusive is less than minExclusive" },
		{ MAXE_LESS_THAN_MINI      , "maxExclusive is less than minInclusive" },
		{ MAXE_LESS_THAN_MINE      , "maxExclusive is less than minExclusive" },


	    { EXCEEDS_SCALE_MIN_I, "Exceeds scale: minInclusive"},
	    { EXCEEDS_SCALE_MIN_E, "Exceeds scale: minExclusive"},
	    { EXCEEDS_SCALE_MAX_I, "Exceeds scale: maxInclusive"},
	    { EXCEEDS_SCALE_MAX_E, "Exceeds scale: maxExclusive"},
	    { INVALID_SCALE, "Invalid scale"},

	    { EXCEEDS_PRECISION_MIN_I, "Exceeds precision: minInclusive" },
	    { EXCEEDS_PRECISION_MIN_E, "Exceeds precision: minExclusive" },
	    { EXCEEDS_PRECISION_MAX_I, "Exceeds precision: maxInclusive" },
	    { EXCEEDS_PRECISION_MAX_E, "Exceeds precision: maxExclusive" },

      {INVALID_ENUM, "Invalid enumerated item: {0}"},
      {INVALID_ENUM_NOT_CONFORM_TYPE, "Invalid choice item ( Value does not conform to datatype ): {0}"},
      {INVALID_ENUM_OUT_OF_RANGE, "Invalid choice item ( Out of range ): {0}"},
      {INVALID_ENUM_NOT_MATCH_PATTERN, "Invalid choice item ( Does not match pattern ): {0}"},

      {LIST_ENUM_NOT_EQUAL_LENGTH, "Invalid enumerated item. Length of value is not equal to specified length"},
      {LIST_ENUM_SHORTER_THAN_LENGTH, "Invalid enumerated item. Value is shorter than minimum length"},
      {LIST_ENUM_LONGER_THAN_LENGTH, "Invalid enumerated item. Value is longer than maximum length"},
      {LIST_ENUM_NOT_MATCH_PATTERN, "Invalid choice item (Does not match pattern ): {0}"},

      {DURATION_INVALID_ENUM, "Invalid enumerated item: {0} \n {1}"},


      // Datatype messages
       { INVALID_CHAR, "The input has invalid characters " },
	   { INVALID_FORMAT, "The format is invalid " },
        {INVALID_VALUE, "Value does not conform to datatype"},

        {NOT_MATCH_PATTERN, "Does not match pattern {0}"},

        /* ---- time duration validation --- */
        {TIMEDURATION_MSG005, "The correct format of timeDuration should start with P "},
        {TIMEDURATION_MSG006, "M cannot occur before Y "},
        {TIMEDURATION_MSG007, "D cannot occur before Y "},
        {TIMEDURATION_MSG008, "D cannot occur before M "},
        {TIMEDURATION_MSG009, "T cannot occur before Y "},
        {TIMEDURATION_MSG010, "T cannot occur before M "},
        {TIMEDURATION_MSG011, "T cannot occur before D "},
        {TIMEDURATION_MSG012, "H cannot occur before T "},
        {TIMEDURATION_MSG013, "Minute cannot occur before H "},
        {TIMEDURATION_MSG014, "S cannot occur before T "},
        {TIMEDURATION_MSG015, "S cannot occur before H "},
        {TIMEDURATION_MSG016, "S cannot occur before Minute "},
        {TIMEDURATION_MSG017, "H cannot occur without T "},
        {TIMEDURATION_MSG018, "S cannot occur without T "},
        {TIMEDURATION_MSG019, "M cannot occur twice if T is absent "},
        {TIMEDURATION_MSG020, "The number of years must be specified if you use Y "},
        {TIMEDURATION_MSG021, "Invalid year "},
        {TIMEDURATION_MSG022, "The number of months must be specified if you use month(M) "},
        {TIMEDURATION_MSG023, "Invalid month "},
        {TIMEDURATION_MSG024, "The number of days must be specified if you use D "},
        {TIMEDURATION_MSG025, "Invalid day "},
        {TIMEDURATION_MSG026, "The number of days must be specified"},
        {TIMEDURATION_MSG027, "The number of hours must be specified if you use H "},
        {TIMEDURATION_MSG028, "Invalid number of hour "},
        {TIMEDURATION_MSG029, "The number of minutes must be specified if you use Minute "},
        {TIMEDURATION_MSG030, "Invalid minute "},
        {TIMEDURATION_MSG031, "The number of seconds must be specified if you use S "},
        {TIMEDURATION_MSG032, "Invalid second "},
        {TIMEDURATION_MSG033, "T should not be the last letter"},


		{INVALID_PRECISION, "Invalid: precision"},
		{PRECISION_OUT_OF_BOUNDARY, "precision out of bounds " },
		{SCALE_OUT_OF_BOUNDARY, "scale out of bounds" },
		{LENGTH_OUT_OF_BOUNDARY, "length out of bounds" },
		{MIN_LENGTH_OUT_OF_BOUNDARY, "minLength out of bounds" },
		{MAX_LENGTH_OUT_OF_BOUNDARY, "maxLength out of bounds" },
		{ENCODING_OUT_OF_BOUNDARY, "encoding out of bounds" },
		{MINI_OUT_OF_BOUNDARY, "minInclusive out of bounds" },
		{MINE_OUT_OF_BOUNDARY, "minExclusive out of bounds" },
		{MAXI_OUT_OF_BOUNDARY, "maxInclusive out of bounds" },
		{MAXE_OUT_OF_BOUNDARY, "maxExclusive out of bounds" },

		{INVALID_DURATION, "Invalid: duration" },
		{DURATION_OUT_OF_BOUNDARY, "duration out of bounds" },
		{INVALID_PERIOD, "Invalid: period" },
		{PERIOD_OUT_OF_BOUNDARY, "period out of bounds" },


	  {ENUM_OUT_OF_BOUNDARY, "enumeration out of bounds "},
      {NO_MATCH_CHOICE, "No matching choice value"},
      {LESS_THAN_MIN, "Value is less than minimum"},
      {GREATER_THAN_MAX, "Value is greater than maximum"},
      {NOT_EQUAL_LENGTH, "Length of value is not equal to specified length"},
      {SHORTER_THAN_LENGTH, "Value is shorter than minimum length"},
      {LONGER_THAN_LENGTH, "Value is longer than maximum length"},
      {LIST_NO_DATATYPE_DEFINATION_MSG, "Datatype definition is missing"},

      {VALUE_EXCEED_PRECISION, "Value exceeds precision"  },
	  {VALUE_EXCEED_SCALE, "Value exceeds scale"},
	  {REAL_MAX_LESS_THAN_MIN, "Maximum is less than minimum"},
	  {REAL_MIN_OUT_OF_RANGE, "Minimum is out of range (Valid range is from {0} to {1})"},
	  {REAL_MAX_OUT_OF_RANGE, "Maximum is out of range (Valid range is from {0} to {1})"},

	  {REAL_INVALID_MIN, "Invalid: minimum" },
	  {REAL_INVALID_MAX, "Invalid: maximum" },

      {NOT_MATCH_PATTERN_MSG, "Does not match pattern(s)"}
    };
}
