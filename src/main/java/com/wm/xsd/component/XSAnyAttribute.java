package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

/**
 * Special purpose attribute decl that holds a XSWildcard
 * for processing contents.
 *
 */
public class  XSAnyAttribute extends XSAttribute {

    private XSWildcard _wildcard;


    /**
     * Constructor
     *
     */
    XSAnyAttribute(XSWildcard wildcard) {
        super(SCOPE_COMPLEXTYPE, null);
        _wildcard = wildcard;
    }

    /**
     * Returns this wildcard
     *
     */
    public XSWildcard getWildcard() {
        return _wildcard;
    }

    /**
     * Any is terminal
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

    // Type definition, default and required are ignored for a wildcard
    public void setTypeDefinition(XSTypeDefinition type) {}
    public void setDefault(Object defaultValue) {}
    public void setRequired(boolean required) {}
}
