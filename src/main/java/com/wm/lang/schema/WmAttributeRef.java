/*
 * WmAttributeRef stands in for an attribute declared elsewhere. It stores the referenced qualified
 * name and, on demand, resolves it to a WmAttribute that it caches in _target. It drops the cached
 * target once that target reports itself destroyed. Type, identity and augmentability come from
 * the resolved target, and default, fixed and CII values do when this reference has none of its
 * own. Name, type and namespace setters are ignored. Values and IData serialization add the target
 * name under "targetName" to what the superclass writes.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSSchema;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * WmAttribute implementation.
 */
public class WmAttributeRef extends WmAttribute implements ValuesCodable, Showable {

    static final boolean debug = false;

    /**
     * Name of the referenced declaration; a null namespace means the owner's schema or a schema
     * without a target namespace. getName, getQName and getWmAttribute dereference it, so it must
     * be set first.
     */
    QName _targetName;
    /**
     * Cache of the resolved declaration; it is refilled on the next lookup after it becomes null
     * or destroyed.
     */
    WmAttribute _target;
    
    // Keys for IDataCodable:
    public final static String KEY_ATTR_TARGETNAME = "targetName";

    /* Constructor. */
    public WmAttributeRef(Schema owner, IData data) {
        super(owner, data);
    }

    /* Constructor. */
    public WmAttributeRef() {
        _internalType = ATTRIBUTE_REFERENCE;
    }
    
    /* Constructor. */
    public WmAttributeRef(QName target) {
        super(null, ATTRIBUTE_REFERENCE);
        _targetName = target;
    }

    WmAttribute getWmAttribute() {
        return getWmAttribute(null);
    }

    /**
     * Resolves and caches the target; a failed lookup leaves _target null, so every later call
     * tries again. For a name with a null namespace such as "lang", it tries
     * _owner.getAttribute("lang") first, then each entry of otherSchemas whose target namespace is
     * null, in array order, and the first hit wins.
     */
    WmAttribute getWmAttribute(Schema[] otherSchemas) {
        if (_target != null && _target.isDestroyed()) {
            // The _target may have been destroyed by an "edit" operation
            _target = null;
        }        
        if (_target == null) {
            if (_targetName.getNamespace() == null) {
                if (_owner != null) {
                    _target = _owner.getAttribute(_targetName.getNCName());
                }
                if (_target == null && otherSchemas != null) {
                    for (int i = 0; i < otherSchemas.length; i++) {
                        // look in the schemas without a target namespace:
                        if (otherSchemas[i].getTargetNamespace() == null) {
                            _target = otherSchemas[i].getAttribute(_targetName.getNCName());
                            if (_target != null) {
                                break;
                            }
                        }
                    }
                }
            } else {
                NSName[] namespaces = null;
                if (getOwner() != null) {
                    // The namespace is mapped through the registry for the owner's schema domain
                    // to the names of candidate schema nodes.
                    namespaces = SchemaRegistry.resolve(_targetName.getNamespace(),
                    getOwner().getSchemaDomain());
                }                
                if (namespaces != null) {
                    for (int i = 0, size = namespaces.length; i < size; i++) {
                        NSNode node = null;
                        if (_owner == null) {
                            return null;
                        }
                        // Only nodes whose type is NSSchema are searched, and the first of them
                        // that declares the local name wins.
                        node = _owner.getNamespace().getNode(namespaces[i]);
                        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                            Schema s = (Schema) node;
                            _target = s.getAttribute(_targetName.getNCName());
                            if (_target != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return _target;
    }

    // -------------- Superclass stuff --------------------

    /**
     * Get local name of this object.
     */
    public String getName() {
        return _targetName.getNCName();
    }
    
    /* Get the QName.  When namespace is explicitly null then assumption is that the TargetNamespace is same as the containing schema's targetNamespace */
    public QName getQName() {
        // For example, with an owner whose target namespace is "urn:a" and a target name with a
        // null namespace and local name "x", this returns {urn:a}x. Without an owner, the stored
        // name is returned unchanged.
        if (_targetName.getNamespace() == null && _owner != null) {
            return QName.create(_owner.getTargetNamespace(), _targetName.getNCName());
        }
        return _targetName;
    }

    public ContentType getType() {
        // getSchemas supplies the extra schemas used for the no-namespace lookup; a null result
        // means the reference is unresolved.
        WmAttribute target = getWmAttribute(getSchemas());
        if (target != null) return target.getType();
        return null;
    }

    public String getDefaultValue() {
        // A value set on this reference wins, and the target is consulted only when the local
        // value is null.
        String defaultValue = super.getDefaultValue();
        if (defaultValue == null) {
            WmAttribute target = getWmAttribute(getSchemas());
            if (target != null) defaultValue = target.getDefaultValue();
        }
        return defaultValue;
    }

    public String getFixedValue() {
        String fixedValue = super.getFixedValue();
        if (fixedValue == null) {
            WmAttribute target = getWmAttribute(getSchemas());
            if (target != null) fixedValue = target.getFixedValue();
        }
        return fixedValue;
    }
    
    public String getCII() {
        // With no local value, the target's value is used; with a local value and a local default,
        // a target that has a fixed value supplies the result instead.
        String CII = super.getCII();
        if (CII == null) {
            WmAttribute target = getWmAttribute(getSchemas());
            if (target != null) CII = target.getCII();   
        } else if (_default != null) {
            WmAttribute target = getWmAttribute(getSchemas());
            // A fixed value on the target takes precedence over a local default
            if (target != null && target._fixed != null) CII = target.getCII();
        }
        return CII;
    }
    
    /**
     * Name, type and namespace are taken from the target, so these setters leave this object
     * unchanged.
     */
    public void setName(String name) { 
    }
    

    public void setType(ContentType type) {
    }

    public void setNamespaceURI(String uri) {
    }

    // -------------- Attribute stuff --------------------
    
    /* Get Values. */
    public Values getValues() {
        Object[][] kvpairs = {
            {KEY_ATTR_TARGETNAME,    (_targetName != null ? _targetName.getValues() : null) }
        };
        // The target name is merged into the superclass values under KEY_ATTR_TARGETNAME, which
        // setValues reads back.
        return super.getValues().copyFrom(new Values(kvpairs));
    }


    /* Set Values. */
    public void setValues(Values values){
        super.setValues(values);
        _targetName = QName.create(values.getValues(KEY_ATTR_TARGETNAME));
    }


    public IData getAsData() {
        IData data = super.getAsData();
        IDataCursor cursor = data.getCursor();
        // The key is written only when a target name exists, and the cursor is released before the
        // data is returned.
        if (_targetName != null) cursor.insertAfter(KEY_ATTR_TARGETNAME, _targetName.getAsData());
        cursor.destroy();
        return data;
    }


    public void setFromData(IData data) {
        super.setFromData(data);
        IDataCursor cursor = data.getCursor();
        _targetName = QName.create((IData) IDataUtil.get(cursor, KEY_ATTR_TARGETNAME));
        cursor.destroy();
    }


    /* Return String representation. */
    public String toString(){
        // Only the target name is shown; the superclass fields are left out.
        StringBuffer sb = new StringBuffer(";");
        sb.append( " " + KEY_ATTR_TARGETNAME + " = [" + _targetName + ']');
        return sb.toString();
    }

    // ----------- Showable stuff ----------------

    public Values getView() {
        Object[][] kvpairs = {
            {"ref",      (_targetName != null ? _targetName.getView() : null)}
        };
        return super.getView().copyFrom(new Values(kvpairs));
    }

    // ----------- Additional stuff ----------------

    public Integer createID() {
        WmAttribute target = getWmAttribute(getSchemas());
        // Returns null when the reference cannot be resolved.
        return target != null ? target.createID() : null;
    }
    
    boolean targetExists() {
        return getWmAttribute(getSchemas()) != null;
    }

    /**
    * Tests whether this Object can be modified by an augment operation.
    * @return true if it can be modified by an augment operation; false, otherwise.
    *
    */
    public boolean isAugmentable() {
        // The reference itself is checked first, and the target is consulted only when that check
        // fails.
        if (super.isAugmentable()) return true;
        // A local <attribute> is "augmentable" if the target of its ref is augmentable
        WmAttribute target = getWmAttribute(getSchemas());
        if (target != null) return target.isAugmentable();
        return false;
    }

    public boolean isProxy() {
        return true;
    }

} // WmAttributeRef
