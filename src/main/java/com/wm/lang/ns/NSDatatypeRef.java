/*
 * Stands in a namespace for a datatype defined under another name, held in _targetName. Reads such
 * as facets, type name, QName and validation go to the target, which getNSDatatype looks up in the
 * namespace on first use and caches. Facet setters are ignored. Serialization extends the parent's
 * output with the target name under "datatypeRef", and the parent's internalType of "reference" is
 * what makes NSDatatype.create rebuild this class.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.datatype.Datatype;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Locale;

public class NSDatatypeRef extends NSDatatype
{
    /**
     * Namespace name of the referenced datatype, used as the lookup key in getNSDatatype.
     */
    NSName _targetName;
    /**
     * Resolved target; it is preset by the first constructor and otherwise filled lazily by
     * getNSDatatype.
     */
    NSDatatype _realDatatype;
    String _ncName;

    public static final String KEY_NSDT_REFERENCE = "datatypeRef";

    public NSDatatypeRef(Namespace ns, NSDatatype dt, String ncName, NSName targetName)
    {
        // No Datatype is wrapped here, so only the methods overridden in this class reach the
        // target.
        super(ns, (NSPackage) null, (NSName) null, (Datatype) null);

        _realDatatype = dt;
        _ncName = ncName;
        _targetName = targetName;

        // Marks the node as a reference so that serialized output carries "reference" and reloads
        // as this class.
        _internalType = DATATYPE_REFERENCE;
    }

    public NSDatatypeRef(Namespace ns, IData values)
    {
        super(ns, values);
    }

    // implementations of non-delegating methods-------------------------------
    public String getSourceName()
    {
        return getNSDatatype().getSourceName();
    }

    // end of non-delegating methods-------------------------------------------


    // implementations of delegating methods-----------------------------------
    // These delegate to the datatype referenced from the owner namespace
    public IData getFacets()
    {
        return getNSDatatype().getFacets();
    }

    public void setFacets(IData facets) throws NSException
    {
        // facets should never be set on a reference, do nothing
    }

    public void setFacets(IData facets, Locale locale) throws NSException
    {
        // facets should never be set on a reference, do nothing
    }

    public NSRecord getFacetsMetadata()
    {
        return getNSDatatype().getFacetsMetadata();
    }

    public String getTypeName()
    {
        return getNSDatatype().getTypeName();
    }

    public boolean validate(String data, Object context)
    {
        return getNSDatatype().validate(data, context);
    }

    // end of implementations of delegating methods----------------------------

    // creation and data methods-----------------------------------------------
    public static NSDatatypeRef createNSDatatypeRef(Namespace ns, IData val) throws NSException
    {
        return new NSDatatypeRef(ns, val);
    }

    public static NSDatatypeRef createNSDatatypeRef(Namespace ns, Values val) throws NSException
    {
        return new NSDatatypeRef(ns, val);
    }

    public Values getValues()
    {
        Object[][] o =
        {
            { KEY_NSDT_REFERENCE, _targetName } };
        // Appends the target name to everything the parent writes, including the internal type.
        return super.getValues().copyFrom(new Values(o));

    }

    public void setValues(Values val)
    {
        super.setValues(val);
        // The parent has already restored the base fields and internal type; this adds the
        // reference name.
        _targetName = NSName.create(val.getString(KEY_NSDT_REFERENCE));
    }

    public IData getAsData()
    {
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();

        // The stored value is the NSName object itself, not its string form.
        ic.insertAfter(KEY_NSDT_REFERENCE, _targetName);

        ic.destroy();

        return val;
    }

    public void setFromData(IData val)
    {
        super.setFromData(val);

        IDataCursor ic = val.getCursor();

        // Read back as a string and turned into an NSName, so the entry is accepted as text.
        _targetName = NSName.create(IDataUtil.getString(ic, KEY_NSDT_REFERENCE));

        ic.destroy();
    }

    // end of creation methods-------------------------------------------------

    // class specific methods--------------------------------------------------
    public NSDatatype getNSDatatype()
    {
        // Resolution happens once; after that the cached object is returned, even if a node with
        // the target name is added later.
        if(_realDatatype == null)
        {
            // The cast assumes the named node is a datatype node; any other node type raises
            // ClassCastException here.
            _realDatatype = (NSDatatype) getNamespace().getNode(_targetName);
            if(_realDatatype == null)
            {
                try
                {
                    // When no node has the target name, a fresh "string" datatype stands in and is
                    // cached. If its creation throws, the field stays null and the next call tries
                    // again.
                    _realDatatype = NSDatatype.create("string", getNamespace());
                }
                catch(com.wm.lang.ns.NSException ns)
                {
                }
            }

        }
        return _realDatatype;
    }

    public boolean isProxy()
    {
        return true;
    }

    public boolean targetExists()
    {
        return getNSDatatype() != null;
    }

    public QName getQName()
    {
        return getNSDatatype().getQName();
    }

    // end of class specific methods-------------------------------------------
}
