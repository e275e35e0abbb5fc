package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

/**
 * Complex type definition; its only graph child is its content type.
 */
public class  XSComplexType extends XSTypeDefinition {

    private QName _baseTypeName;
    private XSContentType _contentType;
    private boolean _isSoapArrayType;

    /**
     * Constructor
     *
     */
    XSComplexType(QName name) {
        super(name);
    }

    /**
     * This component is not a reference
     */
    public boolean isReference() {
        return false;
    }

    /**
     * Returns the base type name
     *
     */
    public QName getBaseTypeName() {
        return _baseTypeName;
    }

    /**
     * Returns content type for this complex type
     *
     */
    public XSContentType getContentType() {
        return _contentType;
    }

    /**
     * Sets the base type name
     *
     */
    public void setBaseTypeName(QName baseTypeName) {
        _baseTypeName = baseTypeName;
    }

    /**
     * Sets the content type
     *
     */
    public void setContentType(XSContentType contentType) {
        _contentType = contentType;
    }

    /**
     * Returns true is this is a soapArray
     * type
     *
     */
    public boolean isSoapArrayType() {
        return _isSoapArrayType;
    }

    /**
     * Sets this as a soapArray type
     *
     */
    public void setIsSoapArrayType(boolean use) {
        _isSoapArrayType = use;
    }

    /**
     * Returns content type
     */
    public XSNode[] edges() {
        XSNode edges[] = new XSNode[1];
        edges[0] = _contentType;
        return edges;
    }

}
