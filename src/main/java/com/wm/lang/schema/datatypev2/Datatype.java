/*
 * Defines the abstract base of the second family of XML Schema simple types: each instance holds
 * the facets of one type and checks literals against them. The static create methods build a
 * concrete subclass, either from a type name or from the persisted table, by loading a class named
 * in _classNames. deriveFrom copies a type through that same persisted form and records the
 * original as _base. setConstraints must be called after deriveFrom so that _base is set when it
 * checks bounds, enumerations and fixed facets. validate normalises white space, matches this
 * type's and every base's patterns, parses the text into a CanonicalValue and then runs
 * checkFacets. The facet fields are replaced together, only by setConstraints or read.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Keys;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.datatypev2.cv.CanonicalValue;
import com.wm.lang.schema.datatypev2.cv.VDecimal;
import com.wm.lang.schema.datatypev2.cv.VList;
import com.wm.lang.schema.datatypev2.facet.FEnumeration;
import com.wm.lang.schema.datatypev2.facet.FPattern;
import com.wm.lang.schema.datatypev2.facet.Facet;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.lang.schema.util.Entry;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.ElementNodeBase;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

/**
 * Base class of the second datatype family. A datatype holds the facets of the XML Schema
 * (datatypes 2001) simple type it stands for, one Facet object per facet kind, and checks
 * literals against them through the CanonicalValue of its primitive type. A derived type
 * (deriveFrom) starts with a copy of its base's facets and keeps the base for getBase, so
 * the facets of a type are always the whole set that applies to its values.
 */
public abstract class Datatype implements SimpleType, Errors, W3CKeys, Keys, Datatype2Keys, Entry, Destroyable, Showable, ValuesCodable, Sortable, IDataPortable, XSNonTerminal {

    /**
     * Type names; the index of a primitive type's name is its primitive type code, and "list"
     * and "union" follow. anySimpleType is handled as a string.
     */
    private static String[] _typeNames = { "string", "boolean", "float", "double", "decimal", "duration", "dateTime", "time", "date", "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth", "hexBinary", "base64Binary", "anyURI", "QName", "NOTATION", "list", "union", "anySimpleType" };

    /**
     * Classes implementing the type of the same index in _typeNames.
     */
    private static String[] _classNames = { "com.wm.lang.schema.datatypev2.WmString", "com.wm.lang.schema.datatypev2.WmBoolean", "com.wm.lang.schema.datatypev2.WmFloat", "com.wm.lang.schema.datatypev2.WmDouble", "com.wm.lang.schema.datatypev2.WmDecimal", "com.wm.lang.schema.datatypev2.gcType.WmDuration", "com.wm.lang.schema.datatypev2.gcType.WmDateTime", "com.wm.lang.schema.datatypev2.gcType.WmTime", "com.wm.lang.schema.datatypev2.gcType.WmDate", "com.wm.lang.schema.datatypev2.gcType.WmgYearMonth", "com.wm.lang.schema.datatypev2.gcType.WmgYear", "com.wm.lang.schema.datatypev2.gcType.WmgMonthDay", "com.wm.lang.schema.datatypev2.gcType.WmgDay", "com.wm.lang.schema.datatypev2.gcType.WmgMonth", "com.wm.lang.schema.datatypev2.WmHexBinary", "com.wm.lang.schema.datatypev2.WmBase64Binary", "com.wm.lang.schema.datatypev2.WmAnyUri", "com.wm.lang.schema.datatypev2.WmQName", "com.wm.lang.schema.datatypev2.WmNotation", "com.wm.lang.schema.datatypev2.WmList", "com.wm.lang.schema.datatypev2.WmUnion", "com.wm.lang.schema.datatypev2.WmString" };

    /**
     * Facet names; the index of a name is its facet code (Datatype2Keys.FACET_*).
     */
    static final String[] _facetNames = { "length", "minLength", "maxLength", "pattern", "enumeration", "minInclusive", "minExclusive", "maxInclusive", "maxExclusive", "totalDigits", "fractionDigits", "whiteSpace" };

    /**
     * whiteSpace values; the index of a name is its code (Datatype2Keys.WS_*).
     */
    static final String[] _wsNames = { null, "collapse", "replace", "preserve" };

    /**
     * Internal kind codes, kept in _internalType; internalTypeEnum persists them by name rather
     * than by number.
     */
    static final int DATATYPE_INSTANCE = 1;
    static final int DATATYPE_REFERENCE = 2;
    static final int DATATYPE_LIST = 3;
    static final int DATATYPE_UNION = 4;
    /**
     * Fallback for a missing or unrecognised kind name; create(IData) returns null for it.
     */
    static final int DATATYPE_UNKNOWN = 10;

    /**
     * Maps the kind names to their codes in both directions: read and create(IData) use getInt
     * with DATATYPE_UNKNOWN as the default, and getValues uses getString with "unknown".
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
     * Keys of the persisted table written by getValues and read by read and create(IData); the
     * class name is written only for DATATYPE_INSTANCE types.
     */
    public static final String KEY_DT_CLASS = "ct_class";
    public static final String KEY_DT_INTERNALTYPE = "internalType";
    public static final String KEY_DT_CONTENTTYPE = "contentType";
    public static final String KEY_DT_IS_EXPANDED = "isExpanded";
    public static final String KEY_DT_PARENT_ANCESTORS_HEIRARCHY = "parent-ancestors";
    /** key of the facets in the persisted form: facet name to the facet's own data */
    public static final String KEY_DT_FACETS = "facets";

    // error codes of validate
    static final String CODE_NOT_MATCH_PATTERN = "DT-012";
    /**
     * Codes handed to ValidationWorkspace.addError; minInclusive and minExclusive share one code,
     * as do maxInclusive and maxExclusive.
     */
    static final String CODE_INVALID_VALUE = "DT-013";
    static final String CODE_NO_MATCH_CHOICE = "DT-014";
    static final String CODE_LESS_THAN_MIN = "DT-015";
    static final String CODE_GREATER_THAN_MAX = "DT-016";
    static final String CODE_NOT_EQUAL_LENGTH = "DT-017";
    static final String CODE_SHORTER_THAN_LENGTH = "DT-018";
    static final String CODE_LONGER_THAN_LENGTH = "DT-019";
    static final String CODE_TOTAL_DIGITS = "DT-020";
    static final String CODE_FRACTION_DIGITS = "DT-021";

    /** local name of this type in its schema */
    String _ncName;
    /** DATATYPE_INSTANCE, DATATYPE_REFERENCE, DATATYPE_LIST or DATATYPE_UNION */
    int _internalType;
    /** the schema holding this type */
    Schema _owner;
    /** the type this one is derived from by restriction, if any */
    Datatype _base;
    /**
     * Persisted only when true; read sets it from a case-insensitive "true".
     */
    boolean _isExpanded;
    boolean _isAbstract;
    /**
     * QNames of the ancestor types; deriveFrom adds the base's name, and isValidlyDerivedFrom
     * tests membership in this set directly without walking _base.
     */
    HashSet _typeHeirarchy;
    /**
     * Set once by setDestroyed; it is never cleared.
     */
    boolean _isDestroyed = false;
    /**
     * _ns is used only while _namespaceIsAvailable is true; setNamespace keeps the two in step,
     * and otherwise getNamespace asks the owner schema.
     */
    Namespace _ns;
    boolean _namespaceIsAvailable;

    // facets
    Facet _length;
    /**
     * Each single-valued facet is null when absent. setConstraints replaces all of them at once,
     * so an absent entry in its input clears the facet.
     */
    Facet _minLength;
    Facet _maxLength;
    /**
     * Holds every pattern of this type's own pattern constraint; the patterns of the base types
     * are checked separately by matchesBasePatterns.
     */
    FPattern _pattern;
    /**
     * One entry per allowed value; checkFacets accepts a value when any entry matches it.
     */
    FEnumeration[] _enum;
    Facet _minInclusive;
    Facet _minExclusive;
    Facet _maxInclusive;
    Facet _maxExclusive;
    Facet _totalDigits;
    Facet _fractionDigits;
    /**
     * Its canonical value is a VDecimal holding a whiteSpace code from 1 to 3, an index into
     * _wsNames.
     */
    Facet _whiteSpace;

    /**
     * Public, since the calendar types live in another package.
     */
    public Datatype() {
    }

    /**
     * Returns the version for this class.
     */
    public String getVersion() {
        // The same constant is written under KEY_DT_VER by getValues.
        return DT_VER_2;
    }

    /**
     * The facet codes this type takes besides pattern and enumeration.
     */
    public abstract int[] getNumValidKeys();

    /**
     * The facet codes this type refuses.
     */
    public abstract int[] getNumInValidKeys();

    public abstract NSRecord getFacetsMetadata();

    /**
     * Decides if two lexical forms stand for the same value of this type.
     */
    public abstract boolean equals(String lex1, String lex2);

    /**
     * Index into _typeNames for primitive types; it drives how facet values are parsed, how
     * canonical values are built and which white-space default applies.
     */
    public abstract int getPrimitiveType();

    // -------------------------------------------------------------------------------------------
    // creation

    /**
     * Returns a new datatype for a primitive type name (or "list", "union").
     */
    public static Datatype create(String type) throws NSException {
        // Linear search; index ends equal to size when no name matches. Example: "decimal" stops
        // at 4 and builds com.wm.lang.schema.datatypev2.WmDecimal, while "anySimpleType" stops at
        // 21 and builds a WmString.
        int index = 0;
        int size = _typeNames.length;
        for (index = 0; index < size; index++) {
            if (_typeNames[index].equals(type)) {
                break;
            }
        }
        if (index == size) {
            throw new NSException(UNKNOWN_CONTENT_TYPE + type);
        }
        // The no-argument constructor leaves _internalType unset, so it is filled in here from the
        // requested name.
        Datatype ret = newInstance(_classNames[index]);
        if (type.equals("list")) {
            ret._internalType = DATATYPE_LIST;
        } else if (type.equals("union")) {
            ret._internalType = DATATYPE_UNION;
        } else {
            ret._internalType = DATATYPE_INSTANCE;
        }
        return ret;
    }

    /**
     * Every reflection failure is rethrown as an NSException carrying the original exception's
     * text.
     */
    private static Datatype newInstance(String className) throws NSException {
        try {
            return (Datatype) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            throw new NSException(e.toString());
        } catch (SecurityException e) {
            throw new NSException(e.toString());
        } catch (IllegalAccessException e) {
            throw new NSException(e.toString());
        } catch (InstantiationException e) {
            throw new NSException(e.toString());
        }
    }

    /**
     * Values are IData, so this overload only selects the IData path.
     */
    public static final Datatype create(Values values) throws NSException {
        return create((IData) values);
    }

    /**
     * Rebuilds a datatype from its persisted form (getAsData or getValues). Data without a
     * known internal type gives null.
     */
    public static final Datatype create(IData values) throws NSException {
        // Both keys are read before any object is built; a missing or unknown kind name gives
        // DATATYPE_UNKNOWN, and the switch then returns null.
        IDataCursor ic = values.getCursor();
        int internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_DT_INTERNALTYPE), DATATYPE_UNKNOWN);
        String className = IDataUtil.getString(ic, KEY_DT_CLASS);
        ic.destroy();

        Datatype ret = null;
        switch (internalType) {
        case DATATYPE_INSTANCE:
            if (className == null) {
                return null;
            }
            // The stored class name must equal an entry of _classNames before it is loaded; any
            // other name throws UNKNOWN_CLASS.
            int index = 0;
            for (; index < _classNames.length; index++) {
                if (_classNames[index].equals(className)) {
                    break;
                }
            }
            if (index == _classNames.length) {
                throw new NSException(UNKNOWN_CLASS + className);
            }
            ret = newInstance(className);
            ret.setFromData(values);
            break;
        // References and lists are built by constructors that take the data, while unions are
        // built empty and then filled by setFromData.
        case DATATYPE_REFERENCE:
            ret = new DatatypeRef(values);
            break;
        case DATATYPE_LIST:
            ret = new WmList(values);
            break;
        case DATATYPE_UNION:
            ret = new WmUnion();
            ret.setFromData(values);
            break;
        default:
            ret = null;
        }
        return ret;
    }

    /**
     * The namespace is attached only when a type was actually built, so a null result is passed on
     * unchanged.
     */
    public static final Datatype create(Namespace ns, IData values) throws NSException {
        Datatype dt = create(values);
        if (dt != null) {
            dt.setNamespace(ns);
        }
        return dt;
    }

    /**
     * Returns a reference to the named type, looked up through the namespace.
     */
    public static final Datatype create(Namespace ns, QName targetName) {
        // Builds a reference with no owner name set.
        return DatatypeRef.create(ns, targetName, (NSName) null);
    }

    /**
     * Returns a reference to the named type, looked up among the schemas of the given domain.
     */
    public static final Datatype create(Namespace ns, QName targetName, String schemaDomain) {
        // Same reference as create(Namespace, QName), with the schema domain also stored on it.
        DatatypeRef ref = DatatypeRef.create(ns, targetName, (NSName) null);
        ref.setSchemaDomain(schemaDomain);
        return ref;
    }

    /**
     * Returns a new type derived by restriction from the given one: a copy of it (of the
     * referenced type, for a resolvable reference) with the given type as its base, so it starts
     * with the base's facets; setConstraints then narrows them.
     */
    public static final SimpleType deriveFrom(SimpleType datatype) throws NSException {
        // The argument must be a Datatype, otherwise the cast throws ClassCastException.
        Datatype base = (Datatype) datatype;
        Datatype source = base;
        // For a resolvable reference, the facets are copied from the target type rather than from
        // the reference object itself.
        if (base.isProxy() && ((DatatypeRef) base).getTargetType() instanceof Datatype) {
            source = (Datatype) ((DatatypeRef) base).getTargetType();
        }
        // deepClone returns null when the persisted round trip fails; that case is reported as an
        // unknown content type named after the base.
        Datatype derived = (Datatype) source.deepClone();
        if (derived == null) {
            throw new NSException(UNKNOWN_CONTENT_TYPE + base.getName());
        }
        // _base keeps the argument as given, which may still be the reference. Later base checks
        // reach the target through resolved, or through the reference's own answers.
        derived._base = base;
        // Abstractness is not inherited, even though the clone copied it.
        derived._isAbstract = false;
        // getQName returns null unless the base has both a local name and an owner, so deriving
        // from an anonymous type adds nothing here. Ancestor names already copied from the source
        // stay in the set.
        QName baseName = base.getQName();
        if (baseName != null) {
            if (derived._typeHeirarchy == null) {
                derived._typeHeirarchy = new HashSet();
            }
            derived._typeHeirarchy.add(baseName);
        }
        return derived;
    }

    /**
     * Creates a full deep clone of this object, through its persisted form.
     */
    public Object deepClone() {
        // Copies only what getValues writes; the owner and namespace are not part of that table,
        // so they are copied by hand. Any NSException yields null.
        try {
            Datatype clone = create(getAsData());
            if (clone != null) {
                clone._owner = _owner;
                clone._ns = _ns;
                clone._namespaceIsAvailable = _namespaceIsAvailable;
            }
            return clone;
        } catch (NSException e) {
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------
    // facets

    /**
     * The facets as name/value pairs: String values, String[] for pattern and enumeration.
     */
    public IData getFacets() {
        // The result maps facet names to values. Pattern and enumeration keep every value as a
        // String[]; other facets keep only their first value, or null.
        Constraint[] cs = getConstraints();
        IData facets = IDataFactory.create();
        IDataCursor ic = facets.getCursor();
        for (int i = 0; i < cs.length; i++) {
            String[] value = cs[i].getValue();
            int type = cs[i].getFacetType();
            if (type == FACET_PATTERN || type == FACET_ENUMERATION) {
                IDataUtil.put(ic, cs[i].getName(), value);
            } else {
                IDataUtil.put(ic, cs[i].getName(), (value != null && value.length > 0) ? value[0] : null);
            }
        }
        ic.destroy();
        return facets;
    }

    public void setFacets(IData facets) throws NSException {
        setFacets(facets, Locale.getDefault());
    }

    /**
     * Replaces the facets by the given name/value pairs; a facet fixed now stays fixed.
     */
    public void setFacets(IData facets, Locale locale) throws NSException {
        // Facets are visited in facet-code order. A String is wrapped into a one-element array,
        // and values of any other type are ignored. A facet missing from the input ends up
        // cleared, because setConstraints replaces the whole set.
        Vector cs = new Vector();
        IDataCursor ic = facets.getCursor();
        for (int i = 0; i < _facetNames.length; i++) {
            Object value = IDataUtil.get(ic, _facetNames[i]);
            String[] values = null;
            if (value instanceof String[]) {
                values = (String[]) value;
            } else if (value instanceof String) {
                values = new String[] { (String) value };
            }
            if (values != null) {
                // getFacet returns null for pattern and enumeration, so those two never carry a
                // fixed mark through this path.
                Facet current = getFacet(i);
                cs.addElement(Constraint.create(i, values, current != null && current.isFixed()));
            }
        }
        ic.destroy();
        Constraint[] cArray = new Constraint[cs.size()];
        cs.copyInto(cArray);
        setConstraints(cArray, locale);
    }

    /**
     * The facets marked fixed, as facet name to lexical value.
     */
    public IData getFixedFacets() {
        // Only the first value of each fixed constraint is returned; getConstraints never marks
        // pattern or enumeration as fixed.
        Constraint[] cs = getConstraints();
        IData fixed = IDataFactory.create();
        IDataCursor ic = fixed.getCursor();
        for (int i = 0; i < cs.length; i++) {
            String[] value = cs[i].getValue();
            if (cs[i].getFixed() && value != null && value.length > 0) {
                IDataUtil.put(ic, cs[i].getName(), value[0]);
            }
        }
        ic.destroy();
        return fixed;
    }

    /**
     * Marks the named facets fixed; a facet this type refuses is an error.
     */
    public void setFixedFacets(IData facets) throws NSException {
        // Keys are handled in cursor order, and a refused or unknown key throws at the point where
        // it is met. Marks already made on earlier keys stay in place, and a known facet that is
        // not currently set is passed over.
        IDataCursor ic = facets.getCursor();
        try {
            while (ic.next()) {
                int type = facetType(ic.getKey());
                if (type < 0 || contains(getNumInValidKeys(), type)) {
                    throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.SHOULD_NOT_HAVE_THIS_FACET, "");
                }
                Facet f = getFacet(type);
                if (f != null) {
                    f.setFixed(true);
                }
            }
        } finally {
            ic.destroy();
        }
    }

    /**
     * The facets of this type as constraints, in facet code order; never null.
     */
    public Constraint[] getConstraints() {
        // Walks facet codes in ascending order, so the array comes out in code order.
        // Single-valued facets appear only when they hold a parsed value.
        Vector holder = new Vector();
        for (int type = 0; type < _facetNames.length; type++) {
            if (type == FACET_PATTERN) {
                if (_pattern != null) {
                    holder.addElement(Constraint.create(type, _pattern.getStringPatterns(), false));
                }
            } else if (type == FACET_ENUMERATION) {
                if (_enum != null) {
                    // Enumeration values are rebuilt from the canonical values. The QName array is
                    // attached only when at least one entry resolved to a QName.
                    String[] values = new String[_enum.length];
                    QName[] qnames = new QName[_enum.length];
                    boolean hasQNames = false;
                    for (int i = 0; i < _enum.length; i++) {
                        CanonicalValue cv = _enum[i] != null ? _enum[i].getValue() : null;
                        values[i] = cv != null ? cv.toString() : null;
                        qnames[i] = cv != null ? cv.getQName() : null;
                        hasQNames |= qnames[i] != null;
                    }
                    holder.addElement(hasQNames ? Constraint.create(type, values, false, qnames) : Constraint.create(type, values, false));
                }
            } else {
                Facet f = getFacet(type);
                if (f != null && f.getValue() != null) {
                    String value = f.getValue().toString();
                    // Turns the stored code back into its name; for example, VDecimal 2 becomes
                    // "replace" rather than "2".
                    if (type == FACET_WHITE_SPACE) {
                        value = _wsNames[((VDecimal) f.getValue()).getIntValue()];
                    }
                    holder.addElement(Constraint.create(type, new String[] { value }, f.isFixed()));
                }
            }
        }
        Constraint[] cArray = new Constraint[holder.size()];
        holder.copyInto(cArray);
        return cArray;
    }

    public void setConstraints(Constraint[] constraints) throws NSException {
        setConstraints(constraints, Locale.getDefault());
    }

    /**
     * Replaces the facets by the given constraints. A later constraint of a kind replaces an
     * earlier one, and also its counterpart (length against minLength/maxLength, the inclusive
     * bound against the exclusive one), as a derived type's facets come after its base's. Every
     * problem is collected; on any, nothing is changed and one NSException tells them all.
     */
    public void setConstraints(Constraint[] constraints, Locale locale) throws NSException {
        // All new facets are built in these local variables; the fields are assigned only after
        // every check has passed.
        Vector errors = new Vector();
        Facet[] facets = new Facet[_facetNames.length];
        FPattern pattern = null;
        FEnumeration[] enumvar = null;
        // This is the type in which bound and enumeration values are parsed; a list reads them in
        // its item type.
        int pType = getFacetPrimitiveType();
        int[] invalid = getNumInValidKeys();

        // A null array skips the loop, so every facet ends up cleared, unless the base has fixed
        // facets, which then give errors.
        for (int i = 0; constraints != null && i < constraints.length; i++) {
            Constraint c = constraints[i];
            int type = c.getFacetType();
            String[] values = c.getValue();
            // Unknown facet codes and constraints without values are skipped without an error.
            if (type < 0 || type >= _facetNames.length || values == null) {
                continue;
            }
            // Facets in the refused set each add an error and are not installed.
            if (contains(invalid, type)) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.SHOULD_NOT_HAVE_THIS_FACET, ""));
                continue;
            }
            // Each pattern is compiled only to check its syntax. One malformed pattern keeps the
            // whole constraint out, and a later pattern constraint replaces an earlier one.
            if (type == FACET_PATTERN) {
                boolean ok = true;
                Perl5Compiler compiler = new Perl5Compiler();
                for (int j = 0; j < values.length; j++) {
                    try {
                        compiler.compile(values[j]);
                    } catch (MalformedPatternException e) {
                        ok = false;
                        errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_REGEX, "", values[j]));
                    }
                }
                if (ok) {
                    pattern = new FPattern();
                    pattern.setFacetValue(values, pType);
                }
                continue;
            }
            // A later enumeration constraint replaces the earlier one as a whole, rather than
            // adding to it.
            if (type == FACET_ENUMERATION) {
                enumvar = createEnumeration(c, pType, errors);
                continue;
            }

            // Single-valued facets use only the first value; a zero-length array makes ok false.
            String value = values.length > 0 ? values[0] : null;
            String facetValue = value;
            boolean ok = value != null;
            // Length-type and fractionDigits values must be non-negative integers, and totalDigits
            // a positive integer. Every other facet is judged only by whether Facet.setFacetValue
            // can parse it.
            switch (type) {
            case FACET_LENGTH:
            case FACET_MIN_LENGTH:
            case FACET_MAX_LENGTH:
            case FACET_FRACTION_DIGITS:
                ok = DTUtil.isNonNegInteger(value);
                break;
            case FACET_TOTAL_DIGITS:
                ok = DTUtil.isPosInteger(value);
                break;
            // Accepts either the name or its code and stores the code; "replace" and "2" both
            // become "2". The loop starts at 1 because entry 0 of _wsNames is null.
            case FACET_WHITE_SPACE:
                facetValue = null;
                for (int w = 1; w < _wsNames.length; w++) {
                    if (_wsNames[w].equals(value) || Integer.toString(w).equals(value)) {
                        facetValue = Integer.toString(w);
                    }
                }
                ok = facetValue != null;
                break;
            default:
                break;
            }
            Facet f = ok ? Facet.create(_facetNames[type]) : null;
            if (f != null) {
                f.setFacetValue(facetValue, pType);
                f.setFixed(c.getFixed());
                // A value that cannot be parsed in pType leaves getValue null, which is then
                // reported as an invalid facet.
                ok = f.getValue() != null;
            }
            // ok is tested first, so f is non-null when isBaseExclusiveBound reads it. A bound of
            // a derived type must itself be a valid value of the base. Example: with a base
            // maxExclusive of 10, the base rejects "10", yet a derived maxExclusive of 10 is still
            // allowed because it repeats that same exclusive bound.
            if (ok && _base != null && type >= FACET_MIN_INCLUSIVE && type <= FACET_MAX_EXCLUSIVE
                    && !isBaseExclusiveBound(type, f)
                    && !_base.validate(value, new dummyWorkSpace())) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.FACET_OUT_OF_BOUNDARY, "", _facetNames[type]));
                continue;
            }
            if (!ok) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, invalidFacetKey(type), ""));
                continue;
            }
            // Installing a facet clears its counterpart, so whichever of the two comes later in
            // the array wins.
            facets[type] = f;
            // the later one of two counterparts wins
            if (type == FACET_LENGTH) {
                facets[FACET_MIN_LENGTH] = null;
                facets[FACET_MAX_LENGTH] = null;
            } else if (type == FACET_MIN_LENGTH || type == FACET_MAX_LENGTH) {
                facets[FACET_LENGTH] = null;
            } else if (type == FACET_MIN_INCLUSIVE || type == FACET_MIN_EXCLUSIVE) {
                // Adding the two codes and subtracting one gives the other: minInclusive 5 and
                // minExclusive 6 sum to 11, so a type of 5 clears 6 and a type of 6 clears 5. The
                // max pair works the same way with 7 + 8.
                facets[FACET_MIN_INCLUSIVE + FACET_MIN_EXCLUSIVE - type] = null;
            } else if (type == FACET_MAX_INCLUSIVE || type == FACET_MAX_EXCLUSIVE) {
                facets[FACET_MAX_INCLUSIVE + FACET_MAX_EXCLUSIVE - type] = null;
            }
        }

        // facets fixed in the base keep their value
        if (_base != null) {
            // Only facets reachable through getFacet are compared. A fixed facet of the base must
            // be present here with the same canonical string, so dropping it is an error as well.
            for (int type = 0; type < facets.length; type++) {
                Facet bf = _base.getFacet(type);
                if (bf != null && bf.isFixed() && bf.getValue() != null
                        && (facets[type] == null || !bf.getValue().toString().equals(facets[type].getValue().toString()))) {
                    errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.FIXED_FACET, "", _facetNames[type]));
                }
            }
        }

        // facets that must agree with each other
        Facet min = facets[FACET_MIN_LENGTH];
        // Compared as integers; for example, minLength 5 with maxLength 3 is an error.
        Facet max = facets[FACET_MAX_LENGTH];
        if (min != null && max != null && ((VDecimal) max.getValue()).getIntValue() < ((VDecimal) min.getValue()).getIntValue()) {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAXLENGTH_LESS_THAN_MIN, ""));
        }
        // When both kinds of bound are present, the inclusive one is used for this check; the
        // lower bound must not be greater than the upper.
        min = facets[FACET_MIN_INCLUSIVE] != null ? facets[FACET_MIN_INCLUSIVE] : facets[FACET_MIN_EXCLUSIVE];
        max = facets[FACET_MAX_INCLUSIVE] != null ? facets[FACET_MAX_INCLUSIVE] : facets[FACET_MAX_EXCLUSIVE];
        if (min != null && max != null && min.getValue().greaterThan(max.getValue())) {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.MAX_LESS_THAN_MIN, ""));
        }
        // fractionDigits may equal totalDigits but must not exceed it; for example, 3 against 2 is
        // an error.
        if (facets[FACET_TOTAL_DIGITS] != null && facets[FACET_FRACTION_DIGITS] != null
                && ((VDecimal) facets[FACET_FRACTION_DIGITS].getValue()).getIntValue() > ((VDecimal) facets[FACET_TOTAL_DIGITS].getValue()).getIntValue()) {
            errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.FRACTION_DIGITS_EXCEED_TOTAL, ""));
        }

        // All problems collected above are thrown together in a single exception, and no field has
        // been changed at that point.
        if (errors.size() > 0) {
            throwNSException(errors, locale);
        }

        // Every facet field is assigned, so a facet absent from the constraints ends up null.
        _length = facets[FACET_LENGTH];
        _minLength = facets[FACET_MIN_LENGTH];
        _maxLength = facets[FACET_MAX_LENGTH];
        _minInclusive = facets[FACET_MIN_INCLUSIVE];
        _minExclusive = facets[FACET_MIN_EXCLUSIVE];
        _maxInclusive = facets[FACET_MAX_INCLUSIVE];
        _maxExclusive = facets[FACET_MAX_EXCLUSIVE];
        _totalDigits = facets[FACET_TOTAL_DIGITS];
        _fractionDigits = facets[FACET_FRACTION_DIGITS];
        _whiteSpace = facets[FACET_WHITE_SPACE];
        _pattern = pattern;
        _enum = enumvar;
    }

    /**
     * Builds the enumeration facets of a constraint; a value that is not a value of this type
     * (or, for a derived type, of its base) is an error.
     */
    private FEnumeration[] createEnumeration(Constraint c, int pType, Vector errors) {
        // A constraint's QNames pair with its values by index, and entries past the end of the
        // QName array get none. Every entry is stored even when it fails, because any error makes
        // setConstraints throw and discard the array.
        String[] values = c.getValue();
        QName[] qnames = c.getQNameArray();
        ElementNode node = c.getElementNode();
        FEnumeration[] enumvar = new FEnumeration[values.length];
        for (int j = 0; j < values.length; j++) {
            QName qn = (qnames != null && j < qnames.length) ? qnames[j] : null;
            FEnumeration fe = new FEnumeration();
            if (isListType()) {
                fe.setFacetValue(values[j], pType, node, qn, true);
            } else {
                fe.setFacetValue(values[j], pType, node, qn);
            }
            // A QName or NOTATION value that has neither an element node nor a QName cannot be
            // resolved, so it is accepted without a parsed value.
            boolean ok = fe.getValue() != null || ((pType == TYPE_QNAME || pType == TYPE_NOTATION) && node == null && qn == null);
            // For a derived type, each enumeration value must also validate against the base,
            // using the same element node.
            if (ok && _base != null && !_base.validate(values[j], node, new dummyWorkSpace(), null)) {
                ok = false;
            }
            if (!ok) {
                errors.addElement(new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_ENUM, "", values[j]));
            }
            enumvar[j] = fe;
        }
        return enumvar;
    }

    /**
     * The referenced type of a resolvable reference, else the type itself.
     */
    private static Datatype resolved(Datatype dt) {
        // Called whenever a base may still be a reference, so that its facets and patterns are
        // read from the target type.
        if (dt.isProxy() && ((DatatypeRef) dt).getTargetType() instanceof Datatype) {
            return (Datatype) ((DatatypeRef) dt).getTargetType();
        }
        return dt;
    }

    /**
     * Tells if an exclusive bound facet has the same value as the base's exclusive bound of that kind.
     */
    private boolean isBaseExclusiveBound(int type, Facet f) {
        // Only the exclusive bounds can repeat the base's bound while failing the base's own
        // validate.
        if (type != FACET_MIN_EXCLUSIVE && type != FACET_MAX_EXCLUSIVE) {
            return false;
        }
        // The base is resolved first, and the two facets are compared by canonical string rather
        // than by the raw lexical form.
        Facet bf = resolved(_base).getFacet(type);
        return bf != null && bf.getValue() != null && bf.getValue().toString().equals(f.getValue().toString());
    }

    /**
     * Checks a value against the patterns of the base types, which hold along with this type's own.
     */
    private boolean matchesBasePatterns(String value) {
        // Walks the whole base chain, resolving each reference before reading its pattern and then
        // following that resolved type's own base.
        for (Datatype b = _base; b != null; b = b._base) {
            b = resolved(b);
            if (b._pattern != null && !b._pattern.validate(value, null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a facet code to its invalid-value message key; whiteSpace, and any other code, falls to
     * the default case.
     */
    private static String invalidFacetKey(int type) {
        switch (type) {
        case FACET_LENGTH: return DatatypeMessageBundle.INVALID_LENGTH;
        case FACET_MIN_LENGTH: return DatatypeMessageBundle.INVALID_MIN_LENGTH;
        case FACET_MAX_LENGTH: return DatatypeMessageBundle.INVALID_MAX_LENGTH;
        case FACET_MIN_INCLUSIVE: return DatatypeMessageBundle.INVALID_MIN_I;
        case FACET_MIN_EXCLUSIVE: return DatatypeMessageBundle.INVALID_MIN_E;
        case FACET_MAX_INCLUSIVE: return DatatypeMessageBundle.INVALID_MAX_I;
        case FACET_MAX_EXCLUSIVE: return DatatypeMessageBundle.INVALID_MAX_E;
        case FACET_TOTAL_DIGITS: return DatatypeMessageBundle.INVALID_TOTAL_DIGITS;
        case FACET_FRACTION_DIGITS: return DatatypeMessageBundle.INVALID_FRACTION_DIGITS;
        default: return DatatypeMessageBundle.INVALID_WHITE_SPACE;
        }
    }

    /**
     * The facet object held for a facet code other than pattern and enumeration.
     */
    Facet getFacet(int type) {
        // Pattern and enumeration are held in their own fields, so they fall to the default case
        // and give null here.
        switch (type) {
        case FACET_LENGTH: return _length;
        case FACET_MIN_LENGTH: return _minLength;
        case FACET_MAX_LENGTH: return _maxLength;
        case FACET_MIN_INCLUSIVE: return _minInclusive;
        case FACET_MIN_EXCLUSIVE: return _minExclusive;
        case FACET_MAX_INCLUSIVE: return _maxInclusive;
        case FACET_MAX_EXCLUSIVE: return _maxExclusive;
        case FACET_TOTAL_DIGITS: return _totalDigits;
        case FACET_FRACTION_DIGITS: return _fractionDigits;
        case FACET_WHITE_SPACE: return _whiteSpace;
        default: return null;
        }
    }

    /**
     * Returns the facet code for a name, or -1 when the name is unknown.
     */
    private static int facetType(String name) {
        for (int i = 0; i < _facetNames.length; i++) {
            if (_facetNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null key array contains nothing.
     */
    private static boolean contains(int[] keys, int key) {
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (keys[i] == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * The primitive type the values of facets are read in; a list reads them in its item type.
     */
    int getFacetPrimitiveType() {
        // The base answer is the type's own primitive type.
        return getPrimitiveType();
    }

    /**
     * The whiteSpace handling of this type: its facet, else preserve for strings and collapse
     * for every other type.
     */
    int getWhiteSpace() {
        // An explicit facet wins; otherwise strings preserve white space and every other primitive
        // type collapses it.
        if (_whiteSpace != null && _whiteSpace.getValue() != null) {
            return ((VDecimal) _whiteSpace.getValue()).getIntValue();
        }
        return getPrimitiveType() == TYPE_STRING ? WS_PRESERVE : WS_COLLAPSE;
    }

    // -------------------------------------------------------------------------------------------
    // validation

    /**
     * Checks a literal against this type and its facets; each failure is added to the workspace,
     * which must be a ValidationWorkspace.
     */
    public boolean validate(String data, Object context) {
        // Without an element node, QName and NOTATION values stay unresolved, and validate then
        // skips their value facets.
        return validate(data, (ElementNodeBase) null, context);
    }

    /**
     * Same as validate(String, Object); QName and NOTATION values take their prefixes from the
     * element node.
     */
    public boolean validate(String data, Object node, Object context, String baseLocationPath) {
        // The node is used only for QName and NOTATION; every other type takes the node-less path.
        int pType = getPrimitiveType();
        if ((pType == TYPE_QNAME || pType == TYPE_NOTATION) && node instanceof ElementNodeBase) {
            return validate(data, (ElementNodeBase) node, context);
        }
        return validate(data, context);
    }

    boolean validate(String data, ElementNodeBase node, Object context) {
        // The context must be a ValidationWorkspace or null; a null workspace or null data returns
        // false without recording any error.
        ValidationWorkspace ws = (ValidationWorkspace) context;
        if (ws == null || data == null) {
            return false;
        }
        // Once the workspace reports it is completed, no further checks run.
        if (ws.isCompleted()) {
            return true;
        }
        // White space is handled before anything else, so patterns and facets all see the
        // normalised text.
        String value = DTUtil.handleWhiteSpace(data, getWhiteSpace());
        boolean valid = true;

        // A pattern failure is recorded, and checking goes on unless that error completed the
        // workspace, so further errors may follow.
        if ((_pattern != null && !_pattern.validate(value, null)) || !matchesBasePatterns(value)) {
            valid = false;
            ws.addError(CODE_NOT_MATCH_PATTERN, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG, ""));
            if (ws.isCompleted()) {
                return valid;
            }
        }

        // If the text cannot be parsed as the primitive type, the value facets are not checked at
        // all.
        CanonicalValue cv = null;
        try {
            cv = CanonicalValue.createCanonicalValue(getPrimitiveType(), value, node);
        } catch (NSException e) {
            ws.addError(CODE_INVALID_VALUE, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, ""));
            return false;
        }
        // a QName or NOTATION without its element cannot be resolved: no value facets then
        if (cv == null) {
            return valid;
        }
        // checkFacets is the left operand, so its errors are still added after a pattern failure.
        return checkFacets(value, cv, ws) && valid;
    }

    /**
     * Checks a value against the enumeration, length, bound and digit facets.
     */
    boolean checkFacets(String value, CanonicalValue cv, ValidationWorkspace ws) {
        // Entries with no parsed value never match. A zero-length enumeration array therefore
        // rejects every value.
        boolean valid = true;
        if (_enum != null) {
            boolean found = false;
            for (int i = 0; i < _enum.length && !found; i++) {
                found = _enum[i] != null && _enum[i].getValue() != null && _enum[i].validate(value, cv);
            }
            if (!found) {
                valid = false;
                ws.addError(CODE_NO_MATCH_CHOICE, new LocalizedMessage(DatatypeMessageBundle.class, DatatypeMessageBundle.NO_MATCH_CHOICE, ""));
                if (ws.isCompleted()) {
                    return valid;
                }
            }
        }
        // Each row holds a facet, its error code and its message key; rows with a null facet are
        // skipped, and the row order is the order in which errors are added.
        Object[][] checks = {
            { _length, CODE_NOT_EQUAL_LENGTH, DatatypeMessageBundle.NOT_EQUAL_LENGTH },
            { _minLength, CODE_SHORTER_THAN_LENGTH, DatatypeMessageBundle.SHORTER_THAN_LENGTH },
            { _maxLength, CODE_LONGER_THAN_LENGTH, DatatypeMessageBundle.LONGER_THAN_LENGTH },
            { _minInclusive, CODE_LESS_THAN_MIN, DatatypeMessageBundle.LESS_THAN_MIN },
            { _minExclusive, CODE_LESS_THAN_MIN, DatatypeMessageBundle.LESS_THAN_MIN },
            { _maxInclusive, CODE_GREATER_THAN_MAX, DatatypeMessageBundle.GREATER_THAN_MAX },
            { _maxExclusive, CODE_GREATER_THAN_MAX, DatatypeMessageBundle.GREATER_THAN_MAX },
            { _totalDigits, CODE_TOTAL_DIGITS, DatatypeMessageBundle.VALUE_EXCEED_TOTAL_DIGITS },
            { _fractionDigits, CODE_FRACTION_DIGITS, DatatypeMessageBundle.VALUE_EXCEED_FRACTION_DIGITS },
        };
        for (int i = 0; i < checks.length; i++) {
            Facet f = (Facet) checks[i][0];
            // Each facet is given both the lexical text and the canonical value.
            if (f != null && !f.validate(value, cv)) {
                valid = false;
                ws.addError((String) checks[i][1], new LocalizedMessage(DatatypeMessageBundle.class, (String) checks[i][2], ""));
                if (ws.isCompleted()) {
                    return valid;
                }
            }
        }
        return valid;
    }

    // -------------------------------------------------------------------------------------------
    // names and properties

    public String getTypeName() {
        return getSourceName();
    }

    /**
     * The name of the type this one is built on: its primitive type, "list" or "union".
     */
    public String getSourceName() {
        // Unions answer "union"; any other type answers its _typeNames entry, or null for a code
        // outside the checked range.
        if (isUnionType()) {
            return "union";
        }
        int p = getPrimitiveType();
        return (p >= 0 && p <= TYPE_LIST) ? _typeNames[p] : null;
    }

    public String getPrimitiveName() {
        int p = getPrimitiveType();
        // Strictly below TYPE_LIST, so only a primitive name is returned here.
        return (p >= 0 && p < TYPE_LIST) ? _typeNames[p] : null;
    }

    public QName getPrimitiveQName() {
        String name = getPrimitiveName();
        // The name is qualified with the XML Schema 2001 namespace constant defined below.
        return name != null ? QName.create(XSD_2001_NS, name) : null;
    }

    public QName[] getPrimitiveQNames() {
        QName qn = getPrimitiveQName();
        return qn != null ? new QName[] { qn } : null;
    }

    static final String XSD_2001_NS = "http://www.w3.org/2001/XMLSchema";

    public String getName() {
        // An empty or null local name falls back to the source type's name.
        if ((_ncName != null) && (_ncName.length() > 0)) {
            return _ncName;
        }
        return getSourceName();
    }

    public void setName(String ncName) {
        _ncName = ncName;
    }

    public QName getQName() {
        // A QName exists only when this type has both a local name and an owner schema.
        if ((_ncName != null) && (getOwner() != null)) {
            return QName.create(getOwner().getTargetNamespace(), _ncName);
        }
        return null;
    }

    /**
     * A simple type; always 1.
     */
    public int getType() {
        return SIMPLETYPE_TYPE;
    }

    public Datatype getBase() {
        return _base;
    }

    /**
     * False for this class; deriveFrom and resolved cast to DatatypeRef whenever this answer is
     * true.
     */
    public boolean isProxy() {
        return false;
    }

    public boolean targetExists() {
        return true;
    }

    public boolean isUnionType() {
        return false;
    }

    public boolean isListType() {
        return false;
    }

    public Schema getOwner() {
        return _owner;
    }

    public void setOwner(Schema owner) {
        _owner = owner;
    }

    public void setNamespace(Namespace ns) {
        _ns = ns;
        // The flag follows whether a namespace was given, so passing null switches getNamespace
        // back to the owner.
        _namespaceIsAvailable = (ns != null);
    }

    protected boolean isNamespaceAvailable() {
        return _namespaceIsAvailable;
    }

    /**
     * The namespace set for this type, else its owner's.
     */
    protected Namespace getNamespace() {
        // The fallback reads _owner, which must be set when no namespace was given.
        if (isNamespaceAvailable()) {
            return _ns;
        }
        return _owner.getNamespace();
    }

    public NSName getTargetOwnerName() {
        return null;
    }

    public void setTargetOwnerName(NSName nsName) {
    }

    public void setTypeHeirarchy(HashSet typeHeirarchy) {
        _typeHeirarchy = typeHeirarchy;
    }

    public HashSet getTypeHeirarchy() {
        return _typeHeirarchy;
    }

    /**
     * A name counts only if it is in the stored set; _base is not walked.
     */
    public boolean isValidlyDerivedFrom(QName name) {
        return _typeHeirarchy != null && _typeHeirarchy.contains(name);
    }

    public void setAbstract(boolean isAbstract) {
        _isAbstract = isAbstract;
    }

    public boolean isAbstract() {
        return _isAbstract;
    }

    public void setExpanded(boolean isExpanded) {
        _isExpanded = isExpanded;
    }

    public boolean isExpanded() {
        return _isExpanded;
    }

    public boolean isDestroyed() {
        return _isDestroyed;
    }

    public void setDestroyed() {
        _isDestroyed = true;
    }

    /**
     * Enters this type into the table under its name.
     */
    public void addTo(Hashtable ht) {
        // Unnamed types are not entered, and a type of the same name already in the table is
        // replaced.
        if (getName() != null && getName().length() > 0) {
            ht.put(getName(), this);
        }
    }

    /**
     * Orders by name, ignoring case, against other type definitions only.
     */
    public int compare(Sortable compareTo, boolean reverse, int column) {
        // Names are compared ignoring case; anything that is not a TypeDef compares as equal.
        if (compareTo instanceof TypeDef) {
            return getName().toLowerCase().compareTo(((TypeDef) compareTo).getName().toLowerCase());
        }
        return 0;
    }

    /**
     * Throws one NSException holding every message of the vector, one a line.
     */
    public static void throwNSException(Vector errors, Locale locale) throws NSException {
        // Each message is localised in the given locale and ends with a newline, including the
        // last.
        StringBuffer sb = new StringBuffer();
        int size = errors.size();
        for (int i = 0; i < size; i++) {
            sb.append(((LocalizedMessage) errors.elementAt(i)).getLocalizedMessage(locale));
            sb.append('\n');
        }
        throw new NSException(sb.toString());
    }

    // -------------------------------------------------------------------------------------------
    // graph

    /**
     * The base type's edges, then this type's own facets as constraints.
     */
    public XSNode[] edges() {
        // A type with no base has no edges at all, not even its own facets. Otherwise the base
        // chain's edges come first, recursively, then this type's constraints.
        List c = new ArrayList();
        Datatype baseType = getBase();
        if (baseType == null) {
            return new XSNode[0];
        }
        XSNode[] bEdges = baseType.edges();
        for (int i = 0; i < bEdges.length; i++) {
            c.add(bEdges[i]);
        }
        Constraint[] constraints = getConstraints();
        for (int i = 0; i < constraints.length; i++) {
            c.add(constraints[i]);
        }
        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);
        return edges;
    }

    public boolean isTerminal() {
        return false;
    }

    // -------------------------------------------------------------------------------------------
    // persisted form

    /**
     * The persisted form as IData: the same table as getValues (Values are IData).
     */
    public IData getAsData() {
        // Values are IData, so the persisted table serves both forms.
        return getValues();
    }

    public void setFromData(IData data) {
        read(data);
    }

    public Values getValues() {
        // Each single-valued facet is stored under its name as the facet's own data, and only when
        // it holds a parsed value.
        Values facets = new Values();
        for (int type = 0; type < _facetNames.length; type++) {
            Facet f = getFacet(type);
            if (f != null && f.getValue() != null) {
                facets.put(_facetNames[type], f.getValues());
            }
        }
        if (_pattern != null && _pattern.getStringPatterns() != null) {
            facets.put("pattern", _pattern.getValues());
        }
        if (_enum != null) {
            Values[] enums = new Values[_enum.length];
            for (int i = 0; i < _enum.length; i++) {
                // A null enumeration entry is written as an empty FEnumeration, so the array keeps
                // its length.
                enums[i] = (_enum[i] != null ? _enum[i] : new FEnumeration()).getValues();
            }
            facets.put("enumeration", enums);
        }

        // Ancestors are stored as QName tables, in the set's iteration order.
        Values[] ancestors = null;
        if (_typeHeirarchy != null) {
            ancestors = new Values[_typeHeirarchy.size()];
            Iterator it = _typeHeirarchy.iterator();
            for (int i = 0; it.hasNext(); i++) {
                ancestors[i] = ((QName) it.next()).getValues();
            }
        }
        // The base is stored recursively as its full table, and the class name only for instance
        // types. The abstract and expanded flags are written only when true.
        Object[][] o = { { KEY_DT_VER, DT_VER_2 },
                { KEY_DT_CONTENTTYPE, Integer.toString(DATATYPE_INSTANCE) },
                { KEY_DT_INTERNALTYPE, internalTypeEnum.getString(_internalType, "unknown") },
                { KEY_DT_CLASS, (_internalType == DATATYPE_INSTANCE) ? getClass().getName() : null },
                { "name", _ncName },
                { KEY_DT_FACETS, facets },
                { KEY_DT_PARENT_ANCESTORS_HEIRARCHY, ancestors },
                { "abstract", _isAbstract ? "true" : null },
                { KEY_DT_BASE, (_base != null) ? _base.getValues() : null },
                { KEY_DT_IS_EXPANDED, _isExpanded ? "true" : null } };
        return new Values(o);
    }

    /**
     * Values are IData, so both persisted forms are read the same way.
     */
    public void setValues(Values values) {
        read(values);
    }

    /**
     * Reads the table written by getValues and replaces every field it covers; the owner and
     * namespace are left untouched.
     */
    private void read(IData data) {
        IDataCursor ic = data.getCursor();
        _ncName = IDataUtil.getString(ic, "name");
        _internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_DT_INTERNALTYPE), DATATYPE_UNKNOWN);

        Object base = IDataUtil.get(ic, KEY_DT_BASE);
        // The base is rebuilt through create; if that fails, the type is left without a base.
        _base = null;
        if (base instanceof IData) {
            try {
                _base = create((IData) base);
            } catch (NSException e) {
            }
        }

        // All facets are cleared first, so a facet missing from the table ends up unset.
        _length = _minLength = _maxLength = _minInclusive = _minExclusive = null;
        _maxInclusive = _maxExclusive = _totalDigits = _fractionDigits = _whiteSpace = null;
        _pattern = null;
        _enum = null;
        IData facets = IDataUtil.getIData(ic, KEY_DT_FACETS);
        if (facets != null) {
            IDataCursor fc = facets.getCursor();
            while (fc.next()) {
                String key = fc.getKey();
                Object value = fc.getValue();
                int type = facetType(key);
                try {
                    // Enumeration data is an array of per-entry tables; other facets are single
                    // tables, and unknown keys are passed over.
                    if (type == FACET_ENUMERATION && value instanceof Object[]) {
                        Object[] in = (Object[]) value;
                        _enum = new FEnumeration[in.length];
                        for (int i = 0; i < in.length; i++) {
                            _enum[i] = new FEnumeration();
                            _enum[i].setFromData((IData) in[i]);
                        }
                    } else if (type >= 0 && value instanceof IData) {
                        Facet f = Facet.create(key);
                        f.setFromData((IData) value);
                        setFacet(type, f);
                    }
                } catch (NSException e) {
                }
            }
            fc.destroy();
        }

        // A missing ancestor list clears the set; a present one is added into the set already
        // held, if any.
        Object[] in = (Object[]) IDataUtil.get(ic, KEY_DT_PARENT_ANCESTORS_HEIRARCHY);
        if (in != null) {
            if (_typeHeirarchy == null) {
                _typeHeirarchy = new HashSet();
            }
            for (int i = 0; i < in.length; i++) {
                _typeHeirarchy.add(QName.create((IData) in[i]));
            }
        } else {
            _typeHeirarchy = null;
        }
        // Both flags are true only for a case-insensitive "true"; any other value, or none, gives
        // false.
        _isAbstract = "true".equalsIgnoreCase(IDataUtil.getString(ic, "abstract"));
        _isExpanded = "true".equalsIgnoreCase(IDataUtil.getString(ic, KEY_DT_IS_EXPANDED));
        ic.destroy();
    }

    /**
     * Unlike getFacet, this also stores a pattern facet, cast to FPattern; enumeration is ignored.
     */
    private void setFacet(int type, Facet f) {
        switch (type) {
        case FACET_LENGTH: _length = f; break;
        case FACET_MIN_LENGTH: _minLength = f; break;
        case FACET_MAX_LENGTH: _maxLength = f; break;
        case FACET_PATTERN: _pattern = (FPattern) f; break;
        case FACET_MIN_INCLUSIVE: _minInclusive = f; break;
        case FACET_MIN_EXCLUSIVE: _minExclusive = f; break;
        case FACET_MAX_INCLUSIVE: _maxInclusive = f; break;
        case FACET_MAX_EXCLUSIVE: _maxExclusive = f; break;
        case FACET_TOTAL_DIGITS: _totalDigits = f; break;
        case FACET_FRACTION_DIGITS: _fractionDigits = f; break;
        case FACET_WHITE_SPACE: _whiteSpace = f; break;
        default: break;
        }
    }

    /**
     * A short view of this type: its class, name and facets.
     */
    public Values getView() {
        // Unlike getValues, this uses getFacets, so it shows the lexical facet values rather than
        // the facets' own data.
        Object[][] o = { { KEY_DT_CONTENTTYPE, "simple" }, { KEY_DT_CLASS, getClass().getName() }, { "name", _ncName }, { "facets", getFacets() } };
        return new Values(o);
    }
}
