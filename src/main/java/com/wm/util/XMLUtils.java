package com.wm.util;

import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;

import java.util.Vector;

/**
 * Helper methods for XML element nodes and qualified names.
 */
public class XMLUtils
{
    /**
     * Returns the first child element of an element node.
     * @param element The element to inspect.
     * @return The first child element.
     * @throws WMDocumentException If the document representation of the
     * XML node is invalid.
     */
    public static final ElementNode getFirstChildElement(ElementNodeBase element)
            throws WMDocumentException
    {
        if (element != null)
        {
            Node node = element.getFirstChildWm();

            // Text, comments and other non-element children are skipped until the first element.
            while (node != null)
            {
                // node type 1: element
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    return (ElementNode) node;
                }

                node = node.getNextSiblingWm();
            }
        }
        return null;
    }

    /**
     * Returns the next sibling element of an element node.
     * @param element The element to inspect.
     * @return The next sibling element.
     * @throws WMDocumentException If the document representation of the
     * XML node is invalid.
     */
    public static final ElementNode getNextSiblingElement(ElementNodeBase element)
            throws WMDocumentException
    {
        if (element != null)
        {
            Node node = element.getNextSiblingWm();

            while (node != null)
            {
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    return (ElementNode) node;
                }

                node = node.getNextSiblingWm();
            }
        }
        return null;
    }

    /**
     * Returns the value of an attribute of an element node.
     * @param element The element to inspect.
     * @param namespaceName The name of the namespace from which to extract
     * the attribute.
     * @param localName The name of the attribute to find.
     * @return The value of the attribute.
     */
    public static final String getAttributeValue(ElementNodeBase element,
            Name namespaceName, Name localName)
    {
        return (element != null)? element.getAttributeValue(namespaceName, localName): null;
    }

    /**
     * Returns the sequence of characters inside an element node.
     * @param element The element to inspect.
     * @return The sequence of character.
     * @throws WMDocumentException If the document representation of the
     * XML node is invalid.
     */
    public static final String getCharacterData(ElementNodeBase element)
            throws WMDocumentException
    {
        // A null element gives an empty string, not null.
        if (element == null)
        {
            return "";
        }

        Node node = element.getFirstChildWm();
        StringBuffer sb = new StringBuffer();

        while (node != null)
        {
            // node type 3: text
            if (node.getNodeType() == Node.TEXT_NODE)
            {
                sb.append(node.getText());
            }

            node = node.getNextSiblingWm();
        }
        return sb.toString();
    }

    /**
     * Always returns 0.
     * @param node The element node.
     * @return 0.
     */
    public static final int countChildren(ElementNodeBase node)
            throws WMDocumentException
    {
        return 0;
    }

    /**
     * Returns the QName of an element node.
      * @param node The node to inspect.
     * @return The QName of a node.
     */
    public static final QName computeQName(ElementNodeBase node)
    {
        if (node == null)
        {
            return null;
        }
        return QName.create(node.getNamespaceUri(), node.getLocalNameWm());
    }

    /**
     * Returns the list of all the attribute values of an element node.
     * @param node The element to inspect.
     * @return The list of attribute values.
     */
    public static final Attribute[] getAttributes(ElementNodeBase node)
    {
        if (node == null)
        {
            return null;
        }

        // Attributes form a linked list reached through getNext.
        Attribute attribute = node.getFirstAttribute();

        if (attribute == null)
        {
            // An element without attributes gives null, not an empty array.
            return null;
        }

        Vector bag = new Vector(4);

        while (attribute != null)
        {
            bag.addElement(attribute);
            attribute = attribute.getNext();
        }

        Attribute[] attrs = new Attribute[ bag.size() ];
        bag.copyInto(attrs);
        return attrs;
    }

    /**
     * Checks if a String is a valid NCName.
     * @param ncname The String to validate.
     * @return true if the String is a valid NCName.
     */
    public static boolean validateNCName(String ncname)
    {
        return NCName.validate(ncname);
    }

    /**
     * Test for the validity of a QName.
     * @param qname The name to test.
     * @return true if valid.
     */
    public static boolean validateQName(String qname)
    {
        String localName = null;
        String prefix = null;
        int colon = qname.indexOf(":");
        // A colon at index 0 is not a prefix separator, so ":a" is checked as a whole NCName and
        // fails.
        if (colon > 0)
        {
            prefix = qname.substring(0, colon);
            localName = qname.substring(colon + 1);

            // A prefix starting with "@" is accepted as it is; only the local part is checked.
            if ((prefix != null) && (prefix.startsWith("@")))
            {
                if (localName != null)
                {
                    return validateNCName(localName);
                }
                else
                {
                    return true;
                }
            }
            else if (prefix != null)
            {
                if (!validateNCName(prefix))
                {
                    return false;
                }
                if (localName != null)
                {
                    return validateNCName(localName);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else if ("*body".equals(qname) || (qname != null && qname.startsWith("@")))
        {
            return true;    // $$$ HACK
        }
        return validateNCName(qname);
    }

    /**
     * Encodes a QName.
     * @param qname The name to encode.
     * @return The encoded name.
     */
    public static String encodeQName(String qname)
    {
        String localName = null;
        String prefix = null;
        int colon = qname.indexOf(":");
        if (colon > 0)
        {
            prefix = qname.substring(0, colon);
            localName = qname.substring(colon + 1);

            // Each half is encoded only when it is not valid already, so valid names come back
            // unchanged.
            if (localName != null && !validateNCName(localName))
            {
                localName = NCName.encode(localName);
            }
            // A prefix starting with "@" is kept as it is, matching validateQName.
            if (prefix != null && !prefix.startsWith("@") && !validateNCName(prefix))
            {
                prefix = NCName.encode(prefix);
            }
            return (prefix + ":" + localName);
        }
        else if ("*body".equals(qname) || validateNCName(qname) ||
                (qname != null && qname.startsWith("@")))
        {
            return qname; // $$$ HACK
        }
        return NCName.encode(qname);
    }

    /**
     * Decodes a QName.
     * @param qname The name to decode.
     * @return The decoded name.
     */
    public static String decodeQName(String qname)
    {
        return NCName.decode(qname);
    }
}
