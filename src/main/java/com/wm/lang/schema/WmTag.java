package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.schema.util.Entry;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.Destroyable;
import com.wm.util.IntEnum;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;

import java.util.Hashtable;

/**
 * Define the base for schema's element and attribute types (or declarations).
 */
public abstract class WmTag
    implements IDataPortable, ValuesCodable, W3CKeys, Entry, Sortable, Showable, Destroyable
{

  // ---------------------------------------------------------------------
  // Member Fields
  // ---------------------------------------------------------------------
  
  /**
   * The local name of this WmTag
   * @see #getName()
   * @see #setName(String)
   */
  String _ncName;
  
  /**
   * The type information of this WmTag
   * @see #getType()
   * @see #setType(ContentType)
   */
  ContentType _type;

  /**
   * The default value of this WmTag
   * @see #getDefaultValue()
   * @see #setDefaultValue(String)
   */
  String _default;

  /**
   * The fixed value of this WmTag
   * @see #getFixedValue()
   * @see #setFixedValue(String)
   */
  String _fixed;
  
  /**
   * The type of this WmTag
   * @see #getTagType()
   * @see #setTagType(int)
   */
  int _tagType;

  /**
   * Specifies whether the body of this tag should be written out or not.
   */
  boolean _isExpanded;

  /**
   * The namespace URI of this tag, if it is known.
   * @see #getQName()
   */
  String _xmlns;

  /**
   * The schema that owns this WmTag.
   * @see #getOwner()
   * @see #setOwner(Schema)
   */
  Schema _owner;

  /**
   * The set of schemas that are related to this WmTag.
   * @see #getSchemas()
   * @see #setSchemas(Schema[])
   */
  Schema[] _schemas;

  /**
   * Remember whether this WmTag is in top symbol space or not.
   * @see #setIsInTopSymbolSpace()
   * @see #resetIsInTopSymbolSpace()
   * @see #isInTopSymbolSpace()
   */
  boolean _isInTopSymbolSpace;

  /**
   * The augmentable characteristics of this WmTag.
   */
  boolean _isAugmentable;

  /**
   * Constraint information item of this WmTag (currently, either the fixed or
   * the default value.
   */
  String _CII;

  /**
   * Specifies whether the type of this WmTag is the urType or not.
   * @see #setURTypeFlag()
   * @see #isURType()
   */
  boolean _urType;

  /**
   * Whether the tag is form="qualified". It is stored under the "form" key and reads back as false
   * when that key is missing.
   */
  boolean _formQualified;

  // ---------------------------------------------------------------------
  // Constructor
  // ---------------------------------------------------------------------

  /**
   * Construct an element tag with no name.
   */
  WmTag() {
    _tagType=TAGTYPE_ELEMENT;
  }


  /**
   * Construct a new WmTag with no type and default and fixed values.
   */
  WmTag(String ncName) {
    _ncName = ncName;
    _tagType=TAGTYPE_ELEMENT;
  }

  /**
   * Construct a new WmTag
   *
   */
  protected WmTag(String ncName, int tagType, String defaultValue, String fixedValue, ContentType type) {
    _ncName = ncName;
    _tagType = tagType;
    // _owner is still null at this point, so setType below gives the new type a null owner until
    // setOwner passes the real one on.
    setDefaultValue(defaultValue);
    setFixedValue(fixedValue);
    setType(type);
  }


  /**
   * Construct a new WmTag
   * 
   */
  WmTag(Schema owner, IData values) {
    // The owner must be set before setFromData, because the content type built there is given this
    // owner.
    _owner = owner;
    setFromData(values);
  }

  /**
   * Specifies whether this tag defined in global symbol space or local symbol
   * space.
   */
  boolean _isGlobal = false;

  public static final int TAGTYPE_ELEMENT    = 1;
  public static final int TAGTYPE_ATTRIBUTE  = 2;
  public static final int TAGTYPE_UNKNOWN    = 3;

  /**
   * Maps the tag-type names used in serialized form to the TAGTYPE constants. Names it does not
   * know read back as TAGTYPE_UNKNOWN through the default passed to getInt.
   */
  static final IntEnum _tagTypeEnum = new IntEnum(0);
  static
  {
    _tagTypeEnum.addInt("element", TAGTYPE_ELEMENT);
    _tagTypeEnum.addInt("attribute", TAGTYPE_ATTRIBUTE);
    _tagTypeEnum.addInt("unknown", TAGTYPE_UNKNOWN);
  }

  /**
   * These keys are shared by getValues/setValues and getAsData/setFromData; the other keys are
   * literal strings in those methods.
   */
  public static final String KEY_TAGTYPE = "tagType";
  public static final String KEY_XMLNS = "xmlns";
  public static final String KEY_IS_EXPANDED = "isExpanded";

  // ---------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------

  /**
   * Returns the local name of this WmTag. According to the schema
   * specification, this must be an NCName.
   *
   * @return  the name of this WmTag.
   */
  public String getName() {
    return _ncName;
  }


  /**
   * Returns a qualified name of this WmTag, which is a tuple of zero~two
   * strings denoting namespace and name in the namespace.
   *
   * @return  a qualified name of this WmTag
   */
  public QName getQName() {
    // Namespace resolution order: an explicit xmlns wins, then the owner's target namespace for a
    // top-level tag, otherwise no namespace.
    if (_xmlns != null) {
      return QName.create(_xmlns, getName());
    } else {
      if (_isInTopSymbolSpace) {
        // A top-level tag without an xmlns needs a non-null owner here.
        return QName.create(_owner.getTargetNamespace(), getName());
      } else {
        return QName.create(null, getName());
      }
    }
  }


  /**
   * Returns the schema that owns this WmTag.
   *
   * @return  the schema(instance of Schema) that owns this WmTag(type of WmTag)
   */
  public Schema getOwner() {
    return _owner;
  }


  /**
   * Returns the type of this WmTag
   *
   * @return type of this WmTag
   */
  public ContentType getType() {
    return _type;
  }


  /**
   * Returns the default value of this WmTag if any.
   *
   * @return  the default value of this WmTag
   */
  public String getDefaultValue() {
    return _default;
  }


  /**
   * Returns the fixed value of this WmTag if any.
   *
   * @return  the fixed value of this WmTag
   */
  public String getFixedValue() {
    return _fixed;
  }


  /**
   * Returns the type identifier of this WmTag.
   *
   * @return  the type(element or attribute) of this WmTag
   *
   * @see #TAGTYPE_ELEMENT
   * @see #TAGTYPE_ATTRIBUTE
   * @see #TAGTYPE_UNKNOWN
   */
  public int getTagType() {
    return _tagType;
  }


  /**
   * Returns the augmentable characteristics of this WmTag.
   *
   * @return  true if this WmTag has either fixed or default value, or false if not
   */
  public boolean isAugmentable() {
    return _isAugmentable;
  }


  /**
   * Returns the constraint information item of this WmTag if any.
   *
   * @return  the constraint information item(default or fixed - whichever exists) of this WmTag
   */
  public String getCII() {
    return _CII;
  }


  /**
   * Returns an array of related schemas of this WmTag.
   *
   * @return  an array of schemas that may deal with this WmTag
   *
   * @see #setSchemas(Schema[])
   */
  public Schema[] getSchemas() {
    return _schemas;
  }
    
  /**
   * Returns {@code true} if this tag defined in global symbol space or 
   * {@code false} if defined in local symbol space.
   * 
   * @return whether this tag is global
   */
  public boolean isGlobal(){
    return _isGlobal;
  }
  
  /**
   * Specifes whether this tag is define in global symbol space or local 
   * symbol space.
   *            
   * @param global  boolean specifies whether this tag is global or 
   *                local bound.
   */
  public void setGlobal(boolean global){
    _isGlobal = global;
  }

  /**
   * Sets the local name of this WmTag.
   *
   * @param ncName  the name to be set
   */
  public void setName(String ncName) {
    _ncName = ncName;
  }


  /**
   * Sets the related schemas of this WmTag.
   *
   * @param   schemas   an array of schemas to be set
   */
  public void setSchemas(Schema[] schemas) {
    _schemas = schemas;
  }


  /**
   * Sets the type of this WmTag. A type of this WmTag can be a
   * simpleType or complexType.
   *
   * @param   type the type information to be set
   */
  public void setType(ContentType type) {
    if (type != null) {
      // The new type is attached to this tag's owner. Any content type other than complex or
      // simple returns early, so the current type is not replaced.
      switch (type.getType()) {
        case ComplexType.COMPLEXTYPE_TYPE:
          ((ComplexType) type).setOwner(_owner);
          break;
        case SimpleType.SIMPLETYPE_TYPE:
          ((SimpleType) type).setOwner(_owner);
          break;
        case ContentType.SCHEMA:
          // Content type 3 leaves the current type unchanged.
          return;
        default:
          return;
      }
    }
      
    // Destroyed the old type table and detach it from the type's owner. 
    if (_type != null) {
      // A null argument also reaches this point, so setType(null) detaches and destroys the
      // current type.
      if (_type.getType() == ComplexType.SIMPLETYPE_TYPE) {
        ((SimpleType) _type).setOwner(null);
      } else {
        ((ComplexType) _type).setOwner(null);
      }
      // Mark the old type as destroyed as well.
      if (_type instanceof Destroyable)
        ((Destroyable)_type).setDestroyed();
    }

    _type = type;
  }


  /**
   * Sets the default value of this WmTag. 
   *
   * @param  value   the default value to be set
   */
  public void setDefaultValue(String value) {
    _default = value;
    // Force the augmentable characteristics updated.
    computeAugmentation();
  }


  /**
   * Sets the fixed value of this WmTag. 
   *
   * @param  value   the fixed value to be set
   */
  public void setFixedValue(String value) {
    _fixed = value;
    // Force the augmentable characteristics updated.
    computeAugmentation();
  }


  /**
   * Recomputes _isAugmentable and _CII from _default and _fixed, and is called by both setters.
   * Example: default "5" and fixed "7" give CII "5".
   */
  private void computeAugmentation() {
    // Determine whether this WmTag has either fixed or default value or not.
    if (_default != null || _fixed != null) {
      _isAugmentable = true;
      _CII           = (_default != null) ? _default : _fixed; // default takes precedence.
    } else {
      _isAugmentable = false;
    }
  }


  /**
   * Sets the type of this WmTag. As of now, valid tag type is TAGTYPE_ELEMENT
   * and TAGTYPE_ATTRIBUTE only.
   *
   * @param tagType	the type identifer
   */
  protected void setTagType(int tagType) {
    this._tagType = tagType;
  }


  /**
   * Reset the owner of this WmTag.
   *
   * @param  owner   a schema which owns this WmTag
   */
  public void setOwner(Schema owner) {
    // Only the content type's owner follows the new owner; the related schemas in _schemas are
    // left as they are.
    _owner = owner;
    if (_type != null) {
      int contentType = _type.getType();
      if (contentType == ComplexType.COMPLEXTYPE_TYPE) {
        ((ComplexType) _type).setOwner(_owner);
      } else if (contentType == ComplexType.SIMPLETYPE_TYPE) {
        ((SimpleType) _type).setOwner(_owner);
      }
    }
  }

  /**
   * @return true if this tag is form="qualified" (to be prefixified or 
   *         {namespace}-decorated, else false
   */
  public boolean isFormQualified() {
  	return _formQualified;
  }
  
  /**
   * Set this tag to be form="qualified" (prefix, namespace decoratable)
   *   
   * @param formQualified
   */
  public void setFormQualified(boolean formQualified) {
	  _formQualified=formQualified;
  }
    
    /**
   * {@inheritDoc}
   */
  public int compare(Sortable compareTo, boolean columnAscending, int column) {
    // compare alphabetically by name
    if (compareTo instanceof WmTag)
      return _ncName.toLowerCase().compareTo(((WmTag)compareTo).getName().toLowerCase());
    else
      return 0;
  }

  
  /**
   * Returns a Values representation of this WmTag.
   *
   * @return  a Values representing this WmTag.
   * 
   * @see #setValues(Values)
   */
  public Values getValues() {
    // isExpanded and form are written as "true" or null, so a false flag leaves no value. The tag
    // type is written by name, with "unknown" for a number the enum does not map.
    Object[][] o = new Object[][] {
      { KEY_TAGTYPE, _tagTypeEnum.getString(_tagType, "unknown") },
      { KEY_XMLNS,   _xmlns },
      { "name",      _ncName },
      { "type",      _type != null ? _type.getValues() : null },
      { "default",   _default },
      { "fixed",     _fixed },
      { KEY_IS_EXPANDED,   (_isExpanded ? "true" : null) },
      { "form",	 _formQualified ? "true" : null},
    };
    return new Values(o);
  }

  /**
   * Sets this WmTag's members with the data in the specified Values.
   *
   * @param   values   a Values from which the members are gathered.
   * 
   * @see #getValues()
   */
  public void setValues(Values values) {
    // An absent or unknown tag-type name becomes TAGTYPE_UNKNOWN.
    _tagType = _tagTypeEnum.getInt(values.getString(KEY_TAGTYPE), TAGTYPE_UNKNOWN);
    _xmlns   = values.getString(KEY_XMLNS);
    _ncName  = values.getString("name");
    Object in = values.get("type");
    // Only a nested Values is treated as a type. Anything else sets _type to null directly,
    // without detaching or destroying the previous type.
    if (in != null && in instanceof Values) {
      setType(createContentType(_owner, (Values) in));
    } else {
      _type = null;
    }
    setDefaultValue(values.getString("default"));
    setFixedValue(_fixed = values.getString("fixed"));
    _isExpanded = values.getBoolean(KEY_IS_EXPANDED);
    _formQualified = values.getBoolean("form");
  }

  /**
   * Same fields and keys as getValues, built as IData so that setFromData can read it back.
   */
  public IData getAsData() {
    Object[][] o = new Object[][] {
      { KEY_TAGTYPE, _tagTypeEnum.getString(_tagType, "unknown") },
      { KEY_XMLNS,   _xmlns },
      { "name",      _ncName },
      { "type",      _type != null ? _type.getValues() : null },
      { "default",   _default },
      { "fixed",     _fixed },
      { KEY_IS_EXPANDED,   (_isExpanded ? "true" : null) },
      { "form",	 _formQualified ? "true" : null},
    };
    return IDataFactory.create(o);
  }

  /**
   * IData counterpart of setValues. It expects the key layout written by getAsData.
   */
  public void setFromData(IData values) {
    IDataCursor ic = values.getCursor();
    _tagType = _tagTypeEnum.getInt(IDataUtil.getString(ic, KEY_TAGTYPE), TAGTYPE_UNKNOWN);
    _xmlns   = IDataUtil.getString(ic, KEY_XMLNS);
    _ncName  = IDataUtil.getString(ic, "name");
    Object in = IDataUtil.get(ic, "type");
    if (in != null && in instanceof Values) {
      setType(createContentType(_owner, (IData) in));
    } else {
      _type = null;
    }
    setDefaultValue(IDataUtil.getString(ic, "default"));
    setFixedValue(_fixed = IDataUtil.getString(ic, "fixed"));
    String isExpanded = IDataUtil.getString(ic, KEY_IS_EXPANDED);
    // A missing key, or any value other than "true" in any letter case, means not expanded.
    _isExpanded = isExpanded != null && isExpanded.equalsIgnoreCase("true");
    
    // A missing "form" key resets the flag to false rather than keeping the old value.
    if(ic.first("form"))
    {
    	_formQualified = IDataUtil.getBoolean(ic);
    }
    else
    	_formQualified = false;
    ic.destroy();
  }
  
  
  /**
   * A helper method that creates an apporpriate type of content type.
   * 
   * @param   values   a Values representation of the ContentType.
   *
   * @return	the new content type
   */
  private static final ContentType createContentType(
    Schema owner, IData values) {
    ContentType result = null;
    IDataCursor ic = values.getCursor();
    // A missing contentType reads as -1, which matches no case and yields null.
    int contentType = IDataUtil.getInt(ic, "contentType", -1);
    // The cursor is released before the factories run, since they receive the whole IData.
    ic.destroy();
    switch (contentType) {
      case SimpleType.SIMPLETYPE_TYPE:
        // A simple type that the factory rejects with NSException yields null instead of failing
        // the caller.
        try {
          SimpleType sType = DatatypeFactory.create(values);
          sType.setOwner(owner);
          result = sType;
        } catch (NSException ne) {
           // just return null.
        }
        break;
      case ComplexType.COMPLEXTYPE_TYPE:
        result = WmComplexType.create(owner, values);
        break;
      default:
        break;
    }

    return result;
  }



  /**
   * Add this WmTag to a table that stores WmTag information. The key is the
   * local name of this WmTag; an existing entry with the same name is
   * overwritten. Tags without a name are not added.
   *
   * @param   ht a hashtable to which this WmTag is added
   */
  public void addTo(Hashtable ht) {
    String ncName = getName();
    if (ncName != null && ncName.length() > 0) {
      ht.put(ncName, this);
    }
  }


  // ---------------------------------------------------------------------
  // Abstract Methods
  // ---------------------------------------------------------------------

  /**
   * Validate the specified string value against this WmTag. This string value
   * must be in canonical string representation.
   */
  public abstract void validate(ElementNodeBase owner, NodeWorkspace nws, String string);


  /**
   * Validate this WmTag against the specified Attribute. This string value
   * must be in canonical string representation.
   */
  public abstract void validate(Attribute Attribute, NodeWorkspace nws, String string);


  /**
   * Augment this WmTag into the specified ElementNOde.
   */
  public abstract void augment(ElementNodeBase ElementNode, NodeWorkspace nws);

 // ---------------------------------------------------------------------
  // Static Method for a particular use
  // ---------------------------------------------------------------------

  public static final WmTag createTag(Schema owner, IData values) {
    WmTag tag = null;
    IDataCursor ic = values.getCursor();
    // The tag kind is read from the "tagType" key. A missing or unknown name gives TAGTYPE_UNKNOWN
    // and a null result.
    int tagType = _tagTypeEnum.getInt(IDataUtil.getString(ic, KEY_TAGTYPE), TAGTYPE_UNKNOWN);
    ic.destroy();
    switch (tagType) {
      case TAGTYPE_ELEMENT:
        tag = WmElement.create(owner, values);
        break;
      case TAGTYPE_ATTRIBUTE:
        tag = WmAttribute.create(owner, values);
        break;
      default:
        // tag type is not set.
        break;
    }
    return tag;
  }

  /**
   * Returns a String representation of this WmTag.
   *
   * @return  a String representation of this WmTag
   */
  public String toString() {
    StringBuffer sb = new StringBuffer(":");
    sb.append(" ncName = " + _ncName + ';');
    sb.append(" tagType = " + _tagTypeEnum.getString(_tagType, "unknown") + ';');
    sb.append(" type = [" + _type + "];");
    sb.append(" default = " + _default + ';');
    sb.append(" fixed = " + _fixed + ';');
    return sb.toString();
  }
  
  /**
   * The type is cast to Showable, so a non-null type must implement it.
   */
  public Values getView() {
    Object[][] o = new Object[][] {
      { "name",      _ncName },
      { "type",      _type != null ? ((Showable) _type).getView() : null },
      { "default",   _default },
      { "fixed",     _fixed },
    };
    return new Values(o);
  }
  
  
  /**
   * Checking whether this WmTag's QName is the same as the given id's.
   */
  public boolean equals(Object obj) {
    // Equality holds only for the same object or for a QName equal to this tag's QName. Another
    // WmTag with the same name is not equal.
    if (obj == null) return false;
    else if (this == obj) return true;
    else if (obj instanceof QName) {
      return this.getQName().equals(obj);
    }
    return false;
  }

  
  // For Destroyable
  boolean _isDestroyed = false;
  
  public boolean isDestroyed() {
    return _isDestroyed;
  }
  
  public void setDestroyed() {
    _isDestroyed = true;
  }

  public Object deepClone() {
    // The clone is rebuilt from getAsData through createTag, so it carries only the fields that
    // getAsData writes, under the same owner.
    IData values = getAsData();
    WmTag clone = createTag(getOwner(), values);
    return clone;
  }
  
  public void setURTypeFlag() {
    _urType = true;
  }

  public boolean isURType() {
    return _urType;
  }
  
  /**
   * A method used to get the reference status of this WmTag. Currently, any
   * WmTag object does not represents a reference.
   *
   * @return	false
   */
  public boolean isProxy() { return false; }


  /**
   * A method used to dispatch to the conversion class responsible to create
   * a field or a record for this WmTag.
   *
   * @return	the newely created field
   */
  abstract public NSField createRecord(Builder builder, Context context);

  // Returns an identity key for this tag.
  abstract public Integer createID();

  /**
   * Set whether this WmTag is in top symbol space or not.
   */
  public void setIsInTopSymbolSpace() {
    // For such a tag, getQName uses the owner's target namespace when no xmlns is set.
    _isInTopSymbolSpace = true;
  }

  public void resetIsInTopSymbolSpace() {
    _isInTopSymbolSpace = false;
  }

  /**
   * Has this WmTag been created in top symbol space or not.
   */
  protected boolean isInTopSymbolSpace() {
    return _isInTopSymbolSpace;
  }
  
  public void setNamespaceURI(String xmlns) {
  	// A namespace set here takes priority over the owner's target namespace in getQName.
  	_xmlns=xmlns;
  }
  
  public String getNamespaceURI() {
  	return _xmlns;
  }
  
  
  public void setExpanded(boolean expand) {
    _isExpanded = expand;
  }
  
  public boolean isExpanded() {
    return _isExpanded;
  }
  
  public boolean useSoapArray() {
	// Returning true makes BuilderImpl.getTypeQName take the type name from the first element of
	// the complex type.
	return false;
  }
}
