/*
 * Represents a datatype defined in terms of other datatypes. These targets are either referred to
 * by qualified name and resolved lazily, or held directly as anonymous Datatype objects. The
 * _useAnonyType flag chooses which of the two arrays size, getDataType and getDatatype read.
 * Resolved named targets are cached in _targets, one slot per name, and are looked up again once a
 * cached type reports itself destroyed. The persistence methods convert the target lists to and
 * from Values and IData, and setOwner and setNamespace pass the owner and namespace down to
 * anonymous targets and the base type.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.schema.SimpleType;
import com.wm.util.QName;
import com.wm.util.Values;

public abstract class InterDatatype extends Datatype implements IDataPortable {

    QName[] _targetNames;
    /**
     * Cache of resolved named targets, one slot per entry of _targetNames at the same index. A
     * null slot means the target is not yet resolved or was not found.
     */
    Datatype[] _targets;
    /**
     * Anonymous target types held directly. When setValues or setFromData finds them, they take
     * precedence over any names.
     */
    Datatype[] _targetTypes;
    boolean _useAnonyType;
    /**
     * Schema searched for unqualified target names when set; otherwise such names are looked up in
     * _owner.
     */
    NSName _targetOwnerNSName;

    public static final String KEY_DTR_TARGETNAMES = "targetNames";

    public static final String KEY_DTR_TARGETTYPES = "targetTypes";

    public static final String KEY_DTR_TARGET_OWNER_NSNAME = "targetOwnerNSName";

    public static final String KEY_DTR_TARGET = "targetName";

    /**
     * Named single target: allocates a one-slot cache so getDT(0) has a place to store the
     * resolved type.
     */
    protected InterDatatype(QName targetName, int internalType) {
        _internalType = internalType;
        _targetNames = new QName[1];
        _targetNames[0] = targetName;
        _targetTypes = null;
        _useAnonyType = false;
        _targets = new Datatype[1];
    }

    protected InterDatatype(QName[] targetNames, int internalType) {
        _internalType = internalType;
        _targetNames = targetNames;
        _targetTypes = null;
        _useAnonyType = false;
        _targets = targetNames != null ? new Datatype[targetNames.length] : null;
    }

    /**
     * The anonymous constructors set neither _internalType nor _targets. The flag routes lookups
     * to _targetTypes instead of the cache.
     */
    protected InterDatatype(Datatype targetType) {
        _targetTypes = new Datatype[1];
        _targetTypes[0] = targetType;
        _useAnonyType = true;
    }

    protected InterDatatype(Datatype[] targetTypes) {
        _targetTypes = targetTypes;
        _useAnonyType = true;
    }

    /**
     * Restores state entirely through setValues, so the mode flag is derived from which keys are
     * present.
     */
    InterDatatype(Values values) {
        setValues(values);
    }

    InterDatatype() {
    }

    /**
     * Counts the entries of the array the current mode uses. Returns -1 when that array is null,
     * for example for a named type built from a null name array.
     */
    protected int size() {
        if (_useAnonyType) {
            if (_targetTypes != null)
                return _targetTypes.length;
        } else {
            if (_targetNames != null)
                return _targetNames.length;
        }
        return -1;
    }

    /**
     * Anonymous types are returned as stored; named ones go through getDT and may be null if
     * resolution fails. An index outside the array throws.
     */
    Datatype getDataType(int index) throws ArrayIndexOutOfBoundsException {
        if (_useAnonyType)
            return _targetTypes[index];
        else
            return getDT(index);
    }

    Datatype getDatatype() {
        if (_useAnonyType)
            return _targetTypes[0];
        else
            return getDT(0);
    }

    /**
     * Resolves the named target at index and caches it. A cached type that reports isDestroyed is
     * discarded first. With neither an owner nor an available namespace, the slot is returned
     * unchanged. An unqualified name is looked up by NCName in the target owner schema if one is
     * named, else in the owner schema. A qualified name is mapped through SchemaRegistry to
     * candidate schema names, and the first schema holding a Datatype with that NCName wins.
     */
    Datatype getDT(int index) {
        if (_targets[index] != null && _targets[index].isDestroyed())
            _targets[index] = null;

        if (_targets[index] == null) {
            if (_owner != null || isNamespaceAvailable()) {
                if (_targetNames[index].getNamespace() == null) {
                    if (_targetOwnerNSName == null) {
                        if (_owner != null) {
                            SimpleType target = _owner.getSimpleType(_targetNames[index].getNCName());
                            if (target != null && target instanceof Datatype)
                                _targets[index] = (Datatype) target;
                        } else
                            // neither an owner nor an owner name: the target cannot be found
                            return null;
                    } else {
                        // look up the target by its NCName in the target owner schema
                        _targets[index] = retrieve(_targetOwnerNSName, _targetNames[index].getNCName());
                    }
                }
                // Only qualified names reach the registry path; an unqualified name not found
                // above stays null.
                if (_targets[index] == null && _targetNames[index].getNamespace() != null) {
                    String domain = null;
                    if (_owner != null)
                        domain = _owner.getSchemaDomain();
                    NSName[] qnames = SchemaRegistry.resolve(_targetNames[index].getNamespace(), domain);
                    if (qnames != null) {
                        for (int i = 0; i < qnames.length; i++) {
                            NSNode node = getNamespace().getNode(qnames[i]);
                            // Nodes that are missing or are not schemas are skipped, and the next
                            // candidate name is tried.
                            if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                                Schema schema = (Schema) node;
                                SimpleType target = schema.getSimpleType(_targetNames[index].getNCName());
                                if (target != null && target instanceof Datatype) {
                                    _targets[index] = (Datatype) target;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        }
        return _targets[index];
    }

    /**
     * Finds the schema node named targetOwner in the current namespace and asks it for the simple
     * type. Returns null when the node is absent or is not a schema.
     */
    private Datatype retrieve(NSName targetOwner, String ncName) {
        // get the owner schema node
        Namespace namespace = getNamespace();
        NSNode node = namespace.getNode(targetOwner);
        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
            Schema targetOwnerObj = (Schema) node;
            return (Datatype) targetOwnerObj.getSimpleType(ncName);
        }
        return null;
    }

    /**
     * Passes the owner to every anonymous target and to the base type, so their own lookups use
     * the same schema.
     */
    public void setOwner(Schema owner) {
        super.setOwner(owner);

        if (_targetTypes != null)
            for (int i = 0; i < _targetTypes.length; i++)
                InterDatatype.this._targetTypes[i].setOwner(owner);

        Datatype base = getBase();
        if (base != null)
            base.setOwner(owner);
    }

    @Override
    public void setNamespace(Namespace ns) {
        super.setNamespace(ns);

        // Unlike setOwner, the base type receives the namespace only when there are no anonymous
        // targets.
        if (_targetTypes != null)
            for (int i = 0; i < _targetTypes.length; i++)
                InterDatatype.this._targetTypes[i].setNamespace(ns);
        else
        {
            Datatype base = getBase();
            if (base != null)
                base.setNamespace(ns);
        }
    }

    /**
     * Overlays the target names, anonymous types and target owner name on the superclass values;
     * null arrays are stored as null entries.
     */
    public Values getValues() {
        Object[][] o = {
                {KEY_DTR_TARGETNAMES, toArray(_targetNames)},
                {KEY_DTR_TARGETTYPES, toArray(_targetTypes)},
                {KEY_DTR_TARGET_OWNER_NSNAME, _targetOwnerNSName},
        };

        return super.getValues().copyFrom(new Values(o));
    }

    /**
     * Reads the target owner name first, then the name list with a fallback to the single
     * targetName entry, then the anonymous types. If types are present the datatype becomes
     * anonymous even when names are also given. If only names are present, a fresh cache sized to
     * the names is allocated. If neither is present, the mode and cache keep their old values.
     */
    public void setValues(Values val) {
        super.setValues(val);

        String in = val.getString(KEY_DTR_TARGET_OWNER_NSNAME);
        if (in != null)
            _targetOwnerNSName = NSName.create(in);

        Object[] inArray = (Object[]) val.get(KEY_DTR_TARGETNAMES);
        if (inArray != null) {
            // An existing name array is reused and filled in place; a new one sized from the input
            // is made only when none exists.
            if (_targetNames == null)
                _targetNames = new QName[inArray.length];
            for (int i = 0; i < inArray.length; i++)
                _targetNames[i] = QName.create((Values) inArray[i]);
        } else
            _targetNames = null;

        // a single target name is used when no target name list is given
        Values targetValue = val.getValues(KEY_DTR_TARGET);
        if (_targetNames == null && targetValue != null) {
            _targetNames = new QName[1];
            _targetNames[0] = QName.create(targetValue);
        }
        inArray = (Object[]) val.get(KEY_DTR_TARGETTYPES);
        if (inArray != null) {
            if (_targetTypes == null)
                _targetTypes = new Datatype[inArray.length];
            // An NSException from Datatype.create is caught and ends the loop. Slots not yet
            // filled keep their previous contents.
            try {
                for (int i = 0; i < inArray.length; i++)
                    _targetTypes[i] = Datatype.create((Values) inArray[i]);
            } catch (NSException nse) {
            }
        } else
            _targetTypes = null;

        if (_targetTypes != null) {
            _useAnonyType = true;
        } else if (_targetNames != null) {
            _useAnonyType = false;
            _targets = new Datatype[_targetNames.length];
        }

    }

    public IData getAsData() {
        Object[][] o = {
                {KEY_DTR_TARGETNAMES, toIDataArray(_targetNames)},
                {KEY_DTR_TARGETTYPES, toIDataArray(_targetTypes)},
                {KEY_DTR_TARGET_OWNER_NSNAME, _targetOwnerNSName},
        };

        IData values = super.getAsData();
        IDataUtil.merge(IDataFactory.create(o), values);
        return values;
    }

    /**
     * Mirrors setValues for IData input, reading the same keys through a cursor and applying the
     * same precedence between anonymous types and names.
     */
    public void setFromData(IData val) {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();

        String in = IDataUtil.getString(ic, KEY_DTR_TARGET_OWNER_NSNAME);
        if (in != null)
            _targetOwnerNSName = NSName.create(in);

        Object[] inArray = (Object[]) IDataUtil.get(ic, KEY_DTR_TARGETNAMES);
        if (inArray != null) {
            if (_targetNames == null)
                _targetNames = new QName[inArray.length];
            for (int i = 0; i < inArray.length; i++)
                _targetNames[i] = QName.create((IData) inArray[i]);
        } else
            _targetNames = null;

        // a single target name is used when no target name list is given
        IData targetValue = (IData) IDataUtil.get(ic, KEY_DTR_TARGET);
        if (_targetNames == null && targetValue != null) {
            _targetNames = new QName[1];
            _targetNames[0] = QName.create(targetValue);
        }
        inArray = (Object[]) IDataUtil.get(ic, KEY_DTR_TARGETTYPES);
        if (inArray != null) {
            if (_targetTypes == null)
                _targetTypes = new Datatype[inArray.length];
            try {
                for (int i = 0; i < inArray.length; i++)
                    _targetTypes[i] = Datatype.create((IData) inArray[i]);
            } catch (NSException nse) {
            }
        } else
            _targetTypes = null;

        if (_targetTypes != null) {
            _useAnonyType = true;
        } else if (_targetNames != null) {
            _useAnonyType = false;
            _targets = new Datatype[_targetNames.length];
        }

    }

    /**
     * Serialises each element with its own getValues; a null array maps to null. The IData helpers
     * below follow the same pattern for getAsData.
     */
    private static final Values[] toArray(Datatype[] dtArray) {

        if (dtArray == null)
            return null;
        int len = dtArray.length;
        final Values valArray[] = new Values[len];
        for (int i = 0; i < len; i++)
            valArray[i] = dtArray[i].getValues();
        return valArray;
    }

    private static final Values[] toArray(QName[] qnArray) {

        if (qnArray == null)
            return null;
        int len = qnArray.length;
        final Values valArray[] = new Values[len];
        for (int i = 0; i < len; i++)
            valArray[i] = qnArray[i].getValues();
        return valArray;
    }

    private static final IData[] toIDataArray(Datatype[] dtArray) {
        if (dtArray == null)
            return null;
        int len = dtArray.length;
        final IData valArray[] = new IData[len];
        for (int i = 0; i < len; i++)
            valArray[i] = dtArray[i].getAsData();
        return valArray;
    }

    private static final IData[] toIDataArray(QName[] qnArray) {
        if (qnArray == null)
            return null;
        int len = qnArray.length;
        final IData valArray[] = new IData[len];
        for (int i = 0; i < len; i++)
            valArray[i] = qnArray[i].getAsData();
        return valArray;
    }

    /**
     * Compares through the first target only. An unresolved first target yields false.
     */
    public boolean equals(String ns1, String ns2) {
        Datatype dt = getDatatype();
        if (dt == null)
            return false;
        return dt.equals(ns1, ns2);
    }

    public NSName getTargetOwnerName() {
        return _targetOwnerNSName;
    }
}
