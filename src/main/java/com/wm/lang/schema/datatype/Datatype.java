package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Keys;
import com.wm.lang.schema.PatternMatcherPool;
import com.wm.lang.schema.PooledPatternMatcher;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.datatype.resources.DatatypeMessageBundle;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.lang.schema.util.Entry;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.util.Destroyable;
import com.wm.util.IntEnum;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;
import com.wm.xsd.graph.XSNode;
import com.wm.xsd.graph.XSNonTerminal;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * The Datatype class is a base class for supporting data type index and
 * storage of XML schema primitive data types and user defined types. It
 * represents a simple type using a combination of a given structure for a set
 * (data model), some constraints on the set, and some fundamental facets
 * describing the set created from these -- including fundamental operations on
 * the data and lexical representations.
 */
public abstract class Datatype implements SimpleType, Errors, W3CKeys, Keys, DatatypeKeys, Entry, Destroyable, Showable, ValuesCodable, Sortable, IDataPortable, XSNonTerminal {
    /**
     * Appearance names are used solely for user interface purposes and
     * corresponds to the appropriate data type for publish/subscribe document
     * types. Currently, real is deprecated as an appearance name. Do not use.
     */
    private static String[] _typeNames = { "string", "integer", "decimal", "float", "double", "timeDuration", "recurringDuration", "binary", "boolean", "long", "int", "time", "timePeriod", "uriReference", "real (deprecated)", "ID", "IDREF", "ENTITY", "NOTATION", "QName", "urSimpleType", "anySimpleType", "list", "union", "real" };

    /**
     * Type names that are displayed on the UI.
     */
    private static String[] _cosmeticTypeNames = { "string", "integer", "decimal", "float", "double", "timeDuration", "recurringDuration", "binary", "boolean", "long", "int", "time", "timePeriod", "uriReference", "real (deprecated)" };

    /**
     * Class names which implement the corresponding data type indicated by the
     * index of _typeNames.
     */
    private static String[] _classNames = { "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmInteger", "com.wm.lang.schema.datatype.WmDecimal", "com.wm.lang.schema.datatype.WmFloat", "com.wm.lang.schema.datatype.WmDouble", "com.wm.lang.schema.datatype.WmTimeDuration", "com.wm.lang.schema.datatype.WmRecurringDuration", "com.wm.lang.schema.datatype.WmBinary", "com.wm.lang.schema.datatype.WmBoolean", "com.wm.lang.schema.datatype.WmLong", "com.wm.lang.schema.datatype.WmInt", "com.wm.lang.schema.datatype.WmTime", "com.wm.lang.schema.datatype.WmTimePeriod", "com.wm.lang.schema.datatype.WmUriReference", "com.wm.lang.schema.datatype.WmReal",
            // the XML primitive types ID, IDREF, ENTITY, NOTATION, QName,
            // urSimpleType and anySimpleType are all handled as WmString
            "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmString", "com.wm.lang.schema.datatype.WmList", "com.wm.lang.schema.datatype.WmUnion", "com.wm.lang.schema.datatype.WmReal" };

    /**
     * The type index into the _typeNames and _classNames arrays for this Data
     * Type
     */
    private int _typeIndex;

    /**
     * required for Entry interface implementation
     */
    String _ncName;

    /**
     * the internal type of this data type, one of DATATYPE_INSTANCE,
     * DATATYPE_REFERENCE, DATATYPE_LIST, or DATATYPE_UNION.
     */
    int _internalType;

    /**
     * The Schema which contains this data type.
     */
    Schema _owner;

    /**
     * If the data type is derived by restriction from another data type, the
     * base type of this data type.
     */
    Datatype _base;

    /**
     * whether included inlined complexType data has been expanded to application
     * values
     */
    boolean _isExpanded;

    /**
     * This data type is described by this document
     */
    static final int DATATYPE_INSTANCE = 1;
    /**
     * This data type is a derived type with an reference to a base data type
     * defined in an external document
     */
    static final int DATATYPE_REFERENCE = 2;
    /**
     * This data type is described by this document and is a list
     */
    static final int DATATYPE_LIST = 3;
    /**
     * This data type is described by this document and is a union
     */
    static final int DATATYPE_UNION = 4;
    /**
     * unknown type.
     */
    static final int DATATYPE_UNKNOWN = 10;

    /**
     * Enumeration for the internal datatypes of this class
     */
    final static IntEnum internalTypeEnum = new IntEnum(0);
    static {
        internalTypeEnum.addInt("instance", DATATYPE_INSTANCE);
        internalTypeEnum.addInt("reference", DATATYPE_REFERENCE);
        internalTypeEnum.addInt("list", DATATYPE_LIST);
        internalTypeEnum.addInt("union", DATATYPE_UNION);
        internalTypeEnum.addInt("unknown", DATATYPE_UNKNOWN);
    }

    /**
     * The following are the KEYs in the IData which may be retrieved/specified
     * FROM the IData.
     */
    /**
     * key - ct_class (String) The class name which represents this datatype
     */
    public static final String KEY_DT_CLASS = "ct_class";
    /**
     * key - internalType (String) The internal type fo this data type: instance,
     * reference, list, union
     */
    public static final String KEY_DT_INTERNALTYPE = "internalType";
    /**
     * key - contentType (String) The content type of the data type.
     */
    public static final String KEY_DT_CONTENTTYPE = "contentType";
    /**
     * key - isExpanded (String) Whether included inlined complexType data has
     * been expanded to application values. A value of "true" indicates
     * expansion has occurred
     */
    public static final String KEY_DT_IS_EXPANDED = "isExpanded";

    /**
     * Returns the version for this class.
     * 
     * @return String identifying version
     */
    public String getVersion() {
        return "dtVersion1";
    }

    /**
     * Method getFacets.
     * 
     * @return IData the facets of this Datatype.
     * 
     */
    public IData getFacets() {
        Object[][] o = { { "pattern", _strPatterns } };
        return IDataFactory.create(o);
    }

    /**
     * Method setFacets which will set the facets of this Datatype
     * 
     * @param facets
     *                the facets to associate with this Datatype
     */
    public void setFacets(IData facets) throws NSException {
        setFacets(facets, Locale.getDefault());
    }

    /**
     * Method setFacets which will set the facets of this Datatype
     * 
     * @param facets
     *                the facets to associate with this Datatype
     */
    public void setFacets(IData facets, Locale locale) throws NSException {
        // Without a base type there is nothing to check against, and at this level no facets are
        // stored. Subclasses hold the actual facet state.
        if (_base != null) {
            checkBoundaries(facets, locale);
        }
    }

    /**
     * Method getConstraints applicable to this DataType
     * 
     * @return Constraint array the constraints of this Datatype, if any.
     *         Returns null if no constraints are present.
     * 
     */
    public Constraint[] getConstraints() {
        return null;
    }

    /**
     * Method setConstraints to set the constraints associated with this
     * DataType
     */
    public void setConstraints(Constraint[] constraints) {
        // do nothing; this should be defined in children classes
    }

    /**
     * Method setConstraints to set the constraints associated with this
     * DataType
     */
    public void setConstraints(Constraint[] constraints, Locale locale) {
        // do nothing; this should be defined in children classes
    }

    /**
     * Method getFixedFacets. If there is no base type yet, a clone of this
     * Datatype becomes the base type.
     * 
     * @return IData the fixed facets of this Datatype.
     * 
     */
    public IData getFixedFacets() {
        // The clone becomes a lazily created base that holds the fixed facets. Its type hierarchy
        // is cleared so the fixed facets carry no ancestors, and later calls reuse this same base.
        if (_base == null) {
            _base = (Datatype) deepClone();

            /*
             * Fixed Datatype facets should not have any type hierarchy and thus
             * clear out and ancestorial type hierarchy after the clone.
             */
            _base._typeHeirarchy = null;
        }
        return _base.getFacets();
    }

    /**
     * Method setFixedFacets which will set the facets of the base type
     * 
     * @param facets
     *                the facets to associate with the base type
     */
    public void setFixedFacets(IData facets) throws NSException {
        if (_base != null) {
            _base.setFacets(facets);
        }
    }

    /**
     * Method checkBoundaries
     * 
     * @param facets
     * @throws NSException
     */
    void checkBoundaries(IData facets, Locale locale) throws NSException {

        // get facets from base type and parent facets
        IData baseFacets = _base.getFacets();
        if (baseFacets == null) {
            return;
        }
        IDataCursor ic = facets.getCursor();
        // "data" and "bdata" carry over between the facet blocks below. If one facet fails to
        // parse, "data" keeps the previous facet's value (or -1), so the out-of-boundary check for
        // that facet can still add an error.
        int data = -1;
        int bdata = -1;
        Vector errors = new Vector();
        dummyWorkSpace context = new dummyWorkSpace();
        // Double.MIN_VALUE is the smallest positive double, not the most negative one. If a
        // duration or period fails to parse, its seconds stay at this value, and the "greater than
        // base" comparison below then runs against that placeholder.
        double iniValue = Double.MIN_VALUE;
        double durSec = iniValue;
        double peoSec = iniValue;
        double tempSec = iniValue;

        String precision = IDataUtil.getString(ic, "precision");
        String scale = IDataUtil.getString(ic, "scale");
        String minI = IDataUtil.getString(ic, "minInclusive");
        String minE = IDataUtil.getString(ic, "minExclusive");
        String maxI = IDataUtil.getString(ic, "maxInclusive");
        String maxE = IDataUtil.getString(ic, "maxExclusive");
        String length = IDataUtil.getString(ic, "length");
        String minLength = IDataUtil.getString(ic, "minLength");
        String maxLength = IDataUtil.getString(ic, "maxLength");
        String encoding = IDataUtil.getString(ic, "encoding");
        String duration = IDataUtil.getString(ic, "duration");
        String period = IDataUtil.getString(ic, "period");
        IDataUtil.getString(ic, "whiteSpace");
        String[] enumvar = (String[]) IDataUtil.get(ic, "enumeration");

        ic.destroy();

        // Get the base IData
        ic = baseFacets.getCursor();

        // If Base precision has value, compare it with provided facets
        String temp = IDataUtil.getString(ic, "precision");
        if ((temp != null) && (precision != null)) {
            try {
                data = Integer.parseInt(precision);
            } catch (java.lang.NumberFormatException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_PRECISION, ""));
            }
            // The base value is parsed without a catch, so a non-numeric base facet throws
            // NumberFormatException out of this method instead of being collected as a localized
            // error.
            bdata = Integer.parseInt(temp);
            if ((bdata > -1) && (data > bdata)) {
                // number of digits is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.PRECISION_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base scale has value, compare it provided facets
        temp = IDataUtil.getString(ic, "scale");
        if ((temp != null) && (scale != null)) {
            try {
                data = Integer.parseInt(scale);
            } catch (java.lang.NumberFormatException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_SCALE, ""));
            }
            bdata = Integer.parseInt(IDataUtil.getString(ic, "scale"));
            if ((bdata > -1) && (data > bdata)) {
                // number of decimal digits is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.SCALE_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base length has value, compare it provided facets
        temp = IDataUtil.getString(ic, "length");
        if ((temp != null) && (length != null)) {
            try {
                data = Integer.parseInt(length);
            } catch (java.lang.NumberFormatException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_LENGTH, ""));
            }
            bdata = Integer.parseInt(IDataUtil.getString(ic, "length"));
            // Unlike precision and scale, "length", "minLength" and "maxLength" are compared
            // without the bdata > -1 guard. A derived value greater than the base value is always
            // reported for these three.
            if (data > bdata) {
                // length is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.LENGTH_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base minLength has value, compare it with provided facets
        temp = IDataUtil.getString(ic, "minLength");
        if ((temp != null) && (minLength != null)) {
            try {
                data = Integer.parseInt(minLength);
            } catch (java.lang.NumberFormatException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MIN_LENGTH, ""));
            }
            bdata = Integer.parseInt(IDataUtil.getString(ic, "minLength"));
            // minLength is out of boundary
            if (data > bdata) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MIN_LENGTH_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base maxLength has value, compare it with provided facets
        temp = IDataUtil.getString(ic, "maxLength");
        if ((temp != null) && (maxLength != null)) {
            try {
                data = Integer.parseInt(maxLength);
            } catch (java.lang.NumberFormatException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_MAX_LENGTH, ""));
            }
            bdata = Integer.parseInt(IDataUtil.getString(ic, "maxLength"));
            // maxLength is out of boundary
            if (data > bdata) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAX_LENGTH_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base encoding has value, compare it with provided value
        temp = IDataUtil.getString(ic, "encoding");
        if ((temp != null) && (encoding != null)) {
            if (!temp.equals(encoding)) {
                // encoding is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENCODING_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base minInclusive has value, check if it falls within the
        // provided min and max ranges
        temp = IDataUtil.getString(ic, "minInclusive");
        // Each present range facet in the base triggers the same checks: every range facet
        // supplied in the derived facets must itself validate against the base type. When the base
        // has several range facets, the same error can therefore be added more than once.
        if (temp != null) {
            if (maxI != null) {
                if (!_base.validate(maxI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minI != null) {
                if (!_base.validate(minI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (maxE != null) {
                if (!_base.validate(maxE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minE != null){
                if (!_base.validate(minE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINE_OUT_OF_BOUNDARY, ""));
                }
            }
        }

        // If Base minExclusive has value, check if it falls within the
        // provided min and max ranges
        temp = IDataUtil.getString(ic, "minExclusive");
        if (temp != null) {
            if (maxI != null) {
                if (!_base.validate(maxI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minI != null) {
                if (!_base.validate(minI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (maxE != null) {
                if (!_base.validate(maxE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minE != null) {
                if (!_base.validate(minE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINE_OUT_OF_BOUNDARY, ""));
                }
            }
        }

        // If Base maxInclusive has value, check if it falls within the provided
        // min and max ranges
        temp = IDataUtil.getString(ic, "maxInclusive");
        if (temp != null) {
            if (maxI != null) {
                if (!_base.validate(maxI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minI != null){
                if (!_base.validate(minI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (maxE != null) {
                if (!_base.validate(maxE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minE != null) {
                if (!_base.validate(minE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINE_OUT_OF_BOUNDARY, ""));
                }
            }
        }

        // If Base maxExclusive has value, check if it falls within the provided
        // min and max ranges
        temp = IDataUtil.getString(ic, "maxExclusive");
        if (temp != null) {
            if (maxI != null) {
                if (!_base.validate(maxI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minI != null){
                if (!_base.validate(minI, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINI_OUT_OF_BOUNDARY, ""));
                }
            }
            if (maxE != null) {
                if (!_base.validate(maxE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXE_OUT_OF_BOUNDARY, ""));
                }
            }
            if (minE != null){
                if (!_base.validate(minE, context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MINE_OUT_OF_BOUNDARY, ""));
                }
            }
        }

        // If Base duration has value, compare it with provided duration in
        // seconds
        temp = IDataUtil.getString(ic, "duration");
        if ((temp != null) && (duration != null)) {
            try {
                durSec = convertToSeconds(duration);
            } catch (NSException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_DURATION, ""));
            }
            try {
                tempSec = convertToSeconds(temp);
            } catch (NSException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_DURATION, ""));
            }
            if (durSec > tempSec) {
                // duration is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.DURATION_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base period has value, compare it with provided period in seconds
        temp = IDataUtil.getString(ic, "period");
        if ((temp != null) && (period != null)) {
            try {
                peoSec = convertToSeconds(period);
            } catch (NSException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_PERIOD, ""));
            }
            try {
                tempSec = convertToSeconds(temp);
            } catch (NSException e) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_PERIOD, ""));
            }
            if (peoSec > tempSec) {
                // period is out of boundary
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.PERIOD_OUT_OF_BOUNDARY, ""));
            }
        }

        // If Base enumeration has value, check if all the values provided
        // in the new enumeration are falling withing base type
        temp = IDataUtil.getString(ic, "enumeration");
        // Only the first enumeration value that the base rejects is reported; the loop stops at
        // the first error.
        if ((temp != null) && (enumvar != null)) {
            for (int i = 0; i < enumvar.length; i++) {
                if (!_base.validate(enumvar[i], context)) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.ENUM_OUT_OF_BOUNDARY, ""));
                    break;
                }
            }
        }

        // All collected problems are reported together in one NSException, one localized message
        // per line.
        if (errors.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int size = errors.size();
            for (int i = 0; i < size; i++) {
                sb.append(((LocalizedMessage) errors.elementAt(i)).getLocalizedMessage(locale));
                sb.append('\n');
            }

            throw new NSException(sb.toString());
        }
    }

    /**
     * Returns a new Simple Type object derived from the supplied base type.
     * 
     * @param datatype
     *                The base Simple type from which this one is derived.
     * @return SimpleType A simple type derived from the given base type.
     */
    public static final SimpleType deriveFrom(SimpleType datatype) throws NSException {

        // The argument itself is never changed; all merging is done on a deep clone.
        Datatype customizedObject = (Datatype) datatype.deepClone();
        IData baseFacets = customizedObject.getFixedFacets();
        IData facets = customizedObject.getFacets();
        // Each pair is {derived facet, base facet}: if the derived facets hold the first key with
        // a non-null value, the second key is removed from the base facets. For example, a derived
        // "length" drops the base "minLength" and "maxLength", and a derived "minExclusive" drops
        // the base "minInclusive".
        String[][] complicatedKeys = { { "length", "minLength" }, { "length", "maxLength" }, { "minLength", "length" }, { "maxLength", "length" }, { "minExclusive", "minInclusive" }, { "maxExclusive", "maxInclusive" }, { "minInclusive", "minExclusive" }, { "maxInclusive", "maxExclusive" } };

        IDataCursor icf = facets.getCursor();
        IDataCursor icb = baseFacets.getCursor();

        // remove base type mutual exclusive facets
        for (int i = 0; i < complicatedKeys.length; i++) {
            // The derived value must be non-null. A key that is present but set to null does not
            // remove the opposing base facet.
            if (icf.first(complicatedKeys[i][0]) && icf.getValue() != null && icb.first(complicatedKeys[i][1])) {
                icb.delete();
            }
        }

        String[] simpleKeys = { "precision", "scale", "minInclusive", "minExclusive", "maxInclusive", "maxExclusive", "length", "minLength", "maxLength", "encoding", "duration", "period" };
        String value = null;

        // now move the simple facets over to the base facets
        for (int i = 0; i < simpleKeys.length; i++) {
            value = IDataUtil.getString(icf, simpleKeys[i]);
            if (value != null) {
                IDataUtil.put(icb, simpleKeys[i], value);
                IDataUtil.put(icf, simpleKeys[i], null);
            }
        }

        String wsValue = null;

        value = IDataUtil.getString(icf, "whiteSpace");
        wsValue = IDataUtil.getString(icb, "whiteSpace");
        // A whiteSpace value of "none" on one side takes the concrete value from the other side.
        // When both sides are concrete, or both are "none", neither side is changed.
        if (value != null && wsValue != null && value.equals("none") && !wsValue.equals("none")) {
            IDataUtil.put(icf, "whiteSpace", wsValue);
        }
        if (value != null && wsValue != null && !value.equals("none") && wsValue.equals("none")) {
            IDataUtil.put(icb, "whiteSpace", value);
        }

        // when a pattern is derived from a pattern, the two pattern lists
        // are combined together
        String[] pattern = (String[]) IDataUtil.get(icf, "pattern");
        if (pattern != null) {
            String[] basePattern = (String[]) IDataUtil.get(icb, "pattern");
            if (basePattern == null) {
                IDataUtil.put(icb, "pattern", pattern);
            } else {
                // The base patterns come first, followed by the derived ones. The combined array
                // keeps both lists in their original order.
                int plen = pattern.length;
                int blen = basePattern.length;
                String[] combinePattern = new String[plen + blen];
                System.arraycopy(basePattern, 0, combinePattern, 0, blen);
                System.arraycopy(pattern, 0, combinePattern, blen, plen);
                IDataUtil.put(icb, "pattern", combinePattern);
            }
            IDataUtil.put(icf, "pattern", null);
        }

        String[] enumvar = (String[]) IDataUtil.get(icf, "enumeration");
        if (enumvar != null) {
            IDataUtil.put(icb, "enumeration", enumvar);
            IDataUtil.put(icf, "enumeration", null);
        }

        // The fixed facets must be set before the derived facets. setFacets checks boundaries
        // against _base, and that base must already hold the merged facets.
        customizedObject.setFixedFacets(baseFacets);
        customizedObject.setFacets(facets);

        icb.destroy();
        icf.destroy();

        return customizedObject;
    }

    /**
     * Returns the metadata describing the facets of this data type.
     * 
     */
    public abstract NSRecord getFacetsMetadata();

    /**
     * Returns a list of all DataTypes present in the package as Strings.
     * 
     */
    public static String[] getAllTypeNames() {
        return _cosmeticTypeNames;
    }

    /**
     * Returns the data type name as a string.
     * 
     * @return String Returns the name of the data type
     */
    public String getTypeName() {
        return _typeNames[_typeIndex];
    }

    /**
     * Returns the name of the data type to be persisted in the schema.
     * 
     * @return String the internal name of the datatype.
     */
    public String getSourceName() {
        return _typeNames[_typeIndex];
    }

    /**
     * Returns the local name of data type identifying the schema to which this
     * data type belongs
     * 
     * @return String local name of data type
     */
    public String getName() {

        if ((_ncName != null) && (_ncName.length() > 0)) {
            return _ncName;
        } else {
            return getSourceName();
        }

    }

    /**
     * Returns the fully qualified name of this datatype corresponding to the
     * individual primitive types from which a data type is derived.
     * 
     * @return QName[] the names of primitive datatypes associated with a
     *         derived datatype from which it is derived.
     */
    public QName[] getPrimitiveQNames() {
        return null;
    }

    /**
     * Returns the primitive type for this data type, if primitive. -1 if not
     * primitive.
     * 
     * @return int which identifies data type as index when primitive.
     */
    public int getPrimitiveType() {
        return -1;
    }

    /**
     * Returns the data type of this structure. Always returns 1.
     * 
     * @return int corresponds to data type of this structure
     */
    public int getType() {
        return SIMPLETYPE_TYPE;
    }

    /**
     * Returns the base data type of this one.
     * 
     * @return Datatype base data type of this one.
     */
    public Datatype getBase() {
        return _base;
    }

    /**
     * Return whether this is a proxy for a data type.
     * 
     * @return boolean true if this is a proxy; false, otherwise
     */
    public boolean isProxy() {
        return false;
    }

    /**
     * Returns the Schema which owns this data type
     * 
     * @return Schema the owner of this data type
     */
    public Schema getOwner() {
        return _owner;
    }

    /**
     * Sets the name of this data type
     * 
     * @param ncName
     *                the name for this data type
     */
    public void setName(String ncName) {
        _ncName = ncName;
    }

    /**
     * Sets the name of the owning Schema for this data type
     * 
     * @param owner
     *                the owner Schema
     */
    public void setOwner(Schema owner) {
        _owner = owner;
    }

    /**
     * Given a modified raw XML string, evaluate the rules that make it valid
     * and return true if is valid, false otherwise. The data MUST have its
     * whiteSpace normalized according to the rules of its data type. These
     * rules should be invoked from _base.validate(); this method will apply the
     * rules local to this data type and will return false if invalid.
     * 
     * @param data
     *                the XML data item represented as a String
     * @param context
     *                the context of the validation, for example the workspace
     *                under which messages are collected.
     * @return boolean true if data validates against simple type rules
     */
    public boolean validate(String data, Object context) {

        if (_base != null) {
            return _base.validate(data, context);
        } else {
            return true;
        }
    }

    /**
     * Return a new Datatype created based on the name; the name must be one of
     * the known type names.
     * 
     * @param type
     *                the String type of datatype.
     * @return Datatype a new data type created based on the String
     *         representation of a type
     */
    public static Datatype create(String type) throws NSException {
        Datatype ret = null;
        int index = 0;
        int size = _typeNames.length;

        // The match is exact and case sensitive. index ends equal to size only when no name
        // matches.
        for (index = 0; index < size; index++) {
            if (type.equals(_typeNames[index])) {
                break;
            }
        }

        if (index == size) {
            throw new NSException("Unknown content type: " + type);
        } else {
            try {
                Class clazz = Class.forName(_classNames[index]);
                ret = (Datatype) clazz.newInstance();
            } catch (java.lang.ClassNotFoundException e) {
                throw new NSException(e.toString());
            } catch (java.lang.SecurityException e) {
                throw new NSException(e.toString());
            } catch (java.lang.IllegalAccessException e) {
                throw new NSException(e.toString());
            } catch (java.lang.InstantiationException e) {
                throw new NSException(e.toString());
            }
        }
        ret._typeIndex = index;

        // "list" and "union" are the only names that get a non-instance internal type. All other
        // names, including the XML primitive types, become DATATYPE_INSTANCE.
        if (type.equalsIgnoreCase("list")) {
            ret._internalType = DATATYPE_LIST;
        } else if (type.equalsIgnoreCase("union")) {
            ret._internalType = DATATYPE_UNION;
        } else {
            ret._internalType = DATATYPE_INSTANCE;
        }
        return ret;
    }

    /**
     * Return a new Datatype created based on the contents of the Values. The
     * Values are expected to represent the Values from a data type. If the
     * Values do not name a data type class, null is returned.
     * 
     * @param val
     *                the Values representing a datatype
     * @throws NSException
     * @return Datatype a new data type created from the Values
     * 
     */
    public static Datatype createDatatype(Values val) throws NSException {
        return (createDatatype((IData) val));
    }

    /**
     * Return a new Datatype created based on the contents of the IData. The
     * IData is expected to represent the IData from a data type. If the IData
     * does not name a data type class, null is returned.
     * 
     * @param val
     *                the IData representing a datatype
     * @throws NSException
     * @return Datatype a new data type created from the IData
     * 
     */
    public static Datatype createDatatype(IData val) throws NSException {
        Datatype ret = null;
        int index = -1;
        int size = -1;
        IDataCursor ic = val.getCursor();
        String clazzName = IDataUtil.getString(ic, KEY_DT_CLASS);
        ic.destroy();

        if (clazzName == null) {
            return null;
        } else {
            size = _classNames.length;
            // The class name must be one of the known implementation classes before it is loaded
            // by reflection. WmString appears several times in _classNames, so the first match is
            // used and its type index points to "string".
            for (index = 0; index < size; index++) {
                if (clazzName.equals(_classNames[index])) {
                    break;
                }
            }

            if (index == size) {
                throw new NSException("Unknown content type class: " + clazzName);
            }

            try {
                Class clazz = Class.forName(clazzName);
                ret = (Datatype) clazz.newInstance();
            } catch (java.lang.ClassNotFoundException e) {
                throw new NSException(e.toString());
            } catch (java.lang.SecurityException e) {
                throw new NSException(e.toString());
            } catch (java.lang.IllegalAccessException e) {
                throw new NSException(e.toString());
            } catch (java.lang.InstantiationException e) {
                throw new NSException(e.toString());
            }
        }

        // setFromData does not set _typeIndex, so it has to be set here from the class name that
        // was matched.
        ret._typeIndex = index;
        ret.setFromData(val);
        return ret;
    }

    /**
     * Returns a new Datatype object created from the Values data representing
     * its parsed XML schema.
     * 
     * @param values
     *                the Values from an XML schema which need to be converted to
     *                an Datatype
     * @return the Datatype object which can be stored in the schema
     *         representation.
     */
    public static final Datatype create(Values values) throws NSException {
        return (create((IData) values));
    }

    /**
     * Create a new Datatype object from the IData which should represent
     * DataType specification
     * 
     * @param values
     *                the IData from which the Datatype object is to be
     *                constructed
     * @return Datatype the created data type
     * @throws NSException
     */
    public static final Datatype create(IData values) throws NSException {

        // the internal type decides which kind of data type is created
        Datatype ret = null;
        IDataCursor ic = values.getCursor();
        // A missing or unrecognised internalType maps to DATATYPE_UNKNOWN, and the method then
        // returns null instead of throwing.
        int internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_DT_INTERNALTYPE), DATATYPE_UNKNOWN);
        ic.destroy();

        switch (internalType) {
        case DATATYPE_INSTANCE:
            ret = createDatatype(values);
            break;

        case DATATYPE_REFERENCE:
            ret = new DatatypeRef(values);
            break;

        case DATATYPE_LIST:
            ret = new WmList(values);
            break;

        case DATATYPE_UNION:
            ret = new WmUnion(values);
            break;

        case DATATYPE_UNKNOWN:

        default:
            ret = null;
            break;
        }
        return ret;
    }

    /**
     * Overridden from IDataPortable and recursively renders itself into IData
     * 
     * @return IData the rendered IData representation of this object
     */
    public IData getAsData() {
        // The class name is written only for instance types. List, union and reference types are
        // rebuilt by create(IData) from the internalType alone.
        Object[][] o = { { KEY_DT_CONTENTTYPE, Integer.toString(DATATYPE_INSTANCE) }, // always
                                                                                      // 1
                { KEY_DT_INTERNALTYPE, internalTypeEnum.getString(_internalType, "unknown") }, { KEY_DT_CLASS, (_internalType == DATATYPE_INSTANCE) ? _classNames[_typeIndex] : null }, { "name", _ncName }, { "pattern", _strPatterns }, { KEY_DT_PARENT_ANCESTORS_HEIRARCHY, Datatype.toArray(_typeHeirarchy) }, { "abstract", _isAbstract ? "true" : null }, { "baseType", (_base != null) ? _base.getAsData() : null }, { KEY_DT_IS_EXPANDED, _isExpanded ? "true" : null } };
        IData data = IDataFactory.create(o);
        return data;

    }

    /**
     * Overridden from IDataPortable and recursively collapses IData into itself
     * 
     * @param data
     *                the IData representation of of this object
     */
    public void setFromData(IData data) {

        // typeIndex and className cannot be set here; this info is already set
        // elsewhere.
        _ncName = ValuesEmulator.getString(data, "name");

        _internalType = internalTypeEnum.getInt(ValuesEmulator.getString(data, KEY_DT_INTERNALTYPE), DATATYPE_UNKNOWN);

        IDataCursor ic = data.getCursor();
        Object values = IDataUtil.get(ic, "baseType");
        if (values != null && values instanceof IData) {
            try {
                // If the base type cannot be rebuilt, the NSException is ignored and _base keeps
                // whatever value it had before.
                _base = create((IData) values);
            } catch (NSException nse) {
            }
        } else {
            _base = null;
        }

        _strPatterns = ValuesEmulator.getStringArray(data, "pattern");
        if (_strPatterns != null) {
            _patterns = new Pattern[_strPatterns.length];
            for (int i = 0; i < _strPatterns.length; i++) {
                // An empty or malformed pattern string leaves a null slot in _patterns.
                // checkPattern skips null slots, so such an entry can never match.
                if (_strPatterns[i].length() > 0) {
                    try {
                        // Perl5Compiler is shared by every Datatype, so each compile call holds
                        // the lock on the compiler.
                        synchronized (_compiler) {
                            _patterns[i] = _compiler.compile(_strPatterns[i]);
                        }
                    } catch (MalformedPatternException mpe) {
                        _patterns[i] = null;
                    }
                }
            }
        }
        Object[] in = (Object[]) IDataUtil.get(ic, KEY_DT_PARENT_ANCESTORS_HEIRARCHY);
        if (in != null) {
            // New ancestors are added to an existing set rather than replacing it.
            if (_typeHeirarchy == null) {
                _typeHeirarchy = new HashSet();
            }
            for (int i = 0; i < in.length; i++) {
                _typeHeirarchy.add(QName.create((IData) in[i]));
            }
        } else {
            _typeHeirarchy = null;
        }

        String isAbstract = IDataUtil.getString(ic, "abstract");
        _isAbstract = (isAbstract != null && isAbstract.equalsIgnoreCase("true")) ? true : false;

        String isExpanded = IDataUtil.getString(ic, KEY_DT_IS_EXPANDED);
        _isExpanded = (isExpanded != null && isExpanded.equalsIgnoreCase("true")) ? true : false;

        ic.destroy();
    }

    /**
     * Overridden from ValuesRenderable and recursively renders itself into
     * Values
     * 
     * @return Values the rendered values representation of this object
     */
    public Values getValues() {
        Object[][] o = { { KEY_DT_CONTENTTYPE, Integer.toString(DATATYPE_INSTANCE) }, // always
                                                                                      // 1
                { KEY_DT_INTERNALTYPE, internalTypeEnum.getString(_internalType, "unknown") }, { KEY_DT_CLASS, (_internalType == DATATYPE_INSTANCE) ? _classNames[_typeIndex] : null }, { "name", _ncName }, { "pattern", _strPatterns }, { KEY_DT_PARENT_ANCESTORS_HEIRARCHY, Datatype.toArray(_typeHeirarchy) }, { "abstract", _isAbstract ? "true" : null }, { "baseType", (_base != null) ? _base.getValues() : null }, { KEY_DT_IS_EXPANDED, _isExpanded ? "true" : null } };
        Values values = new Values(o);
        return values;
    }

    /**
     * Overridden from ValuesRenderable and recursively collapses Values into
     * itself
     * 
     * @param values
     *                the Values representation of of this object
     */
    public void setValues(Values values) {

        // typeIndex and className cannot be set here; this info is already set
        // elsewhere.
        _ncName = values.getString("name");

        _internalType = internalTypeEnum.getInt(values.getString(KEY_DT_INTERNALTYPE), DATATYPE_UNKNOWN);
        Object value = values.get("baseType");
        if (value != null && value instanceof Values) {
            try {
                _base = Datatype.create((Values) value);
            } catch (NSException nse) {
            }
        } else {
            _base = null;
        }
        _strPatterns = values.getStringArray("pattern");
        if (_strPatterns != null) {
            _patterns = new Pattern[_strPatterns.length];
            for (int i = 0; i < _strPatterns.length; i++) {
                if (_strPatterns[i].length() > 0) {
                    try {
                        synchronized (_compiler) {
                            _patterns[i] = _compiler.compile(_strPatterns[i]);
                        }
                    } catch (MalformedPatternException mpe) {
                        _patterns[i] = null;
                    }
                }
            }
        }
        Object[] in = (Object[]) values.get(KEY_DT_PARENT_ANCESTORS_HEIRARCHY);
        if (in != null) {
            if (_typeHeirarchy == null) {
                _typeHeirarchy = new HashSet();
            }
            for (int i = 0; i < in.length; i++) {
                _typeHeirarchy.add(QName.create((Values) in[i]));
            }
        } else {
            _typeHeirarchy = null;
        }
        // A missing key here reads as false, which matches the "true"-only handling in
        // setFromData.
        _isAbstract = values.getBoolean("abstract");
        _isExpanded = values.getBoolean(KEY_DT_IS_EXPANDED);

    }

    /**
     * Overridden from Entry. Enters this object into the Hashtable under its
     * local name, if it has one.
     * 
     * @param ht
     *                the destination hashtable in which this object must be
     *                stored.
     * 
     */
    public void addTo(Hashtable ht) {
        // Types without a name are not entered. When _ncName is empty, getName falls back to the
        // source type name.
        if (getName() != null && getName().length() > 0) {
            ht.put(getName(), this);
        }
    } // addTo

    /**
     * implemented as part of Destroyable
     */
    boolean _isDestroyed = false;

    public boolean isDestroyed() {
        return _isDestroyed;
    }

    /**
     * set whether destroyed
     */
    public void setDestroyed() {
        _isDestroyed = true;
    }

    /**
     * Value for content type for all structures defined in this simple case
     */
    static final String VALUE_DT_CONTENTTYPE = "simple";

    /**
     * Returns a view of this data type.
     */
    public Values getView() {
        Object[][] o = { { KEY_DT_CONTENTTYPE, VALUE_DT_CONTENTTYPE }, { KEY_DT_CLASS, _classNames[_typeIndex] }, { "name", _ncName }, { "pattern", _strPatterns } };
        Values ret = new Values(o);
        return ret;
    } // getView

    /**
     * The String equivalent of the set of pattern items which are valid.
     * Multiple such patterns indicate an enumeration composed of different
     * patterns. Not currently passed into the Datatype constructor.
     */
    protected String[] _strPatterns;

    /**
     * The String equivalent of the set of pattern items which are valid.
     * Multiple such patterns indicate an enumeration composed of different
     * patterns. Not currently passed into the Datatype constructor.
     */
    public String[] getPatterns() {
        return _strPatterns;
    }

    /**
     * The shared compiler of Regular Expressions for all data types.
     */
    protected static PatternCompiler _compiler = new Perl5Compiler();

    /**
     * Error code reported when a value does not match any pattern.
     */
    private static final String ERR001 = "DT-004";

    /**
     * Utility method to return a Pattern[] which could be used to instantiate a
     * datatype locally. Static to allow use by other datatypes.
     * 
     * @param strPatterns
     *                the regular expressions for a data type
     * @return compiled regular expressions for a data type
     */
    protected static final Pattern[] createPatterns(String[] strPatterns) {
        Pattern[] patterns = null;

        if (strPatterns != null) {
            patterns = new Pattern[strPatterns.length];
            for (int i = 0; i < strPatterns.length; i++) {
                if (strPatterns[i].length() > 0) {
                    try {
                        synchronized (_compiler) {
                            patterns[i] = _compiler.compile(strPatterns[i]);
                        }
                    } catch (MalformedPatternException mpe) {
                        patterns[i] = null;
                    }
                }
            }
        }
        return patterns;
    }

    /**
     * all patterns which have been created for this instance
     */
    protected Pattern[] _patterns; // all patterns which have been created for
                                   // this instance

    /**
     * Check the primitive pattern for a datatype.
     */
    protected boolean checkPattern(String s, ValidationWorkspace ws) {
        if (_patterns != null) {
            // An empty pattern array accepts every value. A non-empty array needs at least one
            // non-null pattern that matches. The pooled matcher is returned after the loop on both
            // outcomes.
            boolean valid = (_patterns.length == 0);
            PooledPatternMatcher ppm = (PooledPatternMatcher) PatternMatcherPool.current().allocate();
            PatternMatcher matcher = ppm.getPatternMatcher();
            for (int i = 0; i < _patterns.length; i++) {
                if (_patterns[i] != null && matcher.matches(s, _patterns[i])) {
                    valid = true;
                    break;
                }
            }
            ppm.poolReturn();
            if (!valid) {
                ws.addError(ERR001, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG, ""));
            }
            return valid;
        } else {
            return true;
        }
    }

    /**
     * Check the value in the enumeration.
     */
    protected static boolean checkEnumPattern(String s, Pattern[] patterns) {
        if (patterns != null) {
            boolean valid = (patterns.length == 0);
            PooledPatternMatcher ppm = (PooledPatternMatcher) PatternMatcherPool.current().allocate();
            PatternMatcher matcher = ppm.getPatternMatcher();
            for (int i = 0; i < patterns.length; i++) {
                if (patterns[i] != null && matcher.matches(s, patterns[i])) {
                    valid = true;
                    break;
                }
            }
            ppm.poolReturn();

            return valid;
        } else {
            return true;
        }
    }

    /**
     * Check the value against the given patterns. The returned table holds
     * "valid" and, on a match, the index of the matching pattern under
     * "patternNumber".
     */
    protected static Hashtable checkDurationPattern(String s, Pattern[] patterns) {
        Hashtable hash = new Hashtable();
        if (patterns != null) {
            boolean valid = (patterns.length == 0);
            // "valid" is always present in the result, while "patternNumber" is present only after
            // a match. Callers must check "valid" before they read "patternNumber".
            hash.put("valid", "false");
            PooledPatternMatcher ppm = (PooledPatternMatcher) PatternMatcherPool.current().allocate();
            PatternMatcher matcher = ppm.getPatternMatcher();
            for (int i = 0; i < patterns.length; i++) {
                if (patterns[i] != null && matcher.matches(s, patterns[i])) {
                    valid = true;
                    hash.put("valid", "true");
                    hash.put("patternNumber", Integer.toString(i));
                    break;
                }
            }
            ppm.poolReturn();

            return hash;
        } else {
            hash.put("valid", "true");
            return hash;
        }

    }

    /**
     * ancestor list
     */
    HashSet _typeHeirarchy; // ancestor list
    /**
     * whether this type is only used as a base type
     */
    boolean _isAbstract; // whether this type exists only as a base type

    /**
     * key - parent-ancestors (Values) The ancestor of this data type; ie: the
     * base type of this data type, if any
     */
    public static final String KEY_DT_PARENT_ANCESTORS_HEIRARCHY = "parent-ancestors";

    /**
     * whiteSpace handling: preserve
     */
    static final int WHITE_SPACE_PRESERVE_INT = 1;
    /**
     * whiteSpace handling: replace
     */
    static final int WHITE_SPACE_REPLACE_INT = 2;
    /**
     * whiteSpace handling: collapse
     */
    static final int WHITE_SPACE_COLLAPSE_INT = 3;

    /**
     * set the ancestor list
     */
    public void setTypeHeirarchy(HashSet typeHeirarchy) {
        _typeHeirarchy = typeHeirarchy;
    }

    /**
     * @param isAbstract
     *                set abstract
     */
    public void setAbstract(boolean isAbstract) {
        _isAbstract = isAbstract;
    }

    /**
     * get the ancestor list
     */
    public HashSet getTypeHeirarchy() {
        return _typeHeirarchy;
    }

    /**
     * @return boolean return abstract setting
     */
    public boolean isAbstract() {
        return _isAbstract;
    }

    /**
     * Given a qualified name made in reference to the current type definition,
     * return whether the reference type is validly available as a derivation of
     * the current type definition.
     * 
     * @param name
     *                name of the type definition
     * @return whether the name is a valid derivation of the type definition
     */
    public boolean isValidlyDerivedFrom(QName name) {
        if (_typeHeirarchy == null) {
            return false;
        } else {
            return (_typeHeirarchy.contains(name));
        }
    }

    /**
     * Given a modified raw XML string, evaluate the rules that make it valid
     * and return true if is valid, false otherwise. Delegates to
     * <tt>validate(String, Object)</tt>.
     * 
     * @param data
     *                the XML data item represented as a String
     * @param node
     *                the XML element associated with the datatype.
     * @param context
     *                the context of the validation, for example the workspace
     *                under which messages are collected.
     * @param baseLocationPath
     *                the base location of this element in a data source
     * @return boolean true if data validates against simple type rules
     */
    public boolean validate(String data, Object node, Object context, String baseLocationPath) {
        return validate(data, context);
    }

    /**
     * Creates a full deep clone of this object. The Datatype is returned, but
     * is not validated against the schema at the current state.
     * 
     * @return Object deep clone of this schema object.
     */
    public Object deepClone() {
        Values values = this.getValues();
        Datatype clone = null;
        // The clone is created from the first type name whose class matches this class and then
        // refilled from this object's Values. If nothing matches, type stays null and create
        // throws NullPointerException, which the catch below does not handle.
        String className = this.getClass().getName();
        String type = null;
        int size = _classNames.length;
        int index = 0;

        for (; index < size; index++) {
            if (className.equals(_classNames[index])) {
                type = _typeNames[index];
                break;
            }
        }
        try {
            clone = Datatype.create(type);
            clone.setValues(values);
        } catch (NSException nse) {
            // very unlikely

        }
        return clone;
    }

    /**
     * Method to convert an ISO string representation of a duration into
     * seconds. The input string can be in any ISO format with "-" indicating a
     * negative duration.
     * 
     * @param isoFormat
     *                the String representing an ISO duration
     * @return the value in seconds
     * @throws NSException
     */
    protected static double convertToSeconds(String isoFormat) throws NSException {

        double sec = 0;
        int indexY = -1;
        int indexM = -1;
        int indexD = -1;
        int indexT = -1;
        int indexH = -1;
        int indexMin = -1;
        int indexS = -1;
        boolean negative = false;
        // The unit sizes are fixed: a year is 365 days, a month is 30 days and a day is 86400
        // seconds. For example, "P1Y2M3DT4H5M6S" gives 31536000 + 2*2592000 + 3*86400 + 4*3600 +
        // 5*60 + 6 = 36993906 seconds. Month and year lengths from the calendar are never used.
        long secOfyear = 31536000;
        long secOfMon = 2592000;
        long secOfDay = 86400;
        long secOfHour = 3600;
        double temp = 0;
        // The month designator "M" also means minutes after "T", so the index checks below tell
        // the two apart by their position relative to indexT. The regex only confirms the overall
        // shape; the ordering and empty-digit checks that follow give the specific error messages.
        String strPattern = "(-)?P([0-9]*Y)?([0-9]*M)?([0-9]*D)?(T([0-9]*H)?([0-9]*M)?([0-9]*([0-9].[0-9][0-9]*)?S)?)?";

        // Check the input string is matching any of the patterns
        Pattern[] patterns = new Pattern[1];
        try {
            synchronized (_compiler) {
                patterns[0] = _compiler.compile(strPattern);
            }
        } catch (MalformedPatternException mpe) {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_REGEX, "", strPattern);

        }

        if (!checkEnumPattern(isoFormat, patterns)) {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN, "", isoFormat);

        }

        if (isoFormat.startsWith("-")) {
            negative = true;
            isoFormat = isoFormat.substring(1);
        }

        // This String should start with "P".
        if (!isoFormat.startsWith("P")) {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG005, "");
        }

        isoFormat = isoFormat.substring(1);

        if (isoFormat.length() == 0) {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_FORMAT, "");
        }

        // Get the index of the desired substring, else -1.
        indexY = isoFormat.indexOf("Y");

        indexM = isoFormat.indexOf("M");

        if ((indexY != -1) && (indexM != -1) && (indexM < indexY)) {
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG006, "");
        }

        indexD = isoFormat.indexOf("D");

        indexT = isoFormat.indexOf("T");

        if (indexT != -1) {
            // This means, format ended with "T"
            if (isoFormat.endsWith("T")) { throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG033, ""); }
            // Get the index of the desired substring, else -1.
            indexH = isoFormat.indexOf("H");

            if (indexH != -1) {
                // "H" should be after "T".
                if (indexH < indexT) { throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG012, ""); }
            }

            // When there is no month part, indexOf("M") can find the minute "M" after "T". Such an
            // "M" is moved to indexMin and indexM is reset to -1, so the month and day parsing
            // below never reads a minute value as months.
            if (indexM > indexT) {
                // "M" is used for both "Month" and "Minute";
                // if "M" appears after "T", it is the minute
                indexMin = indexM;
                indexM = -1;
            } else {
                indexMin = isoFormat.indexOf("M", indexT);
            }

            if ((indexH != -1) && (indexMin != -1) && (indexMin < indexH)) {
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG013, "");
            }

            // Get the index of the desired substring, else -1.
            indexS = isoFormat.indexOf("S");

            if (indexS != -1) {
                if (indexS < indexT) {
                    // S should be after "T"
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG014, "");
                }

                if ((indexH != -1) && (indexS < indexH)) {
                    // S should be after H
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG015, "");
                }

                if ((indexMin != -1) && (indexS < indexMin)) {
                    // S should be after M
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG016, "");
                }
            }
        } else {
            // Get the index of the desired substring, else -1.
            indexH = isoFormat.indexOf("H");

            if (indexH != -1) {
                // H format should be with "T"
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG017, "");
            }

            indexS = isoFormat.indexOf("S");

            if (indexS != -1) {
                // S format should be with "T"
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG018, "");
            }

            // Without "T", any second "M" after the month designator would be a minute with no
            // time part. Searching from indexM + 1 also works when indexM is -1, because the
            // search then starts at 0 and finds nothing.
            indexMin = isoFormat.indexOf("M", indexM + 1);

            if (indexMin != -1) {
                // M format should be with "T"
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG019, "");
            }

        }

        // If control reaches here, all the indices are in correct place

        if (indexY != -1) {
            // If "Y" is the first character, Year value is not provided
            if (indexY == 0) {
                // "Y" should have a yearly time duration digit placed
                // previously.
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG020, "");
            }
            // number of seconds that transpire in the time duration expressed
            // in years.
            try {
                temp = Long.parseLong(isoFormat.substring(0, indexY));
                sec = temp * secOfyear;
            } catch (NumberFormatException e) {
                // Value cannot be converted to seconds.
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG021, "");
            }
        }

        // If "M" is used for Month
        if (indexM != -1) {
            if (indexY != -1) {
                if ((indexM == (indexY + 1))) {
                    // "Y" and " M" are next to each other
                    // "M" should have a monthly time duration digit placed
                    // previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG022, "");
                }

                // If Y is there, get substring of Y
                try {
                    temp = Long.parseLong(isoFormat.substring(indexY + 1, indexM));
                    sec += (temp * secOfMon);
                } catch (NumberFormatException e) {
                    //	Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG023, "");
                }
            } else {
                if (indexM == 0) {
                    // "M" should have a monthly time duration digit placed
                    // previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG022, "");
                }

                // If there is no Y, get substring of M
                try {
                    temp = Long.parseLong(isoFormat.substring(0, indexM));
                    sec += (temp * secOfMon);
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG023, "");
                }
            }
        }

        /**
         * If lattermost substring is "D"
         */
        if (indexD != -1) {
            if ((indexY != -1) && (indexM != -1)) // years and months are
                                                  // there
            {
                if ((indexD == (indexM + 1))) {
                    // "M" and "D" are next to each other;
                    // "D" should have a duration digit placed previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG024, "");
                }
                try {
                    temp = Long.parseLong(isoFormat.substring(indexM + 1, indexD));
                    sec += temp * secOfDay;
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG025, "");
                }
            }

            if ((indexY != -1) && (indexM == -1)) // years are there but not
                                                  // months
            {
                if ((indexD == (indexY + 1))) {
                    // "D" should have a duration digit placed previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG024, "");
                }

                try {
                    temp = Long.parseLong(isoFormat.substring(indexY + 1, indexD));
                    sec += temp * secOfDay;
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG025, "");
                }
            }

            if ((indexY == -1) && (indexM != -1)) // years are not there but
                                                  // months are
            {
                if (indexD == (indexM + 1)) {
                    // "D" should have a duration digit placed previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG024, "");
                }
                // This guard skips the day parse when the only "M" is a minute. In that case
                // indexM has already been reset to -1 above, so the guard is a second check on the
                // same condition.
                if (indexT == -1 || indexM < indexT) {
                    try {
                        temp = Long.parseLong(isoFormat.substring(indexM + 1, indexD));
                        sec += temp * secOfDay;
                    } catch (NumberFormatException e) {
                        // Value cannot be converted to seconds.
                        throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG025, "");
                    }
                }
            }

            if ((indexY == -1) && (indexM == -1)) // Y and M both are not there
            {
                if ((indexD == 0)) {
                    // "D" should have a duration digit placed previously.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG026, "");
                }

                try {
                    temp = Long.parseLong(isoFormat.substring(0, indexD));
                    sec += temp * secOfDay;
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG025, "");
                }
            }
        }

        // If H is there get the substring
        if (indexH != -1) {
            if ((indexH == (indexT + 1))) {
                // "H" should have an hour duration digit placed previously.
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG027, "");
            }
            try {
                temp = Long.parseLong(isoFormat.substring(indexT + 1, indexH));
                sec += temp * secOfHour;
            } catch (NumberFormatException e) {
                throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG028, "");
            }
        }

        if (indexMin != -1) {

            if ((indexH != -1)) {

                if ((indexMin == (indexH + 1))) {
                    // before M and after H there must be minute digit
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG029, "");
                }
                try {
                    temp = Long.parseLong(isoFormat.substring(indexH + 1, indexMin));
                    sec += temp * 60;
                } catch (NumberFormatException e) {
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG030, "");
                }
            } else {
                if ((indexMin == (indexT + 1))) {
                    // before M and after T there must be minute digit
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG027, "");
                }
                try {
                    temp = Long.parseLong(isoFormat.substring(indexT + 1, indexMin));
                    sec += temp * 60;
                } catch (NumberFormatException e) {
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG030, "");
                }
            }
        }

        // if S is there get substring
        if (indexS != -1) {

            if (indexMin != -1) {
                if ((indexS == (indexMin + 1))) {
                    // before S and after M there must be second digit
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG031, "");
                }
                try {

                    temp = Double.valueOf(isoFormat.substring(indexMin + 1, indexS)).doubleValue();
                    sec += temp;

                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG032, "");
                }
            }

            if ((indexMin == -1) && indexH != -1) {
                if ((indexS == (indexH + 1))) {
                    // before S and after H there must be second digit
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG031, "");
                }

                try {
                    temp = Double.valueOf(isoFormat.substring(indexH + 1, indexS)).doubleValue();
                    sec += temp;
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG032, "");
                }

            }

            if ((indexH == -1) && (indexMin == -1)) {
                if ((indexS == (indexT + 1))) {
                    // before S and after T there must be second digit
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG031, "");
                }
                try {
                    temp = Double.valueOf(isoFormat.substring(indexT + 1, indexS)).doubleValue();
                    sec += temp;
                } catch (NumberFormatException e) {
                    // Value cannot be converted to seconds.
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.TIMEDURATION_MSG032, "");
                }
            }
        }
        // If duration is negative
        if (negative) {
            sec = sec * -1;
        }
        return (sec);
    }

    /**
     * Method to convert an ISO string representation of a date into a
     * GregorianCalendar object.
     * 
     * @param s
     *                the String representing an ISO date
     * @return the GregorianCalendar object representing the ISO String
     * @throws NSException
     */
    protected static final GregorianCalendar convertToGClender(String s) throws NSException {
        String originS = s;
        int year = -1;
        int month = -1;
        int day = -1;
        int hour = -1;
        int min = -1;
        int sec = -1;
        int addhour = -1;
        int addmin = -1;
        boolean hasOffset = false;

        boolean negative = false;
        int patternNumber = -1;
        GregorianCalendar gcalender1;
        GregorianCalendar gcalender0;
        GregorianCalendar gcalender2;
        GregorianCalendar gcalender3;

        int indexT = s.indexOf('T');
        int indexZ = s.indexOf('Z');
        int firstCol = s.indexOf(':');
        int secondCol = -1;
        int thirdCol = -1;

        String[] strPatterns = new String[6];
        strPatterns[0] = "(-)?\\d{2}(\\d{2})?(-\\d{2})?(-\\d{2})?(T\\d{2}(:\\d{2})?(:\\d{2})?((\\+|-)\\d{2}:\\d{2})?)?";//date|dateTime
        strPatterns[1] = "\\d{2}(:\\d{2})?(:\\d{2})?((\\+|-)\\d{2}:\\d{2})?";//time
        strPatterns[2] = "--\\d{2}-\\d{2}";//gMonthDay
        strPatterns[3] = "---\\d{2}";//gDay
        strPatterns[4] = "(-)?\\d{2}(\\d{2})?(-\\d{2})?(-\\d{2})?(T\\d{2}(:\\d{2})?(:\\d{2})?)Z";//date|dateTime-utc
        strPatterns[5] = "\\d{2}(:\\d{2})?(:\\d{2})?Z";//time-utc


        Pattern[] patterns = new Pattern[strPatterns.length];
        for (int i = 0; i < strPatterns.length; i++) {
            if (strPatterns[i].length() > 0) {
                try {
                    synchronized (_compiler) {
                        patterns[i] = _compiler.compile(strPatterns[i]);
                    }
                } catch (MalformedPatternException mpe) {
                    	throw new NSException("Invalid Regular Expression: " + strPatterns[i]);
                }
            }
        }

        // The order of the patterns matters, because the first match decides which parsing branch
        // runs. The date form without "Z" comes before its "Z" variant.
        Hashtable hash = checkDurationPattern(s, patterns);

        if (hash.get("valid").equals("false")) {
            throw new NSException("Does not match pattern " + s);
        }

        String number = (String) hash.get("patternNumber");
        patternNumber = Integer.parseInt(number);
        switch (patternNumber)
        {
            case 0:
            case 4:
            {
                if (s.startsWith("-")) {
                    negative = true;
                    s = s.substring(1);
                }
                int firstMinus = s.indexOf('-');
                int secondMinus = -1;
                if (firstMinus == -1) {
                    // A two-digit year with no month is multiplied by 1000, so "19" becomes 19000.
                    // A year that is neither 2 nor 4 digits long stays at -1.
                    if (s.length() == 2) {
                        // only year is given
                        year = Integer.parseInt(s) * 1000;
                    } else if (s.length() == 4) {
                        // four-digit year
                        year = Integer.parseInt(s);
                    }
                    if (negative) { // for instance -19 and convert -19000 for BC
                        year *= -1;
                    }
                } else {
                    secondMinus = s.indexOf('-', firstMinus + 1);
                    year = Integer.parseInt(s.substring(0, firstMinus));
                    if (negative) {
                        year *= -1;
                    }
                    if (secondMinus == -1) {
                        month = Integer.parseInt(s.substring(firstMinus + 1, firstMinus + 3));
                    } else {
                        month = Integer.parseInt(s.substring(firstMinus + 1, firstMinus + 3));
                        day = Integer.parseInt(s.substring(secondMinus + 1, secondMinus + 3));
                    }
                }
                if (indexT != -1) {
                    // indexT, indexZ and firstCol were computed on the string before the leading
                    // "-" was removed. For a negative year, these positions are one character
                    // further along than in s.
                    hour = Integer.parseInt(s.substring(indexT + 1, indexT + 3));
                    if (hour < 0 || hour > 24) {
                        throw new NSException("The format is invalid ");
                    }
                    if (firstCol != -1) {
                        min = Integer.parseInt(s.substring(firstCol + 1, firstCol + 3));
                        if (min < 0 || min > 60) {
                            throw new NSException("The format is invalid ");
                        } else {
                            secondCol = s.indexOf(':', firstCol + 1);
                            if (secondCol != -1) {
                                sec = Integer.parseInt(s.substring(secondCol + 1, secondCol + 3));
                            }
                        }
                    }
                    if (indexZ == -1) {
                        int plus = s.indexOf('+');
                        // The search for a zone sign starts at "T", so the "-" characters in the
                        // date part are not taken as a negative offset.
                        int minus = s.indexOf('-', indexT);
                        int sign = -1;
                        if (plus == -1 && minus != -1) {
                            sign = minus;
                        }
                        if (plus != -1 && minus == -1) {
                            sign = plus;
                        }
                        if (sign != -1) {
                            hasOffset = true;
                            thirdCol = s.indexOf(':', sign);
                            String temp = s.substring(sign + 1, thirdCol);
                            addhour = Integer.parseInt(temp);
                            if (addhour < 0 || addhour > 24) {
                                throw new NSException("The format is invalid ");
                            } else {
                                try {
                                    addmin = Integer.parseInt(s.substring(thirdCol + 1));
                                } catch (java.lang.NumberFormatException e) {
                                    throw new NSException("Value cannot be converted to seconds ");
                                }
                                if (addmin < 0 || addmin > 60) {
                                    throw new NSException("The format is invalid ");
                                }
                                if (plus != -1) {
                                    addhour *= -1;
                                    addmin *= -1;
                                }
                            }
                        }
                    }
                }
                // Missing parts are passed to GregorianCalendar as -1. GregorianCalendar is
                // lenient by default, so these values roll over instead of being rejected.
                gcalender0 = new GregorianCalendar(year, month, day, hour, min, sec);
                // The offset is taken off, moving the value to UTC, only when the value has one.
                if (hasOffset) {
                    gcalender0.add(GregorianCalendar.HOUR, addhour);
                    gcalender0.add(GregorianCalendar.MINUTE, addmin);
                }
                return gcalender0;
            }

            case 1:
            case 5:
            {
                hour = Integer.parseInt(s.substring(0, 2));
                if (hour < 0 || hour > 24) {
                    throw new NSException("The format is invalid ");
                }
                if (firstCol != -1) {
                    min = Integer.parseInt(s.substring(firstCol + 1, firstCol + 3));
                    if (min < 0 || min > 60) {
                        throw new NSException("The format is invalid ");
                    } else {
                        secondCol = s.indexOf(':', firstCol + 1);
                        if (secondCol != -1) {
                            sec = Integer.parseInt(s.substring(secondCol + 1, secondCol + 3));
                        }
                    }
                }
                if (indexZ == -1) {
                    int plus = s.indexOf('+');
                    int minus = s.indexOf('-');
                    int sign = -1;
                    if (plus == -1 && minus != -1) {
                        sign = minus;
                    }
                    if (plus != -1 && minus == -1) {
                        sign = plus;
                    }
                    if (sign != -1) {
                        hasOffset = true;
                        thirdCol = s.indexOf(':', sign);
                        String temp = s.substring(sign + 1, thirdCol);
                        addhour = Integer.parseInt(temp);
                        if (addhour < 0 || addhour > 24) {
                            throw new NSException("The format is invalid ");
                        } else {
                            try {
                                addmin = Integer.parseInt(s.substring(thirdCol + 1));
                            } catch (java.lang.NumberFormatException e) {
                                throw new NSException("Value cannot be converted to seconds ");
                            }
                            if (addmin < 0 || addmin > 60) {
                                throw new NSException("The format is invalid ");
                            }
                            if (plus != -1) {
                                addhour *= -1;
                                addmin *= -1;
                            }
                        }

                    }
                }
                gcalender1 = new GregorianCalendar(year, month, day, hour, min, sec);
                if (hasOffset) {
                    gcalender1.add(GregorianCalendar.HOUR, addhour);
                    gcalender1.add(GregorianCalendar.MINUTE, addmin);
                }
                return gcalender1;
            }

            case 2:
            {
                // For "--MM-DD", the month is taken from characters 2 and 3 and the day from
                // character 5 onward.
                month = Integer.parseInt(s.substring(2, 4));
                day = Integer.parseInt(s.substring(5));
                gcalender2 = new GregorianCalendar(-1, month, day, -1, -1, -1);
                return gcalender2;
            }

            case 3:
            {
                // For "---DD", the day starts at character 3.
                day = Integer.parseInt(s.substring(3));
                gcalender3 = new GregorianCalendar(-1, -1, day, -1, -1, -1);
                return gcalender3;
            }

            default:
                return null;
        }

    }

    /**
     * Utility method to convert a HashSet into a Values array.
     * 
     * @param set
     *                the HashSet containing objects convertible to Values
     * @return Values array
     */
    private static final Values[] toArray(HashSet set) {
        Values[] valArray;
        if (set == null) {
            return null;
        } else {
            valArray = new Values[set.size()];
            Iterator it = set.iterator();
            int i = 0;
            while (it.hasNext()) {
                valArray[i] = ((ValuesCodable) it.next()).getValues();
                i++;
            }
            return valArray;
        }
    }

    /**
     * The namespace explicitly set for this data type.
     */
    Namespace _ns;

    /**
     * Whether a namespace has been set for this data type.
     */
    boolean _namespaceIsAvailable;

    /**
     * Sets the namespace of this data type.
     */
    public void setNamespace(Namespace ns) {
        _ns = ns;
        if (_ns != null) {
            _namespaceIsAvailable = true;
        } else {
            _namespaceIsAvailable = false;
        }
    }

    /**
     * Returns whether a namespace has been set for this data type.
     */
    protected boolean isNamespaceAvailable() {
        return _namespaceIsAvailable;
    }

    /**
     * Returns the namespace set for this data type, else the owner's.
     */
    protected Namespace getNamespace() {
        if (isNamespaceAvailable()) {
            return _ns;
        } else {
            // Without its own namespace, this type needs an owner, and the call throws if _owner
            // is null.
            return _owner.getNamespace();
        }
    }

    /**
     * Method create with Namespace and DataType.
     */
    public static Datatype create(Namespace ns, String type) throws NSException {

        Datatype dt = Datatype.create(type);
        if (dt != null) {
            dt.setNamespace(ns);
        }
        return dt;
    }

    /**
     * Return a new Datatype created based on the schema IData. The IData is
     * expected to represent the IData from an xs data type specification.
     */
    public static final Datatype create(Namespace ns, IData values) throws NSException {
        Datatype dt = Datatype.create(values);
        if (dt != null) {
            dt.setNamespace(ns);
        }
        return dt;
    }

    /**
     * Return a new Datatype created based on the schema name. The name is
     * expected to represent the qualified name of a data type specification.
     */
    public static final Datatype create(Namespace ns, QName targetName) {

        Datatype dt = new DatatypeRef(targetName);
        dt.setNamespace(ns);
        return dt;
    }

    /**
     * Compares this Entry type with the given Sortable type. Entry only can be
     * compared to TypeDef (Element or Complex types); names are compared
     * ignoring case.
     * 
     * @param compareTo
     *                Sortable to compare with
     * @param reverse
     *                not used
     * @param column
     *                not used
     * @return +/-/0; 0 if objects are equal
     */
    public int compare(Sortable compareTo, boolean reverse, int column) {

        if ((compareTo instanceof TypeDef)) {
            // Only TypeDef values are ordered. Every other Sortable compares as equal, and the
            // reverse and column arguments are ignored.
            return getName().toLowerCase().compareTo(((TypeDef) compareTo).getName().toLowerCase());
        }
        return 0;
    } // compare

    /**
     * Decides if two lexical data are equal.
     * 
     * @param lex1
     *                lexical string1
     * @param lex2
     *                lexical string2
     * @return equal or not
     */
    public abstract boolean equals(String lex1, String lex2);

    /**
     * Replaces any TAB, LF, or CR by a space char.
     * 
     * @param s
     *                String to replace
     * @return String result
     */
    public static String replace(String s) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        char[] ca = new char[length];
        s.getChars(0, length, ca, 0);

        char ch = 0;
        boolean valueChanged = false;
        for (int i = 0; i < ca.length; i++) {
            ch = ca[i];
            switch (ch) {
            case 9: // HT
            case 10: // LF
            case 13: // CR
                // Tab, line feed and carriage return each become one space, so the length of the
                // string never changes. The same String instance is returned when there is nothing
                // to replace.
                ca[i] = 32;
                valueChanged = true;
                break;
            default:
            }
        }
        if (valueChanged) {
            return new String(ca);
        }
        return s;
    }

    /**
     * Replaces all sequences of TABs, LFs, CRs, and spaces by single spaces.
     * 
     * @param s
     *                String to replace
     * @return String result
     */
    public static String collapse(String s) {
        // A null input is not handled here: replace returns null and cs.length() then throws.
        String cs = Datatype.replace(s);
        int length = cs.length();
        StringBuffer sb = new StringBuffer(length);
        char ch = 0;
        boolean prevWasSpace = false;
        boolean valueChanged = false;
        for (int i = 0; i < length; i++) {
            char prevCh = ch;
            ch = cs.charAt(i);
            switch (ch) {
            case 32: // space
                if (!prevWasSpace) {
                    prevWasSpace = true;
                    sb.append(' ');
                    // Trimming only happens when at least one space was found, because a string
                    // without spaces cannot have leading or trailing ones after replace.
                    valueChanged = true;
                }
                break;
            default:
                prevWasSpace = false;
                sb.append(ch);
            }
        }
        if (valueChanged) {
            return sb.toString().trim();
        }
        return cs;
    }

    /**
     * Handles white space facet.
     * 
     * @param s
     *                the string to handle
     * @param wsType
     *                the type of whiteSpace handling specified
     * @return the handeled string
     */
    public static String handleWhiteSpace(String s, int wsType) {
        if (s == null) {
            return null;
        }
        String hs = null;
        if (wsType == WHITE_SPACE_REPLACE_INT) {
            hs = Datatype.replace(s);
        } else if (wsType == WHITE_SPACE_COLLAPSE_INT) {
            hs = Datatype.collapse(s);
        } else {
            hs = s;
        }
        return hs;
    }

    /**
     * Throws a NSException based on a collection of error messages.
     * 
     * @param errors -
     *                the vector of error messages
     * @param locale -
     *                the desired locale
     * @throws com.wm.lang.ns.NSException
     */
    public static void throwNSException(Vector errors, Locale locale) throws NSException {
        StringBuffer sb = new StringBuffer();
        int size = errors.size();
        for (int i = 0; i < size; i++) {
            sb.append(((LocalizedMessage) errors.elementAt(i)).getLocalizedMessage(locale));
            sb.append('\n');
        }

        throw new NSException(sb.toString());
    }

    /**
     * @return boolean whether a Datatype exists under the given location an
     *         XmlRef.
     */
    public boolean targetExists() {
        return true;
    }

    public boolean isUnionType() {
        return false;
    }

    public boolean isListType() {
        return false;
    }

    // for testing
    public static void main(String[] args) {
        SimpleType st = null;
        try {
            st = Datatype.create("integer");
        } catch (Exception ex) {
        }
        SimpleType stclone = (SimpleType) st.deepClone();
        System.out.println(st);
        System.out.println("------");
        System.out.println(stclone);
    }

    public QName getQName() {
        if ((_ncName != null) && (getOwner() != null)) {
            return QName.create(getOwner().getTargetNamespace(), _ncName);
        } else {
            return null;
        }
    }

    public void setExpanded(boolean isExpanded) {
        _isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return _isExpanded;
    }

    public NSName getTargetOwnerName() {
        return null;
    }

    public void setTargetOwnerName(NSName nsName) {
    }
    
    public XSNode[] edges() {
        List c = new ArrayList();

        IData facets = getFacets();
        String[] keys = getFacetKeys();
        Datatype baseType = getBase();

        if (baseType != null) {
            c.add(baseType);
        }

        IDataCursor fc = facets.getCursor();
        // Every facet key from the metadata gets an edge, including keys whose value is null.
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = IDataUtil.get(fc, keys[i]);
            c.add(new LegacyFacet(key, value));
        }

        // When there is a base type, it comes first in the returned edges, followed by the facets
        // in metadata order.
        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);

        return edges;
    }

    public boolean isTerminal() {
        return false;
    }

    public String[] getFacetKeys() {
        NSRecord record = getFacetsMetadata();
        NSField[] fields = record.getFields();
        String[] facetKeys = new String[fields.length];

        for (int i = 0; i < facetKeys.length; i++) {
            facetKeys[i] = fields[i].getName();
        }

        return facetKeys;
    }
}
