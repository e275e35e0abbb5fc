package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.resources.NSExceptionBundle;
import com.wm.util.Values;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This is the base class for all content types. A content type describes
 * a kind of data through a set of facets and validates content against them.
 * Concrete content types are created by type name or, when read back from
 * persistent store, by their implementing class name.
 *
 */
public abstract class NSContentType extends NSNode
{
    /**
     * Every content type node is registered under this one NSType.
     */
    public static final String      TYPE_KEY = "contenttype" ;
    public static final NSType      TYPE     = NSType.create(TYPE_KEY) ;
    private static String []        _typeNames;
    private static String []        _classNames;
    private int                     _typeIndex ;

    /**
     * This key is used internally for persistence.
     */
    public static final String KEY_NSCT_CLASS = "ct_class" ;

    static
    {
	// _typeNames and _classNames are parallel arrays: the same index gives the type name and its
	// implementing class. Their order is also the stored _typeIndex, so both arrays must change
	// together.
	_typeNames = new String[]
	{
	    "string", 	// contains a W3C string
	    "integer", 	// contains a signed number with no fractional part
	    "decimal", 	// contains a real number with fixed precision
	    "real" 	// contains a double precision real number with floating precision
	};

	_classNames = new String[]
	{
	    "com.wm.lang.schema.datatype.WmString", 	// contains a W3C string
	    "com.wm.lang.schema.datatype.WmInteger", 	// contains a signed number with no fractional part
	    "com.wm.lang.schema.datatype.WmDecimal", 	// contains a real number with fixed precision
	    "com.wm.lang.schema.datatype.WmReal" 	// contains a double precision real number with floating precision
	};
    }

    /**
     * Basic constructor for new Java objects.
     *
     */
    public NSContentType( Namespace jcns , NSPackage pkg , NSName pname )
    {
	super( jcns , pkg , pname , TYPE ) ;
    }

    /**
     * Basic constructor for persisted objects
     */
    public NSContentType( Namespace jcns , IData val )
    {
	super( jcns , val ) ;
    }
    /**
     * Public access to the facet structure describing the content type.
     *
     */
    public abstract IData getFacets() ;

    /**
     * Public access to set the structure describing the content type.
     */
    public abstract void setFacets( IData val ) throws NSException ;

    /**
     * Returns a structure which describes the facets of this content type.
     */
    public abstract NSRecord getFacetsMetadata() ;

    public static String [] getAllTypeNames()
    {
	// Returns the shared array itself, so a caller that changes it changes the lookup for
	// everyone.
	return _typeNames ;
    }

    public String getTypeName()
    {
	return _typeNames[_typeIndex] ;
    }

    /**
     * This is the method by which clients ask a content type to validate
     * content.
     */
    public abstract boolean validate( String val , Object o ) ;

    /**
     * Creates a content type of the given type name with no package or name.
     * @param type
     * @param jcns 
     */
    public static NSContentType create(String type, Namespace jcns)
        throws NSException
    {
        return create(type, jcns, null, null);
    }

    /**
     * Creates a content type of the given type name.
     * @param type
     * @param jcns 
     * @param pkg 
     * @param nsName 
     */
    public static NSContentType create(String type, Namespace jcns,
                                       NSPackage pkg, NSName nsName)
        throws NSException
    {
        NSContentType                   ret         = null ;
        Class                           clazz ;
        Class []                        conParmTypes = new Class[3] ;
        Object []                       conParms = new Object[3] ;
        Constructor                     constr ;
        int                             index, size = _typeNames.length ;

        // Linear search; an index equal to size means the type name was not found. A null type
        // throws NullPointerException.
        for (index = 0 ; index < size && !type.equals(_typeNames[index]) ; index++) ;
        
        if (index == size)
            throw new NSException( NSExceptionBundle.class , NSExceptionBundle.UNKNOWN_CONTENT_TYPE , "" , type) ;
        
        try
        {
            clazz = Class.forName( _classNames[index] ) ;

            // The implementing class must have a public constructor taking Namespace, NSPackage
            // and NSName.
            conParmTypes[0] = Class.forName("com.wm.lang.ns.Namespace");
            conParmTypes[1] = Class.forName("com.wm.lang.ns.NSPackage");
            conParmTypes[2] = Class.forName("com.wm.lang.ns.NSName");
            
            constr = clazz.getConstructor( conParmTypes ) ;
            
            conParms[0] = jcns ;
            conParms[1] = pkg ;
            conParms[2] = nsName ;
            
            ret = (NSContentType)constr.newInstance( conParms ) ;
        }
        catch (ClassNotFoundException e)      { throw new NSException( e.toString() ) ; }
        catch (NoSuchMethodException e)       { throw new NSException( e.toString() ) ; }
        catch (SecurityException e)           { throw new NSException( e.toString() ) ; }
        catch (IllegalAccessException e)      { throw new NSException( e.toString() ) ; }
        catch (InvocationTargetException e)   { throw new NSException( e.toString() ) ; }
        catch (InstantiationException e)      { throw new NSException( e.toString() ) ; }
        
        // Set after construction, so the subclass constructor cannot use getTypeName.
        ret._typeIndex= index ;
        return ret ;
    }

    /**
     * This is the method used by Namespace when reading values in from
     * persistent store.
     */
    public static NSContentType create(Namespace jcns, Values val)
        throws NSException
    {
        // This cast requires Values to be an IData.
        return create(jcns, (IData)val);
    }

    /**
     * This is the method used by Namespace when reading values in from
     * persistent store.
     */
    public static NSContentType create( Namespace jcns , IData val ) throws NSException
    {
	NSContentType	ret          = null ;
	IDataCursor	ic ;
	Class		clazz ;
	Constructor	constr ;
	Class []	conParmTypes = new Class[2] ;
	Object []	conParms = new Object[2] ;
	String		clazzName;
	int		index, size ;
	
	ic = val.getCursor();
	clazzName = IDataUtil.getString( ic , KEY_NSCT_CLASS ) ;
	ic.destroy();

	// Data without a class key gives null, not an exception.
	if (clazzName == null)
	{
	    return null;
	}
	
	// Only class names from the fixed list are loaded, so persisted data cannot load any other
	// class.
	for (index = 0, size = _classNames.length ; index < size && !clazzName.equals(_classNames[index]) ; index++) ;
	
	if (index == size)
	    throw new NSException( NSExceptionBundle.class , NSExceptionBundle.UNKNOWN_CONTENT_CLASS , "" , clazzName) ;
	
	try
	{
	    clazz = Class.forName( clazzName ) ;
	    
	    // The implementing class must also have a public constructor taking Namespace and IData.
	    conParmTypes[0] = Class.forName("com.wm.lang.ns.Namespace");
	    conParmTypes[1] = Class.forName("com.wm.data.IData");
	    constr = clazz.getConstructor( conParmTypes ) ;
	    
	    conParms[0] = jcns ;
	    conParms[1] = val ;
	    
	    ret = (NSContentType)constr.newInstance( conParms ) ;
	}
	catch (ClassNotFoundException e)      { throw new NSException( e.toString() ) ; }
	catch (NoSuchMethodException e)       { throw new NSException( e.toString() ) ; }
	catch (SecurityException e)           { throw new NSException( e.toString() ) ; }
	catch (IllegalAccessException e)      { throw new NSException( e.toString() ) ; }
	catch (InvocationTargetException e)   { throw new NSException( e.toString() ) ; }
	catch (InstantiationException e)      { throw new NSException( e.toString() ) ; }
	
	ret._typeIndex= index ;
	return ret ;
    }

    /**
     * Produces a Values object from this object's properties.
     */
    public Values	getValues()
    {
	// The class name is persisted, not the type name, because create reads it back by class.
	Object [][]	pairs = {{KEY_NSCT_CLASS, _classNames[_typeIndex]}} ;

	return super.getValues().copyFrom( new Values( pairs ) ) ;
    }

    /**
     * Parses a Values object and extracts properties into this object's
     * instance variables.
     */
    public void setValues( Values val )
    {
	super.setValues( val ) ;
    }

    /**
     * Returns this content type as IData.
     */
    public IData getAsData()
    {
	IData		val = super.getAsData() ;
	IDataCursor	ic = val.getCursor();

	ic.insertAfter( KEY_NSCT_CLASS , _classNames[_typeIndex] ) ;
	
	ic.destroy();
	return val;
    }

    public void setFromData( IData val )
    {
	super.setFromData( val ) ;
    }
}
