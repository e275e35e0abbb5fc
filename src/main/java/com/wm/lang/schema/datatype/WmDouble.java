/*
 * Implements the double datatype of a schema. It holds an optional list of allowed values and up
 * to four numeric bounds, and each bound has a flag telling whether it is in force. setFacets
 * parses these facets from string-valued IData, checks them against each other and commits them
 * only when no error was found. validate then checks a string value against the committed facets
 * and reports each failure to a ValidationWorkspace. The other methods copy the same fields to and
 * from Values and IData, writing numbers as Double.toString text and flags as "true"/"false"
 * strings under the keys their matching readers look up.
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
import com.wm.util.LocalizedMessage;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;

/**
 * This is a wrapper class for the XML schema Datatype Double.
 *
 */
public class WmDouble extends Datatype implements Errors, ValuesCodable {
    /**
     * Error code under which validate reports a value that matches no enumeration item.
     */
    private static final String ERR001 = "DT-Double001";
    private static final String MSG001 = "Value is not a Double number";

    // options from property
    double[] _enumeration;
    /**
     * Each bound counts only while its _found flag below is set; validate and the writers check
     * the flag, not the number. After setFacets succeeds, at most one flag of the min pair and one
     * of the max pair is set, because the exclusive key is read only when the inclusive one is
     * absent.
     */
    double _maxInclusive, _maxExclusive, _minInclusive, _minExclusive;

    // flags
    boolean _initialized = false,
            _foundMinI = false,
            _foundMinE = false,
            _foundMaxI = false,
            _foundMaxE = false;

    /**
     * Static, so every instance shares one facet description; it is built by the first
     * getFacetsMetadata call and reused after that.
     */
    private static NSRecord _nsRecord = null;

    /**
     * Retrieve the enumeration property of this datatype.
     *
     * @return the enumeration property of this datatype.
     */
    public double[] getEnumeration() {
        // The stored array itself is returned, so a caller that changes it also changes what
        // validate accepts.
        return _enumeration;
    }

    /**
     * Retrieve the maxInclusive property of this schema datatype.
     *
     * @return the maxInclusive property of this schema datatype.
     */
    public double getMaxInclusive() {
        // Returned whatever the state of _foundMaxI; when that flag is clear, validate does not
        // use the number, and getFacets gives null for it.
        return _maxInclusive;
    }

    /**
     * Retrieve the maxExclusive property of this schema datatype.
     *
     * @return the maxExclusive property of this schema datatype.
     */
    public double getMaxExclusive() {
        return _maxExclusive;
    }

    /**
     * Retrieve the minInclusive property of this schema datatype.
     *
     * @return the minInclusive property of this schema datatype.
     */
    public double getMinInclusive() {
        return _minInclusive;
    }

    /**
     * Retrieve the minExclusive property of this schema datatype.
     *
     * @return the minExclusive property of this schema datatype.
     */
    public double getMinExclusive() {
        return _minExclusive;
    }

    /**
     * Set the enumeration property of this datatype.
     *
     * @param sa  The enumeration property of this datatype
     */
    public void setEnumeration(double[] sa) {
        // Stores the array as given, with no copy and none of the range or pattern checks that
        // setFacets applies. A non-null array makes validate accept only its members and skip the
        // bound and pattern checks.
        _enumeration = sa;
    }

    /**
     * Set the maxInclusive property of this schema datatype.
     *
     * @param maxInclusive The maxInclusive property of this schema datatype.
     */
    public void setMaxInclusive(double maxInclusive) {
        // No found flag is touched by this or the other bound setters, so validate and the writers
        // ignore a bound set here unless setFacets, setValues or setFromData has already set its
        // flag.
        _maxInclusive = maxInclusive;
    }

    /**
     * Set the maxExclusive property of this schema datatype.
     *
     * @param maxExclusive The maxExclusive property of this schema datatype.
     */
    public void setMaxExclusive(double maxExclusive) {
        _maxExclusive = maxExclusive;
    }

    /**
     * Set the minInclusive property of this schema datatype.
     *
     * @param minInclusive The minInclusive property of this schema datatype.
     */
    public void setMinInclusive(double minInclusive) {
        _minInclusive = minInclusive;
    }

    /**
     * Set the minExclusive property of this schema datatype.
     *
     * @param minExclusive The minExclusive property of this schema datatype.
     */
    public void setMinExclusive(double minExclusive) {
        _minExclusive = minExclusive;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.wm.lang.schema.datatype.Datatype#getFacetsMetadata()
     */
    public NSRecord getFacetsMetadata() {
        // Built lazily on the first call. Every facet, the numeric ones included, is declared as a
        // string field, enumeration and pattern as arrays and the four bounds as scalars, which
        // matches the string forms setFacets parses.
        if (_nsRecord == null) {
            String tf[] = { "true", "false" };

            _nsRecord = new NSRecord(null);
            NSField nsf = new NSField(null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);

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

    /* (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#getFacets()
     */
    public IData getFacets() {
        // A bound appears as its Double.toString text only when its flag is set and the object has
        // been initialized; otherwise the entry is null. For example, minInclusive given as "5"
        // comes back as "5.0".
        Object[][] o = { { "enumeration", this.convertToStringArray(_enumeration) },
                         { "minInclusive", (_initialized && _foundMinI) ? Double.toString(_minInclusive) : null },
                         { "minExclusive", (_initialized && _foundMinE) ? Double.toString(_minExclusive) : null },
                         { "maxInclusive", (_initialized && _foundMaxI) ? Double.toString(_maxInclusive) : null },
                         { "maxExclusive", (_initialized && _foundMaxE) ? Double.toString(_maxExclusive) : null } };

        // The entries above are merged into the record from super.getFacets(), and that record is
        // what gets returned.
        IData data = super.getFacets();

        IDataUtil.merge(IDataFactory.create(o), data);

        return data;
    }

    /* (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#setFacets(com.wm.data.IData, java.util.Locale)
     */
    public void setFacets(IData facets, Locale locale) throws NSException {
        // The parsed values go into locals, so no facet field changes until every check has
        // passed. An inclusive bound that fails to parse stays infinite, so it adds a parse error
        // but never a range error as well.
        double maxInclusive = Double.POSITIVE_INFINITY, maxExclusive = Double.MAX_VALUE,
               minInclusive = Double.NEGATIVE_INFINITY, minExclusive = Double.MIN_VALUE,
               enumerationItem = Double.MIN_VALUE;
        double[] enumeration = null;
        Pattern[] patterns = null;
        // Problems are collected here instead of being thrown at once, so the single
        // throwNSException call at the end receives every faulty facet together.
        Vector errors = new Vector();

        super.setFacets(facets, locale);

        IDataCursor ic = facets.getCursor();

        String minI = IDataUtil.getString(ic, "minInclusive");
        String minE = IDataUtil.getString(ic, "minExclusive");
        String maxI = IDataUtil.getString(ic, "maxInclusive");
        String maxE = IDataUtil.getString(ic, "maxExclusive");

        // This flag is set before any error is known. It stays set even when the method ends by
        // throwing; the found flags are then put back as they were.
        _initialized = true;
        // The old flags are saved so they can be restored when errors are found. The bound fields
        // are never written on that path, so both flags and numbers keep their earlier state.
        boolean oldMinI = _foundMinI, oldMinE = _foundMinE, oldMaxI = _foundMaxI, oldMaxE = _foundMaxE;
        _foundMinI = _foundMinE = _foundMaxI = _foundMaxE = false;

        // minInclusive
        if (minI != null) {
            // The flag is set even when the text does not parse; the parse error then leads to the
            // failure path, which restores the old flag.
            _foundMinI = true;

            try {
                minInclusive = Double.valueOf(minI).doubleValue();
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.INVALID_MIN_I,
                                                       ""));
            }

            // Giving both minimums is an error. minExclusive is then never parsed and _foundMinE
            // stays false.
            if (minE != null) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.NOT_BOTH_MINI_AND_MINE,
                                                       ""));
            }
        } else {
            // minExclusive
            try {
                // minExclusive is looked at only when minInclusive is absent.
                if (minE != null) {
                    _foundMinE = true;
                    minExclusive = Double.valueOf(minE).doubleValue();
                }
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.INVALID_MIN_E,
                                                       ""));
            }
        }

        // maxInclusive
        if (maxI != null) {
            _foundMaxI = true;

            try {
                maxInclusive = Double.valueOf(maxI).doubleValue();
            } catch (NumberFormatException e) {
                errors.addElement(new com.wm.util.LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                                   DatatypeMessageBundle.INVALID_MAX_I,
                                                                   ""));
            }

            // Same rule as for the minimums: maxExclusive is then not parsed and _foundMaxE stays
            // false.
            if (maxE != null) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.NOT_BOTH_MAXI_AND_MAXE,
                                                       ""));
            }
        } else {
            // maxExclusive
            try {
                if (maxE != null) {
                    _foundMaxE = true;
                    maxExclusive = Double.valueOf(maxE).doubleValue();
                }
            } catch (NumberFormatException e) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.INVALID_MAX_E,
                                                       ""));
            }
        }

        // range
        if (_foundMaxI) {
            // Only a strict inversion is an error, so equal inclusive bounds pass: minInclusive 3
            // with maxInclusive 3 is accepted and admits only 3.
            if (_foundMinI && (maxInclusive < minInclusive)) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.MAXI_LESS_THAN_MINI,
                                                       ""));
            }

            // Because the flags of the min pair are never both set here, at most one of these two
            // checks can fire for a given maximum.
            if (_foundMinE && (maxInclusive < minExclusive)) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.MAXI_LESS_THAN_MINE,
                                                       ""));
            }
        }

        if (_foundMaxE) {
            if (_foundMinI && (maxExclusive < minInclusive)) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.MAXE_LESS_THAN_MINI,
                                                       ""));
            }

            if (_foundMinE && (maxExclusive < minExclusive)) {
                errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                       DatatypeMessageBundle.MAXE_LESS_THAN_MINE,
                                                       ""));
            }
        }

        // now examine pattern
        String[] strPatterns = (String[]) IDataUtil.get(ic, "pattern");

        // sanity check each pattern
        if (strPatterns != null) {
            // patterns has the same length and order as strPatterns; an empty pattern string is
            // not compiled and leaves its slot null.
            patterns = new Pattern[strPatterns.length];

            for (int i = 0; i < strPatterns.length; i++) {
                if (strPatterns[i].length() > 0) {
                    try {
                        // Compiling holds the lock of _compiler, so no other code that locks it
                        // can use it at the same time.
                        synchronized (_compiler) {
                            patterns[i] = _compiler.compile(strPatterns[i]);
                        }
                    } catch (MalformedPatternException mpe) {
                        //invalid Perl5 regular expression
                        errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                               DatatypeMessageBundle.INVALID_REGEX,
                                                               "",
                                                               strPatterns[i]));
                    }
                }
            }
        }

        // enumeration
        String[] strEnum = (String[]) IDataUtil.get(ic, "enumeration");

        // The cursor is released only after the last key is read. The patterns were compiled first
        // because the enumeration loop below checks each item against them.
        ic.destroy();

        if (strEnum != null) {
            // Each item in turn is parsed, range-checked and pattern-checked, and every failure is
            // collected; the parsed values keep the input order.
            enumeration = new double[strEnum.length];

            for (int i = 0; i < strEnum.length; i++) {
                String strEnumItem = strEnum[i];

                try {
                    // Double.valueOf also accepts forms such as "1e3" or "NaN"; "1e3" is stored as
                    // 1000.0.
                    enumerationItem = Double.valueOf(strEnumItem).doubleValue();
                } catch (NumberFormatException e) {
                    errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                           DatatypeMessageBundle.INVALID_ENUM_NOT_CONFORM_TYPE,
                                                           "",
                                                           strEnumItem));
                }

                // Enumeration items are range-checked against the bounds given; an absent inclusive
                // bound is infinite, so with only maxInclusive 10, an item 20 is flagged here.
                if (!_foundMaxE) {
                    // The comparison used depends on which end is exclusive. With minExclusive 0
                    // and maxExclusive 10, items 0 and 10 are both out of range and 5 passes; with
                    // only inclusive bounds 0 and 10, both 0 and 10 pass.
                    if (!_foundMinE) {
                        if ((enumerationItem < minInclusive) || (enumerationItem > maxInclusive)) {
                            errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                                   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                                                   "",
                                                                   strEnumItem));
                        }
                    } else if (_foundMinE) {
                        if ((enumerationItem <= minExclusive) || (enumerationItem > maxInclusive)) {
                            errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                                   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                                                   "",
                                                                   strEnumItem));
                        }
                    }
                } else if (_foundMaxE) {
                    if (!_foundMinE) {
                        if ((enumerationItem < minInclusive) || (enumerationItem >= maxExclusive)) {
                            errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                                   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                                                   "",
                                                                   strEnumItem));
                        }
                    } else if (_foundMinE) {
                        if ((enumerationItem <= minExclusive) || (enumerationItem >= maxExclusive)) {
                            errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                                   DatatypeMessageBundle.INVALID_ENUM_OUT_OF_RANGE,
                                                                   "",
                                                                   strEnumItem));
                        }
                    }
                }

                // The item's original text is passed, not its parsed value, so "1.50" is matched
                // against the patterns as written.
                if (!checkEnumPattern(strEnumItem, patterns)) {
                    errors.addElement(new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                           DatatypeMessageBundle.INVALID_ENUM_NOT_MATCH_PATTERN,
                                                           "",
                                                           strEnumItem));
                }

                // store the parsed enum item
                enumeration[i] = enumerationItem;
            }
        }

        // Commit step. Fields change only here, and only bounds whose flag is now set are written;
        // a bound whose flag is false keeps its old number, which validate and the writers ignore.
        if (errors.size() == 0) {
            if (_foundMinI) {
                _minInclusive = minInclusive;
            }

            if (_foundMinE) {
                _minExclusive = minExclusive;
            }

            if (_foundMaxI) {
                _maxInclusive = maxInclusive;
            }

            if (_foundMaxE) {
                _maxExclusive = maxExclusive;
            }

            // Enumeration and patterns are replaced outright, so a call without these keys clears
            // any earlier ones.
            _enumeration = enumeration;
            _strPatterns = strPatterns;
            _patterns = patterns;
        } else {
            _foundMinI = oldMinI;
            _foundMinE = oldMinE;
            _foundMaxI = oldMaxI;
            _foundMaxE = oldMaxE;
            throwNSException(errors, locale);
        }
    }

    /*
     * (non-Javadoc)
     * Validates whether an input string satisfies the
     * facets of this object: enumeration, minInclusive, minExclusive,
     * maxInclusive and maxExclusive.
     *
     * @see com.wm.lang.schema.datatype.Datatype#validate(java.lang.String, java.lang.Object)
     */
    public boolean validate(String s, Object context){
        // The whitespace handling runs first, and the handled string is what the superclass check,
        // the parsing and the pattern matching all see.
        s = this.handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);
        boolean valid = true;
        valid = super.validate(s, context);

        if(!valid){
            return false;
        }
        ValidationWorkspace workspace = (ValidationWorkspace)context;
        // With no workspace there is nowhere to record errors, so a null context counts as
        // invalid.
        if (workspace == null){
            return false;
        }
        double value;

        try {
            // A parse failure ends validation with code DT-Double004, and no facet is checked for
            // text that is not a number.
            value = Double.valueOf(s).doubleValue();
        } catch (NumberFormatException e) {
            valid = false;
            workspace.addError("DT-Double004",
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.INVALID_VALUE,
                                                    "")
                               );
            return valid;
        }

        // enumeration
        if (_enumeration != null) {
            for (int i = 0; i < _enumeration.length; i++) {
                if (value == _enumeration[i]) {
                    return valid;
                }
            }

            valid = false;
            workspace.addError(ERR001,
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.NO_MATCH_CHOICE,
                                                    "")
                               );

            return valid;
        }

        // minInclusive
        if (_foundMinI && (value < _minInclusive)) {
            workspace.addError("DT-Double002",
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.LESS_THAN_MIN,
                                                    ""));
            valid = false;
        }

        // The workspace is asked after each check whether to stop. If it does not stop, later
        // checks still run and may add more errors, while valid stays false.
        if (workspace.isCompleted()) {
            return valid;
        }

        // minExclusive
        if (_foundMinE && (value <= _minExclusive)) {
            workspace.addError("DT-Double002",
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.LESS_THAN_MIN,
                                                    ""));
            valid = false;
        }

        if (workspace.isCompleted()) {
            return valid;
        }

        // maxInclusive
        if (_foundMaxI && (value > _maxInclusive)) {
            workspace.addError("DT-Double003",
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.GREATER_THAN_MAX,
                                                    "")
                               );
            valid = false;
        }

        if (workspace.isCompleted()) {
            return valid;
        }

        // maxExclusive
        if (_foundMaxE && (value >= _maxExclusive)) {
            workspace.addError("DT-Double003",
                               new LocalizedMessage(com.wm.lang.schema.datatype.resources.DatatypeMessageBundle.class,
                                                    DatatypeMessageBundle.GREATER_THAN_MAX,
                                                    ""));
            valid = false;
        }

        if (workspace.isCompleted()) {
            return valid;
        }
        
        // now, try to match to patterns, if any
       
        if (!checkPattern(s, workspace)) {
            valid = false;
        }
        
        return valid;
    }

    /**
     * Restores state written by getValues. The flags are always overwritten, but the enumeration
     * is replaced only when its key holds an array, and each bound only when its key is present
     * and parses; otherwise the earlier value stays.
     */
    public void setValues(Values val) {
        String s = null;

        super.setValues(val);

        String[] sa = (String[]) val.get("enumeration");

        if (sa != null) {
            this._enumeration = convertTodoubleArray(sa);
        }

        this._foundMinI = val.getBoolean("foundMinI");
        this._foundMinE = val.getBoolean("foundMinE");
        this._foundMaxI = val.getBoolean("foundMaxI");
        this._foundMaxE = val.getBoolean("foundMaxE");
        this._initialized = val.getBoolean("initialized");

        try {
            s = val.getString("minInclusive");

            if (s != null) {
                // A parse failure is ignored and leaves the previous bound in place. Text that
                // getValues wrote with Double.toString parses back to the same double.
                this._minInclusive = Double.valueOf(s).doubleValue();
            }
        } catch (NumberFormatException e) {
        }

        try {
            s = val.getString("minExclusive");

            if (s != null) {
                this._minExclusive = Double.valueOf(s).doubleValue();
            }
        } catch (NumberFormatException e) {
        }

        try {
            s = val.getString("maxInclusive");

            if (s != null) {
                this._maxInclusive = Double.valueOf(s).doubleValue();
            }
        } catch (NumberFormatException e) {
        }

        try {
            s = val.getString("maxExclusive");

            if (s != null) {
                this._maxExclusive = Double.valueOf(s).doubleValue();
            }
        } catch (NumberFormatException e) {
        }
    }

    /*
     * (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#getValues()
     */
    public Values getValues() {
        // Flags are written as "true"/"false" text. A bound whose flag is clear is written as
        // null, so setValues skips it when reading back.
        Object[][] o = { { "enumeration", this.convertToStringArray(_enumeration) },
                         { "foundMinI", (new Boolean(_foundMinI)).toString() },
                         { "foundMinE", (new Boolean(_foundMinE)).toString() },
                         { "foundMaxI", (new Boolean(_foundMaxI)).toString() },
                         { "foundMaxE", (new Boolean(_foundMaxE)).toString() },
                         { "initialized", (new Boolean(_initialized)).toString() },
                         { "minInclusive", (_initialized && _foundMinI) ? Double.toString(_minInclusive) : null },
                         { "minExclusive", (_initialized && _foundMinE) ? Double.toString(_minExclusive) : null },
                         { "maxInclusive", (_initialized && _foundMaxI) ? Double.toString(_maxInclusive) : null },
                         { "maxExclusive", (_initialized && _foundMaxE) ? Double.toString(_maxExclusive) : null } };

        return super.getValues().copyFrom(new Values(o));
    }

    /*
     * (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#setFromData(com.wm.data.IData)
     */
    public void setFromData(IData data) {
        String[] sa = null;

        super.setFromData(data);

        IDataCursor idhc = data.getCursor();

        if (idhc.first("enumeration")) {
            sa = (String[]) idhc.getValue();
        }

        // Unlike setValues, the enumeration is always replaced here and becomes null when the key
        // is absent.
        this._enumeration = convertTodoubleArray(sa);

        this._foundMinI = IDataUtil.getBoolean(idhc, "foundMinI");
        this._foundMinE = IDataUtil.getBoolean(idhc, "foundMinE");
        this._foundMaxI = IDataUtil.getBoolean(idhc, "foundMaxI");
        this._foundMaxE = IDataUtil.getBoolean(idhc, "foundMaxE");
        this._initialized = IDataUtil.getBoolean(idhc, "initialized");

        // An absent or unparsable bound is reset to a fixed default instead of being kept;
        // validate ignores that default whenever the flag read above is false.
        try {
            if (idhc.first("minInclusive")) {
                this._minInclusive = Double.valueOf(IDataUtil.getString(idhc)).doubleValue();
            } else {
                this._minInclusive = Double.MIN_VALUE;
            }
        } catch (NumberFormatException e) {
            this._minInclusive = Double.MIN_VALUE;
        }

        try {
            if (idhc.first("minExclusive")) {
                this._minExclusive = Double.valueOf(IDataUtil.getString(idhc)).doubleValue();
            } else {
                this._minExclusive = Double.MIN_VALUE;
            }
        } catch (NumberFormatException e) {
            this._minExclusive = Double.MIN_VALUE;
        }

        try {
            if (idhc.first("maxInclusive")) {
                this._maxInclusive = Double.valueOf(IDataUtil.getString(idhc)).doubleValue();
            } else {
                this._maxInclusive = Double.MAX_VALUE;
            }
        } catch (NumberFormatException e) {
            this._maxInclusive = Double.MAX_VALUE;
        }

        try {
            if (idhc.first("maxExclusive")) {
                this._maxExclusive = Double.valueOf(IDataUtil.getString(idhc)).doubleValue();
            } else {
                this._maxExclusive = Double.MAX_VALUE;
            }
        } catch (NumberFormatException e) {
            this._maxExclusive = Double.MAX_VALUE;
        }

        idhc.destroy();
    }

    /*
     * (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#getAsData()
     */
    public IData getAsData() {
        // Same entries as getValues, merged into the superclass IData so that setFromData can read
        // them back under the same keys.
        Object[][] o = { { "enumeration", this.convertToStringArray(_enumeration) },
                         { "foundMinI", (new Boolean(_foundMinI)).toString() },
                         { "foundMinE", (new Boolean(_foundMinE)).toString() },
                         { "foundMaxI", (new Boolean(_foundMaxI)).toString() },
                         { "foundMaxE", (new Boolean(_foundMaxE)).toString() },
                         { "initialized", (new Boolean(_initialized)).toString() },
                         { "minInclusive", (_initialized && _foundMinI) ? Double.toString(_minInclusive) : null },
                         { "minExclusive", (_initialized && _foundMinE) ? Double.toString(_minExclusive) : null },
                         { "maxInclusive", (_initialized && _foundMaxI) ? Double.toString(_maxInclusive) : null },
                         { "maxExclusive", (_initialized && _foundMaxE) ? Double.toString(_maxExclusive) : null } };

        IData data = super.getAsData();
        
        IDataUtil.merge(IDataFactory.create(o), data);

        return data;
    }

    /* (non-Javadoc)
     * @see com.wm.lang.schema.datatype.Datatype#getView()
     */
    public Values getView() {
        // Same entries as getValues, copied over the superclass view.
        Object[][] o = { { "enumeration", this.convertToStringArray(_enumeration) },
                         { "foundMinI", (new Boolean(_foundMinI)).toString() },
                         { "foundMinE", (new Boolean(_foundMinE)).toString() },
                         { "foundMaxI", (new Boolean(_foundMaxI)).toString() },
                         { "foundMaxE", (new Boolean(_foundMaxE)).toString() },
                         { "initialized", (new Boolean(_initialized)).toString() },
                         { "minInclusive", (_initialized && _foundMinI) ? Double.toString(_minInclusive) : null },
                         { "minExclusive", (_initialized && _foundMinE) ? Double.toString(_minExclusive) : null },
                         { "maxInclusive", (_initialized && _foundMaxI) ? Double.toString(_maxInclusive) : null },
                         { "maxExclusive", (_initialized && _foundMaxE) ? Double.toString(_maxExclusive) : null } };

        return super.getView().copyFrom(new Values(o));
    }

    /**
     * Null gives null; otherwise each value becomes its Double.toString text, so {5, 0.1} becomes
     * {"5.0", "0.1"}.
     */
    String[] convertToStringArray(double[] doubleArray) {
        if (doubleArray == null) {
            return null;
        }

        String[] stringArray = new String[doubleArray.length];

        for (int index = 0; index < stringArray.length; index++) {
            stringArray[index] = Double.toString(doubleArray[index]);
        }

        return stringArray;
    }

    /**
     * The result can be shorter than the input, with later items moving to lower indices: {"1",
     * "x", "2.5"} gives {1.0, 2.5}. A null input gives null.
     */
    double[] convertTodoubleArray(String[] stringArray) {
        if (stringArray == null) {
            return null;
        }

        Vector temp = new Vector();

        // unparsable items are skipped
        for (int index = 0; index < stringArray.length; index++) {
            try {
                temp.addElement(new Double(stringArray[index]));
            } catch (NumberFormatException e) {
            }
        }

        double[] doubleArray = new double[temp.size()];

        for (int index = 0; index < doubleArray.length; index++) {
            doubleArray[index] = ((Double) temp.elementAt(index)).doubleValue();
        }

        return doubleArray;
    }
    
    /**
     * Compares two texts by numeric value through Double.equals, so "1" equals "1.0" and "1e2"
     * equals "100". Either null gives false, and unparsable text throws NumberFormatException.
     * Unlike the == in validate, Double.equals treats NaN as equal to NaN and 0.0 as different
     * from -0.0.
     */
    public boolean equals(String value1, String value2) {
        if (value1 == null || value2 == null) {
            return false;
        }
        Double d1 = Double.valueOf(value1);
        Double d2 = Double.valueOf(value2);
        return d1.equals(d2);
    }
}
