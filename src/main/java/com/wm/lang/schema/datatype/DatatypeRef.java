/*
 * Acts as a by-name reference to a datatype: most queries look up the target through the inherited
 * getDatatype() and forward to it, returning null, false or the stored target name when nothing is
 * found. Constraint and facet setters do nothing, so facets come only from the target. The schema
 * domain is the one field added to the inherited state, and it is written and read in both the
 * Values and the IData serialized forms. The four-argument validate honours an element's xsi:type
 * by resolving it, checking that it derives from this target and then running simple or complex
 * validation.
 */
package com.wm.lang.schema.datatype;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ComplexType;
import com.wm.lang.schema.NodeWorkspace;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.Util;
import com.wm.lang.schema.ValidationWorkspace;
import com.wm.lang.schema.WmComplexType;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;
import com.wm.util.Values;

import java.util.Locale;

public class DatatypeRef extends InterDatatype
{
    String _schemaDomain;

    public String getSchemaDomain()
    {
        return _schemaDomain;
    }

    public void setSchemaDomain(String domain)
    {
        _schemaDomain = domain;
    }

    public DatatypeRef(QName targetName)
    {
        super(targetName, DATATYPE_REFERENCE);
    }

    public DatatypeRef(String targetNS, String ncName)
    {
        this(QName.create(targetNS, ncName));
    }

    /**
     * Package-private constructors skip the target-name constructor and take all state, including
     * the schema domain, from the serialized form.
     */
    DatatypeRef(IData values)
    {
        setFromData(values);
    }

    DatatypeRef(Values values)
    {
        setFromData(values);
    }

    public Constraint[] getConstraints()
    {
        return null;
    }

    public void setConstraints(Constraint[] consts)
    {
    }

    public void setConstraints(Constraint[] consts, Locale serverLocale)
    {
    }

    public IData getFacets()
    {
        Datatype dt = getDatatype();
        return dt != null ? dt.getFacets() : null;
    }

    public void setFacets(IData facets)
        throws NSException
    {
    }

    public void setFacets(IData facets, Locale serverLocale)
        throws NSException
    {
    }

    public NSRecord getFacetsMetadata()
    {
        Datatype dt = getDatatype();
        return dt != null ? getDatatype().getFacetsMetadata() : null;
    }

    public QName[] getPrimitiveQNames()
    {
        return null;
    }

    public boolean validate(String text, Object context)
    {
        Datatype dt = getDatatype();
        if(dt != null)
            return dt.validate(text, context);
        // Without a target the context must be a ValidationWorkspace, because it is cast unchecked
        // to record DT-100; the result in that case is always false.
        ValidationWorkspace workspace = (ValidationWorkspace)context;
        workspace.addError("DT-100", "Unable to locate type definition");
        return false;
    }

    public String getTypeName()
    {
        Datatype dt = getDatatype();
        return dt != null ? getDatatype().getTypeName() : null;
    }

    public String getName()
    {
        Datatype dt = getDatatype();
        // When unresolved, falls back to the local part of the first stored target name, so a name
        // is available even for a missing target.
        return dt != null ? getDatatype().getName() : _targetNames[0].getNCName();
    }

    public String getSourceName()
    {
        Datatype dt = getDatatype();
        return dt != null ? getDatatype().getSourceName() : null;
    }

    public QName getTargetName()
    {
        return _targetNames[0];
    }

    void setTargetOwnerNSName(NSName name)
    {
        _targetOwnerNSName = name;
    }

    public boolean isProxy()
    {
        return true;
    }

    public NSName getTargetOwnerNSName()
    {
        // An explicitly set owner name wins; otherwise the owner's own NSName is used, which
        // requires the owner to be an NSNode.
        if(_targetOwnerNSName != null)
            return _targetOwnerNSName;
        return _owner != null ? ((NSNode)_owner).getNSName() : null;
    }

    public QName getQName()
    {
        return getTargetName();
    }

    public boolean targetExists()
    {
        return getDatatype() != null;
    }

    public boolean isValidlyDerivedFrom(QName baseType)
    {
        Datatype dt = getDatatype();
        return dt != null ? dt.isValidlyDerivedFrom(baseType) : false;
    }

    public Values getValues()
    {
        Object[][] o = {
            {
                "schemaDomain", _schemaDomain
            }
        };
        Values val = super.getValues();
        // The single-entry Values holding schemaDomain is copied onto the inherited values.
        return val.copyFrom(new Values(o));
    }

    public void setValues(Values val)
    {
        super.setValues(val);
        String in = val.getString("schemaDomain");
        _schemaDomain = in;
    }

    public static final String KEY_DTR_SCHEMA_DOMAIN = "schemaDomain";

    public IData getAsData()
    {
        Object[][] o = {
            {
                "schemaDomain", _schemaDomain
            }
        };
        IData val = super.getAsData();
        // The schemaDomain entry is merged into the IData built by the superclass, which is then
        // returned.
        IDataUtil.merge(IDataFactory.create(o), val);
        return val;
    }

    public void setFromData(IData val)
    {
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        String in = IDataUtil.getString(ic, "schemaDomain");
        _schemaDomain = in;
        // The cursor is destroyed once the single key is read.
        ic.destroy();
    }

    public boolean validate(String text, Object node, Object context, String path)
    {
        ElementNode eNode = (ElementNode)node;
        ValidationWorkspace workspace = (ValidationWorkspace)context;
        TypeDef typeDef = null;
        // No xsi:type attribute means the declared target alone governs the text.
        String typeRef = Util.retrieveXSIType(eNode);
        if(typeRef == null)
            return validate(text, context);
        QName typeName = null;
        try
        {
            typeName = QName.computeQName(typeRef, eNode);
        }
        catch(Exception e)
        {
            workspace.addError("NV-013", "Unable to resolve QName: " + typeRef);
            return false;
        }
        QName thisName = getTargetName();
        // An xsi:type naming this same target needs no derivation check.
        if(thisName.equals(typeName))
            return validate(text, context);
        // The override name is first tried as a simple datatype under the same owner and then as a
        // complex type; DT-100 is reported only when neither exists.
        typeDef = new DatatypeRef(typeName);
        typeDef.setOwner(_owner);
        if(!((DatatypeRef)typeDef).targetExists())
        {
            typeDef = WmComplexType.create(typeName);
            typeDef.setOwner(getOwner());
            if(!((WmComplexTypeRef)typeDef).targetExists())
            {
                workspace.addError("DT-100", "Unable to locate type definition");
                return false;
            }
        }
        if(!typeDef.isValidlyDerivedFrom(thisName))
        {
            // Builds text such as "myType {urn:a} is not validly derived from string {urn:b}" from
            // the local names and namespaces.
            String additionalDetail = (new StringBuilder()).append(typeName.getNCName()).append(" {").append(typeName.getNamespace()).append("}").append(" is not validly derived from ").append(thisName.getNCName()).append(" {").append(thisName.getNamespace()).append("}").toString();
            workspace.addError(path, "", "NV-014", additionalDetail);
            return false;
        }
        if(typeDef.getType() == SIMPLE)
            return ((SimpleType)typeDef).validate(text, workspace);
        ((ComplexType)typeDef).validate(eNode, (NodeWorkspace)workspace, path);
        return true;
    }

    public HashSet getTypeHeirarchy()
    {
        SimpleType dt = getDatatype();
        return dt != null ? dt.getTypeHeirarchy() : null;
    }

    public SimpleType getTargetType()
    {
        return getDatatype();
    }
}
