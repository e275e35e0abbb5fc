package com.wm.lang.ns;

import com.wm.data.IData;

/**
 * This concrete class of NSContentType simply defers all behavior to the ContentType
 * it was constructed with, while having its own package and name.
 *
 */
public class NSContentTypeRef extends NSContentType
{
    /**
     * Every content type operation is delegated here, so a null realCt makes every call throw.
     */
    NSContentType	_realContentType;

    public NSContentTypeRef ( Namespace jcns, NSPackage pkg, NSName pname,
                                  NSContentType realCt)
    {
	// _typeIndex stays 0, so getTypeName reports "string" whatever the wrapped type is.
	super(jcns,pkg,pname);
	_realContentType=realCt;
    }

    public IData getFacets()
    {
        return _realContentType.getFacets() ;
    }
    
    public void setFacets( IData val ) throws NSException
    {
        _realContentType.setFacets(val) ;
    }
    
    public NSRecord	getFacetsMetadata()
    {
        return _realContentType.getFacetsMetadata() ;
    }
    
    public boolean validate( String val , Object o)
    {
        return _realContentType.validate( val , o ) ;
    }
}
