package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordRef;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.schema.conv.FieldBuilder;
import com.wm.lang.schema.conv.ObjectBuilder;
import com.wm.lang.schema.conv.Profiler;
import com.wm.lang.schema.conv.resources.ConverterMessageBundle;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.TextNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Destroyable;
import com.wm.util.IntEnum;
import com.wm.util.LocalizedException;
import com.wm.util.LocalizedMessage;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * WmElement represents the &lt;element&gt; element in the W3C XML Schema
 * namespace, which has local name {@code "element"}.
 *
 */
public class WmElement
         extends WmTag 
         implements ValuesCodable, Destroyable {

    /** The internal type, one of {@code ELEMENT_INSTANCE, ELEMENT_REFERENCE, ELEMENT_UNKNOWN}. */
    int _internalType;
    /** The flag for abstract elements. */
    boolean _isAbstract;
    /** The hash set of QNames this element is substitutable for. */
    HashSet _substitutableFor;
    /** The flag for nullable elements. */
    boolean _nullable;
    /** The flag for nillable elements. */
    boolean _nillable;
    /** Debugging flag. */
    static final boolean DEBUG = false;
    
    /** 
     * A cached flag to indicate that the element is a simple type.
     * This is used to determine during validation time whether to validate
     * this element as simple content or not.
     */
    boolean _isSimpleType;

    /** Internal type indicator: {@code "instance"}. */
    final static int ELEMENT_INSTANCE  = 1;
    /** Internal type indicator: {@code "reference"}. */
    final static int ELEMENT_REFERENCE = 2;
    /** Internal type indicator: {@code "unknown"}. */
    final static int ELEMENT_UNKNOWN   = 10;
    
    /** The prefix for type definitions which are defined as references. */
    public final static String TYPEREF_PREFIX = "docTypeRef_";

    ///////////////////////////////////////////////////////////////////////////
    //
    // static initialization
    //
    ///////////////////////////////////////////////////////////////////////////

    static final IntEnum _internalTypeEnum = new IntEnum(0);
    static {
        // The string keys are the serialized form of _internalType; getValues, getAsData and
        // toString write them and setValues, setFromData and create read them back, so renaming
        // one breaks round-tripping of stored elements.
        _internalTypeEnum.addInt("instance" , ELEMENT_INSTANCE);
        _internalTypeEnum.addInt("reference", ELEMENT_REFERENCE);
        _internalTypeEnum.addInt("unknown"  , ELEMENT_UNKNOWN);
    }

    /**
     * Key under which the internal type is stored; create reads it before construction to choose
     * between WmElement and WmElementRef.
     */
    public static final String KEY_ELEMENT_INTERNALTYPE = "internalType";

    // BIG QUESTION: should we make these public in order for WmElementRef to access them
    static final QName ANYTYPE_2001   = QName.create("http://www.w3.org/2001/XMLSchema", "anyType");
    /**
     * Both the 2001 and the 2000/10 schema namespaces are kept so that anyType is recognised in
     * schemas of either vintage; createSoapArrayRecord compares against both by reference.
     */
    static final QName ANYTYPE_2000   = QName.create("http://www.w3.org/2000/10/XMLSchema", "anyType");
    /**
     * useSoapArray compares hierarchy entries to this QName with ==, so it relies on QName.create
     * returning one shared instance per name.
     */
    static final QName SOAP_ARRAY     = QName.create("http://schemas.xmlsoap.org/soap/encoding/", "Array");
    static final QName SOAP_ARRAY_TYPE = QName.create("http://schemas.xmlsoap.org/soap/encoding/", "arrayType");


    /**
     * Construct a new WmElement instance from an IData document.
     * @param  owner the WmSchema 
     * @param  values the element's data
    */
    public WmElement(Schema owner, IData values) {
        // Fields are filled by the superclass through setFromData; _internalType is not forced to
        // ELEMENT_INSTANCE here, so an absent or unrecognised "internalType" key leaves
        // ELEMENT_UNKNOWN.
        super(owner, values);
    }

    /**
     * For ValuesCodable interface.
     */
    public WmElement() {
        //ShouldN'T we assert _owner != null?
        _internalType = ELEMENT_INSTANCE;
    }

    /**
     * Constructs an element with the given local name.
     */
    public WmElement(String ncName) {
        super(ncName);
        _internalType = ELEMENT_INSTANCE;
    }
    
    /**
     * Lets subclasses such as a reference element set a different internal type after the
     * name-only constructor has set ELEMENT_INSTANCE.
     */
    protected WmElement(String ncName, int internalType) {
        this(ncName);
        _internalType = internalType;
    }
    
    /**
     * Is this element abstract?
     */
    public boolean isAbstract() { return _isAbstract; }

    /**
     * Returns the hash set of substitutable elements.
     */
    public HashSet getSubstitutableFor() { return _substitutableFor; }


    /**
     * Is this element nullable.
     */
    public boolean isNullable() {    
        return _nullable;
    }
    
    /** 
     *
     * Set the boolean indicating whether this element is abstract.
     * 
     * @param abstract_in the boolean indicating whether this element is abstract.
     *
     */
    public void setAbstract(final boolean abstract_in) { _isAbstract = abstract_in; }
    
    /** 
     *
     * Set the hash set of substitutable elements.
     * 
     * @param substitutableFor the hash set of substitutable elements.
     */
    public void setSubstitutableFor(final HashSet substitutableFor) { _substitutableFor = substitutableFor; }

    /** 
     *
     * Set the flag as to whether this element is nullable or not.
     * 
     * @param nullable_in the flag indicating whether this element is nullable or not.
     *
     */
    public void setNullable(final boolean nullable_in) {
        _nullable = nullable_in;
    }
    
    /** 
     *
     * Set the content type for this element.
     *
     * If the content type is a simple type, set the boolean flag indicating
     * that this element is a simple type.
     * 
     * @param type the content type of this element.
     *
     */
    @Override
    public void setType(final ContentType type) {
        // _isSimpleType must follow every type change because validate and createID read the
        // cached flag rather than the type; type code 1 is a simple type, anything else or null
        // clears it.
        super.setType(type);
        if (_type != null && _type.getType() == ContentType.SIMPLE) {
            _isSimpleType = true;
        }
        else {
            _isSimpleType = false;
        }
    }

    /** 
     *
     * Returns the Values object of this element.
     * 
     * @return the Values object of this element.
     *
     */
    @Override
    public Values getValues() {
        // Null entries stand for false so only flags that are set are written; the "nillable"
        // entry is written from _nullable, not from _nillable.
        final Object [][] o = {
            { "internalType" , _internalTypeEnum.getString(_internalType, "unknown")  },
            { "abstract"     , (_isAbstract ? "true" : null)  },
            { "equivClass"   , toArray(_substitutableFor)  },
            { "nullable"     , (_nullable ? "true" : null)  },
            { "nillable"     , (_nullable ? "true" : null)  },
        };
        // The element keys are copied over the superclass values, so on a clash these entries win.
        return super.getValues().copyFrom(new Values(o));        
    }

    /** 
     *
     * Set the Values object of this element.
     * 
     * @param values the Values object of this element.
     *
     */
    @Override
    public void setValues(final Values values) {
        super.setValues(values);
        // An absent or unrecognised internal type string maps to ELEMENT_UNKNOWN rather than to
        // ELEMENT_INSTANCE.
        _internalType = _internalTypeEnum.getInt(values.getString(KEY_ELEMENT_INTERNALTYPE), ELEMENT_UNKNOWN);
        _isAbstract   = values.getBoolean("abstract");
        _nullable     = values.getBoolean("nullable");
        _nillable     = values.getBoolean("nillable");
        // "equivClass" may hold a single Values or an array of them; both shapes are accepted.
        final Object in = values.get("equivClass");
        if (in != null) {
            // Existing QNames are kept and the new ones added, so calling setValues twice merges
            // the two sets rather than replacing the first.
            if (_substitutableFor == null) {
                _substitutableFor = new HashSet();
            }
            if (in instanceof Object [] ) {
                final Object [] inArray = (Object []) in;
                for (int i = 0; i < inArray.length; i++) {
                    _substitutableFor.add(QName.create((Values) inArray[i]));
                }
            }
            else {
                _substitutableFor.add(QName.create((Values) in));
            }
        }
        else {
            // An absent key clears the set, so a round trip of an element with no substitution
            // group keeps it null.
            _substitutableFor = null;
        }            
    }

    /** 
     *
     * Returns the IData object of this element.
     * 
     * @return the IData object of this element.
     *
     */
    @Override
    public IData getAsData() {
        // Entries are inserted after the superclass entries through one cursor; the cursor is
        // destroyed before returning.
        final IData val = super.getAsData();
        final IDataCursor ic = val.getCursor();
        ic.insertAfter(KEY_ELEMENT_INTERNALTYPE , _internalTypeEnum.getString(_internalType, "unknown"));
        if (_isAbstract) ic.insertAfter("abstract", "true");
        // "equivClass" is always inserted, holding null when there is no substitution set, while
        // the boolean keys are only written when true.
        ic.insertAfter("equivClass", toIDataArray(_substitutableFor));
        if (_nullable) ic.insertAfter("nullable", "true");
        if (_nillable) ic.insertAfter("nillable", "true");
        ic.destroy();
        return val;
    }

    /** 
     *
     * Set the IData object of this element.
     * 
     * @param values the IData object of this element.
     *
     */
    @Override
    public void setFromData(final IData values) {
        super.setFromData(values);
        final IDataCursor ic = values.getCursor();
        // Same mapping as setValues: a missing or unknown string yields ELEMENT_UNKNOWN.
        _internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_ELEMENT_INTERNALTYPE), ELEMENT_UNKNOWN);
        // Each flag is reset to false when its key is missing so that reusing an instance does not
        // carry over earlier state.
        if (ic.first("abstract")) {
            _isAbstract  = IDataUtil.getBoolean(ic);
        }
        else {
            _isAbstract = false;
        }
        if (ic.first("nullable")) {
            _nullable  = IDataUtil.getBoolean(ic);
        }
        else {
            _nullable = false;
        }
        if (ic.first("nillable")) {
            _nillable  = IDataUtil.getBoolean(ic);
        }
        else {
            _nillable = false;
        }
        // As in setValues, a single IData or an array is accepted and new QNames are merged into
        // any existing set.
        final Object in = IDataUtil.get(ic, "equivClass");
        if (in != null) {
            if (_substitutableFor == null) {
                _substitutableFor = new HashSet();
            }
            if (in instanceof Object [] ) {
                final Object [] inArray = (Object []) in;
                for (int i = 0; i < inArray.length; i++) {
                    _substitutableFor.add(QName.create((IData) inArray[i]));
                }
            }
            else {
                _substitutableFor.add(QName.create((IData) in));
            }
        }
        else {
            _substitutableFor = null;
        }
        // The cursor is released only after every key has been read.
        ic.destroy();
    }
    
    /** 
     * Validates the corresponding node against this element.
     * 
     * The lexical representation of the value of node must be valid with respect to the type, and the
     * content of the node must be valid with respect to the type.
     *
     * If validation errors happen, an entry will be added to NodeWorkspace workspace. No exceptions will be thrown.
     * 
     * @param node ElementNodeBase the node of the XML instance to validate
     * @param workspace NodeWorkspace the workspace you carry
     * @param baseLocationPath the path
     */
    @Override
    public void validate(final ElementNodeBase node, final NodeWorkspace workspace, final String baseLocationPath) {
        
        // Once the workspace is marked completed no more errors are gathered, so each entry point
        // stops early.
        if (workspace.completed) {
            return;
        }
        
        //To check if an element is abstract...if it is, that's an error.
        if (isAbstract()) {
            workspace.addError(baseLocationPath, _ncName, "NV-016", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_ABSTRACT_ELEMENT, null, getName()));
            return;
        }
        
        // The bookmark lets finishSpittingOut report only the errors raised since this visit
        // began.
        if (workspace.verbose) {
            workspace.bookmark();
            startSpittingOut(node, workspace);
        }
        
        //Check if the element is nillable or not.
        validateNillable(node, workspace, baseLocationPath);
        
        if (workspace.verbose) {
            finishSpittingOut(workspace);
        }
        
        // The cached flag decides the path; complex content gets the element name appended to the
        // location path, while simple content keeps the parent path and reports the name
        // separately.
        if (_isSimpleType) {
            validateUsingSimpleType(node, workspace, baseLocationPath);
        }
        else {
            // complex content is validated by the type itself
            if (_type != null) {
                ((ComplexType) _type).validate(node, workspace, baseLocationPath + '/' + _ncName);
            }
        }
        
        // In verbose mode the trace is closed twice, once after the nil check and once after the
        // content check, so both snapshots appear.
        if (workspace.verbose) {
            finishSpittingOut(workspace);
        }
    } // validate



    /**
     * Chooses the simple type to validate against, honouring an xsi:type attribute only when the
     * declared type allows it and the named type derives from it.
     */
    private void validateUsingSimpleType(final ElementNodeBase node, final NodeWorkspace workspace, final String baseLocationPath) {
        
        final String typeRef = Util.retrieveXSIType(node);
        TypeDef nominatedType = null;
        final SimpleType declaredType = (SimpleType) getType();
        
        // The declared type is a simple type; an xsi:type attribute may name a type to use instead
        if (typeRef != null) {
            // An xsi:type is accepted only on a proxy type; on any other declared type it is
            // reported and the content is not checked.
            if (!declaredType.isProxy()) {
                workspace.addError(baseLocationPath, getName(), "NV-017", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_INCORRECT_XSITYPE, null, typeRef));
                return;
            }
            
            QName typeName = null;
            try {
                // Resolving the prefix against the node's in-scope namespaces can fail; that is
                // reported as an unresolved type.
                typeName = QName.computeQName(typeRef, node);
            }
            catch (final Exception ex) {
                workspace.addError(baseLocationPath, getName(), "NV-013", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_UNABLE_TO_RESOLVE, null, typeRef));
                return;
            }
            
            final QName declaredTypeName = declaredType.getQName();
            // An xsi:type that names the declared type itself needs no derivation check.
            if (declaredTypeName.equals(typeName)) {
                validateUsingSimpleType(node, workspace, baseLocationPath, declaredType);
                return;
            }
            
            Name nsuri = node.getNamespaceUri();
            
            // A node with no namespace takes the namespace of the named type for the lookup.
            if (nsuri == null) { // global element
                nsuri = typeName.getNamespaceName();
            }
            
            nominatedType = DatatypeFactory.createReference(nsuri, typeName);
            nominatedType.setOwner(_owner);
            
            // not a simple type: fall back to a complex type reference
            if (!nominatedType.targetExists()) {
                nominatedType = WmComplexType.create(typeName);
                nominatedType.setOwner(getOwner());
                if (!((WmComplexTypeRef) nominatedType).targetExists()) {
                    workspace.addError(baseLocationPath, getName(), "NV-011", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_LOST_TYPE_DEF, null));
                    return;
                }
            }
            
            // Check if nominated type is derived from the declared type (5.1.1)
            if (nominatedType.isValidlyDerivedFrom(declaredTypeName)) {
                // A derived type may be complex, in which case the whole node is handed to that
                // type as complex content.
                if (nominatedType.getType() == ContentType.SIMPLE) {
                    validateUsingSimpleType(node, workspace, baseLocationPath, (SimpleType) nominatedType);
                }
                else { // complex
                    ((ComplexType) nominatedType).validate(node, workspace, baseLocationPath + '/' + _ncName);
                }
            }
            else {
                // Message arguments read "name {namespace}" for the nominated and declared types,
                // for example "myInt {urn:x}".
                final String sub1 = typeName.getNCName() + " {" + typeName.getNamespace() + '}';
                final String sub2 = declaredTypeName.getNCName() + " {" + declaredTypeName.getNamespace() + '}';
                final Object[] subs = {sub1, sub2};
                workspace.addError(baseLocationPath, getName(), "NV-014", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_TYPE_DERIVATION_NOK, null, subs));
            }
        }
        else {
            validateUsingSimpleType(node, workspace, baseLocationPath, declaredType);
        }
    }


    /**
     * Checks the text of a simple-content element, then rejects child elements and any attribute
     * that is not reserved.
     */
    private void validateUsingSimpleType(final ElementNodeBase node, final NodeWorkspace workspace, final String baseLocationPath, final SimpleType type) {
        
        // More than one child name means element children exist, which simple content does not
        // allow.
        if (workspace.childNames != null && workspace.childNames.length > 1) {
            workspace.addError(baseLocationPath, getName(), "NV-005", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_EIIS_FOUND, null));
        }
        
        final TextNode[] tNodes = workspace.tNodes;
        // A null text array means an empty element; the empty string is still checked against the
        // type unless nil was set or content checking is off.
        if (tNodes == null) { // this element is empty
            if (!workspace.ignoreNilValue && !workspace.ignoreContent) {
                // The type reads the location from the workspace, so both paths must be set before
                // type.validate.
                workspace.baseLocationPath = baseLocationPath;
                workspace.relativeLocationPath = getName();
                type.validate("", workspace);
            }
        }
        else {
            final String data = Util.compose(tNodes);
            if (data.length() > 0) {
                // A fixed value must match the composed text exactly, with no whitespace
                // normalisation here; on a mismatch the type check is skipped.
                if (_fixed != null && !data.equals(_fixed)) {
                    workspace.addError(baseLocationPath, getName(), "NV-008", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_INVALID_CII, null));
                }
                else {
                    if (!workspace.ignoreContent) {
                        workspace.baseLocationPath = baseLocationPath;
                        workspace.relativeLocationPath = getName();
                        type.validate(data, workspace);
                    }
                }
            }
            else { // no content
                // Text nodes that compose to an empty string are not type checked; the default
                // content is filled in instead when augmentation applies.
                if (isAugmentable()) {
                    augment(node, workspace);
                }
            }
        }
        
        if (workspace.completed) {
            return;
        }
        
        //validate AII's
        Attribute attribute = node.getFirstAttribute();
        while (attribute != null) {
            if (workspace.completed) {
                break;
            }
            QName name = QName.create(attribute.getNamespaceUri(), attribute.getLocalNameWm());
            // Only attributes in the reserved set are allowed on simple content; the first other
            // attribute is reported and the scan stops.
            if (!Reserve.current().contains(name)) { // reserved is always allowed
                workspace.addError(baseLocationPath, _ncName, "NV-004", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_AIIS_FOUND, null));
                break; // report only the first one
            }
            attribute = attribute.getNext();
        }
        
    }//validateUsingSimpleType

    
    //This prints out a bookmark before going into validations for the Node.
    
    /** 
     *
     * Print out the bookmark before doing the validation.
     * 
     * @param node This is the node to do validation on.
     * @param workspace Contains information for debbuging.
     *
     */
    private static final void startSpittingOut(final ElementNodeBase node, final NodeWorkspace workspace) {
        // Writes the trace header for this node, its child element names when there is more than
        // one, and its text chunks.
        final StringBuffer sb = workspace.sb;
        sb.append("### -- EII Visit -- " + '\n');
        sb.append("{" + node.getNamespaceUri() + "} " + node.getLocalNameWm() + '\n');
        sb.append('\n');

        if (workspace.childNames != null && workspace.childNames.length > 1) {
            sb.append("QNames of EIIs in [children]: ");
            for (int i = 0; i < workspace.childNames.length; i++) {
                sb.append("[" + i + "] {" + workspace.childNames[i].getNamespace() + "} " + workspace.childNames[i].getNCName() + ' ');
            }
            sb.append('\n');
            sb.append('\n');
        }
        if (workspace.tNodes != null) {
            sb.append("Chunks of CII: ");
            for (int i = 0; i < workspace.tNodes.length; i++) {
                sb.append("[" + i + "]" + workspace.tNodes[i].getText() + ' ');
            }
            sb.append('\n');
            sb.append('\n');
        }
    }
    
    //Print out information for debugging.
    
    /** 
     *
     * Print out the attributes, errors, and the validity before 
     * finishing off the validation process.
     * 
     * @param workspace 
     *
     */
    private static final void finishSpittingOut(final NodeWorkspace workspace) {
        // An error snapshot taken since the bookmark decides whether this visit is printed as
        // VALID or INVALID.
        final StringBuffer sb = workspace.sb;
        if (workspace.attrNames != null) {
            sb.append("QNames of AIIs in [attributes]: ");
            for (int i = 0; i < workspace.attrNames.length; i++) {
                sb.append("[" + i + "] {" + workspace.attrNames[i].getNamespace() + "} " + workspace.attrNames[i].getNCName() + ' ');
            }
            sb.append('\n');
            sb.append('\n');
        }

        boolean valid = true;
        final IData[] errors = workspace.retrieveErrorSnapshot();
        if (errors != null) {
            valid = false;
            sb.append("x-x-x-x-x-x-errors" + '\n');
            for (int i = 0; i < errors.length; i++) {
                sb.append(errors[i].toString() + '\n');
            }
            sb.append('\n');
            sb.append('\n');
        }
        
        sb.append("=== " + ((valid) ? "VALID" : "INVALID") + '\n');
        sb.append("### -- END EII Visit -- " + '\n' + '\n' + '\n');
    }
    
    /** 
     *
     * Validates whether this element is nillable.
     * 
     * If this element is not nillable then there should not be a
     * nil attribute.
     * 
     * If this element is nillable, then nil attribute is allowed.
     * 
     * If nil attribute exists, and the value of nil attribute is "true", "1"
     * then the element must not have text and child elements.
     * 
     * In that case the ignoreNilValue flag is set to true so that there is no further
     * validation of the empty content necessary for this element.
     * 
     * @param node The node to do validation on.
     * @param workspace Contains information for debbuging.
     * @param baseLocationPath the path of the node
     *
     */
    private void validateNillable(final ElementNodeBase node, final NodeWorkspace workspace, final String baseLocationPath) {
        // The 2001 xsi:nil attribute is looked up first, and the 2000/10 xsi:null attribute only
        // when it is absent.
        String nil = node.getAttributeValue(Name.create("http://www.w3.org/2001/XMLSchema-instance"), Name.create("nil"));
        if (nil == null) {
            nil = node.getAttributeValue(Name.create("http://www.w3.org/2000/10/XMLSchema-instance"), Name.create("null"));
        }
        boolean ignoreNilValue = false;
        // Nillability is read from the _nullable flag.
        if (isNullable()) {
            if (nil != null) { //Nillable elements can have the nil attribute
                    // Only "true" and "1" mean nil; such an element must have neither text nor
                    // child elements.
                    if (nil.equals("true") || nil.equals("1")) {
                        String text = null;
                        try {
                            // A failure to read the text is treated as no text, so only the child
                            // check can then report an error.
                            text = node.getText();
                        }
                        catch (final WMDocumentException e) {
                            // treated as having no text
                        }
                        if (text != null && !text.equals("")) {
                            workspace.addError(baseLocationPath, _ncName, "NV-021", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_NO_CHAR_OR_CHILD, null, getName()));
                        }
                        else if (workspace.childNames != null && workspace.childNames.length > 1) {
                            workspace.addError(baseLocationPath, _ncName, "NV-021", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_NO_CHAR_OR_CHILD, null, getName()));
                        }
                        // Set even when an error was reported, so empty content is not checked a
                        // second time.
                        ignoreNilValue = true;
                    }
                    else if (nil.equals("false") || nil.equals("0")) {
                        // do nothing
                    }
                    else {
                        // Any value other than true, 1, false or 0 is reported as an invalid nil
                        // value.
                        workspace.addError(baseLocationPath, _ncName, "NV-020", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_INVALID_NIL_VALUE, null, getName()));
                    }
            }
        }
        else {
            if (nil != null) { //Non-nillable elements can not have the nil attribute
                workspace.addError(baseLocationPath, _ncName, "NV-019", new LocalizedMessage(ValidationMessageBundle.class, ValidationMessageBundle.MESSAGE_NIL_SHOULD_NOT_EXIST, null, getName()));
            }
        }
        
        // Always written, so a false value from the previous element does not leak into this one.
        workspace.ignoreNilValue = ignoreNilValue;
    }
    
    /** 
     *
     * Validate the attributes of an element.
     * 
     * This method does nothing; the attributes of a simple-content
     * element are checked in validateUsingSimpleType.
     * 
     * @param attr the attribute to validate
     * @param workspace the NodeWorkspace you carry.
     *
     */
    @Override
    public void validate(final Attribute attr, final NodeWorkspace workspace, final String baseLocationPath) {
    } // validate


    /** 
     *
     * Replace the first text node with one holding the default content.
     * 
     * @param node the node to do validation on
     * @param workspace the NodeWorkspace you carry
     *
     */
    @Override
    public void augment(final ElementNodeBase node, final NodeWorkspace workspace) {
        // Only the first text node is replaced with one holding _CII; any further text nodes are
        // left in place, and nothing happens when there are none.
        final TextNode[] tNodes = workspace.tNodes;
        if (tNodes != null && tNodes.length > 0) {
            TextNode tNode = tNodes[0];
            node.removeChild(tNode);
            tNode = TextNode.create(node.getDocument(), _CII);
            node.addChild(tNode);
        }
    }

    /** 
     *
     * Create element.
     *
     * @param owner the Schema
     * @param values the element's data
     * 
     * @return the schema element, or null if the internal type is unknown
     *
     */
    public static final WmElement create(final Schema owner, final IData values) {
        // Returns null for ELEMENT_UNKNOWN or any other value, so callers must check the result.
        WmElement element = null;
        final IDataCursor ic = values.getCursor();
        final int internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, "internalType"), ELEMENT_UNKNOWN);
        ic.destroy();
        switch (internalType) {
            case ELEMENT_INSTANCE:
                element = new WmElement(owner, values);
                break;
            case ELEMENT_REFERENCE:
                element = new WmElementRef(owner, values);
                break;
            default:
                // unknown internal type: no element
        }
        return element;
    }

    /** 
     *
     * Create element.
     *
     * @param ncName the name of the schema element
     * 
     * @return the schema element 
     *
     */
    public static final WmElement create(final String ncName) {
        return new WmElement(ncName);
    }

    /** 
     *
     * Create element.
     *
     * @param targetNS target namespace
     * @param targetNCName target NCName
     * 
     * @return the schema element 
     *
     */
    public static final WmElement create(final String targetNS, final String targetNCName) {
        // Two strings build a reference to a global element, not a local declaration.
        return new WmElementRef(QName.create(targetNS, targetNCName));
    }
    
    /** 
     *
     * Returns the string form of this element, including its internal type.
     *
     * @return the string form of this element
     *
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(" internalType = " + _internalTypeEnum.getString(_internalType, "unknown") + ';');
        return sb.toString();
    }
    
    // All EII's require the NSField Representation
    
    /** 
     *
     * Create the record.
     *
     * @param builder Builder
     * @param context Context
     * 
     * @return the ns field.
     *
     */
    @Override
    public NSField createRecord(final Builder builder, final Context context) {
        // Builds the NSField for this element, sharing one type record per referenced complex type
        // when the context asks for documents per type.
        NSField nsf;
        
        // Set the namespace in context so that all types/elements can correctly reference these record
        // rather than creating their own or new field for the namespace
        setSchemas(context.getSchemas());   // needed

        // SOAPEncoding arrays must have a maximum of 2 dimensions
        if (useSoapArray()) {
            // SOAP arrays take their own path and return at once, so the form and global flags are
            // set inside that method instead.
            return createSoapArrayRecord(builder, context);
        }
        else {
            nsf = builder.build(this, context);
            // Field type 2 is a record; only then are fields added for a complex type.
            if (nsf != null && nsf.getType() == NSField.FIELD_RECORD) {
                NSRecord nsr = (NSRecord) nsf;
    
                ContentType type = getType();        // lazy construction; content is possibly created at this point
                if (type != null && type.getType() == ContentType.COMPLEX) {    // Only complex types are converted to records.
                    NSRecord typeRec = null;
                    boolean populateTypeRec = false;
                    final ComplexType complexType = (ComplexType) type;
                    // The type record name comes from the type's QName with ':' replaced by '_',
                    // e.g. prefix "tns" and name "Addr" give "docTypeRef_tns_Addr".
                    if (context.createDocsForTypes() && type instanceof WmComplexTypeRef) {
                        final WmComplexTypeRef ctref = (WmComplexTypeRef) type;
                        final QName target = ctref.getQName();
                        final String typeRecordName = TYPEREF_PREFIX + computeNamespaceName(target, context);
                        // A type record already built is reused as it is, and this element's own
                        // fields are then skipped.
                        if (context.containsTypeRecord(typeRecordName)) {
                            typeRec = context.getTypeRecord(typeRecordName);
                        }
                        else {
                            typeRec = (NSRecord) createTypeRecord(context);
                            populateTypeRec = true;
                            context.updateExtended(ctref);
                        }
                    }
                    
                    // Fields are gathered into nsr; when a new type record is being made they are
                    // copied into it afterwards.
                    if (typeRec == null || populateTypeRec) {    
                        final Enumeration attributes = complexType.attributes();
                        
                        while (attributes.hasMoreElements()) {
                            final WmAttribute oneAttr = (WmAttribute) attributes.nextElement();
                            nsr.addField(oneAttr.createRecord(builder, context));
                        }
                        
                        final Model model = complexType.getContentModel();
                        if (model != null) {
                            final Flat[] flatModel = model.getFlattenedModel();
                            
                            if (flatModel != null) {
                                for (int i = 0, flatlen = flatModel.length; i < flatlen; i++ ) {
                                    // Wildcard particles produce no field.
                                    if (!flatModel[i].isAny()) {
                                        WmElement element = complexType.getElement(flatModel[i].getSymbol());
                                        if (element == null) continue;
                                        
                                        boolean isSubstitutableElement = false;
                                        boolean isHeadAnElementReference = false;
                                        WmElement headElement = element;
                                        Set<WmElement> substitutableElements = null;
                                        Iterator<WmElement> it = null;
                                        // With substitution groups on, the head element is emitted
                                        // first and each substitutable member after it, all as
                                        // optional fields.
                                        if (context.subsGroupsEnabled()) {
                                            substitutableElements = context.getElementsSubstitutableFor(headElement.getQName());
                                            if (substitutableElements != null && !substitutableElements.isEmpty()) {
                                                isSubstitutableElement = true;
                                                it = substitutableElements.iterator();
                                                // When the head is a reference, members emitted as
                                                // complex records are turned into references too so
                                                // no local definition is inlined.
                                                if (headElement._internalType == ELEMENT_REFERENCE) {
                                                    isHeadAnElementReference = true;
                                                }
                                            }
                                        }
                                        
                                        // the head element first, then each element substitutable for it
                                        do {
                                            if (!element.isAbstract()) {
                                                context.setCurrentFlatModel(flatModel[i]);
                                                
                                                final ContentType ct = element.getType();   //lazy construction
                                                // A missing type is treated as anyType and gives a
                                                // string field named after the element.
                                                if (ct == null) { // builtin anyType
                                                    final NSField fld = new NSField(nsr.getNamespace(), NSRecord.TYPE, element.getName(), NSField.FIELD_STRING, NSField.DIM_SCALAR); // element type is defaulted to string
                                                    // A repeatable particle gives a one-dimension field;
                                                    // the optional flag follows the particle being
                                                    // required.
                                                    if (flatModel[i].isRepeatable()) {
                                                        fld.setDimensions(NSField.DIM_ARRAY);
                                                    }
                                                    if (!flatModel[i].isRequired()) {
                                                        fld.setOptional(true);
                                                    }
                                                    if (context.subsGroupsEnabled() && isSubstitutableElement) {
                                                        fld.setOptional(true);
                                                        fld.setSubstitutionGroupName(context.computeSubstitutionGroupName(element));
                                                    }
                                                    nsr.addField(fld);
                                                }
                                                else if (ct.getType() == ContentType.SIMPLE) {    // Simple Type Element
                                                    // The name is decoded only when there is no prefix;
                                                    // with a prefix the undecoded name is used.
                                                    String fn = context.useNCNameDecoder() ? com.wm.util.NCName.decode(element.getName()) : element.getName();
                                                    final Name tns = element.getQName().getNamespaceName();
                                                    if (tns != null) {
                                                        final String prefix = context.resolveURIReferenceToPrefix(tns.toString());
                                                        if (prefix != null) {
                                                            fn = prefix + ':' + element.getName();
                                                            context.addUsedPrefixURIPair(prefix, tns.toString());
                                                        }
                                                    }
                                                    
                                                    final NSField fld = new NSField(nsr.getNamespace(), NSRecord.TYPE, fn, NSField.FIELD_STRING, NSField.DIM_SCALAR); // element type is defaulted to string
                                                    SimpleType st = null;

                                                    try {
                                                        // The simple type is copied into the target
                                                        // namespace; if that fails the field keeps no
                                                        // content type and conversion goes on.
                                                        st = SimpleTypeUtil.cloneSmartly(context.getNamespace(), (SimpleType) ct, context.getSchemaDomain());
                                                    }
                                                    catch (final Exception ex) {
                                                        // the field is left without a content type
                                                    }
                                                    
                                                    if (flatModel[i].isRepeatable()) {
                                                        fld.setDimensions(NSField.DIM_ARRAY);
                                                    }
                                                    if (!flatModel[i].isRequired()) {
                                                        fld.setOptional(true);
                                                    }
                                                    else {
                                                        fld.setOptional(false);
                                                    }
                                                    fld.setNillable(element.isNullable());
                                                    fld.setContentType(st);
                                                    Util.setXmlNamespace(fld, tns);
                                                    // Substitution members are always optional whatever
                                                    // the particle says, since only one of them can
                                                    // appear.
                                                    if (context.subsGroupsEnabled() && isSubstitutableElement) {
                                                        fld.setOptional(true);
                                                        fld.setSubstitutionGroupName(context.computeSubstitutionGroupName(element));
                                                    }
                                                    fld.setFormQualified(element.isFormQualified());
                                                    fld.setGlobal(element.isGlobal());
                                                    nsr.addField(fld);
                                                }
                                                else { // Complex Type or ElementRef
                                                    if (isHeadAnElementReference && element._internalType != ELEMENT_REFERENCE) {
                                                        final WmElement elementRef = new WmElementRef (element.getQName());
                                                        elementRef.setOwner(element.getOwner());
                                                        elementRef.setSchemas(element.getSchemas());
                                                        element = elementRef;
                                                    }
                                                    
                                                    // createRecord is recursive
                                                    final NSField record = element.createRecord(builder, context);
                                                    if (context.subsGroupsEnabled() && isSubstitutableElement) {
                                                        record.setOptional(true);
                                                        record.setSubstitutionGroupName(context.computeSubstitutionGroupName(element));
                                                    }
                                                    
                                                    record.setFormQualified(element.isFormQualified());
                                                    record.setGlobal(element.isGlobal());

                                                    nsr.addField(record);
                                                }
                                            }
                                        } while (it != null && it.hasNext() && (element = it.next()) != null);
                                    }
                                }
                            }
                        }
                    }
                    // The element is replaced by a reference to the shared type record that keeps
                    // the element's own flags, dimensions and closed state.
                    if( typeRec != null ) {
                        if( populateTypeRec ) {
                            final int fnum = nsr.getFieldCount();
                            for( int i=0; i<fnum; i++ ) {
                                final NSField f = nsr.getField(i);
                                typeRec.addField(f);
                            }
                        }
                        String name = nsf.getName();
                        // Dimensions start at 0 and are overwritten just below from nsf.
                        NSRecord rec = new NSRecordRef(context.getNamespace(), name, typeRec, NSField.DIM_SCALAR); 
                        
                        // set xml namespace here
                        final Name xmlns = getQName().getNamespaceName();
                        Util.setXmlNamespace(rec, xmlns);
                        rec.setNillable(nsf.isNillable());
                        rec.setOptional(nsf.isOptional());
                        rec.setDimensions(nsf.getDimensions());
                        rec.setFormQualified(nsf.isFormQualified());
                        rec.setGlobal(nsf.isGlobal());
                        rec.setClosed(nsr.isClosed());
                        nsf = rec;
                    }
                }
            }
        }
        // Plain elements never use SOAP array encoding.
        nsf.setSoapArrayEncodingUsed(false);
        nsf.setFormQualified(isFormQualified());
        nsf.setGlobal(isGlobal());
        return nsf;
    }
    
    /** 
     *
     * Create the SOAP array records.
     *
     * Create the NSField representation of this WmElement.  If the element
     * is an array, (specified by the SOAPArray attribute) then this record can represent
     * at most 2 dimensions.  It calulates the number of dimensions necessary by looking
     * at the default value of the arrayType attribute (ie; [] 1 dimension, [,] or [][] 2 dimensions)
     *
     * @param builder Builder
     * @param context Context
     * 
     * @return the ns field of this element
     *
     */
    public NSField createSoapArrayRecord(Builder builder, final Context context) {
        // Finds the array dimensions from the default of the first proxy attribute with one, then
        // builds the field from the array's element content.
        NSField nsf = null, fld;
        NSRecord nsr = null;
        WmElement element;
        ContentType type = null;
        final ComplexType complexType = (ComplexType) getType();
        WmAttribute attr = null;
        int dim = NSField.DIM_ARRAY, count = 1, bracketCount = 0;
        Enumeration elements, attributes = complexType.attributes();
        String defaultValue = null;
        
        while (attributes.hasMoreElements()) {
            attr = (WmAttribute) attributes.nextElement();
            if (attr != null && attr.isProxy()) {
                defaultValue = attr.getDefaultValue();
                if (defaultValue == null) {
                    continue;
                }
                final char[] ca = defaultValue.toCharArray();
                // Commas and closing brackets are counted apart: "[]" gives bracketCount 1, "[,]"
                // gives count 2 and "[][]" gives bracketCount 2.
                for (int i = 0; i < ca.length; i++) {
                    if (ca[i]==',') {
                        count++;
                    }
                    else if (ca[i]==']') {
                        bracketCount++;
                    }
                }
                break;
            }
        }

        // More than two dimensions is reported but conversion carries on with dim still 1.
        if (count > 2 || bracketCount > 2) {
            context.addError(ConverterMessageBundle.DIMENSION_OVER_FLOW, new LocalizedMessage(ConverterMessageBundle.class, ConverterMessageBundle.DIMENSION_OVER_FLOW, "", defaultValue));
        }
        else if (count == 2 || bracketCount == 2) {
            dim = NSField.DIM_TABLE;
        }

        elements = complexType.elements();
        // With no elements, the array becomes an object field.
        if (!elements.hasMoreElements()) {
            final ObjectBuilder obuilder = new ObjectBuilder();
            nsf = obuilder.build(this, context);
            nsf.setDimensions(dim);
        }
        
        while (elements.hasMoreElements()) {
            element = (WmElement) elements.nextElement();
            type = element.getType();
            if (type == null) { // builtin anyType
                final ObjectBuilder obuilder = new ObjectBuilder();
                nsf = obuilder.build(this, context);
                nsf.setDimensions(dim);
                continue;
            }
            // Type code 2 is complex; a simple element type gives a plain field built from this
            // element.
            if (type.getType() != ContentType.COMPLEX) {
                if (type.getType() == ContentType.SIMPLE) {
                    // Special case check:
                    // SOAPScape **may* have set xsi:type="xsd:anyType" on one of the elements.
                    // If that's the case, we need to create an object field, otherwise we will create a 
                    // field with the element's simple type.
                    builder = new FieldBuilder(); 
                    nsf = builder.build(this, context);
                    final QName qName = ((SimpleType) type).getQName();
                    // Compared by reference to the shared QNames; anyType gives an object field,
                    // type 3, and at most one dimension.
                    if (qName == ANYTYPE_2001 || qName == ANYTYPE_2000) {
                        nsf.setType(NSField.FIELD_OBJECT);
                        if (dim == NSField.DIM_TABLE) {
                            dim = NSField.DIM_ARRAY;
                        }
                        nsf.setDimensions(dim);
                    } else {
                        nsf.setContentType(type);
                        nsf.setDimensions(dim);
                    }
                }
                // Later elements overwrite nsf, so the last element decides the result.
                continue;
            }
            // Complex Type
            final ComplexType cType = (ComplexType) type;
            
            NSRecord typeRec = null;
            boolean populateTypeRec = false;
            if (context.createDocsForTypes() && type instanceof WmComplexTypeRef) {
                final WmComplexTypeRef ctref = (WmComplexTypeRef) type;
                final QName target = ctref.getQName();
                final String typeRecordName = TYPEREF_PREFIX + element.computeNamespaceName(target, context);
                if (context.containsTypeRecord(typeRecordName)) {
                    typeRec = context.getTypeRecord(typeRecordName);
                }
                else {
                    typeRec = (NSRecord) element.createTypeRecord(context);
                    populateTypeRec = true;
                    context.updateExtended(ctref);
                }
            }
            
            // complex anyType content becomes an object field
            String tagTypeName = null;
            if (cType.getQName() != null) {
                tagTypeName = cType.getQName().getNCName(); 
            }
            // anyType complex content gives an object field and ends the loop.
            if (tagTypeName != null && tagTypeName.equals("anyType")) {
                final ObjectBuilder obuilder = new ObjectBuilder();
                nsf = obuilder.build(this, context);
                nsf.setDimensions(dim);
                break;
            }
            
            nsf = builder.build(this, context);
            nsf.setDimensions(dim);

            nsr = (NSRecord) nsf;
            if (typeRec == null || populateTypeRec) {
                attributes = cType.attributes();
                while (attributes.hasMoreElements()) {
                    final WmAttribute oneAttr = (WmAttribute) attributes.nextElement();
                    nsr.addField(oneAttr.createRecord(builder, context));
                }
                
                final Model model = cType.getContentModel();
                if (model != null) {
                    final Flat[] flatModel = model.getFlattenedModel();
                    if (flatModel != null) {
                        for( int i=0, flatlen = flatModel.length; i<flatlen; i++ ) {
                            if (!flatModel[i].isAny()) {
                                final WmElement we = cType.getElement(flatModel[i].getSymbol());
                                if (we == null) {
                                    continue;
                                }
                                context.setCurrentFlatModel(flatModel[i]);
                                
                                
                                final ContentType ct = we.getType(); // lazily evaluated
                                // A missing type is treated as anyType and gives a string field.
                                if (ct == null || ct.getType() == ContentType.SIMPLE ) {  // Simple Type Element
                                    String fieldName = we.getName();
                                    
                                    if (context.useNCNameDecoder()) {
                                        fieldName = com.wm.util.NCName.decode(fieldName);
                                    }
                                    
                                    final Name tns = we.getQName().getNamespaceName();
                                    if (tns != null) {
                                        final String prefix = context.resolveURIReferenceToPrefix(tns.toString());
                                        if (prefix != null) {
                                            fieldName = prefix + ':' + fieldName;
                                            context.addUsedPrefixURIPair(prefix, tns.toString());
                                        }
                                    }

                                    fld = new NSField(nsr.getNamespace(), NSRecord.TYPE, fieldName, NSField.FIELD_STRING, NSField.DIM_SCALAR); // element type is defaulted to string
                                    
                                    SimpleType st = null;

                                    try {
                                        st = (ct == null) ? null : SimpleTypeUtil.cloneSmartly(context.getNamespace(), (SimpleType) ct, context.getSchemaDomain());
                                    }
                                    catch (final Exception ex) {
                                        // the field is left without a content type
                                    }
                               
                                    Util.setXmlNamespace(fld, we.getQName().getNamespaceName());
                                    fld.setContentType(st);
                                    
                                    if (!flatModel[i].isRequired()) {
                                        fld.setOptional(true);
                                    }
                                    else {
                                        fld.setOptional(false);
                                    }
                                    fld.setNillable(we.isNullable());
                                    fld.setFormQualified(we.isFormQualified());
                                    fld.setGlobal(we.isGlobal());
                                    nsr.addField(fld);
                                }
                                else {
                                    // createRecord is recursive
                                    nsr.addField(we.createRecord(builder, context));
                                }
                            }
                        }
                    }
                }
            }
            if (typeRec != null) {
                if (populateTypeRec) {
                    final int fnum = nsr.getFieldCount();
                    for( int i=0; i<fnum; i++ ) {
                        final NSField f = nsr.getField(i);
                        typeRec.addField(f);
                    }
                }
                
                final String name = nsf.getName();
                // The reference is built with dim, and the dimensions are then copied again from
                // nsf.
                final NSRecord rec  = new NSRecordRef(context.getNamespace(), name, typeRec, dim); 

                // set xml namespace here
                final Name xmlns = getQName().getNamespaceName();
                Util.setXmlNamespace(rec, xmlns);
                rec.setNillable(nsf.isNillable());
                rec.setOptional(nsf.isOptional());
                rec.setDimensions(nsf.getDimensions());
                rec.setFormQualified(nsf.isFormQualified());
                rec.setGlobal(nsf.isGlobal());
                rec.setClosed(nsr.isClosed());
                nsf = rec;
            }
        }
        
        // The flag is set only when some dimension was set; nsf is null here if no element and no
        // default yielded a field.
        if (nsf.getDimensions() != NSField.DIM_SCALAR) {
            nsf.setSoapArrayEncodingUsed(true);
        }

        nsf.setFormQualified(isFormQualified());
        nsf.setGlobal(isGlobal());
        return nsf;
    }

    /** 
     *
     * Create the profile ID.
     *
     *
     * @return Integer the profile ID
     *
     */
    @Override
    public Integer createID() {
        // The profile combines the simple-type flag with the profile of a complex type; a complex
        // type must be a WmComplexType here or the cast fails.
        final Profiler profiler = Profiler.create();
        if (_isSimpleType) {
            profiler.setHasSimpleType();
        }
        final ContentType type = getType();
        if (type != null && type.getType() == ContentType.COMPLEX) {
            final WmComplexType complexType = (WmComplexType) type;
            final Profiler p = complexType.createProfile();
            if (p != null) {
                profiler.combine(p);
            }
        }
        return profiler.createID();
    }

    /** 
     *
     * Fills in the NSRecord of this element
     * with all the fields in its content model.
     * 
     * Attributes are added through their own records, and each element
     * of the content model is added through its createRecord, which
     * handles nested records recursively.
     *
     * @param nsr the NSRecord of this element.
     * @param builder the builder
     * @param context the context
     *
     */
    protected void populate(final NSRecord nsr, final Builder builder, final Context context) {
        // Adds attribute fields, then one field per non-wildcard particle, including substitution
        // members, to the given record.
        NSField record;

        final ContentType type = getType();
        if (type != null && type.getType() == ContentType.COMPLEX) {
            final ComplexType complexType = (ComplexType) type;
            final Enumeration attributes = complexType.attributes();
            
            while (attributes.hasMoreElements()) {
                final WmAttribute oneAttr = (WmAttribute) attributes.nextElement();
                nsr.addField(oneAttr.createRecord(builder, context));
            }
            
            final Model model = complexType.getContentModel();
            if (model != null) {
                final Flat[] flatModel = model.getFlattenedModel();
                if (flatModel != null) {
                    for( int i=0, flatlen = flatModel.length; i<flatlen; i++ ) {
                        if (!flatModel[i].isAny()) {
                            WmElement element = complexType.getElement(flatModel[i].getSymbol());
                            
                            if (element == null) {
                                continue;
                            }
                            
                            boolean isSubstitutableElement = false;
                            boolean isHeadAnElementReference = false;
                            WmElement headElement = element;
                            Set<WmElement> substitutableElements = null;
                            Iterator<WmElement> it = null;
                            if (context.subsGroupsEnabled()) {
                                substitutableElements = context.getElementsSubstitutableFor(headElement.getQName());
                                if (substitutableElements != null && !substitutableElements.isEmpty()) {
                                    isSubstitutableElement = true;
                                    it = substitutableElements.iterator();
                                    if (headElement._internalType == ELEMENT_REFERENCE) {
                                        isHeadAnElementReference = true;
                                    }
                                }
                            }
                            
                            do {
                                if (!element.isAbstract()) {
                                    context.setCurrentFlatModel(flatModel[i]);
                                    // Members of a reference head are emitted as references for
                                    // the same reason as in createRecord.
                                    if (isHeadAnElementReference && element._internalType != ELEMENT_REFERENCE) {
                                        final WmElement elementRef = new WmElementRef (element.getQName());
                                        elementRef.setOwner(element.getOwner());
                                        elementRef.setSchemas(element.getSchemas());
                                        element = elementRef;
                                    }
                                    // createRecord is recursive
                                    record = element.createRecord(builder, context);
                                    if (context.subsGroupsEnabled() && isSubstitutableElement) {
                                        record.setOptional(true);
                                        record.setSubstitutionGroupName(context.computeSubstitutionGroupName(element));
                                    }
                                    nsr.addField(record);
                                }
                            } while (it != null && it.hasNext() && (element = it.next()) != null);
                        }
                    }
                }
            }
        }
    }

    /** 
     *
     * Collect all repeating qualified names. Each QName seen is added to repeatableQNames;
     * a QName seen again is added to repeatingQNames. Then the elements of the complex type,
     * if any, are visited recursively.
     * 
     * @param context context
     * @param repeatableQNames set of repeatable QNames
     * @param repeatingQNames set of repeating QNames
     * @param schemas array of schemas
     * @param repeatableCTypes set of Repeatable Complex Types.
     * 
     * @throws LocalizedException exception
     */
    public void collectRepeatingQNames(final Context context, final HashSet repeatableQNames, final HashSet repeatingQNames, final Schema[] schemas, final HashSet repeatableCTypes) throws LocalizedException {
        // Only top-level symbols count; the first time a name is seen it is marked repeatable, and
        // the second time it is marked repeating and not descended again.
        if (isInTopSymbolSpace()) {
            final QName name = getQName();
            if (repeatableQNames.contains(name)) {
                repeatingQNames.add(name);
                return;
            }
            repeatableQNames.add(getQName());
            
            if (context.subsGroupsEnabled()) {
                // An element counts as repeating when any head it can substitute for has already
                // been seen.
                if (getSubstitutableFor() != null && getSubstitutableFor().size() > 0) { // Need QNames of the element here
                    final com.wm.lang.schema.util.Iterator it = getSubstitutableFor().iterator();
                    while (it.hasNext()) {
                        if (repeatableQNames.contains(it.next())) {
                            repeatingQNames.add(name);
                        }
                    }
                }
            }
        }
        final ContentType type = getType();
        ComplexType complexType = null;
        Enumeration elements;
        WmElement el;
        
        if (type != null && type.getType() == ContentType.COMPLEX) {
            complexType = (ComplexType) type;
            if (complexType instanceof WmComplexTypeRef) {
                // References are resolved against the schemas so the recursion guard sees the real
                // type name.
                complexType = ((WmComplexTypeRef) complexType).getComplexType(schemas);
            }
            final QName name = complexType.getQName();
            // A complex type met again on the current path is recursion; it is reported unless
            // per-type documents are made, where it is allowed.
            if( name != null && repeatableCTypes.contains(name) ) {
                if( context.createDocsForTypes() ) {
                    return;
                }
                context.addError("CONV-005", new LocalizedMessage(ConverterMessageBundle.class, ConverterMessageBundle.CONTENT_TYPE_RECURSION, "", name.toDisplayString()));
                return;
            }
            if( name != null ) {
                // Removed again after its children are visited, so only types on the current path
                // block descent.
                repeatableCTypes.add(name);
            }
            elements = complexType.elements();
            if( elements != null ) {
                while (elements.hasMoreElements()) {
                    el = (WmElement) elements.nextElement();
                    el.collectRepeatingQNames(context, repeatableQNames, repeatingQNames, schemas, repeatableCTypes);
                    // Stops on the first conversion error and leaves the path set as it is.
                    if (!context.isSuccessful()) {
                        return;
                    }
                }
                repeatableCTypes.remove(name);
            }
            else {
                repeatableCTypes.remove(name);
            }
        }
    }
    
    /** 
     *
     * Convert a HashSet to a Values array.
     *
     * Return the values array of the given set.
     * 
     * 
     * @param set the set that will be converted.
     * @return the values array of the given set.
     *
     */
    private static final Values[] toArray(final HashSet set) {
        if (set == null) {
            return null;
        }
        // Each member is assumed ValuesCodable; a member that is not fails the cast.
        final Values[] valArray = new Values[set.size()];
        final com.wm.lang.schema.util.Iterator it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            valArray[i] = ((ValuesCodable) it.next()).getValues();
            i++;
        }
        
        return valArray;
    }    
    
    /** 
     *
     * Convert a HashSet to an IData array.
     *
     * Return the IData array of the given set.
     * 
     * 
     * @param set the set that will be converted.
     * @return the IData array of the given set.
     *
     */
    private static final IData[] toIDataArray(final HashSet set) {
        if (set == null) {
            return null;
        }
        // Each member is assumed IDataPortable.
        final IData[] valArray = new IData[set.size()];
        final com.wm.lang.schema.util.Iterator it = set.iterator();
        int i = 0;
        while (it.hasNext()) {
            valArray[i] = ((IDataPortable) it.next()).getAsData();
            i++;
        }
        
        return valArray;
    }    
    
    /** 
     *
     * Determine if the element is a SOAP array.
     *
     * @return true if the element is a SOAP array. Otherwise false.
     *
     */
    @Override
    public final boolean useSoapArray() {
        final ContentType type = getType();
        if (type != null && type.getType() == ContentType.COMPLEX) {
            final ComplexType ct = (ComplexType) type;
            final HashSet typeHeirarchy = ct.getTypeHeirarchy();
            // Without a hierarchy, the type counts as an array when it declares the SOAP arrayType
            // attribute.
            if (typeHeirarchy == null) {
                return ((ct.getAttribute(SOAP_ARRAY_TYPE) != null) ? true : false);
            } else {
                final Object[] heirarchy = typeHeirarchy.toArray();
                QName baseType;
                for(int i = heirarchy.length-1; i > -1; i--) {
                    baseType = (QName) heirarchy[i];
                    // Matched by reference to the shared SOAP Array QName.
                    if(baseType == SOAP_ARRAY) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /** 
     *
     * Create the type record for this element's complex type reference. The record is
     * registered in the context under its type record name, so that later elements of
     * the same type can reference it instead of defining the same fields again.
     * 
     * @param context the context that is used in converting.
     * @return <i>NSField</i> the NSRecord created.
     *
     */
    public NSField createTypeRecord(final Context context) {
        // Fails unless the type is a complex type reference; the new record is registered in the
        // context before it has any fields.
        final QName target = ((WmComplexTypeRef)getType()).getQName();
        final String typeRecordName = TYPEREF_PREFIX + computeNamespaceName(target, context);
        final NSRecord rec = new NSRecord (context.getNamespace());
        rec.setNSName(NSName.create(context.getInterfaceName(), typeRecordName));
        rec.setPackage(context.getNSPackage());
        rec.setSchemaTypeName(target);
        context.addNamespaceRecord(rec);
        context.putTypeRecord(typeRecordName, rec);
        return rec;
    }
    
    /**
     * Returns a string representation of the QName.
     * @param name the QName
     * @param context the Conversion Context
     * @return String a string representation of the QName.
     */
    protected String computeName(final QName name, final Context context) {
        final StringBuffer sb = new StringBuffer();
        final String xmlns = name.getNamespace();
        if (xmlns != null) {
            final String prefix = context.resolveURIReferenceToPrefix(xmlns);
            if (prefix != null) {
                sb.append(prefix);
                context.addUsedPrefixURIPair(prefix, xmlns);
                sb.append(':');
            }
        }
        // Shown as "prefix:name" when the namespace has a prefix, otherwise just the name, decoded
        // if the context asks for it.
        sb.append(context.useNCNameDecoder() ? NCName.decode(name.getNCName()) : name.getNCName());
        return sb.toString();
    }
    
    /**
     * Returns a string representation of the QName suitable for 
     * use as a namespace record name.
     * @param qname the QName
     * @param context the Conversion Context
     * @return String a string representation of the QName.
     */
    protected String computeNamespaceName(final QName qname, final Context context) {
        String name = computeName(qname, context);
        // ':' is not allowed in a record name, so "tns:Addr" becomes "tns_Addr".
        name = name.replace(':', '_');
        return name;
    }
}//WmElement
