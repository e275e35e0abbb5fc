package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

/**
 * Represents <xsd:element ref="...">
 *
 */
public class  XSElementReference extends XSElement {

    /**
     * Constructor
     *
     */
    XSElementReference(QName name) {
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
     * Exception is thrown
     */
    public XSNode[] edges() {
        throw new UnsupportedOperationException();
    }

    // Type definition and default are ignored for a reference
    public void setTypeDefinition(XSTypeDefinition type) {}
    public void setDefault(Object defaultValue) {}
}
