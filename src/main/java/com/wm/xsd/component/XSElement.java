package com.wm.xsd.component;

import com.wm.util.QName;

/**
 * Element declaration; nillable and form qualified both default to false.
 */
public class  XSElement extends XSTag {

    boolean _nillable;
    //added for specifying element -- qualified or unqualified
    boolean _formQualified = false;

    /**
     * Constructor
     *
     */
    XSElement(int scope, QName name) {
        super(scope, name);
    }

    /**
     * This component is not a reference
     */
    public boolean isReference() {
        return false;
    }

    /**
     * Returns true if this element is nillable
     *
     */
    public boolean isNillable() {
        return _nillable;
    }

    /**
     * Sets the nillable flag
     *
     */
    public void setNillable(boolean nillable) {
        _nillable = nillable;
    }

    /**
     * Sets whether the element form is qualified
     */
    public void setFormQualified(boolean formQualified) {
    	_formQualified = formQualified;
    }
    
    /**
     * Returns true if the element form is qualified
     */
    public boolean isFormQualified() {
    	return _formQualified;
    }
}
