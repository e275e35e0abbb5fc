/*
 * WmComplexTypeRef is a proxy for a complex type named by _targetName, resolved on demand against
 * the owner's schema, schemas without a target namespace, or schemas registered for the name's
 * namespace. Every query is forwarded to the resolved WmComplexType and returns null, false or a
 * fixed code when nothing resolves. Structural mutators do nothing. validate handles an xsi:type
 * on the instance node: when it names the declared type, it delegates; otherwise it resolves the
 * named type, checks that it derives from the declared one, and validates the node against it.
 * Each failure is recorded in the workspace as NV-011, NV-013 or NV-014, and validation of that
 * node stops.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.conv.Profiler;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;

import java.util.Enumeration;

/**
 * WmComplexType implementation.
 */
public class WmComplexTypeRef extends WmComplexType implements Showable {
    
    static final boolean debug = false;

    /**
     * Qualified name of the referenced complex type, also returned by getQName and getTargetName
     * without filling in a namespace.
     */
    QName _targetName;
    /**
     * Cached resolution; it starts as null and is cleared when the cached type reports itself
     * destroyed.
     */
    WmComplexType _target;

    // Keys for IDataCodable:
    public final static String KEY_TYPE_TARGETNAME = "targetName";

    /* Constructor. */
    public WmComplexTypeRef(String name, QName target) {
        super(name, CT_REFERENCE);
        _targetName = target;
        _target = null;
    }
    
    public WmComplexTypeRef(Schema owner, IData data) {
        super(owner, data);
    }

    
    // -------------- check and return the target as needed -----------------

    WmComplexType getComplexType() {
        return getComplexType(null);
    }
    
    /**
     * Unlike the lookup in the attribute reference, this one dereferences _owner and getOwner()
     * without a null check, so the owner must be set before calling it. An unresolved name is not
     * cached, so each call repeats the search.
     */
    WmComplexType getComplexType(Schema[] otherSchemas) {
        if (_target != null && _target.isDestroyed()) {
            // The _target may have been destroyed by an "edit" operation
            _target = null;
        }        
        if (_target == null) {
            if (_targetName.getNamespace() == null) {
                // The owner's own schema is searched before any of the no-namespace schemas in
                // otherSchemas.
                ComplexType ctype = _owner.getComplexType(_targetName.getNCName());
                if (ctype == null && otherSchemas != null) {
                    for (int i = 0; i < otherSchemas.length; i++) {
                        // look in the schemas without a target namespace:
                        if (otherSchemas[i].getTargetNamespace() == null) {
                            ctype = otherSchemas[i].getComplexType(_targetName.getNCName());
                            if (ctype != null) {
                                break;
                            }
                        }
                    }
                }
                // Only WmComplexType results are cached; a ComplexType of another class leaves the
                // reference unresolved, and the instanceof test also rejects null.
                if (ctype != null && ctype instanceof WmComplexType) {
                    _target = (WmComplexType)ctype;
                }
            } else {
                // Registry entries for the namespace are tried in order, and the first schema node
                // that declares a matching WmComplexType wins.
                NSName[] namespaces = SchemaRegistry.resolve(_targetName.getNamespace(),
                                                             getOwner().getSchemaDomain());
                if (namespaces != null) {
                    for (int i = 0, size = namespaces.length; i < size; i++) {
                        NSNode node = _owner.getNamespace().getNode(namespaces[i]);
                        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                            Schema s = (Schema)node;
                            ComplexType ctype = s.getComplexType(_targetName.getNCName());
                            if (ctype != null && ctype instanceof WmComplexType) {
                                _target = (WmComplexType)ctype;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return _target;
    }
 

    /**
     * Get a Schema attribute for a given QName.
     */
    public WmAttribute getAttribute(QName name) {
        // This and the following queries resolve with getSchemas() on each call, so they pick up a
        // target that appears or is replaced later.
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getAttribute(name);
        return null;
    }

    /**
     * Get a Schema element for a given QName.
     */
    public WmElement getElement(QName name) {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getElement(name);
        return null;
    }

    /**
     * Get its collection of Elements (if any).
     */
    public Model getContentModel() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getContentModel();
        return null;
    }

    /**
     * Get its Content Model Type.
     */
    public int getContentModelType() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getContentModelType();
        // When the target cannot be resolved, the fixed code 20 is returned in place of a content
        // model type.
        return 20;
    }

    /**
     * Get its Simple Type (if any).
     */
    public SimpleType getSimpleType() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getSimpleType();
        return null;
    }

    /**
     * Get set of its base types (if has any).
     */
    public HashSet getTypeHeirarchy(){
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.getTypeHeirarchy();
        return null;
    }

    /**
     * Get an Enumeration of its (element) children (if it has any).
     */
    public Enumeration elements() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.elements();
        return null;
    }

    /**
     * Get an Enumeration of its (attribute) children (if it has any).
     */
    public Enumeration attributes() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.attributes();
        return null;
    }

    /**
     * Get a boolean isAbstract flag.
     */
    public boolean isAbstract() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.isAbstract();
        return false;
    }

    /**
     * @return QName of target
     */
    QName getTargetName() {
        return _targetName;
    }

    /**
     * Add an Attribute.
     */
    public void addAttribute(WmAttribute child) {
        // do nothing
    }

    /**
     * Remove an Attribute.
     */
    public WmAttribute removeAttribute(QName name) {
        // The structure belongs to the target, so nothing is removed and null is always returned;
        // the other mutators are likewise no-ops.
        return null;
    }

    /**
     * Add an Element.
     */
    public void addElement(WmElement child) {
        // do nothing
    }

    /**
     * Remove an Element.
     */
    public WmElement removeElement(QName name) {
        return null;
    }
    
    /**
     * Remove all Elements.
     */
    public void removeAllElements() {
        // do nothing
    }

    /**
     * Add a tag.
     */
    public void addTag(WmTag tag) {
        // do nothing
    }

    /**
     * Set the Content Model.
     */
    public void setModel(Model contentModel) {
        // do nothing
    }

    /**
     * Set the Simple Type.
     */
    public void setSimpleType(SimpleType simpleType) {
        // do nothing
    }

    /* Set the isAbstract field. */
    public void setAbstract(boolean state) {
    }

    
    // -------------- Attribute stuff --------------------


    /* Get Values. */
    public Values getValues() {
        Object[][] kvpairs = {
            {KEY_TYPE_TARGETNAME,    (_targetName != null ? _targetName.getValues() : null) }
        };
        // The target name is merged into the superclass values under KEY_TYPE_TARGETNAME, which
        // setValues reads back.
        return super.getValues().copyFrom(new Values(kvpairs));
    }


    /* Set Values. */
    public void setValues(Values values){
        super.setValues(values);
        _targetName = QName.create(values.getValues(KEY_TYPE_TARGETNAME));
    }


    public IData getAsData() {
        IData data = super.getAsData();
        IDataCursor cursor = data.getCursor();
        // The key is written only when a target name exists, and the cursor is released before the
        // data is returned.
        if (_targetName != null) cursor.insertAfter(KEY_TYPE_TARGETNAME, _targetName.getAsData());
        cursor.destroy();
        return data;
    }
    

    public void setFromData(IData data) {
        super.setFromData(data);
        IDataCursor cursor = data.getCursor();
        _targetName = QName.create((IData) IDataUtil.get(cursor, KEY_TYPE_TARGETNAME));
        cursor.destroy();
    }


    // -------- behavior

    public boolean targetExists() {
        return getComplexType(getSchemas()) != null;
    }
    
    public void validate(ElementNodeBase node, NodeWorkspace workspace, String baseLocationPath) {
        // Without an xsi:type on the node, validation goes straight to the referenced type.
        String typeRef = Util.retrieveXSIType( node);
        if( typeRef == null) {
            _validate(node, workspace, baseLocationPath);
            return;
        }

        // look xsi:type declared
        QName typeName = null;
        try {
            // The xsi:type string is turned into a QName using the node's context; if that fails,
            // NV-013 is recorded and nothing more is checked.
            typeName = QName.computeQName(typeRef, node);
        } catch (Exception ex) {
            workspace.addError(baseLocationPath, "", "NV-013", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_UNABLE_TO_RESOLVE, null, typeRef));
            return;
        }

        QName thisName = getTargetName();

        // An xsi:type that equals the declared name needs no derivation check.
        if (thisName.equals(typeName)) {     // xsi:type names the declared type
            _validate(node, workspace, baseLocationPath);
            return;
        }

        // The cast below requires WmComplexType.create to return a WmComplexTypeRef. Setting the
        // owner first lets its lookup use this schema's namespace and domain.
        TypeDef type = WmComplexType.create(typeName);
        type.setOwner(getOwner());
        //different name of the type, check derivation
        if(!((WmComplexTypeRef)type).targetExists()) {
            // For a declared anyType, fall back to a datatype reference
            boolean lostTypeDef = false;
            // Only when the declared type is anyType may the xsi:type name a simple datatype. The
            // namespace comes from the node, or from the type name when the node has none.
            if (Util.isAnyTypeName(thisName)) {
                Name nsuri = node.getNamespaceUri();
                if (nsuri == null) {
                    nsuri = typeName.getNamespaceName();
                }
                type = DatatypeFactory.createReference(nsuri, typeName);
                type.setOwner(_owner);
                if (!type.targetExists()) {
                    lostTypeDef = true;
                }
            } else {
                lostTypeDef = true;
            }
            if (lostTypeDef) {
                String ns = typeName.getNamespace();
                if (ns == null) {
                    ns = "";
                }
                // For example, a type named T in "urn:x" is reported as "T {urn:x}", and one with
                // no namespace as "T {}".
                String sName = typeName.getNCName() + " {" + ns + "}";
                workspace.addError(baseLocationPath, "", "NV-011", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_LOST_TYPE_DEF2, null, sName));
                return;
            }
        }
        // The named type must derive from the declared one; if it does not, NV-014 reports both
        // names in the "name {namespace}" form.
        if (type.isValidlyDerivedFrom(thisName)) {
            if (type.getType() == SIMPLE) {
                if( !workspace.ignoreContent){     //---check content for simple type---
                    // The simple type reads its location from the workspace, so both paths are
                    // reset before its content, composed from workspace.tNodes, is validated;
                    // ignoreContent skips this step.
                    workspace.baseLocationPath         = baseLocationPath;
                    workspace.relativeLocationPath     = new String();
                    ((SimpleType)type).validate(Util.compose(workspace.tNodes), workspace);
                }
            } else {
                ((ComplexType)type).validate(node, workspace, baseLocationPath);          //---content model validation---
            }
        } else {
            String sub1 = typeName.getNCName() + " {" + typeName.getNamespace() + "}";
            String sub2 = thisName.getNCName() + " {" + thisName.getNamespace() + "}";
            Object[] subs = { sub1, sub2 };
            workspace.addError(baseLocationPath, "", "NV-014", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_TYPE_DERIVATION_NOK, null, subs));
            return;
        }
    }

    
    void _validate(ElementNodeBase node, NodeWorkspace workspace, String baseLocationPath) {
        // An unresolved reference cannot validate anything, so it is reported as NV-011 and the
        // node is left unchecked.
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) {
            target.validate(node, workspace, baseLocationPath);
        } else {
            workspace.addError(baseLocationPath, "", "NV-011", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_LOST_TYPE_DEF, null));
            return;
        }
    }

    // -------------- Object stuff --------------------


    /* Return String representation. */
    public String toString(){
        // Unlike the attribute reference, this includes the superclass text before the target
        // name.
        StringBuffer sb = new StringBuffer(super.toString()+';');
        sb.append( " " + KEY_TYPE_TARGETNAME + " = [" + _targetName + ']');
       return sb.toString();
    }

    // -------------- Showable stuff --------------------

    public Values getView() {
        Object[][] kvpairs = {
            {KEY_TYPE_TARGETNAME, (_targetName != null ? _targetName.getView() : null)}
        };
        return super.getView().copyFrom(new Values(kvpairs));
    }

    // ------------------------

    public Profiler createProfile() {
        WmComplexType target = getComplexType(getSchemas());
        if (target != null) return target.createProfile();
        return null;
    }

    public boolean isValidlyDerivedFrom(QName name) {
        WmComplexType target = getComplexType(getSchemas());
        // An unresolved reference is never treated as derived from anything.
        if (target != null) return target.isValidlyDerivedFrom(name);
        return false;
    }
        
    public boolean isProxy() {
        return true;
    }

    public void rearrangeAttributes() {
    }



    public QName getQName() {
        return getTargetName();
    }


    
} // WmComplexTypeRef
