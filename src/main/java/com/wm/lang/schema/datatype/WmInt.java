/*
 * Models the XML Schema int simple type: a set of facets (an enumeration, one lower and one upper
 * bound, each inclusive or exclusive, and regex patterns) that limit which decimal strings count
 * as valid. setFacets parses the facet strings from an IData, collects every problem into a list,
 * and writes the new facets to the fields only if the list is empty; otherwise it throws. validate
 * then checks text against the stored facets in a fixed order and records each failure in a
 * ValidationWorkspace. The bound values travel together with four found flags and an initialized
 * flag through the Values and IData round-trip methods. Facet metadata is one static record shared
 * by every instance.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * The WmInt class represents the int SimpleType according
 * to the XML Schema specification.
 * The value space is the set of integers representable as a Java int.
 * The lexical space is any finite-length sequence of decimal digits
 * (#x30-#x39) with an optional leading + or - sign.  If the sign is omitted
 * a + sign is assumed.  Leading zeroes are permitted but insignificant.
 *
 */

public class WmInt
       extends Datatype
       implements Errors, ValuesCodable  {

    private static final String ERR001 = "DT-INT001";
    private static final String MSG001 = "Value does not conform to datatype ";

    // Facets -----------------------------------------------------------------

    int[] _enumeration;
    /**
     * Bound values. Each is meaningful only while its matching found flag is set; until a setter
     * or loader writes one, it holds the Java default 0.
     */
    int _maxInclusive;
    int _maxExclusive;
    int _minInclusive;
    int _minExclusive;

    /**
     * Reports whether facets have been loaded. Every exporter writes a bound only when this flag
     * and that bound's found flag are both true; otherwise the bound is exported as null.
     */
    boolean _initialized = false;
    boolean _foundMinI = false;
    boolean _foundMinE = false;
    boolean _foundMaxI = false;
    boolean _foundMaxE = false;

    /**
     * Built once on first use and then returned to every instance, so it must not be changed per
     * instance.
     */
    private static NSRecord _nsRecord = null;

    /**
     * Getter and setter accessors for the facets
     */

    public int[] getEnumeration(){
	return _enumeration;
    }

    public int getMaxInclusive(){
	return _maxInclusive;
    }

    public int getMaxExclusive(){
	return _maxExclusive;
    }

    public int getMinInclusive(){
	return _minInclusive;
    }

    public int getMinExclusive(){
	return _minExclusive;
    }


    public void setEnumeration(int[] sa){
	_enumeration = sa;
    }


    public void setMaxInclusive(int maxInclusive){
	_maxInclusive = maxInclusive;
    }

    public void setMaxExclusive(int maxExclusive){
	_maxExclusive = maxExclusive;
    }


    public void setMinInclusive(int minInclusive){
	_minInclusive = minInclusive;
    }

    public void setMinExclusive(int minExclusive){
	_minExclusive = minExclusive;
    }


   /**
    * Get the facets for the datatype that map to an nsRecord
    */

    public NSRecord getFacetsMetadata(){
	NSField nsf;
	// The first caller builds the record; later calls return the same object. The six fields are
	// all strings, and enumeration and pattern are arrays, because facets arrive as text.
	if (_nsRecord == null) {
	    _nsRecord = new NSRecord(null);

	    nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
	    _nsRecord.addField(nsf);

	    nsf = new NSField(null, "minInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
	    _nsRecord.addField(nsf);

	    nsf = new NSField(null, "minExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
	    _nsRecord.addField(nsf);

	    nsf = new NSField(null, "maxInclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
	    _nsRecord.addField(nsf);

	    nsf = new NSField(null, "maxExclusive", NSField.FIELD_STRING, NSField.DIM_SCALAR);
	    _nsRecord.addField(nsf);

	    nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
	    _nsRecord.addField(nsf);
	}
	return _nsRecord;
    }

    // accessors ---------------------------------------------------------------

   /**
    * Return all the facets in an IData.
    */

    public IData getFacets() {
	// A bound is written as its decimal string only when it was set; for example, with only
	// minInclusive = 5 set, the other three entries are null. These entries are merged into the
	// base class's facet IData.
	Object [][] entries = new Object[][] {
	    {"enumeration", convertToStringArray(_enumeration)},
            {"minInclusive", _initialized&&_foundMinI ? Integer.toString(_minInclusive) : null},
            {"minExclusive", _initialized&&_foundMinE ? Integer.toString(_minExclusive) : null},
            {"maxInclusive", _initialized&&_foundMaxI ? Integer.toString(_maxInclusive) : null},
            {"maxExclusive", _initialized&&_foundMaxE ? Integer.toString(_maxExclusive) : null}
	};
	IData data = super.getFacets();
	IDataUtil.merge(IDataFactory.create(entries), data);
	return data;
    }

   /**
    * Set the values of all the facets from the IData.
    * If any facet is invalid an NSException is thrown and the facet
    * values of this datatype are left unchanged.
    */


    public void setFacets(IData facets, Locale locale)
	throws NSException {

	// local variable
	int maxInclusive    = Integer.MAX_VALUE;
	// Defaults sit at the ends of the int range, so a bound that was not given excludes nothing
	// when the enumeration items are range-checked below.
	int maxExclusive    = Integer.MAX_VALUE;
	int minInclusive    = Integer.MIN_VALUE;
	int minExclusive    = Integer.MIN_VALUE;
	boolean foundMinI   = false;
	boolean foundMinE   = false;
	boolean foundMaxI   = false;
	boolean foundMaxE   = false;
	int enumerationItem = Integer.MIN_VALUE;
	int[] enumeration   = null;
	Pattern[] patterns = null;

	// Every problem is collected here instead of being thrown at once, so a single NSException can
	// report all of them.
	Vector errors = new Vector();

	super.setFacets(facets, locale);
	IDataCursor ic = facets.getCursor();
	String minI = IDataUtil.getString(ic, "minInclusive");
	String minE = IDataUtil.getString(ic, "minExclusive");
	String maxI = IDataUtil.getString(ic, "maxInclusive");
	String maxE = IDataUtil.getString(ic, "maxExclusive");

	// Set here, before the checks below, so it is already true even when this call ends by
	// throwing.
	_initialized = true;

	// minInclusive wins over minExclusive. If both are given, minExclusive is never parsed,
	// foundMinE stays false, and an error is recorded. A parse failure leaves foundMinI true with
	// the default value, but the recorded error stops the commit.
	if (minI != null) {
	    foundMinI = true;
	    try {
		minInclusive = Integer.valueOf(minI).intValue();
	    } catch (NumberFormatException e) {
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MIN_I,""));
	    }
	    if (minE != null){
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,""));
	    }
	}
	else {
	    try {
		if (minE != null) {
		    foundMinE = true;
		    minExclusive = Integer.valueOf(minE).intValue();
		}
	    } catch (NumberFormatException e) {
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MIN_E,""));
	    }
        }

	// Handles the upper bounds with the same precedence and error rules as the lower bounds above.
	if (maxI != null) {
	    foundMaxI = true;
	    try {
		maxInclusive = Integer.valueOf(maxI).intValue();
	    } catch (NumberFormatException e) {
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MAX_I,""));
	    }
	    if (maxE != null){
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,""));
	    }
	}
	else {
	    try {
		if (maxE != null) {
		    foundMaxE = true;
		    maxExclusive = Integer.valueOf(maxE).intValue();
		}
	    } catch (NumberFormatException e) {
		errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_MAX_E,""));
	    }
	}

	// Cross-checks only the bounds that were found. For example, minInclusive = 10 with
	// maxInclusive = 5 records MAXI_LESS_THAN_MINI, while 10 and 10 pass because the test is
	// strictly less-than.
	if (foundMaxI){
	    if (foundMinI){
		if (maxInclusive < minInclusive)
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.MAXI_LESS_THAN_MINI,""));}
	    if (foundMinE){
		if (maxInclusive < minExclusive)
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.MAXI_LESS_THAN_MINE,""));}
	}

	if (foundMaxE){
	    if (foundMinI){
		if (maxExclusive < minInclusive)
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.MAXE_LESS_THAN_MINI,""));}
	    if (foundMinE){
		if (maxExclusive < minExclusive)
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.MAXE_LESS_THAN_MINE,""));}
	}

	// pattern

        String [] strPatterns = (String[])IDataUtil.get(ic, "pattern");
	// The compiled array keeps the same indexes as the strings. An empty pattern string leaves a
	// null slot and is not compiled.
	if (strPatterns != null){
	    patterns = new Pattern[strPatterns.length];

	    for(int i=0; i<strPatterns.length; i++) {
		if (strPatterns[i].length() > 0) {
		    try {
			// The compiler object is shared, so compiling is serialized on it.
			synchronized(_compiler) {
			    patterns[i] = _compiler.compile(strPatterns[i]);
			}
		    } catch (MalformedPatternException mpe) {
			errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_REGEX,"",strPatterns[i]));
		    }
		}
	    }
	}

	// check enumerations

        String[] strEnum = (String[])IDataUtil.get(ic, "enumeration");
	if (strEnum != null) {

	    // Has the same length as the input, so each item keeps its position.
	    enumeration = new int[strEnum.length];

	    // Each enumeration item is range-checked against the bounds given; an absent bound keeps
	    // its default at the end of the int range, so it rejects nothing.
	    for (int i = 0; i < strEnum.length; i++) {
		String strEnumItem = strEnum[i];
		try {
		    // If parsing fails, enumerationItem keeps the previous item's value (or MIN_VALUE for
		    // the first item), and that value is then range-checked and stored. The error already
		    // recorded keeps the array from being committed.
		    enumerationItem = Integer.valueOf(strEnumItem).intValue();
		} catch (NumberFormatException e) {
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_NOT_CONFORM_TYPE,"",strEnumItem));
		}
		// Picks the comparison from the two exclusive flags. For example, with minExclusive = 0
		// and maxInclusive = 5, items 1 through 5 pass and 0 is out of range.
		if (!foundMaxE){
		    if (!foundMinE){
			if (enumerationItem < minInclusive || enumerationItem > maxInclusive)
			    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,"",strEnumItem));
		    }
		    else if (foundMinE){
			if (enumerationItem <= minExclusive || enumerationItem > maxInclusive)
			    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,"",strEnumItem));
		    }
		}
		else if (foundMaxE){
		    if (!foundMinE){
			if (enumerationItem < minInclusive || enumerationItem >= maxExclusive)
			    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,"",strEnumItem));
		    }
		    else if (foundMinE){
			if (enumerationItem <= minExclusive || enumerationItem >= maxExclusive)
			    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,"",strEnumItem));
		    }
		}


		// Each enumeration item must also satisfy the patterns compiled above.
		if (!checkEnumPattern(strEnumItem, patterns)){
		    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN,"",strEnumItem));
		}

		enumeration[i] = enumerationItem;
	    }
	}

	// The cursor is released before any exception can be thrown.
	ic.destroy();

	// Commit point: the fields change only when no error was found. A bound that was not given
	// keeps its old value, but its found flag is cleared, so it is ignored and exported as null.
	if (errors.size() == 0) {
	    // set members here
	    if (foundMinI)
		_minInclusive = minInclusive;
	    _foundMinI = foundMinI;
	    if (foundMinE)
		_minExclusive = minExclusive;
	    _foundMinE = foundMinE;
	    if (foundMaxI)
		_maxInclusive = maxInclusive;
	    _foundMaxI = foundMaxI;
	    if (foundMaxE)
		_maxExclusive = maxExclusive;
	    _foundMaxE = foundMaxE;

	    _enumeration = enumeration;

	    _strPatterns = strPatterns;
	    _patterns = patterns;
	}
	else {
	    // Reports every collected error; none of the fields assigned in the branch above have
	    // changed.
	    throwNSException(errors, locale);
	}

    }

    // interface

   /**
    * The validate method returns true only if
    * (i)   the input string can be parsed successfully as an instance
    *       (value) of the datatype.
    * AND
    * (ii)  there are no pattern facets or the input string matches
    *       a pattern facet.
    * AND
    * (iii) for enumerations the input string matches one of the values
    *       in the enumeration.
    * AND
    * (iv)  for ranges the input string is a valid value in the range.
    *
    * Failure is recorded in a supplied workspace and a messages produced
    * which should identify the cause of failure in each case.
     */

    public boolean validate(String text, Object context) {
	// Whitespace is collapsed before the base class's checks and the parse, so those steps see the
	// normalized text.
	text = handleWhiteSpace(text, WHITE_SPACE_COLLAPSE_INT);
	boolean valid = true;
	valid = super.validate(text, context);
	if (!valid)
	    return false;

	ValidationWorkspace workspace = (ValidationWorkspace) context;
	// Without a workspace there is nowhere to record errors, so validation fails.
	if (workspace == null)
	    return false;

	int value;
	try {
	    // Text that is not a decimal int, or that lies outside the int range, fails here with
	    // DT-Int004.
	    value = Integer.valueOf(text).intValue();
	} catch (NumberFormatException e) {
	    valid = false;
	    workspace.addError("DT-Int004", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.INVALID_VALUE,""));
	    return valid;
	}

	// A non-null enumeration decides the result alone. A listed value returns true at once,
	// skipping the range and pattern checks, and any other value fails with DT-Int001. An empty
	// array rejects every value.
	if (_enumeration != null){
	    for (int i = 0; i < _enumeration.length; i++){
		if (value == _enumeration[i])
		    return valid;
	    }
	    valid = false;
	    workspace.addError("DT-Int001", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.NO_MATCH_CHOICE,""));
	    return valid;
	}
	// examine any ranges

	// Min
	if (_foundMinI && value < _minInclusive) {
	    workspace.addError("DT-Int002", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.LESS_THAN_MIN,""));
	    valid = false;
	}
	if (workspace.isCompleted()) return valid;
	// Exclusive means the bound itself fails: with minExclusive = 3, the value 3 is rejected and 4
	// passes.
	if (_foundMinE && value <= _minExclusive) {
	    workspace.addError("DT-Int002", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.LESS_THAN_MIN,""));
	    valid = false;
	}
	if (workspace.isCompleted()) return valid;


       // Max
	if (_foundMaxI && value > _maxInclusive) {
	    workspace.addError("DT-Int003", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.GREATER_THAN_MAX,""));
	    valid = false;
	}
	if (workspace.isCompleted()) return valid;
	if (_foundMaxE && value >= _maxExclusive) {
	    workspace.addError("DT-Int003", new LocalizedMessage(DatatypeMessageBundle.class,DatatypeMessageBundle.GREATER_THAN_MAX,""));
	    valid = false;
	}
	if (workspace.isCompleted()) return valid;

	// Runs only when no enumeration is set and the workspace did not stop validation earlier.
	if (!checkPattern(text, workspace))
	    valid = false;

	return valid;
    }

    // ValuesCodable interface

    /*---------------------------------------------------------------------*\
     convert a Values object into this container
    \*---------------------------------------------------------------------*/

    public void setValues(Values val) {
	String text = null;

	// Base-class state is restored first, then this class's facets.
	super.setValues(val);

	// When the enumeration key is missing, the current array is kept. Entries that do not parse
	// are dropped by convertTointArray.
	String[] strArray = (String[]) val.get("enumeration");
	if (strArray != null)
	    _enumeration = convertTointArray(strArray);

	// The flags are read directly instead of being inferred from which bounds are present, so a
	// stored bound with a false flag stays inactive.
	_foundMinI = val.getBoolean("foundMinI");
	_foundMinE = val.getBoolean("foundMinE");
	_foundMaxI = val.getBoolean("foundMaxI");
	_foundMaxE = val.getBoolean("foundMaxE");
	_initialized = val.getBoolean("initialized");

	// A missing key leaves the current bound unchanged; text that does not parse resets the bound
	// to the extreme of the int range.
	try {
	    text = val.getString("minInclusive");
	    if (text != null) {
		_minInclusive = Integer.valueOf(text).intValue();
	    }
	}
	catch (NumberFormatException e) {
	    _minInclusive = Integer.MIN_VALUE;
	}
	try {
	    text = val.getString("minExclusive");
	    if (text != null) {
		_minExclusive = Integer.valueOf(text).intValue();
	    }
	}
	catch (NumberFormatException e) {
	    _minExclusive = Integer.MIN_VALUE;
	}

	try {
	    text = val.getString("maxInclusive");
	    if (text != null) {
		_maxInclusive = Integer.valueOf(text).intValue();
	    }
	}
	catch (NumberFormatException e) {
	    _maxInclusive = Integer.MAX_VALUE;
	}

	try {
	    text = val.getString("maxExclusive");
	    if (text != null) {
		_maxExclusive = Integer.valueOf(text).intValue();}
	}
	catch (NumberFormatException e) {
	    _maxExclusive = Integer.MAX_VALUE;
	}

    }

    public Values getValues() {
	// Booleans are stored as strings, and bounds as decimal strings or null, which is the form
	// setValues reads back.
	Object [][] entries = new Object[][] {
            {"enumeration", convertToStringArray(_enumeration)},
            {"foundMinI", (new Boolean(_foundMinI)).toString()},
            {"foundMinE", (new Boolean(_foundMinE)).toString()},
            {"foundMaxI", (new Boolean(_foundMaxI)).toString()},
            {"foundMaxE", (new Boolean(_foundMaxE)).toString()},
            {"initialized", (new Boolean(_initialized)).toString()},
            {"minInclusive", _initialized&&_foundMinI ? Integer.toString(_minInclusive) : null},
            {"minExclusive", _initialized&&_foundMinE ? Integer.toString(_minExclusive) : null},
            {"maxInclusive", _initialized&&_foundMaxI ? Integer.toString(_maxInclusive) : null},
            {"maxExclusive", _initialized&&_foundMaxE ? Integer.toString(_maxExclusive) : null}
	};
	// This class's entries are layered onto the base class's Values.
	return super.getValues().copyFrom(new Values(entries));
    }

    /**
     * Parses the datatype information from an IData and
     * sets the internal state.
     * <br>
     */

    public void setFromData(IData data) {
	// Mirrors setValues for the IData form: base state first, then the enumeration, the flags and
	// the bounds.
	super.setFromData(data);

	IDataCursor idc = data.getCursor();
	// first positions the cursor on the key, and the following getStringArray or getString call
	// reads the value at that position. If the key is missing, the field keeps its current value.
	if (idc.first("enumeration"))
	    _enumeration = convertTointArray(IDataUtil.getStringArray(idc));

	_foundMinI = IDataUtil.getBoolean(idc, "foundMinI");
	_foundMinE = IDataUtil.getBoolean(idc, "foundMinE");
	_foundMaxI = IDataUtil.getBoolean(idc, "foundMaxI");
	_foundMaxE = IDataUtil.getBoolean(idc, "foundMaxE");
	_initialized = IDataUtil.getBoolean(idc, "initialized");

	// Text that does not parse resets the bound to the int extreme, the same as in setValues.
	try {
	    if (idc.first("minInclusive"))
		_minInclusive = Integer.valueOf(IDataUtil.getString(idc)).intValue();
	}
	catch (NumberFormatException e) {
	    _minInclusive = Integer.MIN_VALUE;
	}
	try {
	    if (idc.first("minExclusive"))
		_minExclusive = Integer.valueOf(IDataUtil.getString(idc)).intValue();
	}
	catch (NumberFormatException e) {
	    _minExclusive = Integer.MIN_VALUE;
	}

	try {
	    if (idc.first("maxInclusive"))
		_maxInclusive = Integer.valueOf(IDataUtil.getString(idc)).intValue();
	}
	catch (NumberFormatException e) {
	    _maxInclusive = Integer.MAX_VALUE;
	}

	try {
	    if (idc.first("maxExclusive"))
		_maxExclusive = Integer.valueOf(IDataUtil.getString(idc)).intValue();
	}
	catch (NumberFormatException e) {
	    _maxExclusive = Integer.MAX_VALUE;
	}

	// The cursor is released once all keys have been read.
	idc.destroy();
    }

   /**
    * Get the datatype as an IData.
    */

	public IData getAsData() {
	// Produces the same entries as getValues, merged into the base class's IData, so setFromData
	// can rebuild the state.
	Object [][] entries = new Object[][] {
	    {"enumeration", convertToStringArray(_enumeration)},
            {"foundMinI", (new Boolean(_foundMinI)).toString()},
            {"foundMinE", (new Boolean(_foundMinE)).toString()},
            {"foundMaxI", (new Boolean(_foundMaxI)).toString()},
            {"foundMaxE", (new Boolean(_foundMaxE)).toString()},
            {"initialized", (new Boolean(_initialized)).toString()},
            {"minInclusive", _initialized&&_foundMinI ? Integer.toString(_minInclusive) : null},
            {"minExclusive", _initialized&&_foundMinE ? Integer.toString(_minExclusive) : null},
            {"maxInclusive", _initialized&&_foundMaxI ? Integer.toString(_maxInclusive) : null},
            {"maxExclusive", _initialized&&_foundMaxE ? Integer.toString(_maxExclusive) : null}
	};
	IData data = super.getAsData();
	IDataUtil.merge(IDataFactory.create(entries), data);
	return data;
    }

    /**
     * Return the contents of this datatype as a view object.
     */
    public Values getView() {
	// Uses the same entries as getValues, layered onto the base class's view.
	Object [][] entries = new Object[][] {
	    {"enumeration", convertToStringArray(_enumeration)},
            {"foundMinI", (new Boolean(_foundMinI)).toString()},
            {"foundMinE", (new Boolean(_foundMinE)).toString()},
            {"foundMaxI", (new Boolean(_foundMaxI)).toString()},
            {"foundMaxE", (new Boolean(_foundMaxE)).toString()},
            {"initialized", (new Boolean(_initialized)).toString()},
            {"minInclusive", _initialized&&_foundMinI ? Integer.toString(_minInclusive) : null},
            {"minExclusive", _initialized&&_foundMinE ? Integer.toString(_minExclusive) : null},
            {"maxInclusive", _initialized&&_foundMaxI ? Integer.toString(_maxInclusive) : null},
            {"maxExclusive", _initialized&&_foundMaxE ? Integer.toString(_maxExclusive) : null}
	};
	return super.getView().copyFrom(new Values(entries));
    }

    // conversion helpers

    String[] convertToStringArray(int[] intArray){
	// A null array stays null, which keeps "no enumeration" distinct from an empty one.
	if (intArray == null)
	    return null;

	String[] stringArray = new String[intArray.length];
	for (int index = 0; index < stringArray.length; index++){
	    stringArray[index] = Integer.toString(intArray[index]);
	}
	return stringArray;
    }

    /**
     * Entries that do not parse are skipped, so the result can be shorter than the input: {"1",
     * "x", "3"} becomes {1, 3}.
     */
    int[] convertTointArray(String[] stringArray){
	if (stringArray == null)
	    return null;

	Vector temp = new Vector();
	for (int index = 0; index < stringArray.length; index++){
	    try {
		temp.addElement(new Integer(stringArray[index]));
	    }
	    catch (NumberFormatException e) {
		continue;
	    }
	}
	int[] intArray = new int[temp.size()];
	for (int index = 0; index < intArray.length; index++){
	    intArray[index] = ((Integer)temp.elementAt(index)).intValue();
	}
	return intArray;
    }

    /**
     * WmInt is stored as a String, so the two strings are decoded
     * into their integer values and these are compared for equality.
     *
     */
    public boolean equals(String s1, String s2) {
	// A null on either side gives false. Text that is not an int makes Integer.valueOf throw
	// NumberFormatException to the caller. Comparison is by value, so "007" and "7" are equal.
	if (s1 != null && s2 != null) {
	    Integer d1 = Integer.valueOf(s1);
	    Integer d2 = Integer.valueOf(s2);
	    return d1.equals(d2);
	}
	return false;
    }

    public static void main(String args[]) {
	// A small driver that builds a facets IData holding the full int range, applies the facets,
	// derives a new datatype and prints its facets, then adds maxExclusive 97 and applies the
	// facets again.
	SimpleType st = new WmLong();

	IData facets = IDataFactory.create();
	IDataCursor icf = facets.getCursor();
	// The bounds are the extremes of the int range, so neither one narrows the value space.
	icf.insertAfter("minInclusive", "-2147483648");
	icf.insertAfter("maxInclusive", "2147483647");
	icf.destroy();
	try {
	    IData in = st.getFacets();
	    System.out.println(in);
	    IDataUtil.copy(in, facets);
	    st.setFacets(in);
	    st = Datatype.deriveFrom((Datatype)st);
	    in = st.getFacets();
	    System.out.println(st.getFacets());
	    IDataCursor ic = in.getCursor();
	    // Adding maxExclusive next to an existing maxInclusive makes setFacets record an error and
	    // throw, and the catch below prints that exception.
	    ic.insertAfter("maxExclusive", "97");
	    ic.destroy();
	    st.setFacets(in);
	    System.out.println(st.getFacets());
	}
	catch (Exception ex) {
	    System.out.println(ex);
	}
    }
 }
