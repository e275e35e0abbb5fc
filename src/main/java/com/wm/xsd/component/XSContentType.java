package com.wm.xsd.component;

import com.wm.xsd.graph.XSNonTerminal;

import java.util.List;

public abstract class  XSContentType extends XSComponent implements XSNonTerminal {

    /**
     * Attribute declarations associated with this content type.
     */
    protected List _attributes;

    /**
     * Returns attribute declarations for type
     *
     */
    public XSAttribute[] getAttributeDeclarations() {
        // The list is created by the subclass constructor; the array is a copy, so changing it
        // does not change the declarations.
        XSAttribute attrs[] = new XSAttribute[_attributes.size()];
        _attributes.toArray(attrs);
        return attrs;
    }

    /**
     * Adds attribute to attr declarations
     *
     */
    public void addAttributeDeclaration(XSAttribute attribute) {
        _attributes.add(attribute);
    }

    /**
     * Subclasses to implement
     */
    public abstract boolean isComplexContent();

    /**
     * Returns false.
     * Content type is never terminal
     */
    public boolean isTerminal() {
        return false;
    }

}
