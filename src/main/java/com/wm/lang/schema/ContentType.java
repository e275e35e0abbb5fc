package com.wm.lang.schema;

import com.wm.data.IDataPortable;
import com.wm.util.coder.ValuesCodable;

/**
 * Simple types, complex types and schemas implement this interface.
 */
public interface ContentType extends ValuesCodable, IDataPortable
{
    /** simple */
    public static final int SIMPLE = 1;
    /** complex (ComplexType) */
    public static final int COMPLEX = 2;
    /** schema */
    public static final int SCHEMA = 3;
    /** what getType() answers for a simple type */
    public static final int SIMPLETYPE_TYPE = SIMPLE;
    /** what getType() answers for a complex type */
    public static final int COMPLEXTYPE_TYPE = COMPLEX;
    
    /**
     * Answer with the type of content.
     * @return type for this content
     */
    public int getType();
    
    /**
     * Answers with the name, possible null, for the type.
     * @return name of the ContentType
     */
    public String getName();
        
    /**
     * Set the name.
     * @param name name of content model
     */
    public void setName(String name);
        
    /**
     * Validates a named value against this content type. The result is true when the value is
     * accepted.
     */
    public boolean validate(String name, Object value);    
}
