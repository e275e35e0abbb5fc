package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.schema.conv.Profiler;
import com.wm.lang.schema.datatypev2.DTUtil;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.schema.util.Entry;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.util.Iterator;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.TextNode;
import com.wm.util.Destroyable;
import com.wm.util.IntEnum;
import com.wm.util.LocalizedException;
import com.wm.util.LocalizedMessage;
import com.wm.util.NCName;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
    * implementation of complex type, a base class for WmComplexTypeRef and PolyComplexType
    * 
  */
public class WmComplexType implements ComplexType, Entry, Destroyable, IDataPortable, Sortable,
		Showable, W3CKeys {
	private static final boolean debug = false;
	String _ncName;
	Vector _attributes;
	Vector _elements;
	Model _model;
	SimpleType _simpleType;
	boolean _isAbstract;
	int _internalType;
	Schema _owner;
	Schema[] _schemas;
	HashSet _typeHeirarchy;
	boolean _isExpanded;

	// true whenever a simple type has been set as the simple content of
	// this complex type
	boolean _hasSimpleType;

	static final boolean DEBUG = false;

	/*
	 *--------------------------------------------------------------------------
	 * PUBLIC STATIC FINAL CONSTANTS
	 *--------------------------------------------------------------------------
	 */

	/**
	 * Constant indicating that the complex type is an inline complex type
	 */
	public static final int CT_INSTANCE = 1;

	/**
	 * Constant indicating that the complex type is obtained as a result of a reference to a schema component.
	 */
	public static final int CT_REFERENCE = 2;

	public static final int CT_POLYMORPHIC = 3;

	/**
	 * Constant indicating that the complex type's origin is not known.
	 */
	public static final int CT_UNKNOWN = 10;

	static final IntEnum _internalTypeEnum = new IntEnum(0);

	public static final String KEY_CT_ELEMENTS = "elements";
	public static final String KEY_CT_ATTRIBUTES = "attributes";
	public static final String KEY_CT_CONTENTMODEL = "contentModel";
	public static final String KEY_CT_CONTENTTYPE = "contentType";
	public static final String KEY_CT_INTERNALTYPE = "internalType";
	public static final String KEY_CT_SIMPLETYPE = "simpleType";
	public static final String KEY_CT_PARENT_ANCESTOR_HEIRARCHY = "parent-ancestors";
	public static final String KEY_CT_IS_EXPANDED = "isExpanded";

	static {
		// initialize lookup values
		_internalTypeEnum.addInt("instance", CT_INSTANCE);
		_internalTypeEnum.addInt("reference", CT_REFERENCE);
		_internalTypeEnum.addInt("polymorphic", CT_POLYMORPHIC);
		_internalTypeEnum.addInt("unknown", CT_UNKNOWN);
	}

	/*
	 *--------------------------------------------------------------------------
	 * CONSTRUCTORS
	 *--------------------------------------------------------------------------
	 */
	public WmComplexType(Schema owner, IData values) {
		// Chains to the no-argument constructor first so both tag lists exist before setFromData
		// fills them, and sets the owner before loading so that rebuilt elements and attributes
		// receive it.
		this();
		_owner = owner;
		setFromData(values);
	}

	public WmComplexType(String ncName) {
		_ncName = ncName;
		_attributes = new Vector();
		_elements = new Vector();
		_internalType = CT_INSTANCE;
	}

	public WmComplexType() {
		_attributes = new Vector();
		_elements = new Vector();
		_internalType = CT_INSTANCE;
	}

	/**
	 * Leaves both tag lists null for subclasses. Methods that use the lists without a null check
	 * (elements, attributes, the add methods, validate, createProfile, rearrageAttributes) require
	 * the subclass to supply them first.
	 */
	protected WmComplexType(String ncName, int internalType) {
		_ncName = ncName;
		_internalType = internalType;
		_attributes = null;
		_elements = null;
	}

	/*
	 *--------------------------------------------------------------------------
	 * PUBLIC METHODS
	 *--------------------------------------------------------------------------
	 */

	/**
	 * Getter method to obtain the content type of this content type instance There are two kinds of content types:
	 * simple and complex.
	 * 
	 * @return an int representing the actual content type constant of the type of this content type.
	 */
	public int getType() {
		// 2 is the complex content type. createRecord treats a type of 1 as simple.
		return COMPLEXTYPE_TYPE;
	}

	/**
	 * Getter method to obtain the name of this content type.
	 * 
	 * @return the NCName of this content type
	 */
	public String getName() {
		return _ncName;
	}

	/**
	 * Getter method to obtain the attribute declaration of an attribute with the specified fully-qualified name.
	 * 
	 * @param name
	 *            the fully-qualified name of the attribute declaration to search for
	 * @return a WmAttribute instance if a match is found, otherwise null
	 * @see com.wm.util.QName
	 */
	public WmAttribute getAttribute(QName name) {
		int index;
		if (name != null) {
			// Matches with the stored tag's equals against the QName. This comparison differs from
			// the one validate uses through lookupAttributes.
			index = lookup(_attributes, name);
			if (index > -1) {
				return (WmAttribute) _attributes.elementAt(index);
			}
		}
		return null;
	}

	/**
	 * Getter method to obtain the element declaration of an element with the specified fully-qualified name.
	 * 
	 * @param name
	 *            the fully-qualified name of the element declaration to search for
	 * @return a WmElement instance if a match is found, otherwise null
	 * @see com.wm.util.QName
	 */
	public WmElement getElement(QName name) {
		int index;
		if (name != null) {
			index = lookup(_elements, name);
			if (index > -1) {
				return (WmElement) _elements.elementAt(index);
			}
		}
		return null;
	}

	/**
	 * Getter method to obtain the owner of this content type.
	 * 
	 * @return the schema owning this content type
	 */
	public Schema getOwner() {
		return _owner;
	}

	public Schema[] getSchemas() {
		return _schemas;
	}

	/**
	 * Convenience method to find a QName within a vector.
	 * 
	 * @param v
	 *            the Vector of entries to search within
	 * @param key
	 *            the qualified name to search for
	 * @return the index of the first entry in the vector that equals the key; -1 if no such
	 *         entry exists
	 * @see com.wm.util.QName
	 */
	private static final int lookup(Vector v, QName key) {
		// Returns the first match only, so a duplicate declaration later in the vector is never
		// found. A null vector gives -1.
		int index = -1;
		if (v == null) {
			return index;
		}
		int size = v.size();
		for (int i = 0; i < size; i++) {
			if (v.elementAt(i).equals(key)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Uses the two-argument equals with true, not the plain equals used by lookup. A change to one
	 * lookup does not change the other, so getAttribute and validate can resolve names
	 * differently.
	 */
	private int lookupAttributes(QName key) {
		int index = -1;
		if (_attributes == null) {
			return index;
		}
		int size = _attributes.size();
		for (int i = 0; i < size; i++) {
			WmAttribute attr = (WmAttribute) _attributes.elementAt(i);
			if (attr.equals(key, true)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Getter method to obtain the content model of this content type instance.
	 * 
	 * @return the content model of this content type.
	 * @see #getContentModelType
	 */
	public Model getContentModel() {
		return _model;
	}

	/**
	 * Getter method to obtain the content model type of this instance.
	 * 
	 * @return an int representing the actual Model type of this instance
	 * @see #getContentModel
	 */
	public int getContentModelType() {
		if (_model != null) {
			return _model.getType();
		} else {
			return 20;
		}
	}

	/**
	 * Getter method to obtain an enumeration of local child element declarations within this complex type.
	 * 
	 * @return an Enumeration of WmElement objects within this complex type
	 * @see com.wm.lang.schema.WmElement
	 */
	public Enumeration elements() {
		return _elements.elements();
	}

	/**
	 * Getter method to obtain an enumeration of local attribute declarations within this complex type.
	 * 
	 * @return an Enumeration of WmAttribute objects within this complex type
	 * @see com.wm.lang.schema.WmAttribute
	 */
	public Enumeration attributes() {
		return _attributes.elements();
	}

	/**
	 * Getter method to obtain the simple type defnition declaration in this complex type.
	 * 
	 * @return a SimpleType instance defined in this instance's definition
	 * @see com.wm.lang.schema.SimpleType
	 */
	public SimpleType getSimpleType() {
		return _simpleType;
	}

	/**
	 * Getter method to query if this complex type is abstract or not.
	 * 
	 * @return true if this complex type has been marked abstract; false otherwise
	 */
	public boolean isAbstract() {
		return _isAbstract;
	}

	public HashSet getTypeHeirarchy() {
		return _typeHeirarchy;
	}

	/**
	 * Setter method to set the name of this content type.
	 * 
	 * @param ncName
	 *            the NCName of this Content Type
	 */
	public void setName(String ncName) {
		_ncName = ncName;
	}

	/**
	 * Setter method to add a local attribute decl to this complex type.
	 * 
	 * @param attr
	 *            the attribute decl being appended to this instance's definition
	 */
	public void addAttribute(WmAttribute attr) {
		// The attribute takes the owner current at the time it is added. A later setOwner call
		// updates it again.
		if (attr != null) {
			attr.setOwner(_owner);
			_attributes.addElement(attr);
		}
	}

	public WmAttribute removeAttribute(QName name) {
		WmAttribute attr = null;
		if (name != null) {
			int index = lookup(_attributes, name);
			if (index > -1) {
				attr = (WmAttribute) _attributes.elementAt(index);
				// The removed attribute is detached and marked destroyed before it is returned, so
				// callers get a dead declaration back, not one they can reuse.
				_attributes.removeElement(attr);
			}
		}
		if (attr != null) {
			attr.setOwner(null);
			attr.setDestroyed();
		}
		return attr;
	}

	/**
	 * Setter method to add a local element decl to this complex type.
	 * 
	 * @param element
	 *            the element decl being appended to this instance's definition
	 */
	public void addElement(WmElement element) {
		if (element != null) {
			element.setOwner(_owner);
			_elements.addElement(element);
		}
	}

	public WmElement removeElement(QName name) {
		return null;
	}

	/**
	 * Every element is also detached and marked destroyed, not just dropped from the list.
	 */
	public void removeAllElements() {
		int size = _elements.size();
		for (int i = 0; i < size; i++) {
			WmElement element = (WmElement) _elements.elementAt(i);
			element.setOwner(null);
			element.setDestroyed();
		}
		_elements.removeAllElements();
	}

	/**
	 * Setter method to add a attribute or element decl to this complex type.
	 * 
	 * @param tag
	 *            the tag (element or attribute decl) to be added to this instance's definition
	 */
	public void addTag(WmTag tag) {
		if (tag != null) {
			// Tag type 1 is added as an element and 2 as an attribute. Any other tag type is
			// silently ignored.
			if (tag.getTagType() == WmTag.TAGTYPE_ELEMENT) {
				addElement((WmElement) tag);
			} else if (tag.getTagType() == WmTag.TAGTYPE_ATTRIBUTE) {
				addAttribute((WmAttribute) tag);
			}
		}
	}

	/**
	 * Setter method to set the content model subtype of this type definition
	 * 
	 * @param model
	 *            the Model associated with this complex type definition
	 */
	public void setModel(Model model) {
		// The model must not be null, because setOwner is called on it unconditionally. setValues
		// and setFromData clear the model by assigning the field directly.
		_model = model;
		_model.setOwner(this);
	}

	/**
	 * Setter method to set the simple type definition being used as the simple content within this complex type.
	 * 
	 * @param simpleType
	 *            the simple type decl within this type's definition
	 */
	public void setSimpleType(SimpleType simpleType) {
		if (simpleType != null) {
			simpleType.setOwner(_owner);
		}
		_simpleType = simpleType;
		// Keeps _hasSimpleType in step with _simpleType. Assigning the field directly would leave
		// validate and createProfile reading a stale flag.
		_hasSimpleType = _simpleType != null;
	}

	/**
	 * Getter method to obtain the internal type of this instance of the complex Type, which denotes the legitimacy of
	 * the complex type; a complex type defined as for a ref, or for an element w/ reference to a type, is marked as a
	 * Reference type;
	 * 
	 * @return one of the following: a) CT_UNKNOWN
	 *         <p>
	 * 
	 *         b) CT_INSTANCE
	 *         <p>
	 * 
	 *         c) CT_REFERENCE
	 *         <p>
	 * 
	 *         d) CT_POLYMORPHIC
	 */
	public int getInternalType() {
		return _internalType;
	}

	/**
	 * Setter method to set the internal type of this complex type. The internal type is one of the following:
	 * <p>
	 * 
	 * <pre>
	 * a) CT_UNKNOWN
	 * b) CT_INSTANCE
	 * c) CT_REFERENCE
	 * d) CT_POLYMORPHIC
	 * 
	 * The first value denotes an uninitialized complex type. CT_INSTANCE is used to denote an &quot;in-line&quot; defined
	 * complex type (i.e. it's not a result of referencing some named complex type). CT_REFERENCE is used to denote
	 * complex types resultant of a reference.
	 * </pre>
	 * 
	 * @param itype the complex type's internal type
	 * @see #getInternalType
	 */
	public void setInternalType(int itype) {
		_internalType = itype;
	}

	/**
	 * Setter method set the context owner of this content type instance.
	 * 
	 * @param owner
	 *            this content type's owner
	 */
	public void setOwner(Schema owner) {
		// Propagates the owner to the simple type and to every element and attribute, but not to
		// the content model.
		_owner = owner;
		if (_simpleType != null) {
			_simpleType.setOwner(_owner);
		}
		if (_elements != null) {
			Enumeration enumvar = _elements.elements();
			WmTag tag;
			while (enumvar.hasMoreElements()) {
				tag = (WmTag) enumvar.nextElement();
				tag.setOwner(_owner);
			}
		}
		if (_attributes != null) {
			Enumeration enumvar = _attributes.elements();
			WmTag tag;
			while (enumvar.hasMoreElements()) {
				tag = (WmTag) enumvar.nextElement();
				tag.setOwner(_owner);
			}

		}
	}

	public void setSchemas(Schema[] schemas) {
		_schemas = schemas;
	}

	/**
	 * Setter method to set the abstract setting of this complex type.
	 * 
	 * @param isAbstract
	 *            a boolean value indicating in the complex type definition is to be treated as an abstract type; if
	 *            true, no instances can be created using this type definition
	 */
	public void setAbstract(boolean isAbstract) {
		_isAbstract = isAbstract;
	}

	public void setTypeHeirarchy(HashSet typeHeirarchy) {
		_typeHeirarchy = typeHeirarchy;
	}

	public Values getValues() {
		// "abstract" and isExpanded are written only when true; otherwise they are null. The
		// readers treat a missing value as false. The content type is stored as "2" here but as
		// "complex" in getView.
		Object[][] o = {
				{ KEY_CT_CONTENTTYPE, Integer.toString(COMPLEX) },
				{ KEY_CT_INTERNALTYPE, _internalTypeEnum.getString(_internalType, "unknown") },
				{ "name", _ncName },
				{ KEY_CT_ELEMENTS, _elements },
				{ KEY_CT_ATTRIBUTES, _attributes },
				{ KEY_CT_CONTENTMODEL, _model },
				{ KEY_CT_SIMPLETYPE, _simpleType },
				{ "abstract", _isAbstract ? "true" : null },
				{ KEY_CT_PARENT_ANCESTOR_HEIRARCHY, toArray(_typeHeirarchy) },
				{ KEY_CT_IS_EXPANDED, _isExpanded ? "true" : null } };
		return new Values(o);
	}

	/**
	 * Method to create a IData equivalent of this instance object
	 */
	public IData getAsData() {
		Object[][] o = {
				{ KEY_CT_CONTENTTYPE, Integer.toString(COMPLEX) },
				{ KEY_CT_INTERNALTYPE, _internalTypeEnum.getString(_internalType, "unknown") },
				{ "name", _ncName },
				{ KEY_CT_ELEMENTS, _elements },
				{ KEY_CT_ATTRIBUTES, _attributes },
				{ KEY_CT_CONTENTMODEL, _model },
				{ KEY_CT_SIMPLETYPE, _simpleType },
				{ "abstract", _isAbstract ? "true" : null },
				{ KEY_CT_PARENT_ANCESTOR_HEIRARCHY, toArray(_typeHeirarchy) },
				{ KEY_CT_IS_EXPANDED, _isExpanded ? "true" : null } };
		return IDataFactory.create(o);
	}

	/**
	 * Every member of the hierarchy set must be ValuesCodable. The array order follows the set's
	 * iteration order.
	 */
	private static final Values[] toArray(HashSet set) {
		if (set == null) {
			return null;
		}
		Values[] valArray = new Values[set.size()];
		Iterator it = set.iterator();
		int i = 0;
		while (it.hasNext()) { // add QNames as Values[]
			valArray[i] = ((ValuesCodable) it.next()).getValues();
			i++;
		}
		return valArray;
	}

	/**
	 * Set the values from the Values object
	 * 
	 * @param values
	 *            the values object which wraps the members of this instance
	 * @see com.wm.util.Values
	 * @see #getValues
	 */
	public void setValues(Values values) {
		_ncName = values.getString("name");
		// An internal type string that is missing or not in _internalTypeEnum becomes CT_UNKNOWN,
		// and create(Schema, IData) returns null for that value.
		_internalType = _internalTypeEnum.getInt(values.getString(KEY_CT_INTERNALTYPE), CT_UNKNOWN);
		Object in = values.get(KEY_CT_ELEMENTS);
		// The current elements are replaced only when the key holds a Vector. A missing or
		// non-Vector value keeps the existing list. The model, simple type and hierarchy below are
		// cleared when absent instead.
		if (in != null && in instanceof Vector) {
			if (_elements != null) {
				_elements.removeAllElements();
			} else {
				_elements = new Vector();
			}
			createElements((Vector) in);
		}
		in = values.get(KEY_CT_ATTRIBUTES);
		if (in != null && in instanceof Vector) {
			if (_attributes != null) {
				_attributes.removeAllElements();
			} else {
				_attributes = new Vector();
			}
			createAttributes((Vector) in);
		}

		Values inVal = values.getValues(KEY_CT_CONTENTMODEL);
		if (inVal != null) {
			_model = Model.create(inVal, this);
		} else {
			_model = null;
		}
		inVal = values.getValues(KEY_CT_SIMPLETYPE);
		if (inVal != null) {
			try {
				// A simple type that cannot be built is dropped without error, leaving the type
				// with no simple content.
				setSimpleType(DatatypeFactory.create(inVal));
			} catch (NSException ns) {
				setSimpleType(null);
			}
		} else {
			setSimpleType(null);
		}
		_isAbstract = values.getBoolean("abstract");
		Object[] inArray = (Object[]) values.get(KEY_CT_PARENT_ANCESTOR_HEIRARCHY);
		if (inArray != null) {
			// An existing hierarchy set is added to, not cleared, so loading into a reused
			// instance merges the old and new ancestors.
			if (_typeHeirarchy == null) {
				_typeHeirarchy = new HashSet();
			}
			for (int i = 0; i < inArray.length; i++) {
				_typeHeirarchy.add(QName.create((Values) inArray[i]));
			}
		} else {
			_typeHeirarchy = null;
		}
		_isExpanded = values.getBoolean(KEY_CT_IS_EXPANDED);
	}

	/**
	 * Method to configure the values of this instance object from the IData equivalent
	 */
	public void setFromData(IData values) {
		// Mirrors setValues key for key. Both must change together with getAsData and getValues.
		IDataCursor ic = values.getCursor();
		_ncName = IDataUtil.getString(ic, "name");
		_internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_CT_INTERNALTYPE), CT_UNKNOWN);
		Object in = IDataUtil.get(ic, KEY_CT_ELEMENTS);
		if (in != null && in instanceof Vector) {
			if (_elements != null) {
				_elements.removeAllElements();
			} else {
				_elements = new Vector();
			}
			createElements((Vector) in);
		}
		in = IDataUtil.get(ic, KEY_CT_ATTRIBUTES);
		if (in != null && in instanceof Vector) {
			if (_attributes != null) {
				_attributes.removeAllElements();
			} else {
				_attributes = new Vector();
			}
			createAttributes((Vector) in);

		}

		IData inVal = (IData) IDataUtil.get(ic, KEY_CT_CONTENTMODEL);
		if (inVal != null) {
			_model = Model.create(inVal, this);
		} else {
			_model = null;
		}
		inVal = (IData) IDataUtil.get(ic, KEY_CT_SIMPLETYPE);
		if (inVal != null) {

			try {
				setSimpleType(DatatypeFactory.create(inVal));
			} catch (NSException ns) {
				setSimpleType(null);
			}
		} else {
			setSimpleType(null);
		}
		// A missing "abstract" key resets the flag to false rather than keeping the previous
		// value.
		if (ic.first("abstract"))
			_isAbstract = IDataUtil.getBoolean(ic);
		else
			_isAbstract = false;
		Object[] inArray = (Object[]) IDataUtil.get(ic, KEY_CT_PARENT_ANCESTOR_HEIRARCHY);
		if (inArray != null) {
			if (_typeHeirarchy == null) {
				_typeHeirarchy = new HashSet();
			}
			for (int i = 0; i < inArray.length; i++) {
				_typeHeirarchy.add(QName.create((IData) inArray[i]));
			}
		} else {
			_typeHeirarchy = null;
		}
		String isExpanded = IDataUtil.getString(ic, KEY_CT_IS_EXPANDED);
		_isExpanded = isExpanded != null && isExpanded.equalsIgnoreCase("true");
		ic.destroy();
	}

	/**
	 * Entries may be IData or WmTag. A tag is first turned into its IData form, so every element
	 * is rebuilt through WmElement.create with this type's owner.
	 */
	private void createElements(Vector vec) {
		Object vecItem;
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			vecItem = vec.elementAt(i);
			if (vecItem instanceof IData) {
				addElement(WmElement.create(_owner, (IData) vecItem));
			} else {
				IData val = ((WmTag) vecItem).getAsData();
				addElement(WmElement.create(_owner, val));
			}
		}
	}

	private void createAttributes(Vector vec) {
		Object vecItem;
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			vecItem = vec.elementAt(i);
			if (vecItem instanceof IData) {
				addAttribute(WmAttribute.create(_owner, (IData) vecItem));
			} else {
				IData val = ((WmTag) vecItem).getAsData();
				addAttribute(WmAttribute.create(_owner, val));
			}
		}
	}

	public void addTo(Hashtable ht) {
		// Unnamed (anonymous) types are never registered.
		if (_ncName != null && _ncName.length() > 0) {
			ht.put(getName(), this);
		}
	}

	public boolean isValidlyDerivedFrom(QName name) {
		// Checks only the stored ancestor set, so the result is false whenever no hierarchy has
		// been set.
		if (_typeHeirarchy == null) {
			return false;
		}
		return _typeHeirarchy.contains(name);
	}

	public void validate(ElementNodeBase node, NodeWorkspace workspace, String baseLocationPath) {
		// An abstract type reports NV-015 and stops, so neither its content nor its attributes are
		// checked.
		if (isAbstract()) {
			workspace
					.addError(
							baseLocationPath,
							"",
							"NV-015",
							new LocalizedMessage(ValidationMessageBundle.class,
									ValidationMessageBundle.MESSAGE_ABSTRACT_TYPE, null, getName()));
			return;
		}
		// When nil values are ignored, the content model check is skipped, but attributes are
		// still validated.
		if (!workspace.ignoreNilValue) {
			validateContentModel(node, workspace, baseLocationPath);
		}
		// validate all attributes/AII
		WmAttribute currentAttributeDecl = null;
		Attribute attribute = null;
		QName name;
		int index = -1;
		Vector names = null;
		// flags mark which declared attributes were found in the document
		boolean[] flags = new boolean[_attributes.size()];

		attribute = node.getFirstAttribute();
		for (; attribute != null && !workspace.completed; attribute = attribute.getNext()) {
			name = QName.create(attribute.getNamespaceUri(), attribute.getLocalNameWm());
			if (workspace.verbose) {
				if (names == null) {
					names = new Vector();
				}
				names.addElement(name);
				System.out.println("WmComplexType.validate @@ Current AII is " + name);
			}
			index = lookupAttributes(name);
			if (index > -1) {
				currentAttributeDecl = (WmAttribute) _attributes.elementAt(index);
				flags[index] = true;
				currentAttributeDecl.validate(attribute, workspace, baseLocationPath);
			} else // check if it's a builtin attribute
			{
				// A name in the reserved set is accepted without a declaration. Any other
				// undeclared attribute is reported as NV-006.
				if (!Reserve.current().contains(name)) {
					workspace
							.addError(
									baseLocationPath,
									"@" + name.getNCName(),
									"NV-006",
									new LocalizedMessage(ValidationMessageBundle.class,
											ValidationMessageBundle.MESSAGE_OPRHAN_AII, null));
				}
			}
		}

		// process all attributes not set above because they didn't have a
		// counter-part in the document
		for (int i = 0; i < flags.length && !workspace.completed; i++) {
			if (!flags[i]) {
				currentAttributeDecl = (WmAttribute) _attributes.elementAt(i);
				// A declared attribute that is absent from the document is either augmented into
				// the node or, if it is required and not augmentable, reported as NV-007. An
				// optional, non-augmentable attribute is skipped.
				if (currentAttributeDecl.isAugmentable()) {
					currentAttributeDecl.augment(node, workspace);
					if (workspace.verbose) {
						name = currentAttributeDecl.getQName();
						workspace.sb.append("\t[Contribution]AII  " + name + '\n');
						if (names == null) {
							names = new Vector();
						}
						names.addElement(name);
					}
				} else {
					if (currentAttributeDecl.isRequired()) {
						workspace
								.addError(
										baseLocationPath,
										"@" + currentAttributeDecl.getName(),
										"NV-007",
										new LocalizedMessage(ValidationMessageBundle.class,
												ValidationMessageBundle.MESSAGE_MISSING_AII, null));
					}
				}
			}
		}
		if (workspace.completed) {
			return;
		}

		// validate value of this element through simple type if available
		// i.e., through a subtype/simpleContent/base datatype or content
		// model->simpleType
		if (_hasSimpleType && !workspace.ignoreNilValue && !workspace.ignoreContent) {
			workspace.baseLocationPath = baseLocationPath;
			workspace.relativeLocationPath = "";
			// With no text nodes, the simple type validates the empty string, so an empty
			// simple-content element still gets its value checked.
			String data = "";
			// pickup the contents and validate it
			if (workspace.tNodes != null) {
				TextNode[] tNodes = workspace.tNodes;
				data = Util.compose(tNodes);
			}
			_simpleType.validate(data, workspace);
			if (workspace.childNames != null && workspace.childNames.length > 1) {
				workspace
						.addError(
								baseLocationPath,
								getName(),
								"NV-005",
								new LocalizedMessage(ValidationMessageBundle.class,
										ValidationMessageBundle.MESSAGE_EIIS_FOUND, null));
			}
		}
		// we reset attribute names once the validation is done
		if (workspace.verbose) {
			QName[] attrNames = null;
			if (names != null) {
				attrNames = new QName[names.size()];
				// attrNames is dimensioned to the size of names
				names.copyInto(attrNames);
			}
			// Set on every verbose run, as null when no attribute names were collected, so a
			// previous element's names never carry over.
			workspace.attrNames = attrNames;
		}
	}

	private void validateContentModel(ElementNodeBase node, NodeWorkspace workspace,
			String baseLocationPath) {
		if (_model != null && workspace.childNames != null) {
			try {
				// A RuntimeException from the model is reported as NV-009 only when there is more
				// than one child. With zero or one child it is swallowed and no error is recorded.
				_model.validate(workspace.childNames, workspace, baseLocationPath);
			} catch (RuntimeException rt) {
				if (workspace.childNames.length > 1) {
					workspace
							.addError(
									baseLocationPath,
									"",
									"NV-009",
									new LocalizedMessage(
											ValidationMessageBundle.class,
											ValidationMessageBundle.MESSAGE_AMBIGUOUS_CONTENT_MODEL,
											null));
				}
			}
		}
		// non-whitespace text is only allowed in mixed content
		if ((_model == null || _model.getType() != Model.TYPE_MIXED) && _simpleType == null && workspace.tNodes != null
				&& workspace.tNodes.length > 0) {
			String text;
			for (int i = 0; i < workspace.tNodes.length; i++) {
				text = workspace.tNodes[i].getText();
				if (text != null && !DTUtil.containsSpace(text)) {
					workspace
							.addError(
									baseLocationPath,
									"",
									"NV-009",
									new LocalizedMessage(
											ValidationMessageBundle.class,
											ValidationMessageBundle.MESSAGE_CONTENT_TYPE_ELEMENT_ONLY,
											null, new Object[] { workspace.currentNode.getNodeName(),
													text }));
					// Stops after the first offending text node, so at most one such error is
					// reported per element.
					return;
				}
			}
		}
	}

	/**
	 * The comparison ignores reverse and column and is case-insensitive by name. Both names must
	 * be non-null. Anything that is not a TypeDef compares as equal.
	 */
	public int compare(Sortable compareTo, boolean reverse, int column) {
		if (compareTo instanceof TypeDef) {
			TypeDef ec = (TypeDef) compareTo;
			return getName().toLowerCase().compareTo(ec.getName().toLowerCase());
		} else {
			return 0;
		}
	}

	boolean _isDestroyed = false;

	public boolean isDestroyed() {
		return _isDestroyed;
	}

	public void setDestroyed() {
		_isDestroyed = true;
	}

	/**
	 * The cursor is read only to choose the class. The chosen constructor re-reads everything from
	 * values. Callers must handle null for a CT_UNKNOWN or unrecognized type.
	 */
	public static WmComplexType create(Schema owner, IData values) {
		IDataCursor ic = values.getCursor();
		int internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_CT_INTERNALTYPE),
				CT_UNKNOWN);
		ic.destroy();

		switch (internalType) {
		case CT_INSTANCE:
			return new WmComplexType(owner, values);
		case CT_REFERENCE:
			return new WmComplexTypeRef(owner, values);
		case CT_POLYMORPHIC:
			return new PolyComplexType(owner, values);
		}

		return null;
	}

	/**
	 * Static, context independent constructor to create an instance of this class.
	 * 
	 * @return the new complex type instance
	 */
	public static WmComplexType create(String ncName) {
		return new WmComplexType(ncName);
	}

	/**
	 * Static, context independent constructor to create an instance of this class.
	 * 
	 * @return the new complex type instance
	 */
	public static WmComplexType create(String ncName, String targetNS, String targetNCName) {
		return new WmComplexTypeRef(ncName, QName.create(targetNS, targetNCName));
	}

	/**
	 * Static, context independent constructor to create an instance of this class.
	 * 
	 * @return the new complex type instance
	 */
	public static WmComplexType create(QName targetName) {
		return new WmComplexTypeRef(null, targetName);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(":");
		sb.append(" ncName = " + _ncName + ';');
		sb.append(" contentType = COMPLEX;");
		sb.append(" internalType = " + _internalTypeEnum.getString(_internalType, "unknown") + ';');
		sb.append(" simpleType = [" + _simpleType + "];");
		sb.append(" attributes = " + _attributes + ';');
		sb.append(" model = [" + _model + "];");
		sb.append(" elements = " + _elements);
		return sb.toString();
	}

	static final String VALUE_CT_CONTENTTYPE = "complex";

	public boolean validate(String data, Object context) {
		return false;
	}

	public Values getView() {
		Object[][] o = {
				{ KEY_CT_CONTENTTYPE, VALUE_CT_CONTENTTYPE },
				{ "name", _ncName },
				// elements, attributes, model, simple type are Showable objects
				{ KEY_CT_ELEMENTS, _elements != null ? createView(_elements) : null },
				{ KEY_CT_ATTRIBUTES, _attributes != null ? createView(_attributes) : null },
				{ KEY_CT_CONTENTMODEL, _model != null ? _model.getView() : null },
				{ KEY_CT_SIMPLETYPE, _simpleType != null ? ((Showable) _simpleType).getView() : null } };
		return new Values(o);
	}

	/**
	 * The clone is a round trip through getAsData and create, so it is of the subclass recorded by
	 * the internal type and shares the same owner. It is null when the internal type is
	 * CT_UNKNOWN.
	 */
	public Object deepClone() {
		IData values = getAsData();
		WmComplexType clone = create(getOwner(), values);
		return clone;
	}

	private static Values[] createView(Vector vec) {
		int size = vec.size();
		// An empty vector gives null, not an empty array.
		if (size < 1) {
			return null;
		}
		Values[] values = new Values[size];
		Enumeration enumvar = vec.elements();
		for (int i = 0; enumvar.hasMoreElements(); i++) {
			values[i] = ((Showable) enumvar.nextElement()).getView();
		}
		return values;
	}

	public Profiler createProfile() {
		Profiler profiler = Profiler.create();
		profiler.setHasComplexType();
		int noOfAttributes = _attributes.size();
		if (_hasSimpleType) {
			profiler.setHasSimpleType();
		}
		if (_model != null) {
			profiler.setHasModel();
			int modelType = _model.getType();
			switch (modelType) {
			case Model.TYPE_MIXED:
				profiler.setMixedModelFlag();
				break;
			case Model.TYPE_ANY:
				profiler.setAnyModelFlag();
				break;
			case Model.TYPE_EMPTY:
				profiler.setEmptyModelFlag();
				break;
			default:
				profiler.setOtherModelFlag();
			}
			Flat[] flatModel = _model.getFlattenedModel();
			if (flatModel != null) {
				for (int i = 0; i < flatModel.length; i++) {
					if (flatModel[i].isAny()) {
						profiler.setAnyModelFlag();
						break;
					}
				}
			}
		} // end if model != null
		// A wildcard attribute also counts as an any model, even when the type has no content
		// model.
		if (!profiler.getAnyModelFlag()) {
			WmAttribute attr;
			for (int i = 0; i < noOfAttributes; i++) {
				attr = (WmAttribute) _attributes.elementAt(i);
				if (attr.isWildCard()) {
					profiler.setHasModel();
					profiler.setAnyModelFlag();
					break;
				}
			}

		}
		// This runs after both the model and attribute checks, so an any wildcard always overrides
		// an empty model. For example, a type-7 model whose flattened form contains an any ends up
		// flagged as any and not as empty.
		if (profiler.getAnyModelFlag()) {
			profiler.unsetEmptyModelFlag();
		}
		if (_attributes.size() > 0) {
			profiler.setHasAttributes();
		}
		if (_elements.size() > 0) {
			profiler.setHasChildElements();
		}
		return profiler;
	}

	public boolean isProxy() {
		return false;
	}

	public boolean targetExists() {
		return true;
	}

	/**
	 * Moves wildcard attributes to the end, keeping the relative order within each group. For
	 * example, [a, *1, b, *2] becomes [a, b, *1, *2].
	 */
	public void rearrageAttributes() {
		int size = _attributes.size();
		if (size > 0) {
			Vector temp = new Vector();
			boolean wildcards[] = new boolean[size];
			WmAttribute attr;
			int i;
			for (i = 0; i < size; i++) {
				attr = (WmAttribute) _attributes.elementAt(i);
				wildcards[i] = attr.isWildCard();
				if (wildcards[i]) {
					temp.addElement(attr);
				}
			}
			// Removes from the back so the indices recorded in wildcards stay valid while elements
			// are removed.
			for (i = size - 1; i > -1; i--) {
				if (wildcards[i]) {
					_attributes.removeElementAt(i);
				}
			}
			int wildcardSize = temp.size();
			for (i = 0; i < wildcardSize; i++) {
				_attributes.addElement(temp.elementAt(i));
			}
		}
	}

	/**
	 * To obtain the QName for this complex type declaration.
	 * 
	 * @return the QName of this decl. in the owner's target namespace if it has a name, else null
	 */
	public QName getQName() {
		if (getName() == null) {
			return null;
		}
		// Requires an owner whenever the type has a name.
		return QName.create(getOwner().getTargetNamespace(), getName());
	}

	public void collectRepeatingQNames(Context context, HashSet repeatingQNames, Schema[] schemas)
			throws LocalizedException {
		Enumeration elements = elements();
		while (elements.hasMoreElements()) {
			WmElement oneElement = (WmElement) elements.nextElement();
			// Each element starts with fresh working sets and shares only repeatingQNames.
			// Collection stops at the first element that leaves the context unsuccessful.
			oneElement.collectRepeatingQNames(context, new HashSet(), repeatingQNames, schemas,
					new HashSet());
			if (context.isSuccessful() == false) {
				return;
			}
		}
	}

	public NSField createRecord(Builder builder, Context context) {
		// Records the context's schemas on this type as a side effect.
		setSchemas(context.getSchemas());
		Namespace ns = context.getNamespace();
		String name = getName();
		NSRecord nsr = new NSRecord(ns);
		nsr.setName(name);
		// The record stays closed unless the flattened model contains an any wildcard.
		nsr.setClosed(true);
		Enumeration attributes = attributes();
		while (attributes.hasMoreElements()) {
			WmAttribute oneAttr = (WmAttribute) attributes.nextElement();
			nsr.addField(oneAttr.createRecord(builder, context));
		}
		Model model = getContentModel();
		// Mixed content gets an optional "*body" field, added after the attribute fields and
		// before the element fields.
		if (model != null && model.getType() == Model.TYPE_MIXED) {
			NSField nsf = new NSField(nsr.getNamespace(), "*body", NSField.FIELD_STRING, NSField.DIM_SCALAR);
			nsf.setOptional(true);
			nsr.addField(nsf);
		}
		if (model != null) {
			Flat[] flatModel = model.getFlattenedModel();
			if (flatModel != null) {
				for (int i = 0; i < flatModel.length; i++) {

					if (flatModel[i].isAny()) {
						nsr.setClosed(false);
					} else {
						// A flattened symbol that does not match a local element produces no
						// field.
						WmElement element = getElement(flatModel[i].getSymbol());
						if (element != null) {
							context.setCurrentFlatModel(flatModel[i]);
							ContentType ct = element.getType();
							if (ct.getType() == SIMPLE) {
								String fn = context.useNCNameDecoder() ? NCName
										.decode(element.getName()) : element.getName();
								Name tns = element.getQName().getNamespaceName();
								if (tns != null) {
									String prefix = context.resolveURIReferenceToPrefix(tns
											.toString());
									if (prefix != null) {
										context.addUsedPrefixURIPair(prefix, tns.toString());
										fn = prefix + ":" + element.getName();
									}
								}
								NSField fld = new NSField(nsr.getNamespace(), NSRecord.TYPE, fn,
										NSField.FIELD_STRING, NSField.DIM_SCALAR);
								SimpleType st = null;
								// If cloning fails, st stays null and the field is added with no
								// content type.
								try {
									st = SimpleTypeUtil.cloneSmartly(context.getNamespace(),
											(SimpleType) ct, context.getSchemaDomain());
								} catch (Exception ex) {
								}
								// if it is an array, use appropriate dimension
								if (flatModel[i].isRepeatable()) {
									fld.setDimensions(NSField.DIM_ARRAY);
								}
								if (!flatModel[i].isRequired()) {
									fld.setOptional(true);
								} else {
									fld.setOptional(false);
								}
								fld.setNillable(element.isNullable());
								fld.setContentType(st);

								// Piggy-back the xml node namespace
								// on the field
								Util.setXmlNamespace(fld, tns);
								nsr.addField(fld);
							} else {
								nsr.addField(element.createRecord(builder, context));
							}
						}
					}
				}
			}
		}
		return nsr;
	}

  public void setExpanded(boolean isExpanded){
    _isExpanded = isExpanded;
  }

  public boolean isExpanded(){
    return _isExpanded;
  }
	
}
