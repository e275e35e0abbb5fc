package com.wm.lang.xml;

import com.wm.util.List;

import java.util.Enumeration;

/**
 * Walks a DTD's element definitions in the order they were declared.
 */
class ElementDefEnumeration implements Enumeration
{
    List elementDefs;
    /**
     * Next position to hand out; it starts at 0 and only grows, so one pass only.
     */
    int  index;

    ElementDefEnumeration(List elementDefs)
    {
        this.elementDefs = elementDefs;
    }

    public boolean hasMoreElements()
    {
        return index < elementDefs.size();
    }

    public Object nextElement()
    {
        return elementDefs.elementAt(index++);
    }
}
