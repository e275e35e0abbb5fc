/*
 * Holds the namespace prefix and local name of an element, together with the namespace prefix and
 * local name of its attribute, as four Name values.
 */
package com.wm.lang.xml;

import com.wm.util.Name;

class IdAttributeDecl
{
    Name elementNSPrefix;
    Name elementLocalName;

    Name attributeNSPrefix;
    Name attributeLocalName;

    IdAttributeDecl( Name elementNSPrefix, Name elementLocalName,
		     Name attributeNSPrefix, Name attributeLocalName )
    {
	this.elementNSPrefix = elementNSPrefix;
	this.elementLocalName = elementLocalName;
	this.attributeNSPrefix = attributeNSPrefix;
	this.attributeLocalName = attributeLocalName;
    }
}
