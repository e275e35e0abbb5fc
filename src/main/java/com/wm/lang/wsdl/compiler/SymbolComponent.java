package com.wm.lang.wsdl.compiler;

import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;

/**
 * A component of a symbol Vector.
 */
class SymbolComponent
{
    /** My QName. */
    QName                _qname;
    
    /** The element node this symbol was created from. */
    ElementNode          _eNode;
    
    /** Locked constructor. */
    private SymbolComponent(QName qname, ElementNode enode)
    {
       // Instances come only from create, and the fields are set just once here, though they are
       // package-visible.
       _qname = qname;
       _eNode = enode;
    }
    
    /** Create a symbol component. */
    static SymbolComponent create(QName qname, ElementNode enode)
    {
        return new SymbolComponent(qname, enode);
    }
    
    /** Get the element's qname. */
    public QName getQName()
    {
        return _qname;
    }
    
    /** Get the element node. */
    public ElementNode getElementNode()
    {
        return _eNode;
    }
}
