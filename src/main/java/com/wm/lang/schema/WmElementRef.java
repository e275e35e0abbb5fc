package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.schema.conv.Profiler;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.LocalizedException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * WmElement implementation.
 */
public class WmElementRef extends WmElement implements ValuesCodable, Showable {
    
    static final boolean debug = false;

    QName _targetName;
    WmElement _target;
    
    // Keys for IDataCodable:
    public static final String KEY_ELEMENT_TARGETNAME = "targetName";

    
    /* Constructor. */
    public WmElementRef(Schema owner, IData data) {
        super(owner, data);
    }
    
    /* Constructor. */
    public WmElementRef(){
        _internalType = ELEMENT_REFERENCE;
    }
    
    /* Constructor. */
    public WmElementRef(QName target){
        super(null, ELEMENT_REFERENCE);
        _targetName = target;
    }

    WmElement getWmElement() {
        return getWmElement(null);
    }
        
    /**
     * Same lookup order as the attribute reference, but _owner is dereferenced unchecked. A failed
     * lookup leaves _target null, so later calls search again.
     */
    WmElement getWmElement(Schema[] otherSchemas) {
        if (_target != null && _target.isDestroyed()) {
            // The _target may have been destroyed by an "edit" operation
            _target = null;
        }           
        if (_target == null) {
            if (_targetName.getNamespace() == null) {
                _target = _owner.getElement(_targetName.getNCName());
                if (_target == null && otherSchemas != null) {
                    for (int i = 0; i < otherSchemas.length; i++) {
                        // look in the schemas without a target namespace:
                        if (otherSchemas[i].getTargetNamespace() == null) {
                            _target = otherSchemas[i].getElement(_targetName.getNCName());
                            if (_target != null) {
                                break;
                            }
                        }
                    }
                }
            } else {
                NSName[] namespaces = SchemaRegistry.resolve(_targetName.getNamespace(),
                                                             getOwner().getSchemaDomain());
                if (namespaces != null) {
                    for (int i = 0, size = namespaces.length; i < size; i++) {
                        NSNode node = _owner.getNamespace().getNode(namespaces[i]);
                        if (node != null && node.getNodeTypeObj().equals(NSSchema.TYPE)) {
                            Schema s = (Schema)node;
                            _target = s.getElement(_targetName.getNCName());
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
     * Get local name of this Object.
     */
    public String getName() {
        return _targetName.getNCName();
    }
    
    /* Get the QName.  When namespace is explicitly null then assumption is that the TargetNamespace is same as the containing schema's targetNamespace */
    public QName getQName() {
        // A null namespace here means the owner's target namespace; _targetName itself is left
        // unqualified.
        if (_targetName.getNamespace() == null && _owner != null) {
            return QName.create(_owner.getTargetNamespace(), _targetName.getNCName());
        }
        return _targetName;
    }

    public ContentType getType() {
        WmElement target = getWmElement(getSchemas());
        if (target != null) return target.getType();
        return null;   
    }

    /**
     * Unlike WmAttributeRef, default and fixed values come only from the target; the setters below
     * ignore any local value.
     */
    public String getDefaultValue() {
        WmElement target = getWmElement(getSchemas());
        if (target != null) return target.getDefaultValue();
        return null;   
    }

    public String getFixedValue() {
        WmElement target = getWmElement(getSchemas());
        if (target != null) return target.getFixedValue();
        return null;   
    }


    public boolean isAbstract() {
        WmElement target = getWmElement(getSchemas());
        if (target != null) return target.isAbstract();
        return false;   
    }

    /**
     * Property to indicate whether its declaration is a reference to somewhere else 
     * @return boolean true if it's a reference/proxy to some other declaration, false otherwise.
     */
    public boolean isProxy() {
        return true;
    }

    /**
     * Accessor for objects this Element is allowed to replace, if any.
     * @return list of QName objects or null
     */
    public HashSet getSubstitutableFor(){
        WmElement target = getWmElement(getSchemas());
        if (target != null) return target.getSubstitutableFor();
        return null;
    }

    public void setName(String name) {
    }

    public void setType(ContentType type) {
    }

    public void setDefaultValue(String value) {
    }

    public void setFixedValue(String value) {
    }

    public void setTagType(int type) {
    }

    /**
     * Ignored; the referenced declaration defines whether it is abstract.
     * @param is ignored
     */
    public void setAbstract(boolean is) {
    }

    /**
     * Ignored; the referenced declaration defines what it may replace.
     * @param replaces ignored
     */
    public void setSubstitutableFor(HashSet replaces) {
    }

    public void setNamespaceURI(String uri) {
    }

    
    // -------------- Attribute stuff --------------------
    
    /* Get Values. */
    public Values getValues() {
        Object[][] kvpairs = {
            {KEY_ELEMENT_TARGETNAME,    (_targetName != null ? _targetName.getValues() : null) }
       };
        return super.getValues().copyFrom(new Values(kvpairs));
    }


    /* Set Values. */
    public void setValues(Values values){
        super.setValues(values);
        _targetName = QName.create(values.getValues(KEY_ELEMENT_TARGETNAME));
    }


    public IData getAsData() {
        IData data = super.getAsData();
        IDataCursor cursor = data.getCursor();
        if (_targetName != null) cursor.insertAfter(KEY_ELEMENT_TARGETNAME, _targetName.getAsData());
        cursor.destroy();
        return data;
    }


    public void setFromData(IData data) {
        super.setFromData(data);
        IDataCursor cursor = data.getCursor();
        _targetName = QName.create((IData) IDataUtil.get(cursor, KEY_ELEMENT_TARGETNAME));
        cursor.destroy();
    }



    /**
     * Main entry point for validation -- relinquish control to the referenced element declaration.
     * @param node ElementNodeBase to validate
     * @param workspace NodeWorkspace
     * @param baseLocationPath String indicating current position. 
     */
    public void validate(ElementNodeBase node, NodeWorkspace workspace, String baseLocationPath) {
        WmElement target = getWmElement(getSchemas());
        if (target != null) {
            target.validate(node, workspace, baseLocationPath);
        } else {
            // The error names the referenced element so the unresolved declaration can be
            // identified.
            workspace.addError(baseLocationPath, getName(), "NV-012", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_LOST_ELEMENT_DECL, null));
            return;
        }
    }

    
    /**
     * Relinquish control to the referenced element declaration.
     */
    public void augment(ElementNodeBase node, NodeWorkspace workspace) {
        WmElement target = getWmElement(getSchemas());
        if (target != null) {
            target.augment(node, workspace);
        }
    }
    
    // -------------- Object stuff --------------------

    
    /* Return String representation. */
    public String toString(){
        StringBuffer sb = new StringBuffer(";");
        sb.append( " " + KEY_ELEMENT_TARGETNAME + " = [" + _targetName + ']');
       return sb.toString();
    }

    // ----------- Showable stuff ----------------
    
    public Values getView() {
        Object[][] kvpairs = {
            {"ref",      (_targetName != null ? _targetName.getView() : null)}
        };
        return super.getView().copyFrom(new Values(kvpairs));
    }

    /**
     * Return the wrapped Element; may be forth coming from another namespace.
     */
    public WmElement getTargetElement() {
        return getWmElement(getSchemas());
    }

    
    // ----------- Additional stuff ----------------

    /**
     * Creates all its necessary records, then return its own.
     * @return NSField object
     */
    public NSField createRecord(Builder builder, Context context) {
        // The context's schemas must be set before resolving, since getTargetElement searches them
        // for names with no namespace.
        setSchemas(context.getSchemas());
        
        WmElement targetWmElement = getTargetElement();
        // A target that uses a SOAP array builds its own record and skips the normal build.
        if (targetWmElement != null && targetWmElement.useSoapArray()) {
            return targetWmElement.createSoapArrayRecord(builder, context);
        }
        
        NSField nsf = builder.build(this, context);
        // Type 4 is a record reference. When a remote record is being made, the flag is cleared
        // before populate so nested builds do not see it.
        if (nsf.getType() == NSField.FIELD_RECORDREF && context.isCreatingRemoteRecord()) {
            context.resetCreatingRemoteRecord();
            NSRecordRef nsrr = (NSRecordRef)nsf;
            populate(nsrr.getNSRecord(), builder, context);
        } else if (nsf.getType() == NSField.FIELD_RECORD) {
            NSRecord nsr = (NSRecord)nsf;
            ContentType type = getType();
            if (type != null && type.getType() == ContentType.COMPLEX) {
                NSRecord typeRec = null;
                boolean populateTypeRec = false;
                // When type documents are requested, elements of one named complex type share a
                // single type record keyed by "docTypeRef_" plus the type's name. Only the first
                // element to reach a type creates and fills it.
                if (context.createDocsForTypes() && type instanceof WmComplexTypeRef) {
                    WmComplexTypeRef ctref = (WmComplexTypeRef)type;
                    QName target = ctref.getQName();
	                String typeRecordName = "docTypeRef_"+computeNamespaceName(target, context);
	                if (context.containsTypeRecord(typeRecordName)) {
	                    typeRec = context.getTypeRecord(typeRecordName);
	                } else {
	                    typeRec = (NSRecord) createTypeRecord(context);
	                    populateTypeRec = true;
	                    context.updateExtended((WmComplexTypeRef)type);
	                }
                }
                // The element's own record is filled when no shared record applies, or when this
                // call created the shared record and must copy fields from it.
                if (typeRec == null || populateTypeRec) {
                    // Populate the original nsf record since it is at least
                    // used as the element's field.
                    populate((NSRecord) nsf, builder, context);
                }
                if (typeRec != null) {
                    if (populateTypeRec) {
                        // We created the type record, need to add each of the 
                        // nsr fields to it.
                        int fnum = nsr.getFieldCount();
                        for (int i = 0; i < fnum; i++) {
                            NSField f = nsr.getField(i);
                            typeRec.addField(f);
                        }
                    }
                    //  Create a reference that has all of this element's characteristics
                    // but has the common type record as it's record.
                    String name = nsf.getName();
                    // The returned field becomes a reference to the shared type record, carrying
                    // this element's namespace, nillable, optional, dimensions, global and closed
                    // settings.
                    NSRecord rec = new NSRecordRef(context.getNamespace(),
                                                   name,
                                                   typeRec,
                                                   NSField.DIM_SCALAR);
                    Name xmlns = getQName().getNamespaceName();
                    Util.setXmlNamespace(rec, xmlns);
                    rec.setNillable(nsf.isNillable()); 
                    rec.setOptional(nsf.isOptional());
                    rec.setDimensions(nsf.getDimensions());
                    rec.setGlobal(nsf.isGlobal());  
                    rec.setClosed(nsr.isClosed());
                    nsf = rec;
                }
            }
        }
        return nsf;
    }
    
    public Integer createID() {
        Profiler profiler = Profiler.create();
        // The reference flag is set even when the target is unresolved, so an unresolved ref still
        // gets an ID distinct from an empty element.
        profiler.setReferenceFlag();
        WmElement targetWmElement = getWmElement(getSchemas());
        if (targetWmElement != null) {
            profiler.combine(targetWmElement.createID());
        }
        return profiler.createID();
    }
    
    public void collectRepeatingQNames(Context context, 
                                       HashSet repeatableQNames, 
                                       HashSet repeatingQNames,
                                       Schema[] schemas,
                                       HashSet repeatableCTypes) throws LocalizedException {
        // The schemas passed in are used instead of getSchemas(), so the lookup follows the
        // caller's schema set.
        WmElement targetWmElement = getWmElement(schemas);
        if (targetWmElement != null) {
            targetWmElement.collectRepeatingQNames(context, repeatableQNames, repeatingQNames, schemas, repeatableCTypes);
        }
    }
} // WmElementRef
