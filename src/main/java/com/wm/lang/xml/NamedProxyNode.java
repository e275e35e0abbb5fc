/*
 * A proxy node that reports the given name as its local name, or null when no name is set, while
 * taking its position from the referenced node.
 */
package com.wm.lang.xml;

import com.wm.util.Name;

class NamedProxyNode extends ProxyNode
{
    Name name;

    NamedProxyNode( Name name, Node node )
    {
	super( node.getDocument(), node );
	this.name = name;
    }

    public Name getLocalNameWm()
    {
	return name;
    }
    public String getLocalName()
    {
	if ( name != null )
	{
	    return name.toString();
	}
	else
	{
	    return null;
	}
    }
    public int getPosition()
    {
	return referenceNode.getPosition();
    }

}
