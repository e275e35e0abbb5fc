package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

/**
 * Attribute given by ref; only its name is held, so it has no type definition and no edges.
 */
public class  XSAttributeReference extends XSAttribute {

    private QName _arrayTypeValue;

    /**
     * Constructor
     *
     */
    XSAttributeReference(QName name) {
        super(SCOPE_COMPLEXTYPE, name);
    }

    /**
     * This component is a reference
     */
    public boolean isReference() {
        return true;
    }

    /**
     * References are always terminal
     */
    public boolean isTerminal() {
        return true;
    }

    /**
     * Exception thrown here
     */
    public XSNode[] edges() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the array type value for WSDL soapArray element
     *
     */
    public void setArrayTypeValue(QName value) {
        _arrayTypeValue = value;
    }

    /**
     * Returns the array type value for WSDL soapArray element
     *
     */
    public QName getArrayTypeValue() {
        return _arrayTypeValue;
    }
    
    // Type definition and default are ignored for a reference
    public void setTypeDefinition(XSTypeDefinition type) {}
    public void setDefault(Object defaultValue) {}
    
}
