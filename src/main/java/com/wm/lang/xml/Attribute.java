package com.wm.lang.xml;

import com.wm.dom.DOMExceptionImpl;
import com.wm.lang.xml.token.EntityTable;
import com.wm.util.Name;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.TypeInfo;

/**
 * Represents a single attribute in an xml document.
 * Attribute implements all nessesary methods in DOM (W3C) Interface <p>
 * Public interface for this class is minimal, use JDOM or DOM interface <p>
 * 
 */
public final class Attribute extends Node implements Attr {
    // member variabled
    private ElementNodeBase elementNodeBase; //lazy init
    String value;
    Name localname;
    NamespaceDecl namespaceDecl;
	
	/**
	 * Returns the last attribute chained after attr, or null when attr has no successor; attr
	 * itself is never returned.
	 */
	static Attribute getLastAttribute(Attribute attr) {
		Attribute last = attr.getNext();
		while (last != null && last.getNext() != null) {
			last = last.getNext();
		}

		return last;
	}	
/**
 *
 * @param ownerDocument Document
 * @param ownerElement ElementNode
 * @param lname Name
 * @param val String
 */
	public Attribute(Document ownerDocument, ElementNode ownerElement, Name lname, String val) {
		// Defaults to a specified, non-ID attribute with no schema type info.
		this(ownerDocument, ownerElement, lname, val, false, null, true);
	}

	/**
	 *
	 * @param ownerDocument Document
	 * @param ownerElement ElementNode
	 * @param lname Name
	 * @param value String
	 * @param isId boolean
	 * @param schemaTypeInfo TypeInfo
	 * @param specified boolean
	 */
	public Attribute(Document ownerDocument, ElementNode ownerElement, Name lname, String value, boolean isId, TypeInfo schemaTypeInfo, boolean specified) {
	    super(ownerDocument);
		this.localname = lname;
		this.parent = ownerElement;
		this.value = value;
		// Marks whether the value came from the source rather than a DTD or schema default; clones
		// and setValue always force it to true.
		this.isSpecified(specified);
		this.setNext(null);
		// A new attribute counts as fully loaded, so value reads take the direct path.
		this.isComplete(true);
	}
	public void appendGeneratedMarkup(StringBuffer sb)
	{
		if (namespaceDecl == null)
		{
			sb.append(this.localname.toString());
		}
		else
		{
			if (namespaceDecl.getPrefixWm() != null) {
			sb.append(namespaceDecl.getPrefixWm().toString());
			sb.append(':');
			}
			sb.append(this.localname.toString());
		}
		sb.append('=');
		sb.append('\"');
		// In canonical mode the escaped value is passed through the document's canonical text form
		// as well.
		if (getOwnerDocument() != null && ((Document)getOwnerDocument()).isCanonicalize()) {
			// The true flag asks EntityTable for attribute-value escaping, since the value sits
			// inside double quotes.
			sb.append(Document.canonicalizeText(EntityTable.getXmlString(getValue(), true)));
		}
		else {
			sb.append(EntityTable.getXmlString(getValue(), true));
		}
		sb.append('\"');
	}
	void attachAttribute(Attribute attr) {
		setNext(attr);
		// The chained attribute takes the same owner element as this one.
		attr.setOwnerElement((ElementNode)super.getParent());
	}
	public org.w3c.dom.Node cloneNode(boolean deep) {
		// The clone starts with no owner element; the caller must attach it.
		Attribute clone = new Attribute(document, null, localname, value);

		clone.isComplete(true); // Make sure we use the fast value retrieval path
		clone.namespaceDecl = namespaceDecl;
		clone.setDOM1(this.getDOM1());
		// A clone is always marked specified, even when the source came from a default.
		clone.isSpecified(true);

		//now copy the value content (which we've separated out)
		if (elementNodeBase != null) {
			// Child nodes that hold extra value text are deep-copied so the clone's getValue
			// matches the source.
			Node child = elementNodeBase.firstChild;
			while (child != null) {
				Node clonedChild = (Node) child.cloneNode(true);
				clonedChild.isComplete(true);
				clone.addChild(clonedChild);
				child = (Node) child.getNextSibling();
			}
		}
		return clone;
	}
	public boolean equals(Name name, Name uri) {
		// Attributes with no local name, or a null name argument, never match.
		if (localname == null || name == null)
			return false;
		
		if (localname.equals(name)) {
			Name localuri = getNamespaceUri();

			// With no namespace, only a null uri matches; any non-null uri, even an empty one,
			// fails.
			if (localuri == null) {
				if (uri == null) {
					return true;
				}
				else {
					return false;
				}
			}
			return localuri.equals(uri);
		}
		else {
			return false;
		}
	}
/**
 * getAttributes
 *
 * @return NamedNodeMap
 */
	public NamedNodeMap getAttributes()
	{
		return null;
	}
 /**
  * getName().
  *
  */
	public String getName()
	{
		return getNodeName();
	}
 
/**
 * getNext
 *
 * @return Attribute
 */
	public Attribute getNext() {
		return (Attribute) next;
	}

/**
 * getNextSibling
 *
 * @return Node
 */
	public org.w3c.dom.Node getNextSibling()
	{
		return null;
	}

/**
 * getNodeType
 *
 * @return short
 */
	public short getNodeType()
	{
		return Node.ATTRIBUTE_NODE;
	}
/**
 * getNodeValue
 *
 * @return String
 */
	public String getNodeValue()
	{
		return getValue();
	}
/**
 * getOwnerElement
 *
 * @return Element
 */
	public Element getOwnerElement() {
		return (Element) super.getParent();
	}
/**
 * getParentNode
 *
 * @return Node
 */
	public org.w3c.dom.Node getParentNode() {
		return null;
	}
/**
 * getPreviousSibling
 *
 * @return Node
 */
	public org.w3c.dom.Node getPreviousSibling()
	{
		return null;
	}

/**
 * Returns true if an attr value was explicitly specified,
 * Considered to be false if the attr value was set from the
 * default attr value in the DTD (or schema)
 * @return boolean
 */
	public boolean getSpecified() {
		// Bit 0x40 of multiflags holds the specified flag; other bits belong to the base class.
		return (multiflags & (byte) FLAG_IS_SPECIFIED) > 0;
	}
	private void isSpecified(boolean val) {
		if (val)
			multiflags |= (byte) FLAG_IS_SPECIFIED;
		else
			multiflags &= ~(byte) FLAG_IS_SPECIFIED;
	}
/**
 * getValue
 *
 * @return String
 */
	public String getValue() {
		// Value text lives in two places: the plain string, plus any child nodes added later,
		// which are appended after it.
		if (elementNodeBase == null) {
			return value;
		}
		else {
			// Example: value "a" with child text "bc" yields "abc".
			return value + this.elementNodeBase.getTextContent();
		}
	}
/**
 * hasAttributes
 *
 * @return boolean
 */
	public boolean hasAttributes()
	{
		return false;
	}
/**
 * isId
 *
 * @return boolean
 */
	public boolean isId() {
		return false;  // may want to have a better story here if we ever support ids
	}
	protected void setId(boolean isId) {
		// ids aren't yet supported
	}
/**
 * Sets the namespace declaration; a declaration with an empty uri clears it.
 * @param nsdecl NamespaceDecl
 */
	public void setNamespaceDecl(NamespaceDecl nsdecl) {
		// An empty namespace uri means no namespace, so the declaration is dropped rather than
		// stored.
		if (nsdecl!= null && nsdecl.uri!= null && nsdecl.uri.toString()!= null && nsdecl.uri.toString().length() == 0) {
			this.namespaceDecl = null;
		}
		else {
			this.namespaceDecl = nsdecl;
		}
	}
/**
 * getNamespaceDecl
 *
 * @return NamespaceDecl
 */
	public NamespaceDecl getNamespaceDecl() {
		return namespaceDecl;
	}
	
	/* (non-Javadoc)
	 * @see org.w3c.dom.Node#setNodeValue(java.lang.String)
	 */
	
	public void setNodeValue(String nodeValue){
		setValue(nodeValue);
	}
/**
 * setOwnerElement
 *
 * @param element ElementNode
 */
	public void setOwnerElement(ElementNode element) {
		this.parent = element;
	}
/**
 * setValue
 *
 * @param val String
 */
	public void setValue(String val) {
		this.value = val;
		this.elementNodeBase = null;
		this.isSpecified(true);
	}
	void setNext(Attribute next) {
		this.next = next;
	}
  /* (non-Javadoc)
   * @see com.wm.lang.xml.Node#getLocalNameWm()
   */
  public Name getLocalNameWm() {
      return localname;
  }
  /* (non-Javadoc)
   * @see com.wm.lang.xml.Node#getNamespacePrefix()
   */
  public Name getNamespacePrefix() {
      if (namespaceDecl == null) return null;
      return namespaceDecl.prefix;
  }
  /* (non-Javadoc)
   * @see com.wm.lang.xml.Node#getNamespaceUri()
   */
  public Name getNamespaceUri() {
      if (namespaceDecl == null) return null;
      return namespaceDecl.uri;
  }
	public void appendOriginalMarkup(StringBuffer sb) throws WMDocumentException {
		// do nothing
	}
  /**
     * @see com.wm.lang.xml.Node#getClone()
     */
    public Node getClone() {
        return null;
    }
  public String getLocalName() {
		
		// DOM Level 1 nodes report no local name, as the DOM interface requires.
		if (this.getDOM1()) {
			return null;
		} 
		
		return this.localname.toString();
  }
	public String getNamespaceURI() {
		Name uri = this.getNamespaceUri();
		if (uri != null) {
			return uri.toString();
		}
		else {
			return null;
		}
	}

	public String getNodeName() {
		// The prefix is checked twice, once as the field and once through getPrefixWm; either
		// being null gives the bare local name.
		if (namespaceDecl == null || namespaceDecl.prefix == null) {
			return localname.toString();
		}
		else {
			Name pre = namespaceDecl.getPrefixWm();
			String prefix = pre != null ? pre.toString() : null;
			if (prefix != null) {
				return prefix + ":" + localname.toString();
			}
			else {
				return localname.toString();
			}
		}
	}

  public String getPrefix() {
      if (namespaceDecl != null && namespaceDecl.prefix != null) {
          return namespaceDecl.prefix.toString();
      }
      return null;
  }

  public String getTextAsData() throws WMDocumentException {
  
      StringBuffer sb = new StringBuffer();
      appendTextAsData(sb, this);
      return sb.toString();
  }

  public void addChild(Node node) {
      createElementNodeBase();
      elementNodeBase.addChild(node);
      return;
  }

  public boolean appendGeneratedStartTag(StringBuffer sb) throws WMDocumentException {
      createElementNodeBase();
      return elementNodeBase.appendGeneratedStartTag(sb);
  }

  public void appendOriginalStartTag(StringBuffer sb)
      throws WMDocumentException {
      createElementNodeBase();
      elementNodeBase.appendOriginalStartTag(sb);
  }

  public void assignNamespaceDecl(Name prefix, Name url) {
      createElementNodeBase();
      elementNodeBase.assignNamespaceDecl(prefix, url);
 
  }

  public short compareDocumentPosition(org.w3c.dom.Node other)throws DOMException{
      createElementNodeBase();
      return elementNodeBase.compareDocumentPosition(other);
  }

  public String getBaseURI() {
      createElementNodeBase();
      return elementNodeBase.getBaseURI();
  }

  public Attribute getFirstAttribute() {
      createElementNodeBase();
      return elementNodeBase.getFirstAttribute();
  }

  public Node getFirstChildWm() throws WMDocumentException {
      createElementNodeBase();
      return elementNodeBase.getFirstChildWm();
  }

  public Node getFirstLoadedChild() {
      createElementNodeBase();
      return elementNodeBase.getFirstLoadedChild();
  }

  public NamespaceDecl getFirstNamespaceDecl() {
      createElementNodeBase();
      return elementNodeBase.getFirstNamespaceDecl();
  }

  public Node getLastChildWm() throws WMDocumentException {
      createElementNodeBase();
      return elementNodeBase.getLastChildWm();
  }

  public Node getLastLoadedChild() {
      createElementNodeBase();
      return elementNodeBase.getLastLoadedChild();
  }

  public Node getNextLoadedChild(Node previousChild) {
      createElementNodeBase();
      return elementNodeBase.getNextLoadedChild(previousChild);
  }

  public NamespaceDecl getNextNamespaceDecl(NamespaceDecl prevDecl) {
      createElementNodeBase();
      return elementNodeBase.getNextNamespaceDecl(prevDecl);
  }

  public Node getNextSiblingOfChild(Node child) throws WMDocumentException {
      createElementNodeBase();
      return elementNodeBase.getNextSiblingOfChild(child);
  }

  public Node getPreviousSiblingOfChild(Node child) {
      createElementNodeBase();
      return elementNodeBase.getPreviousSiblingOfChild(child);
  }

  public String getTextContent() throws DOMException{
	    //text content is the attribute value
		return this.getValue();
  }

  /**
   * Returns an empty string without creating the child holder when no value children exist.
   */
  public String getTextOfChildren() throws WMDocumentException {
      if (elementNodeBase == null) {
          return "";
      }
      return elementNodeBase.getTextOfChildren();
  }

  public void insertChildNode(Node nodeToPrecede, Node nodeToInsert)
      throws WMDocumentException {
      createElementNodeBase();
      elementNodeBase.insertChildNode(nodeToPrecede, nodeToInsert);        
  }

  public boolean isComplete() {
      createElementNodeBase();
      return elementNodeBase.isComplete();
  }

 /**
  * @see	org.w3c.dom.Node
 */
 public boolean isEqualNode(org.w3c.dom.Node arg) {
     createElementNodeBase();
     return elementNodeBase.isEqualNode(arg);
 }
 
  public NamespaceDecl lookUpInScopeNSDeclByPrefix(Name prefix) {
      createElementNodeBase();
      return elementNodeBase.lookUpInScopeNSDeclByPrefix(prefix);
  }

  public NamespaceDecl lookUpInScopeNSDeclByURI(Name uri) {
      createElementNodeBase();
      return elementNodeBase.lookUpInScopeNSDeclByURI(uri);
  }

  public void removeChild(Node node) {
      createElementNodeBase();
      elementNodeBase.removeChild(node);
  }
  
  /* (non-Javadoc)
   * @see org.w3c.dom.Node#removeChild(org.w3c.dom.Node)
   */
  public org.w3c.dom.Node removeChild(org.w3c.dom.Node node){
      createElementNodeBase();
      return elementNodeBase.removeChild(node);
  }

  public void removeNamespaceDecl(Name prefix) {
      createElementNodeBase();
      elementNodeBase.removeNamespaceDecl(prefix);
  }

  /**
   * @see org.w3c.dom.Node#setPrefix(java.lang.String)
   */
  public void setPrefix(String prefix)
  {
      // The base class is called first, so its checks run before the namespace rules below.
      super.setPrefix(prefix);
      Document.checkValidName(prefix);
      // A prefix needs a namespace; an attribute with none rejects any prefix.
      if (this.namespaceDecl == null || this.getNamespaceUri() == null) {
          throw new DOMException(DOMException.NAMESPACE_ERR, "DOM Namespace error"); 
      }
      // The xml and xmlns prefixes are bound to fixed namespace URIs, and a prefix may not contain
      // a colon.
      if (prefix != null && ((prefix.equals("xml") && !this.getNamespaceUri().toString().equals("http://www.w3.org/XML/1998/namespace")) 
          || (prefix.equals("xmlns") && !this.getNamespaceUri().toString().equals("http://www.w3.org/2000/xmlns/"))
          || prefix.indexOf((int)':') != -1)) 
      {
          throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR);
      }
      // an attribute named xmlns cannot take a prefix
      if ("xmlns".equals(this.localname.toString())) {
          throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR);
      }
      // The declaration may be shared with the element, other attributes or clones, so this
      // attribute takes its own copy with the new prefix.
      this.namespaceDecl = new NamespaceDecl(Name.create(prefix), this.namespaceDecl.uri);
  }
  /**
   * @see	org.w3c.dom.Node
   */
   public void setTextContent(String textContent) throws DOMException{
       this.value = "";
       createElementNodeBase();
       elementNodeBase.setTextContent(textContent);
   }
/**
 * Creates the child holder on first use; every child or namespace operation goes through it, so
 * even reads such as isComplete allocate it.
 */
private void createElementNodeBase() {
        if (elementNodeBase == null) {
            elementNodeBase = new ElementNodeBase(document);
            // The holder is marked complete so it is never treated as awaiting more parsed
            // content.
            elementNodeBase.isComplete(true);
        }
    }

 
}
