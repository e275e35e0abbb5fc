/*
 * Represents one xmlns or xmlns:prefix declaration as a DOM attribute node whose value is the
 * declared URI. Declarations form a singly linked list through next, which attachNamespaceDecl
 * sets, and the lookup methods walk that list forward from the declaration they are called on,
 * returning the first hit. The URI is interned whenever setUri stores it, and prefixes and URIs
 * are compared by reference, so lookups only match the identical Name objects. The document is
 * taken from the owner node when one is given at construction or through setOwnerElement.
 */
package com.wm.lang.xml;

import com.wm.util.Name;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class NamespaceDecl extends ElementNodeBase implements Attr {
    Name prefix;
    Name uri;
    //Declarations are chained; an element keeps a single pointer to the head of the chain.
    NamespaceDecl next;
    //The node this declaration is attached to.
    Node owner;

    public NamespaceDecl(Name pref, Name u) {
	this(pref, u, (Node)null);
    }

    public NamespaceDecl(Name uri) {
    	this(null, uri, (Node)null);
    }

    /**
     * Used when the owning node is known; the document is copied from the owner so the declaration
     * joins the same tree, and it stays unset when n is null.
     */
    NamespaceDecl(Name pref, Name uri, Node n) {
	prefix = pref;
	// Goes through setUri rather than assigning the field, so the URI is interned before any
	// reference comparison in the lookups.
	setUri(uri);
	owner = n;
	if(owner != null)
	    document = owner.document;
    }

    public Name getUri() {
	return uri;
    }

    public Name getPrefixWm() {
	return prefix;
    }

    //Resolves the URI for a prefix by walking down the chain of declarations
    public Name getUri(Name pref) {
	// A null prefix never resolves here, so the default declaration cannot be found through this
	// method; lookupByPrefix(null) does find it.
	if(pref == null)
	    return null;

	// Reference comparison: for a chain a then b where b has prefix p, getUri(p) on a fails this
	// test, recurses to b and returns b's URI.
	if(prefix == pref)
	    return getUri();

	if(next == null)
	    return null;

	return next.getUri(pref);
    }

    public void attachNamespaceDecl(NamespaceDecl nsdecl) {
        // Replaces any existing successor instead of inserting, so whatever followed this
        // declaration is no longer reachable from it.
        next = nsdecl;
    }

    public void appendGeneratedMarkup(StringBuffer sb) {
        // A null prefix writes the default form, e.g. xmlns="u"; prefix a with URI u gives
        // xmlns:a="u". A null URI still writes the empty quotes.
        if(prefix == null) {
            sb.append("xmlns=\"");
            if(uri != null)
        	sb.append(uri.toString());
            sb.append('"');
        }
        else {
            sb.append("xmlns:");
            sb.append(prefix.toString());
            sb.append("=\"");
            if(uri != null)
        	sb.append(uri.toString());
            sb.append('"');
        }
    }

    public void appendNSDecls(StringBuffer sb) {
    	appendGeneratedMarkup(sb);
    }

    public void setUri(Name urival) {
	uri = urival;
	if(uri != null)
	    uri.internValue();
    }

    void setOwner(Node n) {
	owner = n;
    }

  //Lookup namespace by prefix.
    NamespaceDecl lookupByPrefix(Name prefixToFind) {
        // The do-while tests the receiver first, so it can match itself; the walk stops at the
        // first hit, which shadows any later declaration with the same prefix.
        NamespaceDecl decl = this;

        do {
            if (decl.prefix == prefixToFind)
        	return decl;

            decl = decl.next;
        }
        while (decl != null);

        return null;
    }

  //Lookup namespace by URI.
    public NamespaceDecl lookupByUri(Name uriToFind) {
    		// Same walk as lookupByPrefix but matched on the URI reference, so when one URI is
    		// declared under two prefixes the declaration nearest the receiver is returned.
    		NamespaceDecl decl = this;

    		do {
    			if (decl.uri == uriToFind)
    				return decl;

    			decl = decl.next;
        	} while (decl != null);

        	return null;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
	sb.append("NamespaceDecl(prefix:'");
	if(prefix != null) {
	    sb.append(prefix.toString());
	}
	sb.append("' uri:'");
	if(uri != null) {
	    sb.append(uri.toString());
	}
	sb.append("' owner:'");
	if(owner != null) {
            sb.append(owner.toString());
	}
	sb.append("')");
	return sb.toString();
    }

    public NamespaceDecl getNext() {
	return next;
    }

    public Node getOwner() {
	return owner;
    }

	public org.w3c.dom.Node cloneNode(boolean deep)
	{
		// The clone has no owner and no successor in the chain; only prefix, URI, document, the
		// DOM1 setting and child nodes carry over.
		NamespaceDecl clone = new NamespaceDecl(prefix, uri);
		
		clone.isComplete(true);
		clone.setDOM1(getDOM1());
		clone.document = document;
		// Each child is cloned with deep set to true and marked complete before it is added.
		for(Node n = firstChild;n != null;n = (Node)n.getNextSibling()){
			Node newNode = (Node)n.cloneNode(true); //Deep clone to avoid refs back.
			newNode.isComplete(true);//Set completeness on the cloned tree.
			clone.addChild(newNode);//Build tree for deep clone
		}//for 
		return clone;
	}//cloneNode
	
	public String getLocalName()
	{
		// For xmlns:a the local name is a; a default declaration reports xmlns as its local name.
		return (prefix != null) ? prefix.toString() : "xmlns";
	}//getLocalName
	
	public void normalize() {}
	
	public NamedNodeMap getAttributes() {return null;}
	
	public org.w3c.dom.Node getNextSibling() {return null;}
	
	public short getNodeType() { return org.w3c.dom.Node.ATTRIBUTE_NODE; }
	
	public String getPrefix()
	{
		// Prefixed declarations report xmlns as their DOM prefix; a default declaration has none,
		// because xmlns is then its local name.
		if(prefix != null)
			return "xmlns";
		return null;
	}//getPrefix
	
	public String getNodeValue()
	{
		String txt = null;
	
		if(uri != null){
			txt = uri.toString();
		}
	
		return txt;
	}//getNodeValue

	public String getValue() { return getNodeValue(); }
	
	public org.w3c.dom.Node getParentNode() {return null;}
	
	public org.w3c.dom.Node getPreviousSibling() {return null;}

	public boolean hasAttributes() {return false;}

	public void setNodeValue(String nodeValue)
	{
		setValue(nodeValue);
	}//setNodeValue

	public String getName()
        {
                return (prefix == null) ? "xmlns" : ("xmlns:" + prefix.toString());
	}//getName
	
	public String getNodeName()
	{
		return (prefix == null) ? "xmlns" : ("xmlns:" + prefix.toString());
	}//getNodeName
	
	public String getNamespaceURI()
	{
		// A declaration with a URI reports the document-wide xmlns namespace, not its own declared
		// URI, which getNodeValue returns instead.
		return (uri != null) ? Document.xmlnsUri.toString() : null;
	}//getNamespaceURI
	
	public Element getOwnerElement() {
		return (Element)owner;
	}//getOwnerElement

	public boolean getSpecified()
	{
		return true;
	}//getSpecified

	public void setNamespaceDecl(NamespaceDecl nsdecl)
	{
		super.setNamespaceDecl(nsdecl);
	}//setNamspaceDecl

/**
 * Sets the owner element, except for the shared global declarations of XMLTreeBuilder,
 * whose owner is never changed.
 * @param element the new owner element
 */
    public void setOwnerElement(ElementNode element)
    {
    	if(this != XMLTreeBuilder.defaultNamespaceDecl && this != XMLTreeBuilder.dtNamespaceDecl && this != XMLTreeBuilder.xmlNamespaceDecl) {
 	   owner = element;
 	   // An existing document is kept; the owner's document is taken only when none is set yet.
 	   if(document == null)
 		   document = element.document;
    	}
    }//setOwnerElement
    
	public boolean isId () {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	} 
	
}
