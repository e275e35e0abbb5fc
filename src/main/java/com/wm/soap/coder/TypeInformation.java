package com.wm.soap.coder;

import com.wm.util.QName;

/**
 * Class containing Schema constructed and coder primitive types for individual items.
 * As an example, a webMethods record item has an IData associated with it, thus 
 * the schemaType would be a QName of type "record" with the web methods namespace, and
 * the coderPrimitiveType would also be of QName type "data" with the web methods namespace.
 *
 */
public class TypeInformation {
    
    QName _schemaType;
    QName _coderPrimitiveType;

    /**
     * Constructor taking both the schema and coder primitive type.
     * @param schemaType
     * @param coderPrimitiveType
     */
    public TypeInformation(QName schemaType, QName coderPrimitiveType) {
      
        _schemaType = schemaType;
        _coderPrimitiveType = coderPrimitiveType;
        
    }
    
    /**
     * get the schema type
     * @return QName representing the schema type
     */
    public QName getSchemaType() {
        return _schemaType;
    }
    
    /**
     * get the coder primitive type
     * @return QName representing the coder primitive type. 
     */
    public QName getCoderPrimitiveType() {
        return _coderPrimitiveType;
    }
    
    /**
     * create a new TypeInformation object using the 2 type info QNames
     * @param schemaType - schema type qname
     * @param coderPrimitiveType - coder primitive qname
     * @return - an initialized TypeInformation object
     */
    public static final TypeInformation create(QName schemaType, QName coderPrimitiveType) {
        return new TypeInformation(schemaType, coderPrimitiveType);
    }
}
