package com.wm.lang.schema.xsd;

import com.wm.lang.schema.WmAttribute;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Represents an XML attribute group.
 */
public class AttributeGroup extends Vector
{
    /**
     * True when references to groups have been resolved and merged
     * into attribute list.  This prevents recalculation.
     */
    boolean _resolved;
    
	/**
	 * Add an attribute.
	 */
	public void addAttribute(WmAttribute attribute)
	{
		addElement(attribute);
	}
	
	/** @exclude */
    public void addAttributeGroup(AttributeGroup group)
    {
        addElement(group);
    }
    
    /** @exclude */
    public boolean add(Object o)
    {
        addElement(o);
        return true;
    }

    /**
     *
     * Return the attributes of this group.
     *
     * @return An enumeration of {@link com.wm.lang.schema.WmAttribute}
     * objects.
     */
	public Enumeration attributes()
	{
		return elements();
	}
    
    /**
     * Resolve references to other attribute groups by merging their
     * attributes into this list.
     */
    void resolveReferences() 
    {
        // Resolution runs once. Groups added after it are not flattened.
        if (! _resolved) 
        {
            Enumeration v;
            // Copies then empties the list, so each nested group is replaced in place by its
            // attributes and order is kept.
            Object[] o = new Object[size()];
            copyInto(o);
            removeAllElements();
            
            for (int i = 0; i < o.length; i++) 
            {
                if (o[i] instanceof AttributeGroup) 
                {
                    AttributeGroup g = (AttributeGroup)o[i];
                    // Nested groups are resolved first, so deep nesting flattens fully. For
                    // example, A holding B holding x leaves A as [x].
                    g.resolveReferences();
                    v = g.attributes();
                    while ( v.hasMoreElements() )
                    {
                        addElement(v.nextElement());
                    }                    
                } 
                else 
                {
                    // this is a basic Attribute
                    addElement(o[i]);
                }
            }
            _resolved = true;
        }        
    }
}
