/*
 * Wraps a schema Datatype so that it can live in a namespace as a node, forwarding most
 * simple-type queries to that wrapped object. The type-name create forms build a plain instance
 * through Datatype.create. The data-based create forms read the stored internalType name and
 * return either this class or the NSDatatypeRef subclass. getValues and getAsData write the base
 * node fields plus a content type, the internal type name and the datatype's own data under the
 * "datatype" key. setValues and setFromData read those back, rebuilding _datatype from the nested
 * entry, or from the whole record when that entry is absent.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.W3CKeys;
import com.wm.lang.schema.datatype.Datatype;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.IntEnum;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Locale;

public class NSDatatype extends NSNode implements SimpleType, W3CKeys
{

    /**
     * Serves both as the node type name and as the key under which the wrapped datatype's data is
     * nested in serialized form.
     */
    public static final String TYPE_KEY = "datatype";

    public static final NSType TYPE = NSType.create(TYPE_KEY);

    /**
     * INTERNAL classifications
     */
    static final int DATATYPE_INSTANCE = 1;

    static final int DATATYPE_REFERENCE = 2;

    static final int DATATYPE_LIST = 3;

    static final int DATATYPE_UNION = 4;

    static final int DATATYPE_UNKNOWN = 10;

    /**
     * Maps the stored internalType names to the codes above and back; every read here passes
     * DATATYPE_INSTANCE as the fallback when the name is missing or unmapped.
     */
    static final IntEnum internalTypeEnum = new IntEnum(0);
    static {
        internalTypeEnum.addInt("instance", DATATYPE_INSTANCE);
        internalTypeEnum.addInt("reference", DATATYPE_REFERENCE);
        internalTypeEnum.addInt("list", DATATYPE_LIST);
        internalTypeEnum.addInt("union", DATATYPE_UNION);
        internalTypeEnum.addInt("unknown", DATATYPE_UNKNOWN);
    }

    /**
     * Internal classification of this node (instance or reference). It is read from the
     * stored data in setValues/setFromData and written back in getValues/getAsData.
     */
    int _internalType;

    /**
     * Target of the delegating methods below; it is null for references built by NSDatatypeRef and
     * after a failed rebuild in setValues or setFromData, so those delegates need it set.
     */
    Datatype _datatype;

    Schema _owner;

    public static final String KEY_NSDT_INTERNALTYPE = "internalType";

    public static final String KEY_NSDT_CONTENTTYPE = "contentType";

    // package friendly constructor
    NSDatatype(Namespace ns, NSPackage pkg, NSName nsName, Datatype dt)
    {
        super(ns, pkg, nsName, TYPE);

        _datatype = dt;

        // New nodes built from a Datatype are plain instances; only NSDatatypeRef sets
        // DATATYPE_REFERENCE.
        _internalType = DATATYPE_INSTANCE;
    }

    NSDatatype(Namespace ns, IData val)
    {
        super(ns, val);
    }

    NSDatatype(Namespace ns, Values val)
    {
        super(ns, val);
    }

    public int getType()
    {
        return SIMPLE;
    }

    // beginning of delegating getter/setters to _datatype---------------------
    public String getSourceName()
    {
        return _datatype.getSourceName();
    }

    public String getName()
    {
        return _datatype.getName();
    }

    public void setName(String ncName)
    {
        _datatype.setName(ncName);
    }

    public IData getFacets()
    {
        return _datatype.getFacets();
    }

    public void setFacets(IData facets) throws NSException
    {
        // Uses the JVM default locale, though the two-argument form below does not pass the locale
        // on to _datatype.
        setFacets(facets, Locale.getDefault());
    }


    public void setFacets(IData facets, Locale locale) throws NSException
    {
        _datatype.setFacets(facets);
    }

    public Constraint[] getConstraints()
    {
        return null;
    }

    public void setConstraints(Constraint[] constraints)
    {
        return;
    }

    public void setConstraints(Constraint[] constraints, Locale locale) throws NSException
    {
        return;
    }

    public String getVersion()
    {
        return _datatype.getVersion();
    }

    public IData getFixedFacets()
    {
        return _datatype.getFixedFacets();
    }

    public void setFixedFacets(IData facets) throws NSException
    {
        _datatype.setFixedFacets(facets);
    }

    public NSRecord getFacetsMetadata()
    {
        return _datatype.getFacetsMetadata();
    }

    public static String[] getAllTypeNames()
    {
        return Datatype.getAllTypeNames();
    }

    public String getTypeName()
    {
        return _datatype.getTypeName();
    }

    public boolean validate(String data, Object context)
    {
        return _datatype.validate(data, context);
    }

    // end of delegating getter/setters to _datatype--------------------------

    /**
     * Create a new NSDatatype instance.
     * Create a NSDatatype object with the data supplied
     *
     * @param type - string indicating the type of data
     * @param ns - the namespace that owns the NSNode
     *
     * @throws NSException if there is a problem
     */
    public static NSDatatype create(String type, Namespace ns) throws NSException
    {
        return create(type, ns, (NSPackage) null, (NSName) null);
    }

    /**
     * Returns null rather than throwing when Datatype.create yields no datatype for the type name,
     * so callers must check the result; pkg and name may be null, as in the shorter form.
     */
    public static NSDatatype create(String type, Namespace ns, NSPackage pkg, NSName name) throws NSException
    {
        Datatype dt = Datatype.create(type);
        NSDatatype nsdt = null;

        // do the data and construct
        if(dt != null)
        {
            nsdt = new NSDatatype(ns, pkg, name, dt);
        }
        return nsdt;
    }

    public static NSDatatype create(Namespace ns, IData val) throws NSException
    {
        IDataCursor ic = val.getCursor();

        int internalType;
        // A record with no internalType key is treated as an instance, so older flat records still
        // load as plain datatypes.
        internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_NSDT_INTERNALTYPE), DATATYPE_INSTANCE);
        // The cursor is released before construction because the constructors are handed the whole
        // record, not the cursor.
        ic.destroy();

        // Example: "reference" gives an NSDatatypeRef, while "list", "union" and "unknown" match
        // no case and give null.
        switch(internalType)
        {
        case DATATYPE_INSTANCE:
        {
            return new NSDatatype(ns, val);
        }
        case DATATYPE_REFERENCE:
            return new NSDatatypeRef(ns, val);
        }
        return null;
    }

    public static NSDatatype create(Namespace ns, Values val) throws NSException
    {
        IDataCursor ic = val.getCursor();

        int internalType;
        // Same dispatch as the IData form, applied to a Values record.
        internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_NSDT_INTERNALTYPE), DATATYPE_INSTANCE);
        ic.destroy();

        switch(internalType)
        {
        case DATATYPE_INSTANCE:
        {
            return new NSDatatype(ns, val);
        }
        case DATATYPE_REFERENCE:
            return new NSDatatypeRef(ns, val);
        }
        return null;
    }

    public Values getValues()
    {
        // The content type is stored as the decimal string of SIMPLE, and an unmapped
        // _internalType is written as "unknown".
        Object[][] o =
        {
            { KEY_NSDT_CONTENTTYPE, Integer.toString(SIMPLE) },
            { KEY_NSDT_INTERNALTYPE, internalTypeEnum.getString(_internalType, "unknown") },
            { TYPE_KEY, _datatype != null ? _datatype.getValues() : null } };
        Values values = new Values(o);
        if(_datatype != null)
        {
            // The datatype's keys are also copied to the top level, so the record can be rebuilt
            // both from the nested entry and from the flat record that setValues falls back to.
            values.copyFrom(_datatype.getValues());
        }
        // These entries are merged into the base node's values and that combined object is
        // returned.
        return super.getValues().copyFrom(values);
    }

    public void setValues(Values val)
    {
        super.setValues(val);
        // A missing or unrecognized name falls back to DATATYPE_INSTANCE, matching the static
        // create methods.
        _internalType = internalTypeEnum.getInt(val.getString(KEY_NSDT_INTERNALTYPE), DATATYPE_INSTANCE);

        Values in = val.getValues(TYPE_KEY);
        // Records without a nested "datatype" entry keep the datatype keys at top level, so the
        // whole record is passed to Datatype.create.
        if(in == null)
            in = val;
        try
        {
            _datatype = Datatype.create(in);
        }
        catch(NSException ns)
        {
            // A failed rebuild is swallowed and leaves _datatype null instead of failing the whole
            // load.
            _datatype = null;
        }
    }

    public IData getAsData()
    {
        IData values = super.getValues();
        IDataCursor ic = values.getCursor();

        ic.insertAfter(KEY_NSDT_CONTENTTYPE, Integer.toString(SIMPLE));
        ic.insertAfter(KEY_NSDT_INTERNALTYPE, internalTypeEnum.getString(_internalType, "unknown"));
        if(_datatype != null)
        {
            // Unlike getValues, this form only nests the datatype under TYPE_KEY and does not
            // flatten its keys to top level.
            IDataUtil.put(ic, TYPE_KEY, _datatype.getAsData());
        }
        ic.destroy();

        return values;
    }

    public void setFromData(IData val)
    {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        _internalType = internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_NSDT_INTERNALTYPE), DATATYPE_INSTANCE);

        IData in = (IData) IDataUtil.get(ic, TYPE_KEY);
        // Same fallback to the flat layout as in setValues.
        if(in == null)
            in = val;

        try
        {
            _datatype = Datatype.create(in);
        }
        catch(NSException ns)
        {
            _datatype = null;
        }
        ic.destroy();
    }

    public void setOwner(Schema owner)
    {
        _owner = owner;
    }

    public Object deepClone()
    {
        return null;
    }

    public void setAbstract(boolean isAbstract)
    {
    }

    public boolean isAbstract()
    {
        return false;
    }

    public void setTypeHeirarchy(HashSet typeHeirarchy)
    {
    }

    public void setNamespace(Namespace ns)
    {
    }

    public boolean isProxy()
    {
        return false;
    }

    public boolean targetExists()
    {
        // A plain instance is its own target; NSDatatypeRef overrides this to check that its
        // reference resolves.
        return true;
    }

    public HashSet getTypeHeirarchy()
    {
        return null;
    }

    public Schema getOwner()
    {
        return null;
    }

    public boolean isValidlyDerivedFrom(QName name)
    {
        return false;
    }

    public boolean validate(String data, Object node, Object context, String baseLocationPath)
    {
        return false;
    }

    public QName getQName()
    {
        return _datatype.getQName();
    }

    public QName[] getPrimitiveQNames()
    {
        return _datatype.getPrimitiveQNames();
    }

    public int getPrimitiveType()
    {
        return _datatype.getPrimitiveType();
    }

    public NSName getTargetOwnerName()
    {
        return _datatype.getTargetOwnerName();
    }

    public void setTargetOwnerName(NSName name)
    {
        _datatype.setTargetOwnerName(name);
    }

    public boolean isUnionType()
    {
        return _datatype.isUnionType();
    }

    public boolean isListType()
    {
        return _datatype.isListType();
    }

    public void setExpanded(boolean isExpanded)
    {
        _datatype.setExpanded(isExpanded);
    }

    public boolean isExpanded()
    {
        return _datatype.isExpanded();
    }
}
