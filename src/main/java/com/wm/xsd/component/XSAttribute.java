package com.wm.xsd.component;

import com.wm.util.QName;

/**
 * Attribute declaration; required defaults to false until setRequired is called.
 */
public class  XSAttribute extends XSTag {

    private boolean _required;

    /**
     * Constructor
     *
     */
    XSAttribute(int scope, QName name) {
        super(scope, name);
    }

    /**
     * This component is not a reference
     */
    public boolean isReference() {
        return false;
    }

    /**
     * Returns true if this attribute is required
     *
     */
    public boolean getRequired() {
        return _required;
    }

    /**
     * Sets required flag.
     *
     */
    public void setRequired(boolean required) {
        _required = required;
    }

}
