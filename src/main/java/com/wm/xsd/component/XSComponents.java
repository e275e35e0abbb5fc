package com.wm.xsd.component;

import com.wm.util.QName;

/**
 * A list of named components
 *
 */
class  XSComponents extends XSList {
    /**
     * Adds component to list
     */
    void add(XSNamedComponent component) {
        QName qname = component.getQName();
        add(qname, component);
    }
}
