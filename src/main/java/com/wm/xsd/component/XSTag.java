package com.wm.xsd.component;

import com.wm.util.QName;
import com.wm.xsd.graph.XSNode;

/**
 * Base class for element and attribute declarations; holds the scope, the type and the default
 * value.
 */
public abstract class  XSTag extends XSNamedComponent implements XSConstants {

    private int _scope;
    private XSTypeDefinition _type;
    private Object _default;

    /**
     * Constructor
     *
     */
    XSTag(int scope, QName name) {
        super(name);
        _scope = scope;
    }

    /**
     * Returns scope
     *
     */
    public int getScope() {
        return _scope;
    }

    /**
     * Returns type definition for tag
     *
     */
    public XSTypeDefinition getTypeDefinition() {
        return _type;
    }

    /**
     * Returns the default value for tag
     *
     */
    public Object getDefault() {
        return _default;
    }

    /**
     * Sets the type definition for tag
     *
     */
    public void setTypeDefinition(XSTypeDefinition type) {
        _type = type;
    }

    /**
     * Sets the default for tag
     *
     */
    public void setDefault(Object defaultValue) {
        _default = defaultValue;
    }

    /**
     * Edges
     */
    public XSNode[] edges() {
        // Always one edge, the type, which is null until setTypeDefinition is called or when a
        // subclass ignores it.
        XSNode edges[] = new XSNode[1];
        edges[0] = _type;
        return edges;
    }

    /**
     * Returns true if this tag is a reference
     *
     */
    public abstract boolean isReference();

}
