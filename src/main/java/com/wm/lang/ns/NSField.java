package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.ContentTypeFactory;
import com.wm.lang.schema.TypeDef;
import com.wm.util.IntEnum;
import com.wm.util.JavaWrapperType;
import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

/**
 * NSField represents a Record or Object field. This field has a name, a type, and a dimension. 
 * The type of the field is specified by one of the int field types. The dimension of the field
 * is specified by an int value. 
 */
public class NSField extends NSNode implements ValuesCodable, IDataPortable
{
private static final boolean debug = false;

public static final int FIELD_STRING = 1;
public static final int FIELD_RECORD = 2;
public static final int FIELD_OBJECT = 3;
public static final int FIELD_RECORDREF = 4;
static final IntEnum fieldEnum = new IntEnum(0);
static {
    fieldEnum.addInt("string", FIELD_STRING);
    fieldEnum.addInt("record", FIELD_RECORD);
    fieldEnum.addInt("object", FIELD_OBJECT);
    fieldEnum.addInt("recref", FIELD_RECORDREF);
}

public static final int DIM_SCALAR = 0;
public static final int DIM_ARRAY = 1;
public static final int DIM_TABLE = 2;

/**
 * Separator string used when building full paths.
 */
public static final String SEPARATOR_PATH = "/";

/**
 * Separator string used when building full paths.
 */
public static final String SEPARATOR_TYPE = ";";

private static final String SEPARATOR_LBRACKET = "[";
private static final String SEPARATOR_RBRACKET = "]";
private static final String FIELDNAME_ENCODECHAR = "\"";

static final IntEnum wrapperTypeEnum = new IntEnum(0);
static {
    wrapperTypeEnum.addInt("UNKNOWN", 0);
    wrapperTypeEnum.addInt("java.lang.Byte", 2);
    wrapperTypeEnum.addInt("java.lang.Boolean", 1);
    wrapperTypeEnum.addInt("java.lang.Character", 3);
    wrapperTypeEnum.addInt("java.lang.Double", 4);
    wrapperTypeEnum.addInt("java.lang.Float", 5);
    wrapperTypeEnum.addInt("java.lang.Integer", 6);
    wrapperTypeEnum.addInt("java.lang.Long", 7);
    wrapperTypeEnum.addInt("java.lang.Short", 8);
    wrapperTypeEnum.addInt("java.util.Date", 9);
    wrapperTypeEnum.addInt("byte []", 10);
    wrapperTypeEnum.addInt("java.math.BigDecimal", 11);
    wrapperTypeEnum.addInt("java.math.BigInteger", 12);
}

private int _javaWrapperType;

NSRecord parent;
String fname;
int ftype;
int dim;
boolean opt;
Object[] options;
private boolean nillable;

ContentType contenttype;
boolean isUIEditable;

Name xmlns;
String substitutionGroupName;
boolean soapArrayEncodingUsed;

/**
 * To indicate whether this element or attribute is to be qualified.
 */
boolean formQualified;
/**
  To indicate whether the element is global.
 */
boolean isGlobal;

public static final String KEY_NSF_NAME = "field_name";
public static final String KEY_NSF_TYPE = "field_type";
public static final String KEY_NSF_DIM = "field_dim";
public static final String KEY_NSF_OPT = "field_opt";
public static final String KEY_NSF_OPTS = "field_options";
public static final String KEY_CONTENT_TYPE = "field_content_type";
public static final String KEY_NSF_ENCODINGSTYLE = "field_encodingStyle";
public static final String KEY_NSF_XMLNS = "field_xmlns";
public static final String KEY_NSF_WRAPPER_TYPE = "wrapper_type";
public static final String KEY_NSF_NILLABLE = "nillable";
public static final String KEY_NSF_SUBSTITUTION_GROUP_NAME = "substitution_group_name";
public static final String KEY_NSF_IS_SOAP_ARRAY_ENCODING_USED = "is_soap_array_encoding_used";
public static final String KEY_NSF_FORM_QUALIFIED = "form_qualified";
public static final String KEY_NSF_IS_GLOBAL = "is_global";

String encodingStyle;

/**
 * Creates a field with the given parent Namespace, name, type, and dimension.
 */
public NSField (Namespace ns, String fname, int ftype, int dim)
{
    this(ns,NSType.create("unknown"),fname,ftype,dim);
}

/**
 * Creates a field with the given parent Namespace, NSType, name, type, and dimension.
 */
public NSField (Namespace ns, NSType ntype, String fname, int ftype, int dim)
{
    super(ns, (NSPackage)null, (NSName)null, ntype);
    this.fname = fname;
    this.ftype = ftype;
    this.dim = dim;
    this.opt = false;
    this.isUIEditable = true;
    this.nillable = true;
}

/**
 * Creates a field from an IData.
 */
protected NSField (Namespace ns, IData values)
{
    super(ns, values);
}

/**
 * Creates a field from an Values object.
 */
protected NSField (Namespace ns, Values values)
{
    super(ns, values);
}

/**
 * Creates the correct NSField subclass and initializes its contents from the provided IData.
 * 
 * @param ns the parent namespace
 * @param val the IData containing the field values
 * @return the correct NSField subclass instance initialized with the data from the provided IData
 */
public static NSField create(Namespace ns, IData val)
{
    // A null source yields null rather than an empty field, so callers must check the result
    // before use.
    if (val == null)
        return null;
    
    IDataCursor ic = val.getCursor();
    // A missing or unrecognised type string maps to -1, which falls through to the default case
    // and returns null instead of throwing.
    int ftype = fieldEnum.getInt(IDataUtil.getString(ic, KEY_NSF_TYPE), -1);
    ic.destroy();

    // Record and record-reference types are built by their own factories so the returned object is
    // the matching subclass; string and object fields share the plain NSField.
    switch (ftype)
    {
    case FIELD_RECORD:
        return NSRecord.createRecord(ns, val);
    case FIELD_RECORDREF:
        return NSRecordRef.createRecordRef(ns, val);
    case FIELD_OBJECT:
    case FIELD_STRING:
    	return new NSField(ns, val);
    default:
        return null;
	}
}

/**
 * Creates the correct NSField subclass and initializes its contents from the provided Values.
 * 
 * @param ns the parent namespace
 * @param val the Values containing the field values
 * @return the correct NSField subclass instance initialized with the data from the provided Values
 */
public static NSField create(Namespace ns, Values val)
{
    if (val == null)
        return null;
    
    IDataCursor ic = val.getCursor();
    int ftype = fieldEnum.getInt(IDataUtil.getString(ic, KEY_NSF_TYPE), -1);
    ic.destroy();

    switch (ftype)
    {
    case FIELD_RECORD:
        return NSRecord.createRecord(ns, val);
    case FIELD_RECORDREF:
        return NSRecordRef.createRecordRef(ns, val);
    case FIELD_OBJECT:
    case FIELD_STRING:
        return new NSField(ns, val);
    default:
        return null;
	}
}

//
// ValuesCodable interface methods
//

/* (non-Javadoc)
 * @see com.wm.lang.ns.NSNode#getValues()
 */
public Values getValues()
{
    // A null value marks a key as absent, so optionality is written only when true and the wrapper
    // type only when it is not 0.
    Object[][] o = 
    {
        { KEY_NSF_NAME, getName() },
        { KEY_NSF_TYPE, fieldEnum.getString(getType(), "unknown") },
        { KEY_NSF_DIM, Integer.toString(getDimensions()) },
        { KEY_NSF_OPT, opt ? "true" : null },
        { KEY_NSF_OPTS, options },
        { KEY_CONTENT_TYPE, contenttype != null ? contenttype.getValues() : null },
        { KEY_NSF_ENCODINGSTYLE, encodingStyle },
        { KEY_NSF_WRAPPER_TYPE, (_javaWrapperType != 0 ? wrapperTypeEnum.getString(_javaWrapperType, "UNKNOWN") : null ) },
        { KEY_NSF_NILLABLE, nillable?"true":"false" },
        {KEY_NSF_XMLNS, (xmlns==null || xmlns.toString().length()<=0)? null : xmlns.toString()},
        {KEY_NSF_SUBSTITUTION_GROUP_NAME, substitutionGroupName},
        {KEY_NSF_FORM_QUALIFIED, formQualified?"true":"false"},
        {KEY_NSF_IS_GLOBAL, isGlobal ?"true":"false"},
     };  
  
    // The SOAP array flag is emitted only for non-scalar fields, because it has no meaning for a
    // scalar value.
    Object[][] o1 = (Object[][])null;
    if(dim!= DIM_SCALAR)
    {
    	o1 = new Object[1][2];
        o1[0][0] = KEY_NSF_IS_SOAP_ARRAY_ENCODING_USED;
        o1[0][1] = soapArrayEncodingUsed ? "true" : "false";
    }

    if(o1 != null)
    {
       // The flag entry is appended after the fixed entries; for example 13 fixed rows plus 1
       // gives a 14-row table.
       Object[][] tempA = new Object[o.length + 1][2];
       System.arraycopy(o, 0, tempA, 0, o.length);
       System.arraycopy(o1, 0, tempA, o.length, o1.length);
       o = tempA;
    }
    // Field entries are copied over the node's own values, so on a key clash the field value wins.
    return super.getValues().copyFrom(new Values(o));
}

public void setValues(Values val)
{
    super.setValues(val);
    try
    {
        this.fname = val.getString(KEY_NSF_NAME);
        // An unknown or missing type string defaults to FIELD_STRING here, unlike create(), which
        // returns null for it.
        this.ftype = fieldEnum.getInt(val.getString(KEY_NSF_TYPE), FIELD_STRING);
        this.dim = val.getInt(KEY_NSF_DIM, DIM_SCALAR);
        String req = val.getString(KEY_NSF_OPT);
        this.opt = (req != null && req.equalsIgnoreCase("true"));
        this.options = (Object[])val.get(KEY_NSF_OPTS);
        
        Object values = val.get( KEY_CONTENT_TYPE );

        // Only a nested Values is accepted as a content type; any other object leaves the field
        // with no content type.
        if ((values != null) && (values instanceof Values)) {
          this.contenttype = ContentTypeFactory.create(getNamespace(), (Values)values);
        }
        else {
          this.contenttype = (ContentType)null;
        }
        
        encodingStyle = val.getString( KEY_NSF_ENCODINGSTYLE );
        
        String tmpNS = val.getString(KEY_NSF_XMLNS);
        // An empty or missing namespace leaves xmlns unchanged rather than clearing it, so a value
        // set earlier survives.
        if ( tmpNS != null && tmpNS.length() > 0 )
            xmlns = Name.create(tmpNS);
            
        String strWrapperType = val.getString(KEY_NSF_WRAPPER_TYPE);
        if( strWrapperType == null ) {
        	_javaWrapperType = 0;
        } else {
        	_javaWrapperType = wrapperTypeEnum.getInt(strWrapperType, 0);
        }
        
        String strNillable = val.getString(KEY_NSF_NILLABLE);
        if( strNillable == null ) {
        	nillable = true;
        } else {
        	nillable = strNillable.equalsIgnoreCase("true");
        }
        String substitutionGroupNameString = val.getString(KEY_NSF_SUBSTITUTION_GROUP_NAME);
        if ( substitutionGroupNameString != null && substitutionGroupNameString.length() > 0 )
        {
            substitutionGroupName = substitutionGroupNameString ;
        } else {
            substitutionGroupName = null ;
        }

        // A missing flag means true, so data written for scalar fields, where the key is omitted,
        // reads back with the flag set.
        String strSoapArray = val.getString(KEY_NSF_IS_SOAP_ARRAY_ENCODING_USED);
        if( strSoapArray == null ) {
        	soapArrayEncodingUsed = true;
        } else {
        	soapArrayEncodingUsed = strSoapArray.equalsIgnoreCase("true");
        }
        String strFormQualified = val.getString(KEY_NSF_FORM_QUALIFIED);
        if( strFormQualified == null ) {
        	formQualified = false;
        } else {
        	formQualified = strFormQualified.equalsIgnoreCase("true");
        }
        String strIsGlobal = val.getString(KEY_NSF_IS_GLOBAL);
        if( strIsGlobal == null ) {
        	isGlobal = false;
        } else {
        	isGlobal = strIsGlobal.equalsIgnoreCase("true");
        }
    
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
    
}

public IData getAsData()
{
    IData val = super.getAsData();
    IDataCursor ic = val.getCursor();
    ic.insertAfter(KEY_NSF_NAME, getName());
    // The same keys and defaults as getValues() are written here, so both forms read back the same
    // field.
    ic.insertAfter(KEY_NSF_TYPE, fieldEnum.getString(getType(), "unknown"));
    ic.insertAfter(KEY_NSF_DIM, Integer.toString(getDimensions()));
    ic.insertAfter(KEY_NSF_OPT, opt ? "true" : null);
    if (options != null)
        ic.insertAfter(KEY_NSF_OPTS, options);
    if (contenttype != null)
        ic.insertAfter( KEY_CONTENT_TYPE, contenttype.getAsData());
    if (encodingStyle != null)
        ic.insertAfter( KEY_NSF_ENCODINGSTYLE, encodingStyle);
    ic.insertAfter(KEY_NSF_WRAPPER_TYPE, (_javaWrapperType != 0 ? wrapperTypeEnum.getString(_javaWrapperType, "UNKNOWN") : null));
    ic.insertAfter( KEY_NSF_NILLABLE, nillable?"true":"false" );
    ic.insertAfter(KEY_NSF_XMLNS, (xmlns==null || xmlns.toString().length()<=0)? null : xmlns.toString());
    if (substitutionGroupName != null)
    	ic.insertAfter(KEY_NSF_SUBSTITUTION_GROUP_NAME, substitutionGroupName);
    // As in getValues(), the SOAP array flag is written only for non-scalar fields.
    if (dim != DIM_SCALAR)
    	ic.insertAfter(KEY_NSF_IS_SOAP_ARRAY_ENCODING_USED, soapArrayEncodingUsed ? "true" : "false");
    ic.insertAfter(KEY_NSF_FORM_QUALIFIED, formQualified?"true":"false");
    ic.insertAfter(KEY_NSF_IS_GLOBAL, isGlobal?"true":"false");
    
    ic.destroy();
    return val;
}

public void setFromData(IData val)
{
    super.setFromData(val);
	// The cursor is opened before the try block and destroyed after the catch, so it is released
	// even when parsing fails.
	IDataCursor ic = val.getCursor();
    try
    {
        this.fname = IDataUtil.getString(ic, KEY_NSF_NAME);
        // The same defaults as setValues() apply: FIELD_STRING for the type, DIM_SCALAR for the
        // dimension, and true for nillable when the key is absent.
        this.ftype = fieldEnum.getInt(IDataUtil.getString(ic, KEY_NSF_TYPE), FIELD_STRING);
        this.dim = IDataUtil.getInt(ic, KEY_NSF_DIM, DIM_SCALAR);
        String req = IDataUtil.getString(ic, KEY_NSF_OPT);
        this.opt = (req != null && req.equalsIgnoreCase("true"));
        this.options = (Object[])IDataUtil.get(ic, KEY_NSF_OPTS);
       
        Object values = IDataUtil.get( ic, KEY_CONTENT_TYPE );

        if ((values != null) && (values instanceof IData)) {
          this.contenttype = ContentTypeFactory.create( getNamespace(), (IData)values );
        }
        else {
          this.contenttype = (ContentType)null;
        }

        encodingStyle = IDataUtil.getString( ic, KEY_NSF_ENCODINGSTYLE );

        String tmpNS = IDataUtil.getString(ic, KEY_NSF_XMLNS);
        if ( tmpNS != null && tmpNS.length() > 0 )
            xmlns = Name.create(tmpNS);

        String strWrapperType = IDataUtil.getString(ic, KEY_NSF_WRAPPER_TYPE);
        if( strWrapperType == null ) {
        	_javaWrapperType = 0;
        } else {
        	_javaWrapperType = wrapperTypeEnum.getInt(strWrapperType, 0);
        }
        String strNillable = IDataUtil.getString(ic,KEY_NSF_NILLABLE);
        if( strNillable == null ) {
        	nillable = true;
        } else {
        	nillable = strNillable.equalsIgnoreCase("true");
        }
    
        String substitutionGroupNameString = IDataUtil.getString(ic, KEY_NSF_SUBSTITUTION_GROUP_NAME);
        if ( substitutionGroupNameString != null && substitutionGroupNameString.length() > 0 )
        {
            substitutionGroupName = substitutionGroupNameString ;
        } else {
            substitutionGroupName = null;
        }
        
        String strSoapArray = IDataUtil.getString(ic, KEY_NSF_IS_SOAP_ARRAY_ENCODING_USED);
        if( strSoapArray == null ) {
        	soapArrayEncodingUsed = true;
        } else {
        	soapArrayEncodingUsed = strSoapArray.equalsIgnoreCase("true");
        }
        String strFormQualified = IDataUtil.getString(ic, KEY_NSF_FORM_QUALIFIED);
        if( strFormQualified == null ) {
        	formQualified = false;
        } else {
        	formQualified = strFormQualified.equalsIgnoreCase("true");
        }
        String strIsGlobal = IDataUtil.getString(ic, KEY_NSF_IS_GLOBAL);
        if( strIsGlobal == null ) {
        	isGlobal = false;
        } else {
        	isGlobal = strIsGlobal.equalsIgnoreCase("true");
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
	ic.destroy();
}

public String getName()
{
    return fname;
}

public int getType()
{
    return ftype;
}

public int getDimensions()
{
    return dim;
}

public boolean isOptional()
{
    return opt;
}

public NSRecord getParentRecord()
{
    return parent;
}

public NSRecord getRootRecord()
{
	// The loop climbs parent links to the top; a field with no parent that is not itself a record
	// has no root record and returns null.
	NSField root = this;
	while (root.getParentRecord() != null)
		root = root.getParentRecord();
		
	return (root instanceof NSRecord) ? (NSRecord)root : null;
}

public String[] getStringOptions()
{
    // Options set through any path other than setStringOptions may not be a String array; in that
    // case null is returned.
    if (options instanceof String[])
        return (String[])options;
    else
        return null;
}

public ContentType getContentType()
{
  return( contenttype );
}

public Name getXmlNamespace() {
  // An empty namespace is reported as null, the same as having none.
  return ((xmlns==null)||(xmlns.toString().length()==0))? null : xmlns;
}

public String getSubstitutionGroupName() { 
  return substitutionGroupName;
}

public void setXmlNamespace( Name name )
{
  xmlns = name;
}



public void setName(String fname)
{
		this.fname = fname;
}

public void setType(int ftype)
{
	this.ftype = ftype;
}

public void setDimensions(int dim)
{
	this.dim = dim;
}

public void setOptional(boolean opt)
{
	this.opt = opt;
}

public void setStringOptions(String[] opt)
{
	this.options = opt;
}

public void setParent(NSRecord parent)
{
	this.parent = parent;
}

public void setContentType(ContentType contenttype)
{
  	this.contenttype = contenttype;
}

public void setSubstitutionGroupName( String name )
{
    substitutionGroupName = name;
}

public String toString()
{
    String str;
    // The format is n=name;t=type;d=dim. For example, name a, type 1 and dim 0 give "n=a;t=1;d=0".
    if (fname == null)
        str = Strings.cat("<unnamed>", ";t=", Integer.toString(ftype), ";d=", Integer.toString(dim));
    else
        str = Strings.cat("n=", fname, ";t=", Integer.toString(ftype), ";d=", Integer.toString(dim));
    return str;
}

//Return the signature string of this field: direction, depth, type, dimension, optionality, name and string options.
public String getSigString(boolean in, int depth)
{
  // Unnamed fields have no signature.
  if ( getName() == null )
    return(null);
  StringBuffer sb = new StringBuffer(30);
  // For example, an input string array named x at depth 2 gives "[i] -- field:1:required x".
  sb.append(in ? "[i] " : "[o] ");
  if(depth>0)
  {
  	for (int i = 0; i < depth; i++)
    {
      sb.append('-');
    }
    sb.append(' ');
  }
  // Type values outside the four constants add no type label, so the dimension follows the depth
  // marker directly.
  switch(this.getType())
	{
		case NSField.FIELD_STRING: sb.append("field:"); break;
		case NSField.FIELD_RECORD: sb.append("record:"); break;
		case NSField.FIELD_OBJECT: sb.append("object:"); break;
		case NSField.FIELD_RECORDREF: sb.append("recref:"); break;
	}
	sb.append(Integer.toString(this.getDimensions()));
	sb.append(':');
	sb.append(this.isOptional() ? "optional " : "required ");
	sb.append(this.getName());
	String[] s = this.getStringOptions();
	// Options are listed as quoted values joined by commas, for example {"a","b"}; a null or empty
	// list adds nothing.
	if(s != null && s.length > 0)
	{
		sb.append(" {");
		for (int i = 0; i < s.length; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append('"');
			sb.append(s[i]);
			sb.append('"');
		}
		sb.append('}');
	}
	return(sb.toString());
}

// Returns the path of this field, built by WmPathInfo.
public String getPath()
{
    return WmPathInfo.createPath(this);
}

/**
* Creates a path representing the field with the specified name, type, dimension, and no parent.
*/
public static String getPath(String name, int type, int dim)
{
    return WmPathInfo.getPath(name, type, dim);
}

/**
* Creates a path representing the fields with the specified name, type, dimension.
*/
public static String getPath(String[] paths, int[] types, int[] dims)
{
    return WmPathInfo.getPath(paths, types, dims);
}

/**
* Creates a path representing the field with the specified name, type, dimension and parent name.
*/
public static String getPath(String name, int type, int dim, NSName referenceName)
{
    return WmPathInfo.getPath(name, type, dim, referenceName);
}
    

// returns the "inverse" form of the method #getPath: an array of four parallel arrays
// holding the names, types, dimensions and namespace names of the path items,
// or null if the path cannot be parsed
//
public static Object[] parsePath(String path)
{
    WmPathItem[] pathInfo = WmPathInfo.parsePath(path);
    if (pathInfo == null)
        return null;
        
    String[] names = new String[pathInfo.length];
    int[] types = new int[pathInfo.length];
    int[] dims = new int[pathInfo.length];
    String[] nsNames = new String[pathInfo.length];
    for (int i = 0, iSize = pathInfo.length; i < iSize; i++)
    {
        WmPathItem item = pathInfo[i];
        names[i] = item.getName();
        types[i] = item.getType();
        dims[i] = item.getDimension();
        nsNames[i] = item.getNSName();
    }
   
    // The result is four parallel arrays of equal length, in the order names, types, dims and
    // nsNames.
    Object[] result = {names, types, dims, nsNames};
    return result;
}

// returns true if the type is a record or a record reference
public static final boolean isRecordType(int type)
{
  return (type == NSField.FIELD_RECORD || type == NSField.FIELD_RECORDREF);
}

// encodes a field name for use in a path
public static String encodePathName(String name)
{
    return WmPathInfo.encodePathName(name);
}

public void validateContent( String value, Object workspace )
{
  if ( contenttype != null )
  {
    contenttype.validate( value, workspace );
  }
}

public String getMPath()
{
	// The -1 argument selects a different path form from getPath(); the result is passed through
	// unchanged.
	return WmPathInfo.createPath(this, WmPathItem.INDEX_NONE);
}

public boolean isUIEditable()
{
    return isUIEditable;
}

public void setUIEditable(boolean b)
{
    isUIEditable = b;
}

/**
 * Clone method that also creates a copy of the content type
 * instead of sharing it.
 */
public Object clone()
{
  // super.clone() copies the fields shallowly. The parent is shared rather than copied, so the
  // clone still points at the original record.
  NSField clone = (NSField)super.clone();
  clone.setUIEditable( this.isUIEditable() );
  clone.setParent( this.parent );
  if ( this.contenttype != null ) {
    // The content type is rebuilt from its data form so the clone can change it without affecting
    // the original.
    ContentType contentType_clone = ContentTypeFactory.create( this.getNamespace(), this.contenttype.getAsData() );
    contentType_clone.setFromData( this.contenttype.getAsData() );
    clone.contenttype = contentType_clone;	
  }
  // setJavaWrapperType resets the value to 0 unless the clone's type is FIELD_OBJECT.
  clone.setJavaWrapperType( this._javaWrapperType );
  return( clone );
}

/**
 * Clone method that does not copy the content type.
 */
public Object fastClone()
{
  // The content type object is shared with the original, so a change made through either field is
  // visible in both.
  NSField clone = (NSField)super.clone();
  clone.setUIEditable( this.isUIEditable() );
  clone.setParent( this.parent );
  clone.setJavaWrapperType( this._javaWrapperType );	
  return( clone );
}

public void setEncodingStyle( String encodingStyle )
{
  this.encodingStyle = encodingStyle;
}

public String getEncodingStyle( )
{
  return( encodingStyle );
}

public void setSchemaTypeName(QName schemaTypeName) { 
	
}


public QName getSchemaTypeName() { 
	ContentType schemaType = contenttype;
	// The cast succeeds only when the content type is a TypeDef or null; a name is returned only
	// for proxy type definitions.
	TypeDef typeDefinition = (TypeDef)schemaType;
	if(typeDefinition!=null && typeDefinition.isProxy()) {
		return typeDefinition.getQName();
	}
	return null;
}

/**
 * Returns the String representation of all Java Wrapping Types (i.e. Integer, Boolean, BigDecimal, etc.)
 * that can be used for the NSField.
 * @return String[]
 */
public String[] getJavaWrapperTypes() {
	return JavaWrapperType.getNames();
}

/**
 * Returns the String representation of the Java mapped wrapper type.
 * 
 * @return the String representation of the Java mapped wrapper type.
 */
public String getJavaWrapperTypeString() {
	String[] java_wrapper_types = JavaWrapperType.getNames();
	// The wrapper type is used directly as an index into the names array, so its value must be
	// within that array's bounds.
	return java_wrapper_types[_javaWrapperType];
}

/**
 * Returns the Java wrapper type for the field.
 * 
 * @return int Java wrapper type.
 */
public int getJavaWrapperType() {
	return _javaWrapperType;
}

/**
 * Specifies the Java wrapper type for the NSField.  Defaults to UNKNOWN if the field type is not an object.
 * 
 * @param wrapperType Java wrapper type to set.
 */
public void setJavaWrapperType(int wrapperType) {
	// Only object fields keep a wrapper type, so setType must be called before this method for the
	// value to stick.
	_javaWrapperType = (ftype == FIELD_OBJECT ? wrapperType : 0);
}

public boolean isNillable()
{
	return nillable;
}

public void setNillable(boolean isNillable)
{
	nillable = isNillable;
}


public void setSoapArrayEncodingUsed(boolean isSoapArrayEncodingUsed )
{
	soapArrayEncodingUsed = isSoapArrayEncodingUsed;
}

public boolean isSoapArrayEncodingUsed()
{
	return soapArrayEncodingUsed;
}
/**
 * Method to set whether a field or attribute is to be qualified
 * @param formQualified
 */
public void setFormQualified(boolean formQualified)
{
	this.formQualified = formQualified;
}

/**
 * Gets whether the element or attribute is to be qualified or not.
 */
public boolean isFormQualified()
{
	return formQualified ;
}
/**
   Sets whether the field is global.
 */
public void setGlobal(boolean isGlobal){
	this.isGlobal = isGlobal;
}

/**
   Returns whether the field is global.
 */
public boolean isGlobal(){
	return this.isGlobal;
}

}
