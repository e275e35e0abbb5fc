/*
 * Walks a singly linked chain of DTD attribute definitions, starting at the one given to the
 * constructor and following getNext until it reaches null.
 */
package com.wm.lang.xml;

import java.util.Enumeration;

class AttributeDefEnumeration implements Enumeration {

    AttributeDef current;
    
    AttributeDefEnumeration(AttributeDef firstAttributeDef) {
        this.current = firstAttributeDef;
    }    
    /* (non-Javadoc)
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements() {
        return current != null;
    }

    /* (non-Javadoc)
     * @see java.util.Enumeration#nextElement()
     */
    public Object nextElement() {
        AttributeDef next = current;
        // Past the end, this returns null instead of throwing.
        if (current != null) current = current.getNext();
        return next;
    }

}
