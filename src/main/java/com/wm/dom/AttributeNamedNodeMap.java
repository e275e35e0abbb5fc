package com.wm.dom;

import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.XMLTreeBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Live view of one element's attributes as a DOM NamedNodeMap. Every call reads or changes the
 * element directly. With a null element the map is empty.
 */
public class AttributeNamedNodeMap implements NamedNodeMap
{

	private ElementNode _element;

	public AttributeNamedNodeMap(ElementNode element)
	{
		_element = element;
	}

    /**
    * Removes a node  specified by namespace URI and local name
    * @param localName The  local name of the attribute
    * @return a pointer to the node removed
    * @exception DOMException NO_MODIFICATION_ALLOWED_ERR: Raised if this node is read-only.
    *						 NOT_FOUND_ERR: Raised if there is no node named localName in the map.
    */
	public Node removeNamedItemNS(String nameSpaceUri, String localName) throws DOMException
	{
		Attr removed = null;
		// With no element or no matching attribute this throws NOT_FOUND_ERR rather than returning
		// null.
		if (_element != null)
		{
			removed = _element.getAttributeNodeNS(nameSpaceUri, localName);
		}
		if (removed != null)
		{
			_element.removeAttributeNode(removed);
			return removed;
		} else
			{
				throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR);
			}
	}

    /**
    * Adds a node using its namespace URI and local name. If a node with that namespace URI and local name is already present in the map,
    * it is replaced by the new one.
    * @param attr A  node to store in this map. The node will later be accessible using the value of its namespaceURI and localName
    *					attributes.
    * @return The  node previously stored in the map. This will be the node being passed  or another node that was previously present.
    * @exception DOMException NO_MODIFICATION_ALLOWED_ERR: Raised if this map is read-only.
    *						HIERARCHY_REQUEST_ERR: Raised if the node is not an attribute.
    *						INUSE_ATTRIBUTE_ERR: Raised if arg is an Attr that is already an attribute of another Element object.
    *							The DOM user must explicitly clone Attr nodes to re-use them in other elements.
    *						WRONG_DOCUMENT_ERR: Raised if arg was created from a different document than the one that created the map.
    */
	public Node setNamedItemNS(Node attr) throws DOMException
	{
		Attr replaced = null;
		// Only Attr nodes may be stored; null or any other node type gets HIERARCHY_REQUEST_ERR.
		// With no element the argument is not checked and null is returned.
		if (_element != null)
		{
			if (attr == null || !(attr instanceof Attr))
			{
				throw new DOMExceptionImpl(DOMException.HIERARCHY_REQUEST_ERR);
			}
			replaced = _element.setAttributeNodeNS((Attr) attr);
		}
		return replaced;
	}

    /**
    * Gets a node using its namespace URI and local name
    * @param localName The  local name of the attribute
    * @return The node in this map with the given namespaceURI and localName, or null if there is no such node.
    */
	public Node getNamedItemNS(String nameSpaceUri, String localName)
	{
		Attr a = null;
		if (_element != null)
		{
			a = _element.getAttributeNodeNS(nameSpaceUri, localName);
		}
		return a;
	}

    /**
    * The number of nodes in this map. The range of valid indices is 0 to length-1 inclusive.
    */

	public int getLength()
	{
		// Attributes are counted first, then the namespace declarations that pass the filter
		// below. item() uses the same order and filter, so indices 0 to length-1 match this count.
		int count = 0;
		if (_element != null)
		{
			Attribute att = _element.getFirstAttribute();
			while (att != null)
			{
				count++;
				att = att.getNext();
			}
			NamespaceDecl nsd = _element.getFirstNamespaceDecl();
			while (nsd != null)
			{
				// The three shared declarations held by XMLTreeBuilder are never counted.
				if (nsd != XMLTreeBuilder.defaultNamespaceDecl && nsd != XMLTreeBuilder.xmlNamespaceDecl && nsd != XMLTreeBuilder.dtNamespaceDecl)
				{
					// Only declarations owned by this element and with a non-null URI are counted.
					// The prefix test compares by reference with Document.xmlnsName.
					if ((nsd.getOwner() == _element) && (nsd.getPrefixWm() != Document.xmlnsName) && (nsd.getNamespaceURI() != null))
					{
						count++;
					}
				}
				nsd = nsd.getNext();
			}
		}
		return count;
	}

	/**
	* Returns the indexth item in the map. If index is greater than or equal to the number of nodes in this map,
	* this returns null.
	*
	* @param index index into the map.
	*
	* @return The node at the indexth position in the NamedNodeMap, or null if that is not a valid index.
	*/
	public Node item(int index)
	{
		Attr attr = null;
		if (_element != null)
		{
			// Attributes are walked first. If the index runs past them, count equals the number of
			// attributes and the walk goes on into the declarations. Example: with 3 attributes,
			// index 4 returns the second qualifying declaration.
			int count = 0;
			attr = _element.getFirstAttribute();
			while (attr != null && count < index)
			{
				attr = ((Attribute) attr).getNext();
				count++;
			}
			if (attr != null) {
				return attr ;
			} else
			{
					// continue counting through the namespace declarations
					NamespaceDecl nsd = _element.getFirstNamespaceDecl();
					while(nsd != null )
					{
						// Same filter as in getLength, so positions agree with the length reported
						// there.
						if (nsd != XMLTreeBuilder.defaultNamespaceDecl && nsd != XMLTreeBuilder.xmlNamespaceDecl && nsd != XMLTreeBuilder.dtNamespaceDecl)
						{
							if (nsd.getOwner() == _element && nsd.getPrefixWm() != Document.xmlnsName  && nsd.getNamespaceURI()!= null)
							{
								if (count == index)
								{
									break;
								}
								count++;
							}
						}
						nsd = nsd.getNext();
					}
					// If no qualifying declaration is reached, nsd is null here, and so is the
					// result.
					attr = nsd;
			}
		}
		return attr;
	}

	/**
	* Removes a node specified by name.
	*
	* @param name The name of a node to remove.
	*
	* @return The node removed from the map.
	* @exception DOMException
	*   NO_MODIFICATION_ALLOWED_ERR: Raised if this node is readonly.
	*   NOT_FOUND_ERR: Raised if there is no node named name in the map.
	*/
	public Node removeNamedItem(String name)throws DOMException
	{
		Attr removed = null;
		if (_element != null)
		{
			removed = _element.getAttributeNode(name);
		}
		if (removed != null)
		{
			_element.removeAttributeNode(removed);
			return removed;
		} else
		{
			throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR);
		}
	}

	/**
	* Adds a node using its nodeName attribute.
	*
	* As the nodeName attribute is used to derive the name which the node must be stored under, multiple nodes
	* of certain types (those that have a "special" string value) cannot be stored as the names would clash.
	* This is seen as preferable to allowing nodes to be aliased.
	*
	* @param attr A node to store in this map. The node will later be accessible using the value of its nodeName
	* attribute.
	*
	* @return If the new Node replaces an existing node the replaced Node is returned, otherwise null is
	* returned.
	*
	* @exception DOMException:
	* HIERARCHY_REQUEST_ERR: Raised if the node is not an attribute.
	* WRONG_DOCUMENT_ERR: Raised if arg was created from a different document than the one that created the
	* NamedNodeMap.
	*   NO_MODIFICATION_ALLOWED_ERR: Raised if this NamedNodeMap is readonly.
	*   INUSE_ATTRIBUTE_ERR: Raised if arg is an Attr that is already an attribute of another Element object.
	* The DOM user must explicitly clone Attr nodes to re-use them in other elements.
	*/
	public Node setNamedItem(Node attr)throws DOMException
	{
		Attr replaced = null;
		if (_element != null)
		{
			if (attr == null || !(attr instanceof Attr))
			{
				throw new DOMExceptionImpl(DOMException.HIERARCHY_REQUEST_ERR);
			}
			replaced = _element.setAttributeNode((Attr) attr);
		}
		return replaced;
	}

	/**
	* Retrieves a node specified by name.
	*
	* @param name The nodeName of a node to retrieve.
	* @return A Node (of any type) with the specified nodeName, or null if it does not identify any node in this map.
	*/
	public Node getNamedItem(String name)
	{
		Attr a = null;
		
		if (_element != null)
		{
			a = _element.getAttributeNode(name);
		}
		return a;
	}

}
