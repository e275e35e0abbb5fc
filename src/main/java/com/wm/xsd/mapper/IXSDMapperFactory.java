package com.wm.xsd.mapper;

/**
* This factory manufactures mappers of various versions.
*/
 
public class IXSDMapperFactory
{
    public static final int VERSION_ONE = 1;
    
    /**
    * Create a mapper for the given version of factory. If no
    * mapper exists for the requested version, returns null
    * @param version the version of mapper to create
    * @return an IXSDMapper
    */
    public static final IXSDMapper create (int version)
    {
        // Any version other than VERSION_ONE yields null, so callers must check the result.
        return version == VERSION_ONE ? (IXSDMapper)new XSDMapper() : null;
    }
}
