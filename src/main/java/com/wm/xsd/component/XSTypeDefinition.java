package com.wm.xsd.component;

import com.wm.util.QName;

/**
 * Named type definition; subclasses say whether it is a reference.
 */
public abstract class  XSTypeDefinition extends XSNamedComponent {

    /**
     * Constructor
     *
     */
    XSTypeDefinition(QName name) {
        super(name);
    }

    /**
     * Returns true if this type definition is a reference
     *
     */
    public abstract boolean isReference();


}
