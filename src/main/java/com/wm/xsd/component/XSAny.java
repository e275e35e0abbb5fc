package com.wm.xsd.component;

import com.wm.xsd.graph.XSNode;

/**
 * Element declaration standing for a wildcard; its content comes from the XSWildcard, not from a
 * type definition.
 */
public class  XSAny extends XSElement {

    private XSWildcard _wildcard;

    /**
     * Constructor
     *
     */
    XSAny(XSWildcard wildcard) {
        // Wildcards are local and have no name.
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

    // Type definition, default and nillable are ignored for a wildcard
    public void setTypeDefinition(XSTypeDefinition type) {}
    public void setDefault(Object defaultValue) { }
    public void setNillable(boolean nillable) {}

}
