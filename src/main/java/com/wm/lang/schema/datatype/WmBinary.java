/*
 * Defines a binary datatype whose facets are an encoding (Hex or Base64), a fixed length, minimum
 * and maximum lengths, and an enumeration of allowed strings. setFacets parses and cross-checks
 * facet strings, collects every problem, and commits the facets only when none were found.
 * validate checks a value against the committed facets and reports errors into a
 * ValidationWorkspace. The same five facets are written by getFacets, getValues, getAsData and
 * getView and read back by setValues and setFromData. In all of them -1 means unset and is written
 * as null.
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

import org.apache.oro.text.regex.Pattern;

public class WmBinary extends Datatype implements Errors, ValuesCodable {
    /**
     * Codes stored in _encoding, with -1 for none. setFacets matches the HEX and BASE64 spellings
     * ignoring case, while setValues and setFromData match them exactly.
     */
    public static final int HEX_ENCODING = 0;
    public static final int BASE64_ENCODING = 1;

    // legacy keywords
    public static final String HEX = "Hex";
    public static final String BASE64 = "Base64";

    /**
     * Facet state in which -1 means unset. Lengths are compared against twice a value's character
     * count.
     */
    int _encoding;
    int _length;

    int _minLength = -1;
    int _maxLength = -1;

    /**
     * Allowed values; when non-null, validate accepts only an exact match and skips the length
     * checks.
     */
    String[] _enum;

    /**
     * Facet metadata record shared by all instances, built on the first call to getFacetsMetadata.
     */
    private static NSRecord _nsRecord = null;

    /**
     * Marks length and encoding unset; the minimum and maximum are already -1 from their
     * initialisers.
     */
    public WmBinary() {
        super();

        // -1 means not set
        _length = -1;
        _encoding = -1;
    }

    /**
     * Maps the encoding code to its spelling, or null for any other code including -1.
     */
    public String getEncodingString() {
        if (_encoding == HEX_ENCODING)
            return HEX;
        else if (_encoding == BASE64_ENCODING)
            return BASE64;
        else
            return null;
    }

    public int getEncoding() {
        return _encoding;
    }

    public int getLength() {
        return _length;
    }

    public int getMinLength() {
        return _minLength;
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public String[] getEnumeration() {
        return _enum;
    }

    public void setEncoding(int encoding) {
        _encoding = encoding;
    }
    
    public void setLength(int length) {
        _length = length;
    }
    
    public void setMinLength(int minLength) {
        _minLength = minLength;
    }
    
    public void setMaxLength(int maxLength) {
        _maxLength = maxLength;
    }
    
    public void setEnumeration(String[] sa) {
        _enum = sa;
    }
    
    /**
     * Describes the five facets as string fields, with enumeration as an array. The record is
     * built once, and later calls return the same object.
     */
    public com.wm.lang.ns.NSRecord getFacetsMetadata () {
        if (_nsRecord == null) {
            String[] tf = { "true", "false" };
            _nsRecord = new NSRecord (null);
            NSField nsf;

            nsf = new NSField (null, "enumeration", NSField.FIELD_STRING, NSField.DIM_ARRAY);
            _nsRecord.addField (nsf);

            nsf = new NSField (null, "encoding",  NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField (nsf);

            nsf = new NSField (null, "length",    NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField (nsf);

            nsf = new NSField (null, "minLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField (nsf);

            nsf = new NSField (null, "maxLength", NSField.FIELD_STRING, NSField.DIM_SCALAR);
            _nsRecord.addField (nsf);
        }

        return _nsRecord;
    }

    /**
     * Unset facets are written as null and merged over the superclass facets, so these keys
     * replace any of the same name.
     */
    public IData getFacets() {
        Object[][] o = {
            { "enumeration",
              _enum },
            { "encoding",
              _encoding == HEX_ENCODING ? HEX : _encoding == BASE64_ENCODING ? BASE64 : null },
            { "length",
              _length > -1 ? Integer.toString(_length) : null },
            { "minLength",
              _minLength > -1 ? Integer.toString(_minLength) : null },
            { "maxLength",
              _maxLength > -1 ? Integer.toString(_maxLength) : null },
        };

        IData val = super.getFacets();
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

    /**
     * Parses each facet into locals and gathers every problem in a vector, so one call reports all
     * errors. Fields are assigned only when the vector is empty. Otherwise throwNSException raises
     * the errors with the given locale and the previous facets stay in force.
     */
    public void setFacets(IData facets, Locale locale) throws NSException {
        super.setFacets(facets, locale);

        int length = -1;
        int maxLength = -1;
        int minLength = -1;
        int encoding = -1;
        Pattern[] patterns = null;
        boolean foundLength = false;
        boolean foundMaxLength = false;
        boolean foundMinLength = false;
        
        String data;
        Vector errors = new Vector ();
        
        IDataCursor ic = facets.getCursor();

        // For length and maxLength, -1 is accepted as unset and only values below -1 are errors.
        // Text that is not an integer is also an error.
        data = IDataUtil.getString(ic, "length");
        try {
            if (data != null) {
                length = Integer.parseInt(data);
                if (length > -1)
                    foundLength = true;
                else if (length < -1)
                    errors.addElement(
                            new LocalizedMessage(
                                    DatatypeMessageBundle.class,
                                    DatatypeMessageBundle.INVALID_LENGTH,
                                    ""));
            }
        } catch (NumberFormatException nfe) {
            errors.addElement(
                    new LocalizedMessage(
                            DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_LENGTH,
                            ""));
        }

        // Unlike length and maxLength, the check below also rejects -1, so an explicit minLength
        // of -1 is reported as invalid.
        data = IDataUtil.getString(ic, "minLength");
        try {
            if (data != null) {
                minLength = Integer.parseInt(data);
                if (minLength > -1)
                    foundMinLength = true;
                else if (minLength < 0)
                    errors.addElement(
                            new LocalizedMessage(
                                    DatatypeMessageBundle.class,
                                    DatatypeMessageBundle.INVALID_MIN_LENGTH,
                                    ""));
            }
        } catch (NumberFormatException nfe) {
            errors.addElement(
                    new LocalizedMessage(
                            DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_MIN_LENGTH,
                            ""));
        }

        data = IDataUtil.getString(ic, "maxLength");
        try {
            if (data != null) {
                maxLength = Integer.parseInt(data);
                if (maxLength > -1)
                    foundMaxLength = true;
                else if (maxLength < -1)
                    errors.addElement(
                            new LocalizedMessage(
                                    DatatypeMessageBundle.class,
                                    DatatypeMessageBundle.INVALID_MAX_LENGTH,
                                    ""));
            }
        } catch (NumberFormatException nfe) {
            errors.addElement(
                    new LocalizedMessage(
                            DatatypeMessageBundle.class,
                            DatatypeMessageBundle.INVALID_MAX_LENGTH,
                            ""));
        }


        // A fixed length excludes both bounds; for example, length 6 with maxLength 8 adds
        // NOT_BOTH_FIX_AND_VAR.
        if (foundLength && (foundMinLength || foundMaxLength))
            errors.addElement (
                new LocalizedMessage (
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.NOT_BOTH_FIX_AND_VAR,
                    ""));

        // Checked only when a maximum is given, and an absent minimum stays -1 and never exceeds
        // it. Example: minLength 8 with maxLength 4 adds MAXLENGTH_LESS_THAN_MIN.
        if (foundMaxLength && (maxLength < minLength))
            errors.addElement (
                new LocalizedMessage (DatatypeMessageBundle.class,
                DatatypeMessageBundle.MAXLENGTH_LESS_THAN_MIN,
                ""));


        // An unrecognised spelling is an error. An absent encoding leaves the local at -1, so
        // committing the facets clears any previous encoding.
        data = IDataUtil.getString(ic, "encoding");
        if (data != null) {
            if (data.equalsIgnoreCase(HEX))
                encoding = HEX_ENCODING;
            else if (data.equalsIgnoreCase(BASE64))
                encoding = BASE64_ENCODING;
            else
                errors.addElement(
                        new LocalizedMessage(
                                DatatypeMessageBundle.class,
                                DatatypeMessageBundle.HEX_OR_BASE,
                                ""));
        }

        // Each enumeration entry is checked against the parsed limits, even if those limits
        // themselves produced errors.
        String[] enumeration = (String[]) IDataUtil.get(ic, "enumeration");

        if (enumeration != null) {
            int len = enumeration.length;

            for (int i = 0; i < len; i++) {
                String s = enumeration[i];

                // Entries are measured as twice their character count, the same measure validate
                // uses, so "ABCD" counts 8.
                int enumlength = s.length() * 2;

                // validate length
                if (length > -1) {
                    if (enumlength != length)
                        errors.addElement(
                                new LocalizedMessage(
                                        DatatypeMessageBundle.class,
                                        DatatypeMessageBundle.ENUM_NOT_EQUAL_LENGTH,
                                        "",
                                        s));
                } else {
                    // With minLength unset (-1) this never fires, since enumlength is never
                    // negative.
                    if (enumlength < minLength)
                        errors.addElement(
                                new LocalizedMessage(
                                        DatatypeMessageBundle.class,
                                        DatatypeMessageBundle.ENUM_SHORTER_THAN_LENGTH,
                                        "",
                                        s));

                    if (maxLength > -1 && enumlength > maxLength)
                        errors.addElement(
                                new LocalizedMessage(
                                        DatatypeMessageBundle.class,
                                        DatatypeMessageBundle.ENUM_LONGER_THAN_LENGTH,
                                        "",
                                        s));
                }

                // validate pattern.
                if (!checkEnumPattern (s, patterns))
                    errors.addElement(
                            new LocalizedMessage(
                                    DatatypeMessageBundle.class,
                                    DatatypeMessageBundle.ENUM_NOT_MATCH_PATTERN,
                                    "",
                                    s));

            }
        }
        ic.destroy();

        // All facets are replaced together, so any facet absent from the input is reset to -1 or
        // null.
        if (errors.size() == 0) {
            _length = length;
            _minLength = minLength;
            _maxLength = maxLength;
            _encoding = encoding;
            _enum = enumeration;
            _patterns = patterns;
        } else
            throwNSException(errors, locale);
    }

    /**
     * Collapses whitespace first, then runs the superclass checks; a null context fails without
     * adding an error. A value listed in the enumeration is valid outright. Otherwise the length
     * checks use twice the character count, so "0A1B" measures 8 and fails a length facet of 6
     * with DT-Binary004.
     */
    public boolean validate(String s, Object context) {
        String val_s = handleWhiteSpace(s, WHITE_SPACE_COLLAPSE_INT);

        boolean valid = true;
        valid = super.validate(val_s, context);
        if (!valid)
            return false;

        ValidationWorkspace workspace = (ValidationWorkspace) context;

        if (workspace == null)
            return false;

        // With an enumeration set, a value not listed fails at once and no length checks are made.
        if (_enum != null) {
            for (int i = 0; i < _enum.length; i++) {
                if (val_s.equals(_enum[i]))
                    return valid;
            }

            valid = false;
            workspace.addError(
                "DT-Binary001",
                new LocalizedMessage(
                    DatatypeMessageBundle.class,
                    DatatypeMessageBundle.NO_MATCH_CHOICE,
                    ""));
            return valid;
        }

        int length = -1;

        // A null value keeps length at -1, so it fails any set length or minimum.
        if (val_s != null)
            length = val_s.length() * 2;

        if (_length > -1) {
            if (_length != length) {
                valid = false;
                workspace.addError(
                    "DT-Binary004",
                    new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.NOT_EQUAL_LENGTH,
                        ""));
            }
        } else {
            if (_minLength > -1 && length < _minLength) {
                valid = false;
                workspace.addError(
                    "DT-Binary002",
                    new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.SHORTER_THAN_LENGTH,
                        ""));
            }

            // When the workspace reports isCompleted, the maximum check is skipped.
            if (workspace.isCompleted())
                return valid;

            if (_maxLength > -1 && length > _maxLength) {
                valid = false;
                workspace.addError(
                    "DT-Binary003",
                    new LocalizedMessage(
                        DatatypeMessageBundle.class,
                        DatatypeMessageBundle.LONGER_THAN_LENGTH,
                        ""));
            }
        }

        if (workspace.isCompleted())
            return valid;

        return valid;
    }

    /**
     * Restores facets from Values. A missing or unrecognised encoding spelling, matched
     * case-sensitively, becomes -1, and missing lengths default to -1.
     */
    public void setValues(Values val) {
        super.setValues(val);

        _enum = (String[]) val.get("enumeration");

        String encodingString = val.getString("encoding");

        if (encodingString != null) {
            if (encodingString.equals(HEX))
                _encoding = HEX_ENCODING;
            else if (encodingString.equals(BASE64))
                _encoding = BASE64_ENCODING;
            else
                _encoding = -1;
        } else
            _encoding = -1;

        _length = val.getInt("length", -1);
        _minLength = val.getInt("minLength", -1);
        _maxLength = val.getInt("maxLength", -1);
    }

    /**
     * Same entries as getFacets, overlaid on the superclass values with copyFrom.
     */
    public Values getValues() {
        Object[][] o = {
            { "enumeration", _enum },
            {
                "encoding",
                _encoding == HEX_ENCODING ? HEX : _encoding == BASE64_ENCODING ? BASE64 : null },
            { "length", _length > -1 ? Integer.toString(_length) : null },
            { "minLength", _minLength > -1 ? Integer.toString(_minLength) : null },
            { "maxLength", _maxLength > -1 ? Integer.toString(_maxLength) : null },
        };
        return super.getValues().copyFrom(new Values(o));
    }

    /**
     * IData counterpart of setValues with the same defaults; the cursor is destroyed afterwards.
     */
    public void setFromData(IData val) {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();

        _enum = (String[]) IDataUtil.get(ic, "enumeration");

        String encodingString = IDataUtil.getString(ic, "encoding");

        if (encodingString != null) {
            if (encodingString.equals(HEX))
                _encoding = HEX_ENCODING;
            else if (encodingString.equals(BASE64))
                _encoding = BASE64_ENCODING;
            else
                _encoding = -1;
        } else
            _encoding = -1;

        _length = IDataUtil.getInt(ic, "length", -1);
        _minLength = IDataUtil.getInt(ic, "minLength", -1);
        _maxLength = IDataUtil.getInt(ic, "maxLength", -1);
        ic.destroy();
    }

    /**
     * IData counterpart of getValues, merged over the superclass data.
     */
    public IData getAsData() {
        Object[][] o = {
            { "enumeration", _enum },
            {
                "encoding",
                _encoding == HEX_ENCODING ? HEX : _encoding == BASE64_ENCODING ? BASE64 : null },
            { "length", _length > -1 ? Integer.toString(_length) : null },
            { "minLength", _minLength > -1 ? Integer.toString(_minLength) : null },
            { "maxLength", _maxLength > -1 ? Integer.toString(_maxLength) : null },
        };
        IData val = super.getAsData();
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

    /**
     * View of the same five facets, overlaid on the superclass view.
     */
    public Values getView() {
        Object[][] o = {
            { "enumeration",
              _enum },
            {
                "encoding",
                _encoding == HEX_ENCODING ? HEX : _encoding == BASE64_ENCODING ? BASE64 : null },
            { "length",
              _length > -1 ? Integer.toString (_length) : null },
        { "minLength",
          _minLength > -1 ? Integer.toString (_minLength) : null },
        { "maxLength",
          _maxLength > -1 ? Integer.toString (_maxLength) : null },
        };

        return super.getView().copyFrom(new Values(o));
    }

    /**
     * Compares the two strings for equality and returns false if either is null; no facets take
     * part.
     */
    public boolean equals(String ns1, String ns2) {
        if (ns1 == null || ns2 == null)
            return false;
        return ns1.equals(ns2);
    }

    /**
     * Builds facets with only length set to 6, passes them to setFacets, and prints the stack
     * trace of any NSException.
     */
    public static void main(String[] args) {
        WmBinary wr = new WmBinary();
        Object[][] o = {
            { "encoding", null },
            { "length", "6" },
            { "minLength", null },
            { "maxLength", null },
        };
        Values val = new Values(o);

        try {
            wr.setFacets(val);
        } catch (NSException nse) {
            nse.printStackTrace();
        }

    }

}
