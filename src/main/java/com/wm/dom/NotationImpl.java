/*
 * Presents a DTD notation token as a DOM Notation node: the constructor builds a read-only,
 * complete element named after the notation, and the getters take the node name and the public and
 * system ids from the wrapped token.
 */
package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.util.Name;

import org.w3c.dom.Node;

/**
 * Read-only DOM view of a DTD notation declaration.
 */
public class NotationImpl extends ElementNode implements org.w3c.dom.Notation
{
    private com.wm.lang.xml.token.Notation wmNotation;

    public NotationImpl(Document doc, com.wm.lang.xml.token.Notation notation)
    {
        super(doc, null, notation.getName());
        isComplete(true);
        wmNotation = notation;
        setReadOnly(true);
    }

    @Override
    public Node cloneNode(boolean deep)
    {
        // The deep flag changes nothing, because a notation has no children; the copy wraps the
        // same token and is read-only again.
        return new NotationImpl(getDocument(), wmNotation);
    }

    @Override
    public com.wm.lang.xml.Node getClone()
    {
        return new NotationImpl(getDocument(), wmNotation);
    }

    public String getNodeName()
    {
        // A notation without a name gives a null node name rather than throwing.
        Name name = wmNotation.getName();
        return name == null ? null : name.toString();
    }

    public short getNodeType()
    {
        return Node.NOTATION_NODE;
    }

    public String getPublicId()
    {
        return wmNotation.getPublicID();
    }

    public String getSystemId()
    {
        return wmNotation.getSystemID();
    }
}
