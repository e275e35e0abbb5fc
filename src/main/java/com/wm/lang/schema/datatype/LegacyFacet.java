package com.wm.lang.schema.datatype;

import com.wm.xsd.graph.XSNode;

/**
 * One facet of a version-1 datatype as an XSD graph leaf: the facet name and its value as the
 * datatype's getFacets holds it (a String, or a String[] for enumeration and pattern).
 */
public class LegacyFacet implements XSNode
{
    String _name;
    Object _value;

    /**
     * The value is kept as given, neither checked nor copied, so a String[] stays shared with
     * whoever passed it in.
     */
    public LegacyFacet(String name, Object value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public Object getValue()
    {
        return _value;
    }

    /**
     * A facet has no edges.
     */
    public boolean isTerminal()
    {
        return true;
    }
}
