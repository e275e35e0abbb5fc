/*
 * Stands in for a named simple type and forwards most queries to the target that getDatatype
 * resolves. When the target can't be resolved, queries return null, -1, false, or for getName the
 * reference's own local name, and validation records DT-100. The facet and constraint setters do
 * nothing, so facets always come from the target. The only state added here is a schema domain
 * string, which is written and read alongside the superclass's persisted values. The four-argument
 * validate also handles an xsi:type on the instance element by checking that the named type
 * derives from this reference's target before validating against it.
 */
package com.wm.lang.schema.datatypev2;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.NodeWorkspace;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.Util;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.xsd.graph.XSNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A reference to a named datatype; most calls are delegated to the
 * referenced datatype.
 */
public class DatatypeRef extends InterDatatype
{
    /**
     * Written by getValues and getAsData under KEY_DTR_SCHEMA_DOMAIN and restored by setValues and
     * setFromData; null when never set.
     */
    String _schemaDomain;

    public static final String KEY_DTR_SCHEMA_DOMAIN       ="schemaDomain";

    public DatatypeRef(QName targetName)
    {
        super(targetName, DATATYPE_REFERENCE);
    }

    public DatatypeRef(String targetNS, String ncName)
    {
        this(QName.create(targetNS, ncName));
    }

    /**
     * Rebuilds a reference from persisted data through setFromData instead of taking a target name
     * directly.
     */
    DatatypeRef(IData values)
    {
        setFromData(values);
    }

    /**
     * Stores the owning NSName explicitly, so getTargetOwnerNSName returns it ahead of any owner
     * node's name.
     */
    public static DatatypeRef create(Namespace b2bns,
                                     QName target,
                                     NSName targetB2BQName)
    {
        DatatypeRef ref = new DatatypeRef(target);
        ref.setNamespace(b2bns);
        ref.setTargetOwnerNSName(targetB2BQName);
        return ref;
    }

    public String getSchemaDomain()
    {
        return _schemaDomain;
    }

    public void setSchemaDomain(String domain)
    {
        _schemaDomain = domain;
    }

    public IData getFacets()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ? datatype.getFacets() : null;
    }

    /**
     * Does nothing, as do the other facet and constraint setters below: a reference carries no
     * facets of its own, and getFacets and getConstraints read them from the target.
     */
    public void setFacets( IData facets )
        throws NSException
    {
    }

    public void setFacets( IData facets, Locale locale )
        throws NSException
    {
    }

    public Constraint[] getConstraints()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ? datatype.getConstraints() : null;
    }

    public void setConstraints( Constraint[] constraints )
    {
    }

    public void setConstraints( Constraint[] constraints, Locale locale )
    {
    }

    /**
     * Chooses the cast by the target's version string: "dtVersion1" targets are the older
     * com.wm.lang.schema.datatype.Datatype, and all others are cast to this package's Datatype, so
     * a target of some other class would raise ClassCastException.
     */
    public SimpleType getBaseType()
    {
        SimpleType datatype = this.getDatatype();
        if (datatype != null && datatype.getVersion().equals("dtVersion1"))
        {
            return ((com.wm.lang.schema.datatype.Datatype)datatype).getBase();
        }
        return datatype != null ? ((com.wm.lang.schema.datatypev2.Datatype)datatype).getBase() : null;
    }

    public int[] getNumValidKeys()
    {
        return null;
    }

    public int[] getNumInValidKeys()
    {
        return null;
    }

    public NSRecord getFacetsMetadata()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ? this.getDatatype().getFacetsMetadata() : null;
    }

    public boolean validate( String data,
                             Object context )
    {
        SimpleType datatype = this.getDatatype();
        if (datatype != null)
        {
            return datatype.validate( data, context );
        }
        else
        {
            ValidationWorkspace workspace = (ValidationWorkspace)context;
            workspace.addError( "DT-100","Unable to locate type definition" );
           return false;
        }
    }

    public String getTypeName()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ?
                this.getDatatype().getTypeName() : null;
    }

    /**
     * Falls back to the local name of the first target name, so an unresolved reference still
     * reports a name.
     */
    public String getName()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ?
                this.getDatatype().getName() : _targetNames[0].getNCName();
    }

    public String getSourceName()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ?
                this.getDatatype().getSourceName() : null;
    }

    public QName[] getPrimitiveQNames()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ? datatype.getPrimitiveQNames() : null;
    }

    public QName getTargetName()
    {
        return _targetNames[0];
    }

    void setTargetOwnerNSName(NSName name)
    { _targetOwnerNSName = name; }

    public boolean isProxy()
    {
        return true;
    }

    /**
     * Looks in order at the explicitly set NSName, then the owner's NSName (the owner cast to
     * NSNode), and otherwise returns null.
     */
    public NSName getTargetOwnerNSName()
    {
        if (_targetOwnerNSName != null)
            return _targetOwnerNSName;
        else if (_owner != null)
            return ((NSNode)_owner).getNSName();
        else return null;
    }

    /**
     * Returns the QName of the referenced datatype.
     */
    public QName getQName()
    {
        return this.getTargetName();
    }

    public boolean targetExists()
    {
        return this.getDatatype() != null;
    }

    // /////////////////
    // Persisted Attributes
    // /////////////////

    // custom implementation of getValues() that adds the schema domain
    public Values getValues()
    {
        Object[][] o = {
            {KEY_DTR_SCHEMA_DOMAIN, _schemaDomain},
        };
        // Adds the schema domain entry to the superclass's values through copyFrom.
        return super.getValues().copyFrom(new Values(o));
    }

    // custom implementation of setValues() - reads the schema domain
    public void setValues(Values val)
    {
        super.setValues(val);
        String in = val.getString(KEY_DTR_SCHEMA_DOMAIN);
        _schemaDomain = in;
    }

    public IData getAsData()
    {
        Object[][] o = {
            {KEY_DTR_SCHEMA_DOMAIN, _schemaDomain},
        };

        IData val = super.getAsData();
        // Merges the one-entry record into the superclass's data, and that merged record is what
        // the caller gets.
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

    public void setFromData(IData val)
    {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        String in = IDataUtil.getString(ic, KEY_DTR_SCHEMA_DOMAIN);
        _schemaDomain = in;
        // Releases the cursor once the single key has been read.
        ic.destroy();
    }

    public boolean isValidlyDerivedFrom(QName name)
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ?
                datatype.isValidlyDerivedFrom( name ) : false;
    }
    
    public boolean validate(String data, Object node, Object workspace, String baseLocationPath)
    {
        ElementNode eNode = (ElementNode)node;
        ValidationWorkspace ws = (ValidationWorkspace)workspace;
        // Without an xsi:type on the element, the data is checked against this reference's own
        // target.
        String typeRef = Util.retrieveXSIType(eNode);
        if (typeRef == null)
        {
            return this.validate(data, workspace);
        }
        else
        {
            QName typeName = null;
            try
            {
                // Resolves the prefixed type name using the element's namespace bindings; any
                // failure records NV-013 and fails validation.
                typeName = QName.computeQName(typeRef, (ElementNode)node);
            }
            catch(Exception ex)
            {
                ws.addError("NV-013", "Unable to resolve QName: " + typeRef);
                return false;
            }
            QName thisName = getTargetName();
            //See if it is a datatype first
             if (thisName.equals(typeName))
                return this.validate(data, workspace);

            // Tries the xsi:type name first as another datatype reference sharing this owner; only
            // if that fails is it looked up as a complex type, and the cast assumes
            // WmComplexType.create returns a WmComplexTypeRef.
            TypeDef typeDef = new DatatypeRef(typeName);
            ((DatatypeRef)typeDef).setOwner(_owner);
            if (!((DatatypeRef)typeDef).targetExists())
            {
                //Our typename reference is not a primitive or a datatype
                //So must be a ComplexType or not defined at all
                typeDef =  WmComplexType.create(typeName);
                typeDef.setOwner(getOwner());
                if (!((WmComplexTypeRef)typeDef).targetExists())
                {
                    ws.addError( "DT-100",
                                 "Unable to locate type definition" );
                    return false;
                }
            }
            // A simple type returns its own validation result; a complex type validates the
            // element, sends its errors to the workspace and then returns true whatever it found.
            if (typeDef.isValidlyDerivedFrom(thisName))
            {
                if (typeDef.getType() == SIMPLE)
                    return ((SimpleType)typeDef).validate(data, ws);
                else
                    ((ComplexType)typeDef).validate(eNode, (NodeWorkspace)ws, baseLocationPath);
                    return true;
            }
            else
            {
                // Records NV-014 with a message such as "foo {urn:a} is not validly derived from
                // bar {urn:b}", where the first name is the xsi:type and the second this
                // reference's target.
                ws.addError(baseLocationPath,
                   "",
                   "NV-014",
                   typeName.getNCName() + " {" + typeName.getNamespace() + "}" +
                   " is not validly derived from " +
                   thisName.getNCName() + " {" + thisName.getNamespace() + "}");
               return false;
            }
            
        }
    }

    public int getPrimitiveType()
    {
        SimpleType datatype = this.getDatatype();
        // -1 when the target can't be resolved.
        return datatype != null ? datatype.getPrimitiveType() : -1;
    }

    public HashSet getTypeHeirarchy()
    {
        SimpleType datatype = this.getDatatype();
        return datatype != null ? datatype.getTypeHeirarchy() : null;
    }

    public SimpleType getTargetType()
    {
        return this.getDatatype();
    }

    /**
     * Returns the array of Datatype node edges.
     */
    public XSNode[] edges()
    {
        // Uses getBase rather than getBaseType, and yields either an empty array or a single edge
        // to the base datatype.
        List c = new ArrayList();
        // edge -> base-type
        Datatype baseType = this.getBase();
        if (baseType != null)
            c.add(baseType);

        XSNode[] edges = new XSNode[c.size()];
        c.toArray(edges);
        return edges;
    }
}
