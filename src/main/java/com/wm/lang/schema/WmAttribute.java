package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.schema.conv.Builder;
import com.wm.lang.schema.conv.Context;
import com.wm.lang.schema.conv.Profiler;
import com.wm.lang.schema.resources.ValidationMessageBundle;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.IntEnum;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Showable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/***
 	* WmAttribute is a data bag object that represents an attribute.
 	*/
 public class WmAttribute extends WmTag implements ValuesCodable, Showable
 {
	/**
	* Various types of Attribute nodes to be modeled for internal
	* processing.
	*/
	static final int ATTRIBUTE_INSTANCE = 1;
	/**
	 * These codes map to the names in _internalTypeEnum. create picks the subclass from this code.
	 */
	static final int ATTRIBUTE_REFERENCE = 2;
	static final int ATTRIBUTE_ANY = 3;
	/**
	 * ATTRIBUTE_UNKNOWN is the fallback when the stored internalType text is absent or not
	 * recognized.
	 */
	static final int ATTRIBUTE_UNKNOWN = 10;

	private static final boolean debug = false;

	boolean		_required;
	int			_internalType;
	boolean			_usageSpecified;
	boolean         _wsdlArrayType;

	static final IntEnum _internalTypeEnum = new IntEnum(0);
	static
	{
		_internalTypeEnum.addInt("instance", ATTRIBUTE_INSTANCE);
		_internalTypeEnum.addInt("reference", ATTRIBUTE_REFERENCE);
		_internalTypeEnum.addInt("any", ATTRIBUTE_ANY);
		_internalTypeEnum.addInt("unknown", ATTRIBUTE_UNKNOWN);
	}

	public static final String KEY_ATTR_REQUIRED = "required";

	public static final String KEY_ATTR_INTERNALTYPE = "internalType";

	/***
	* Create a WmAttribute using an IData. Sets members from the IData components.
	*/
  	public WmAttribute(Schema owner, IData values)
	{
		super(owner, values);
	}

  	/***
  	* Create a WmAttribute with the tag and type set.
  	*/
  	public WmAttribute()
  	{
  		// Tag type 2 marks this tag as an attribute. The five-argument constructor passes the same
  		// 2 to its superclass.
  		setTagType(TAGTYPE_ATTRIBUTE);
		_internalType = ATTRIBUTE_INSTANCE;
    }

  	/***
  	* Create a WmAttribute with just a name
  	*/
  	public WmAttribute(String ncName)
  	{
  		super(ncName);
  		setTagType(TAGTYPE_ATTRIBUTE);
		_internalType = ATTRIBUTE_INSTANCE;
    }

  	/***
  	* Create a WmAttribute with all fields to create a complete Attribute node.
  	*/
  	public WmAttribute(String ncName, boolean required, String defaultValue, String fixedValue, ContentType type)
  	{
  		super(ncName, TAGTYPE_ATTRIBUTE, defaultValue, fixedValue, type);
	  	_required = required;
		_internalType = ATTRIBUTE_INSTANCE;
  	}

  	/***
  	* Create a WmAttribute of a given internalType
  	*/
	protected WmAttribute(String ncName, int internalType)
  	{
  		this(ncName);
		_internalType = internalType;
  	}

  	/***
  	* Indicates if this attribute is Required or not.
  	*/
  	public boolean isRequired()
  	{
  		return _required;
  	}

  	/***
  	* Sets the attributes required state
  	* @param required  The required state to set
  	*/
  	public void setRequired(boolean required)
  	{
  		_required = required;
  	}

  	/***
  	* Get the members values as a set of Values
  	* @return Values of members
  	*/
	public Values getValues()
	{
		Object o[][] =
		{
		{KEY_ATTR_REQUIRED,     _required ? "true" : "false"},
		{KEY_ATTR_INTERNALTYPE, _internalTypeEnum.getString(_internalType, "unknown")}
		};
		return super.getValues().copyFrom(new Values(o));
	}

  	/***
  	* Sets the attribute members from a set of Values.
  	* @param values	The Values data to extract members from
  	*/
	public void setValues(Values values)
	{
		super.setValues(values);

		String req = values.getString(KEY_ATTR_REQUIRED);
		// Only a case-insensitive "true" sets required. A null, missing or any other value leaves
		// it false.
		_required = (req == null || !req.equalsIgnoreCase("true")) ? false : true;
		// An unknown or missing internalType string becomes ATTRIBUTE_UNKNOWN instead of throwing.
		_internalType = _internalTypeEnum.getInt(values.getString(KEY_ATTR_INTERNALTYPE), ATTRIBUTE_UNKNOWN);
	}

  	/***
  	* Get the members values as an IData
  	* @return IData of members
  	*/
	public IData getAsData()
	{
		IData values = super.getAsData();
		IDataCursor ic = values.getCursor();
		// The required and internalType keys are written after the superclass fields, at the
		// cursor's position.
		ic.insertAfter(KEY_ATTR_REQUIRED,       _required ? "true" : "false");
		ic.insertAfter(KEY_ATTR_INTERNALTYPE,   _internalTypeEnum.getString(_internalType, "unknown"));

		ic.destroy();
		return values;
	}

  	/***
  	* Sets the attribute members from a set of IData.
  	* @param values	The IData data to extract members from
  	*/
	public void setFromData(IData values)
	{
		super.setFromData(values);
		IDataCursor ic = values.getCursor();

		String req = IDataUtil.getString(ic, KEY_ATTR_REQUIRED);
		_required = req == null || !req.equalsIgnoreCase("true") ? false : true;

		_internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_ATTR_INTERNALTYPE), ATTRIBUTE_UNKNOWN);

		ic.destroy();
	}


	public void validate(ElementNodeBase node, NodeWorkspace workspace, String baseLocationPath)
	{

	}


	/***
	 * Override the validate(Attribute)
	 */
	public void validate(final Attribute attr, NodeWorkspace workspace, String baseLocationPath)
	{
   		// Once the workspace is marked completed, no further attribute checks are run.
   		if (workspace.completed)
   		{
        		return;
    	}

    		String fixed = getFixedValue();
    		SimpleType type = (SimpleType)getType();

    		// When a fixed value is present, only an exact match against it is checked. The simple
    		// type is not validated after this.
    		if (fixed != null)
    		{
			// This is a case-sensitive string comparison with no whitespace normalization.
			if (!attr.getValue().equals(fixed))
			{
				workspace.addError( baseLocationPath, "@" + getName(), "NV-008",
							new LocalizedMessage(ValidationMessageBundle.class,
							ValidationMessageBundle.MESSAGE_INVALID_CII, null));
			}
			return;
		}

		if (!workspace.ignoreContent)
		{
			if (type != null)
			{
				// Location paths are set on the shared workspace before type validation, so any
				// errors can report the @name path.
				workspace.baseLocationPath = baseLocationPath;
				workspace.relativeLocationPath = "@" + getName();
				type.validate(attr.getValue(), workspace);
				return;
			}
		}
	}

	/***
	* Add this attribute to the given node.
	* @param node The node to add this attribute to.
	*/
 	public void augment(ElementNodeBase node, NodeWorkspace workspace)
 	{
 		QName name = getQName();
		try
		{
			// Any failure while assigning the attribute is swallowed. The node is then left
			// without this attribute.
			node.assignAttribute(Name.create(name.getNamespace()), Name.create(name.getNCName()), getCII());
		}
		catch (Exception e) {}
	}

	public int getInternalType()
	{
		return _internalType;
	}

	public void setUseWsdlArrayType (boolean at)
	{
	    _wsdlArrayType = at;
	}

	public boolean useWsdlArrayType ()
	{
	    return _wsdlArrayType;
	}

        // Dont allow 'types' to be set
        public void setType(ContentType type)
        {
	    // A content type whose getType() is 2 is ignored and the current type is kept. A null type
	    // throws NullPointerException.
	    if (type.getType() == ContentType.COMPLEX) return;
	    super.setType(type);
	}


  	/***
  	* Create a WmAttribute or one of its subclasses depending on the internalType of the give IData
  	*/
  	public static final WmAttribute create(Schema owner, IData values)
  	{
  		WmAttribute attr = null;
  		IDataCursor ic = values.getCursor();
  		// The internalType key decides which class is built. A missing or unknown value matches no
  		// case, so the method returns null.
  		int internalType = _internalTypeEnum.getInt(IDataUtil.getString(ic, KEY_ATTR_INTERNALTYPE), ATTRIBUTE_UNKNOWN);
  		ic.destroy();

  		switch (internalType)
  		{
  		case ATTRIBUTE_INSTANCE:
			attr = new WmAttribute(owner, values);
			break;
		case ATTRIBUTE_REFERENCE:
			attr = new WmAttributeRef(owner, values);
			break;
		case ATTRIBUTE_ANY:
			attr = new AnyAttribute(owner, values);
			break;
  		}
  		return attr;
  	}

  	/***
  	* Create a WmAttribute
  	*/

  	public static final WmAttribute create(String ncName)
  	{
  		WmAttribute attr = null;

		attr = new WmAttribute(ncName);

  		return attr;
  	}



 	public String toString()
 	{
 		StringBuffer sb = new StringBuffer(super.toString());
 		sb.append(" required = " + _required);
 		sb.append(" internalType = " + _internalTypeEnum.getString(_internalType, "unknown"));
 		sb.append(';');
 		return sb.toString();
 	}


	public Values getView()
	{
		Object o[][] =
		{
		{KEY_ATTR_REQUIRED,     _required ? "true" : "false"}
		};
		// The view exposes only the required flag on top of the superclass view. internalType is
		// left out.
		return super.getView().copyFrom(new Values(o));
	}


    /*
     * Usage specified.
     *
     */
    public void setUsageSpecified() { _usageSpecified = true; }

    public boolean isUsageSpecified() { return _usageSpecified; }

	boolean isWildCard()
	{
		return false;
	}

	/**
	 * Wildcard matching does not apply to a plain attribute, so the flag is ignored.
	 */
	boolean equals(Object lhs, boolean turnOnWildCardMatching)
	{
		return super.equals(lhs);
	}

   public NSField createRecord(Builder builder, Context context)
    {
		// Schemas from the context are stored on this attribute before the builder runs, so the
		// build can use them.
		setSchemas(context.getSchemas());
        return builder.build(this, context);
    }

	public Integer createID()
	{
		final Profiler profiler = Profiler.create();

		profiler.setAttributeFlag();
		// The profile records the simple type flag only when a type is assigned.
		if (getType() != null)
		{
            profiler.setHasSimpleType();
        }

		return profiler.createID();
	}

}
