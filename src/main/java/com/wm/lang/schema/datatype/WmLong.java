/*
 * Implements a long-integer schema datatype with an enumeration facet, inclusive and exclusive
 * lower and upper bounds, and regex patterns. setFacets parses and cross-checks the facet strings
 * into local variables, and copies them into the instance fields only when no error was collected.
 * validate then checks a string against those committed facets and reports each failure into a
 * ValidationWorkspace. The four found-flags are shared by every method and decide which bounds are
 * in force. setValues/getValues, setFromData/getAsData and getView move the same keyed set of
 * strings and flags between this object and Values or IData.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/** 
 * WmLong represents the long datatype.
 */
public class WmLong extends Datatype implements Errors, ValuesCodable {

    /*  Define error codes and messages */
    private static final String ERR001  = "DT-LONG001";

    private static final String MSG001  = "Value does not conform to datatype ";

    /** Store numbers in enumeration */
    long[] _enumeration;

    /** Store maximum range */
    long      _maxInclusive;
    long      _maxExclusive;

    /** Store minimum range */
    long      _minInclusive;
    long      _minExclusive;

    /** Flag indicates specified range has been initialized  */
    boolean   _initialized = false;

    /**
     * Each flag records whether the matching bound was accepted. validate and the serializers only
     * consult a bound whose flag is set, so the numeric field of an unflagged bound may hold a
     * stale value without effect.
     */
    boolean   _foundMinI = false;
    boolean   _foundMinE = false;
    boolean   _foundMaxI = false;
    boolean   _foundMaxE = false;

    /** 
     * Metadata describing the facets, built on first use.
     */
    private static NSRecord _nsRecord = null;

    public long[] getEnumeration() {
        return _enumeration;
    }

    public long getMaxInclusive() {
        return _maxInclusive;
    }

    public long getMaxExclusive() {
        return _maxExclusive;
    }

    public long getMinInclusive() {
        return _minInclusive;
    }

    public long getMinExclusive() {
        return _minExclusive;
    }

    public void setEnumeration(long[] enumeration) {
        _enumeration = enumeration;
    }

    public void setMaxInclusive(long maxInclusive) {
        _maxInclusive = maxInclusive;
    }

    public void setMaxExclusive(long maxExclusive) {
        _maxExclusive = maxExclusive;
    }

    public void setMinInclusive(long minInclusive) {
        _minInclusive = minInclusive;
    }

    public void setMinExclusive(long minExclusive) {
        _minExclusive = minExclusive;
    }

    /**
     * Builds the facet description once and caches it in the static field, so later calls on any
     * instance return the same record. Every field is declared as a string, or a string array for
     * enumeration and pattern, because the facets travel as text.
     */
    public NSRecord getFacetsMetadata(){
        if(_nsRecord==null){
            _nsRecord = new NSRecord(null);
            NSField nsf = new NSField(null, "enumeration" , NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "minInclusive" , NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "minExclusive" , NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "maxInclusive" , NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "maxExclusive" , NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField(nsf);
            nsf = new NSField(null, "pattern", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField(nsf);
        }
        return _nsRecord;
    }

    /**
     * Each bound is emitted as text only when both _initialized and its own flag are set, and is
     * null otherwise. These entries are merged with the base-class facets, which carry the
     * remaining keys.
     */
    public IData getFacets(){
        Object[][] o = {
            { "enumeration", convertToStringArray(_enumeration) },
            { "minInclusive",  _initialized && _foundMinI ? Long.toString(_minInclusive): null },
            { "minExclusive",  _initialized && _foundMinE ? Long.toString(_minExclusive): null },
            { "maxInclusive",  _initialized && _foundMaxI ? Long.toString(_maxInclusive): null },
            { "maxExclusive",  _initialized && _foundMaxE ? Long.toString(_maxExclusive): null },
        };
        IData val = super.getFacets();
        IDataUtil.merge(IDataFactory.create(o),val);
        return val;
    }

    /**
     * Override setFacets
     */
    public void setFacets(IData facets, Locale locale) throws NSException
    {

    // An absent bound defaults to the widest long range. In the enumeration range check below, a
    // missing minimum is therefore MIN_VALUE and a missing maximum is MAX_VALUE, which imposes no
    // limit.
    long  maxInclusive           = Long.MAX_VALUE;
    long  maxExclusive           = Long.MAX_VALUE;
    long  minInclusive           = Long.MIN_VALUE;
    long  minExclusive           = Long.MIN_VALUE;
    long     enumerationItem    = Long.MIN_VALUE;
    long[]  enumeration          = null;
    Pattern[]     patterns = null;

    boolean   initialized = false;
    boolean   foundMinI = false;
    boolean   foundMinE = false;
    boolean   foundMaxI = false;
    boolean   foundMaxE = false;
        Vector    errors = new Vector();


        // The base class handles its own facets before this method parses the long-specific ones.
        super.setFacets(facets, locale);

    IDataCursor ic = facets.getCursor();

        // The caller's "initialized" value is only a starting point: supplying any bound below
        // forces it to true.
        if (ic.first("initialized")) {
            initialized = IDataUtil.getBoolean(ic);
        } else {
            initialized = false;
        }

    String minI = IDataUtil.getString(ic, "minInclusive");
    String minE = IDataUtil.getString(ic, "minExclusive");
    String maxI = IDataUtil.getString(ic, "maxInclusive");
    String maxE = IDataUtil.getString(ic, "maxExclusive");

    // An inclusive minimum takes precedence. If minExclusive is also supplied, it is never parsed,
    // and an error is recorded because the two are mutually exclusive.
    if (minI != null) {
        foundMinI = true;
        initialized = true;
        try {
           minInclusive = Long.valueOf(minI).longValue();
        } catch (NumberFormatException e) {
            errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MIN_I,
                    ""));
        }
        if (minE != null) {
            errors.addElement(new LocalizedMessage(
                  DatatypeMessageBundle.class,
                  DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,
                  ""));
        }
    } else {
        try {
            if (minE != null) {
                foundMinE = true;
                initialized = true;
                minExclusive = Long.valueOf(minE).longValue();
            }
        } catch (NumberFormatException e) {
            errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.INVALID_MIN_E,
                     ""));
        }
    }


    // The maximum side follows the same rule as the minimum: maxInclusive wins, and supplying both
    // maxInclusive and maxExclusive is an error.
    if (maxI != null) {
        foundMaxI = true;
        initialized = true;
        try {
            maxInclusive = Long.valueOf(maxI).longValue();
        } catch (NumberFormatException e) {
            errors.addElement(new LocalizedMessage(
                      DatatypeMessageBundle.class,
                      DatatypeMessageBundle.INVALID_MAX_I,
                      ""));
        }
        if (maxE != null) {
            errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,
                     ""));
        }
    } else {
        try {
            if (maxE != null) {
                foundMaxE = true;
                initialized = true;
                maxExclusive = Long.valueOf(maxE).longValue();
            }
        } catch (NumberFormatException e) {
            errors.addElement(new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.INVALID_MAX_E,
                    ""));
        }
    }

    // This cross-checks the upper bound against whichever lower bound was accepted. For example,
    // minInclusive "5" with maxInclusive "3" adds MAXI_LESS_THAN_MINI, because 3 < 5.
    if (foundMaxI) {
        // Values has already been initialized so we no longer need to
        // check to see if it has been initialized.
        if (foundMinI) {
            if (maxInclusive < minInclusive) {
                errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.MAXI_LESS_THAN_MINI,
                     "" ));
            }
        }
        if (foundMinE) {
            if (maxInclusive < minExclusive) {
                errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.MAXI_LESS_THAN_MINE,
                     "" ));
            }
        }
    }


    // The same ordering check applies to an exclusive maximum. For example, minExclusive "10" with
    // maxExclusive "4" adds MAXE_LESS_THAN_MINE.
    if (foundMaxE) {
        // Values has already been initialized so we no longer need to
        // check to see if it has been initialized.
        if (foundMinI) {
            if (maxExclusive < minInclusive) {
                errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.MAXE_LESS_THAN_MINI,
                     "" ));
            }
        }
        if (foundMinE) {
            if (maxExclusive < minExclusive) {
                errors.addElement(new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.MAXE_LESS_THAN_MINE,
                     "" ));
            }
        }
    }

    /** Get pattern array */
    String[] strPatterns = (String[]) IDataUtil.get(ic, "pattern");
    // The compiled array has the same length as the input. An empty pattern string leaves its slot
    // null instead of being compiled.
    if (strPatterns != null) {
        patterns = new Pattern[strPatterns.length];
        for (int i = 0; i < strPatterns.length; i++) {
        if (strPatterns[i].length() > 0) {
            try {
            // Compilation is done while holding the shared _compiler's lock, so two threads never
            // compile with it at once.
            synchronized (_compiler) {
                    patterns[i] =_compiler.compile(strPatterns[i]);
            }
            } catch (MalformedPatternException mpe) {
            errors.addElement(new LocalizedMessage(
                       DatatypeMessageBundle.class,
                       DatatypeMessageBundle.INVALID_REGEX,
                   "", strPatterns[i]));
            }
        }
        }
    }

    /** Get enumeration array */
    String[] strEnum = (String[]) IDataUtil.get(ic, "enumeration");
    // Every enumeration entry is checked three ways: it must parse as a long, fall inside the
    // accepted bounds, and match the patterns.
    if (strEnum != null) {
        enumeration = new long[strEnum.length];
        for (int i = 0; i < strEnum.length; i++) {
        String strEnumItem = strEnum[i];
        try {
            // does the string value of the enumeration item
            // conform to the datatype.
            enumerationItem = Long.valueOf(strEnumItem).longValue();
        } catch (NumberFormatException e) {
            errors.addElement(new LocalizedMessage(
                DatatypeMessageBundle.class,
            DatatypeMessageBundle.INVALID_ENUM_NOT_CONFORM_TYPE,
            "", strEnumItem));
        }

        //does the enumeration violate min/max range?
        if (!foundMaxE) {
            if (!foundMinE) {
                if (enumerationItem < minInclusive || enumerationItem > maxInclusive) {
                    errors.addElement(new LocalizedMessage(
                         DatatypeMessageBundle.class,
                         DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                         "", strEnumItem));
                }
            } else if (foundMinE) {
                if (enumerationItem <= minExclusive || enumerationItem > maxInclusive ) {
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                            "", strEnumItem));
                }
            }
        } else if (foundMaxE) {
            if (!foundMinE) {
                if (enumerationItem < minInclusive || enumerationItem >= maxExclusive) {
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                            "", strEnumItem));
                }
            } else if (foundMinE) {
                if (enumerationItem <= minExclusive || enumerationItem >=  maxExclusive) {
                    errors.addElement(new LocalizedMessage(
                        DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                            "", strEnumItem));
                }
            }
        }

        //does the enumeration violate any pattern?
        if (!checkEnumPattern(strEnumItem, patterns)) {
            errors.addElement(new LocalizedMessage(
                            DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN,
                            "", strEnumItem));
        }
        // The parsed value is stored at the same index as its source string, so the enumeration
        // keeps the order it was given in.
        enumeration[i] = enumerationItem;
        }
    }

        /* ----------------- Validation code ends --------------------- */
        ic.destroy();

        // The facets are committed all together or not at all. On any error the instance fields
        // stay untouched and an NSException is thrown. Bounds that were not found keep their old
        // field values, but their flags are reset to false, so those values are ignored.
        if (errors.size() == 0) {
            if (foundMinI) _minInclusive = minInclusive;
            if (foundMinE) _minExclusive = minExclusive;
            if (foundMaxI) _maxInclusive = maxInclusive;
            if (foundMaxE) _maxExclusive = maxExclusive;
            _enumeration     = enumeration;
            _strPatterns     = strPatterns;
            _patterns        = patterns;
            _initialized = initialized;
            _foundMinI = foundMinI;
            _foundMinE = foundMinE;
            _foundMaxI = foundMaxI;
            _foundMaxE = foundMaxE;
        } else {
            throwNSException(errors, locale);
        }
    }


    /**
     * Checks run in a fixed order: whitespace collapse, base-class validation, a null workspace
     * (which fails without recording an error), long parsing, enumeration, the four bounds, and
     * finally patterns.
     */
    public boolean validate(String str, Object context)
    {
        // 3 = collapse white space
        str = handleWhiteSpace(str,WHITE_SPACE_COLLAPSE_INT);

        long value;
        boolean valid = true;

        valid = super.validate(str, context);
        if (!valid) return false;

        ValidationWorkspace workspace = (ValidationWorkspace) context;
        if (workspace == null) return false;

        try {
            // Text that is not a long, such as "1.5" or a number beyond the long range, records
            // DT-Long004 and stops.
            value = Long.valueOf(str).longValue();
        } catch (NumberFormatException e) {
            valid = false;
            workspace.addError("DT-Long004",
            new LocalizedMessage(
                DatatypeMessageBundle.class,
                DatatypeMessageBundle.INVALID_VALUE,
                ""));
            return valid;
        }

        // check enumeration
        if (_enumeration != null) {
            for (int i=0; i < _enumeration.length; i++) {
                if (value == _enumeration[i])
                {
                    return valid;
                }
            }
            valid = false;
            workspace.addError("DT-Long001",
                new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.NO_MATCH_CHOICE,
                    ""));  // enumeration not matched
            return valid;
        }

        // check range
        if (_foundMinI)
        if (value < _minInclusive) {
            workspace.addError("DT-Long002",
                new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.LESS_THAN_MIN,
                     ""));  // less than min
            valid = false;
        }
        if (workspace.isCompleted()) return valid;

        if (_foundMinE)
        if (value <= _minExclusive) {
            workspace.addError("DT-Long002",
                new LocalizedMessage(
                     DatatypeMessageBundle.class,
                     DatatypeMessageBundle.LESS_THAN_MIN,
                     ""));  // less than min
            valid = false;
        }
        if (workspace.isCompleted()) return valid;

        if (_foundMaxI)
        if (value > _maxInclusive) {
            workspace.addError("DT-Long003",
                new LocalizedMessage(
                             DatatypeMessageBundle.class,
                             DatatypeMessageBundle.GREATER_THAN_MAX,
                             ""));  // more than max
            valid = false;
        }
        if (workspace.isCompleted()) return valid;

        if (_foundMaxE)
        if (value >= _maxExclusive) {
            workspace.addError("DT-Long003",
                new LocalizedMessage(
                             DatatypeMessageBundle.class,
                             DatatypeMessageBundle.GREATER_THAN_MAX,
                             ""));  // more than max
            valid = false;
        }
        if (workspace.isCompleted()) return valid;

        // check pattern
        if (!checkPattern(str, workspace)) {
            valid = false;
        }

        return valid;
    }

    /* -------------- Serialization methods --------------- */

    /** Set values for object */
    public void setValues(Values val) {
        _initialized = true;

        /** Temp String value for conversion */
        String s = null;

        // The value of _initialized set just above is replaced further down by the stored
        // "initialized" flag.
        super.setValues(val);

        // When the enumeration key is absent, the current _enumeration is kept rather than
        // cleared.
        String[] strEnum = (String[]) val.get("enumeration");
        if (strEnum != null) {
            _enumeration = convertTolongArray(strEnum);
        }

        _foundMinI = val.getBoolean("foundMinI");
        _foundMinE = val.getBoolean("foundMinE");
        _foundMaxI = val.getBoolean("foundMaxI");
        _foundMaxE = val.getBoolean("foundMaxE");

        _initialized = val.getBoolean("initialized");

        // A missing bound string leaves its field unchanged. A malformed bound string resets the
        // field to the unbounded extreme, MIN_VALUE for a minimum and MAX_VALUE for a maximum.
        try {
            s = val.getString("minInclusive");
            if (s != null) _minInclusive = Long.valueOf(s).longValue();
        } catch (NumberFormatException e) {
            _minInclusive = Long.MIN_VALUE;
        }
        try {
            s = val.getString("minExclusive");
            if (s != null) _minExclusive = Long.valueOf(s).longValue();
        } catch (NumberFormatException e) {
            _minExclusive = Long.MIN_VALUE;
        }
        try {
            s = val.getString("maxInclusive");
            if (s != null) _maxInclusive = Long.valueOf(s).longValue();
        } catch (NumberFormatException e) {
            _maxInclusive = Long.MAX_VALUE;
        }
        try {
            s = val.getString("maxExclusive");
            if (s != null) _maxExclusive = Long.valueOf(s).longValue();
        } catch (NumberFormatException e) {
            _maxExclusive = Long.MAX_VALUE;
        }
    }

    /** Get values from object */
    public Values getValues() {
        // Flags are written as the strings "true" and "false", and each bound only when
        // initialized and flagged. setValues reads back exactly these keys.
        Object[][] o = {
            { "enumeration", convertToStringArray(_enumeration) },
            { "foundMinI",  new Boolean(_foundMinI).toString() },
            { "foundMinE",  new Boolean(_foundMinE).toString() },
            { "foundMaxI",  new Boolean(_foundMaxI).toString() },
            { "foundMaxE",  new Boolean(_foundMaxE).toString() },
            { "initialized", new Boolean(_initialized).toString() },
            { "minInclusive",  _initialized && _foundMinI ? Long.toString(_minInclusive): null },
            { "minExclusive",  _initialized && _foundMinE ? Long.toString(_minExclusive): null },
            { "maxInclusive",  _initialized && _foundMaxI ? Long.toString(_maxInclusive): null },
            { "maxExclusive",  _initialized && _foundMaxE ? Long.toString(_maxExclusive): null },
        };

        return super.getValues().copyFrom(new Values(o));
    }

    /** Set values for object */
    public void setFromData(IData data) {

        // This mirrors setValues for IData input. The fallback to MIN_VALUE or MAX_VALUE on a
        // malformed bound is the same.
        super.setFromData(data);

        IDataCursor idc = data.getCursor();

        // The enumeration is replaced only when the key exists. Entries that do not parse are
        // dropped by convertTolongArray.
        if (idc.first("enumeration")) {
             _enumeration = convertTolongArray(IDataUtil.getStringArray(idc));
        }

        _foundMinI = IDataUtil.getBoolean(idc, "foundMinI" );
        _foundMinE = IDataUtil.getBoolean(idc, "foundMinE" );
        _foundMaxI = IDataUtil.getBoolean(idc, "foundMaxI" );
        _foundMaxE = IDataUtil.getBoolean(idc, "foundMaxE" );

        _initialized = IDataUtil.getBoolean(idc, "initialized" );

        try
        {
            if (idc.first("minInclusive"))
                _minInclusive = Long.valueOf(IDataUtil.getString(idc)).longValue();
        } catch (NumberFormatException e) {
            _minInclusive = Long.MIN_VALUE;
        }
        try
        {
            if (idc.first("minExclusive"))
                _minExclusive = Long.valueOf(IDataUtil.getString(idc)).longValue();
        } catch (NumberFormatException e) {
            _minExclusive = Long.MIN_VALUE;
        }
        try
        {
            if (idc.first("maxInclusive"))
                _maxInclusive = Long.valueOf(IDataUtil.getString(idc)).longValue();
        } catch (NumberFormatException e) {
            _maxInclusive = Long.MAX_VALUE;
        }
        try
        {
             if (idc.first("maxExclusive"))
                 _maxExclusive = Long.valueOf(IDataUtil.getString(idc)).longValue();
        } catch (NumberFormatException e) {
            _maxExclusive = Long.MAX_VALUE;
        }
        idc.destroy();
    }

    /**
     * This produces the same keys and encoding as getValues, merged into the base-class IData, so
     * setFromData can read the result back.
     */
    public IData getAsData() {

    Object[][] o = {
        { "enumeration", convertToStringArray(_enumeration) },
        { "foundMinI",  new Boolean(_foundMinI).toString() },
        { "foundMinE",  new Boolean(_foundMinE).toString() },
        { "foundMaxI",  new Boolean(_foundMaxI).toString() },
        { "foundMaxE",  new Boolean(_foundMaxE).toString() },
        { "initialized", new Boolean(_initialized).toString() },
        { "minInclusive",  _initialized && _foundMinI ? Long.toString(_minInclusive): null },
        { "minExclusive",  _initialized && _foundMinE ? Long.toString(_minExclusive): null },
        { "maxInclusive",  _initialized && _foundMaxI ? Long.toString(_maxInclusive): null },
        { "maxExclusive",  _initialized && _foundMaxE ? Long.toString(_maxExclusive): null },
    };


        IData data = super.getAsData();
        IDataUtil.merge(IDataFactory.create(o), data);
        return data;
    }

    /**
     * The view carries the same entries as getValues, layered over the base-class view.
     */
    public Values getView() {
        Object[][] o = {
            { "enumeration", convertToStringArray(_enumeration) },
            { "foundMinI",  new Boolean(_foundMinI).toString() },
            { "foundMinE",  new Boolean(_foundMinE).toString() },
            { "foundMaxI",  new Boolean(_foundMaxI).toString() },
            { "foundMaxE",  new Boolean(_foundMaxE).toString() },
        { "initialized", new Boolean(_initialized).toString() },
        { "minInclusive",  _initialized && _foundMinI ? Long.toString(_minInclusive): null },
        { "minExclusive",  _initialized && _foundMinE ? Long.toString(_minExclusive): null },
        { "maxInclusive",  _initialized && _foundMaxI ? Long.toString(_maxInclusive): null },
        { "maxExclusive",  _initialized && _foundMaxE ? Long.toString(_maxExclusive): null },
        };

        return super.getView().copyFrom(new Values(o));
    }

    /**
     * Returns null for null input so that an absent enumeration stays absent when serialized.
     */
    String[] convertToStringArray(long[] longArray) {
        if (longArray == null) return null;

        String[] stringArray = new String[longArray.length];

        for(int index=0;index<stringArray.length;index++){
            stringArray[index] = Long.toString(longArray[index]);
        }

        return stringArray;
    }

    /**
     * Invalid entries are skipped silently, so the result can be shorter than the input. For
     * example, ["1","x","3"] yields [1, 3].
     */
    long[] convertTolongArray(String[] stringArray){
        if (stringArray == null) return null;

        Vector temp = new Vector();
    long[] longArray;

        // entries that are not valid longs are skipped
        for(int index=0;index<stringArray.length;index++){
            try {
                temp.addElement(new Long(stringArray[index]));
            } catch (NumberFormatException e) { }
        }

        longArray = new long[temp.size()];
        for(int index=0;index<longArray.length;index++){
            longArray[index] = ((Long) temp.elementAt(index)).longValue();
        }
        return longArray ;
    }

    /**
     *  equals(String, String)
     *
     *  We check if the values are equal, then they are equated to be true.
     */
    public boolean equals(String s1, String s2)
    {
        // Values are compared numerically after parsing, so "007" equals "7". Either argument
        // being null gives false. A non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        if(s1 != null && s2 != null)
        {
            Long d1 = Long.valueOf(s1);
            Long d2 = Long.valueOf(s2);

            return d1.equals(d2);
        }
        else return false;

    }

    /**
     * This sets only a maxInclusive bound of -1015 and validates "-1025". The range check passes
     * because -1025 <= -1015, and the printed result also depends on the base-class and pattern
     * checks.
     */
    public static void main(String argv[]){

        WmLong dt = new WmLong();
        Object[][] o = {
            { "minInclusive", null },
            { "minExclusive", null },
            { "maxInclusive", Long.toString(-1015) },
            { "maxExclusive", null }
        };
        Values val = new Values(o);
       try {
       dt.setFacets(val);
        } catch (NSException e) {
            e.printStackTrace();
        }
    dummyWorkSpace context = new dummyWorkSpace();
    boolean valid = true;
    valid = dt.validate("-1025", context);
    System.out.println(valid);
    }
}
