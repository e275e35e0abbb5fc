/*
 * Builds an XML document tree from a token stream: processNextToken dispatches each token and adds
 * nodes under the current parent. Opening an element pushes the old parent onto ancestors, and the
 * matching end tag pops it back. DOCTYPE and declaration tokens fill a DTD, which is created
 * implicitly if no DOCTYPE came first. Each element's namespace declarations are chained onto its
 * parent's chain before its prefixes are looked up. completeDocumentTree is called last and
 * rejects elements left unclosed.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.AttListDecl;
import com.wm.lang.xml.token.ExternalID;
import com.wm.lang.xml.token.Token;
import com.wm.lang.xml.token.TokenAttribute;
import com.wm.lang.xml.token.TokenException;
import com.wm.lang.xml.token.resources.TokenExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;

public class XMLTreeBuilder extends DocumentTreeBuilder
{
	/**
	 * The innermost open element, or root when no element is open.
	 */
	protected ElementNodeBase parent;
	/**
	 * Stack of enclosing parents; completeDocumentTree requires it to be empty.
	 */
	List ancestors;
    DTD dtd;

	/**
	 * Shared by every builder; init links it to dtNamespaceDecl and then xmlNamespaceDecl, forming
	 * the tail that element chains lead back to.
	 */
	public static NamespaceDecl defaultNamespaceDecl = new NamespaceDecl(null, null, null);
	public static NamespaceDecl xmlNamespaceDecl = new NamespaceDecl(Document.xmlName, Name.create("http://www.w3.org/XML/1998/namespace"));
	public static NamespaceDecl dtNamespaceDecl = new NamespaceDecl(Document.dtName, Name.create("urn:uuid:C2F41010-65B3-11d1-A29F-00AA00C14882/"));

	private static final String WEBM_DEFAULT_NAMESPACE_DEFAULT =
		"http://www.webMethods.com/noNamespace/";
	private static final String WATT_DEFAULT_NAMESPACE = 
		"watt.server.ws.defaultNamespace";

	private static final String WEBM_DEFAULT_NAMESPACE_STRING; 

	private static final Name   WEBM_DEFAULT_NAMESPACE;

	private static final boolean debug = false;

	// static initializer for determining the default webMethods
	// namespace used for nodes with no pre-specified
	// namespace prefix.
	static {
		// A Document is constructed first so that the properties
		// are initialized before the property below is read.
		new Document();
		// Read after the Document construction above, falling back to the default string when the
		// property is unset; endElement compares URIs by reference with the Name created from it.
		WEBM_DEFAULT_NAMESPACE_STRING = 
			System.getProperty(WATT_DEFAULT_NAMESPACE, WEBM_DEFAULT_NAMESPACE_DEFAULT);
		WEBM_DEFAULT_NAMESPACE = Name.create(WEBM_DEFAULT_NAMESPACE_STRING);
	}

	protected XMLTreeBuilder(Document docnode)
	{
		super(docnode);
		init();
	}

	protected XMLTreeBuilder(DocumentTreeBuilder bldr)
	{
		super(bldr);
		init();
	}

	void init()
	{
		parent = root;
		ancestors = new List();

		root.setNamespaceDecl(defaultNamespaceDecl);
		root.setFirstNamespaceDecl(defaultNamespaceDecl);
		// The static chain is linked only once; later builders find next already set and leave it
		// alone.
		if (defaultNamespaceDecl.next == null) {
			defaultNamespaceDecl.next = dtNamespaceDecl;
			dtNamespaceDecl.next = xmlNamespaceDecl;
		}
	}

	/**
	 * Closes the token source and marks the root complete before checking for open elements; the
	 * error names the innermost unclosed element, e.g. an open a:b reports a:b.
	 */
	void completeDocumentTree()
		throws TokenException
	{
		tokenSource.close();

		root.isComplete(true);
		if (ancestors.size() > 0) {
			XmlName name = new XmlName(parent.getNamespacePrefix(), parent.getLocalNameWm());
			throw new TokenException(TokenExceptionBundle.class,
				TokenExceptionBundle.ELEMENT_MISSING_END_TAG,
				"",
				name.toString());
		}
        // The root's source range becomes 0 through the last loaded child's end offset, only when
        // that child recorded a non-negative one.
        Node lastChild = root.getLastLoadedChild();
        if (lastChild != null && lastChild.getEndSourceIndex() >= 0) {
            root.startSourceIndex = 0;
            root.endSourceIndex = lastChild.getEndSourceIndex();
        }

	}

	public void processNextToken(Token t)
		throws IOException, TokenException
	{
		Node node;
		switch (t.type)
		{
			// DTD
			case Token.DOCTYPESTART:
				addDTD(t);
				break;
			// attribute list declaration
			case Token.ATTLISTDECL:
				// Declarations flagged ignore are skipped, and token types not listed fall to
				// default and are dropped.
				if (!t.ignore)
					addAttListDecl(t);
				break;
			// element declaration
			case Token.ELEMENTDECL:
				if (!t.ignore) {
					addElementDecl(t);
				}
				break;
			// element start tag
			case Token.STARTELEMENT:
				addNodeToDocument(t, new ElementNode(root, t));
				break;
			// element end tag
			case Token.ENDELEMENT:
				endElement(t);
				break;
			// empty element tag
			case Token.EMPTYELEMENT:
				// Added first so it becomes parent, then ended at once with the same token, which
				// passes endElement's name check; the empty-tag flag is set after that.
				node = new ElementNode(root, t);
				addNodeToDocument(t, node);
				endElement(t);
				node.isShownAsEmpty(true);
				break;
			// text
			case Token.TEXT:
				addNodeToDocument(t, new TextNode(root, t));
				break;
			// CDATA section
			case Token.CDATA:
				addNodeToDocument(t, new CDataNode(root, t));
				break;
			// processing instruction
			case Token.PI:
				addNodeToDocument(t, new PINode(root, t));
				break;
			// comment
			case Token.COMMENT:
				addNodeToDocument(t, new CommentNode(root, t));
				break;
			default:
				break;
		}
	}


	protected void addNodeToDocument(Token t, Node node)
		throws TokenException
	{
		// Nothing may be added under a parent that is already marked complete.
		if (parent.isComplete())
			throw new TokenException(TokenExceptionBundle.class,
				TokenExceptionBundle.ERROR_IN_TREE_STRUCTURE,
				"");

		parent.addChild(node);

		// element node
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			assignNamespaces(t, (ElementNode)node);

			// Saves the enclosing parent before the new element takes over, so endElement can pop
			// back to it.
			ancestors.addElement(parent);

			parent = (ElementNode) node;
		}
		else
		{
			// Non-element nodes never become parent, so they are marked complete at once.
			node.isComplete(true);
		}

		// Record the new node's position so that the document order
		// of everything is maintained.
		node.setPosition(++root.lastPosition);
	} 

	protected void endElement(Token t)
		throws TokenException
	{
		// Names and prefixes are compared by reference, not by text; a mismatch reports the
		// expected name, then the actual one, e.g. a:b opened and a:c closed gives a:b, a:c.
		if (t.localName != parent.getLocalNameWm()
		 || t.nsPrefix != parent.getNamespacePrefix())
		 {
			XmlName actualName = new XmlName(t.nsPrefix, t.localName);
			XmlName expectedName = new XmlName(parent.getNamespacePrefix(), parent.getLocalNameWm());
			String [] s = {expectedName.toString(), actualName.toString()};
			throw new TokenException(TokenExceptionBundle.class,
				TokenExceptionBundle.EXPECTING_GOT,
				"", s);
														 
		 }

		parent.isComplete(true);
		// Records the closing token's end offset, which completeDocumentTree later uses for the
		// root's range.
		parent.endSourceIndex = t.endSourceOffset;

        // Drop the webMethods default namespace from the element and from
        // those of its attributes that share it with the element.
        NamespaceDecl nsDecl = parent.getNamespaceDecl();
        Name parentUri = null;

        // parentUri is captured before the element's declaration is cleared, so the attribute loop
        // below still compares against the element's original URI.
        if (nsDecl != null) {
            parentUri = nsDecl.getUri();
            if (parentUri != null) {
                if (parentUri == WEBM_DEFAULT_NAMESPACE) {
                    parent.setNamespaceDecl(null);
                }
            }
        }

        for (Attribute atn = parent.getFirstAttribute(); atn != null; atn = atn.getNext()) {
            Name uri = atn.getNamespaceUri();

            if (uri != null) {
                // An attribute is cleared only when both it and its element use the default
                // namespace instance; an attribute using it under an element in another namespace
                // keeps it.
                if (uri == WEBM_DEFAULT_NAMESPACE && parentUri == uri) {
                    atn.setNamespaceDecl(null);
                }
            }
        }

		// Pops back to the enclosing parent; root is restored once the outermost element closes.
		parent = (ElementNodeBase) ancestors.removeLastElement();
	} 

	void assignNamespaces(Token t, ElementNode node)
		throws TokenException
	{
		// If the element declared namespaces itself, the end of its own chain is linked to the
		// parent's first declaration; otherwise it shares the parent's chain unchanged.
		NamespaceDecl firstDecl = node.getFirstNamespaceDecl();
		if (firstDecl == null) {
			// no namespaces defined on this node, use parent's
			firstDecl = parent.getFirstNamespaceDecl();
			node.setFirstNamespaceDecl(firstDecl);
		} else {
			// set last node's next to point to the parent's first decl
			NamespaceDecl last = firstDecl;
			while (last.next != null) last = last.next;
			last.next = parent.getFirstNamespaceDecl();
		}

		// The element's prefix must resolve through the chain; a failure reports the prefix and
		// the local name.
		NamespaceDecl decl = firstDecl.lookupByPrefix(t.nsPrefix);

		if (decl == null)
		{
            String[] s = {t.nsPrefix.toString(), t.localName.toString()};
			throw new TokenException(TokenExceptionBundle.class,
				TokenExceptionBundle.NS_NOT_DEFINED_ELEMENT,
				"",
                s);
		}
		else node.setNamespaceDecl(decl);


		for (TokenAttribute tatn = t.firstAssignedAttribute; tatn != null; tatn = tatn.next)
		{
			Attribute atn = tatn.actual;

			Name nsPrefix = tatn.nsPrefix;
			// Only attributes with a prefix and a resolved actual Attribute get a declaration; one
			// sharing the element's prefix reuses the element's decl without a second lookup.
			if (atn != null && nsPrefix != null) {
				// the attribute ns prefix is the same as the element ns prefix
				// ie: ns1:foo ns1:bar=".."
				if (nsPrefix == t.nsPrefix) {
					atn.setNamespaceDecl(decl);
				} else {
					NamespaceDecl atnNSDecl = firstDecl.lookupByPrefix(nsPrefix);
					if(atnNSDecl == null) {
						String [] ss = {nsPrefix.toString(), tatn.localName.toString(),
                                                        t.nsPrefix == null ? "" : t.nsPrefix.toString(),
                                                        node.getLocalNameWm().toString()};
						throw new TokenException(TokenExceptionBundle.class,
							TokenExceptionBundle.NS_NOT_DEFINED_ATTRIBUTE,
							"",
							ss);
					}
					atn.setNamespaceDecl(atnNSDecl);
				}
			}
		}


	}

    /**
     * Replaces any earlier DTD; the external ID is set only when the token source has a system ID,
     * paired with its public ID.
     */
    protected void addDTD(Token t)
        {
        dtd = new DTD(root);
        root.setDTD(dtd);

        dtd.rootElementName = new XmlName(t.nsPrefix, t.localName);
        if(tokenSource.getSystemID() != null) {
                    dtd.externalID = new ExternalID(tokenSource.getPublicID(),
                                                    tokenSource.getSystemID());
                }
            }

        /**
         * Used when a declaration arrives with no DOCTYPE, so declarations still have a DTD to go
         * into.
         */
        void addImplicitDTD()
        {
            dtd = new DTD(root);
            root.setDTD(dtd);
        }

    protected void addElementDecl(Token t)
    {
        if (dtd == null) addImplicitDTD();
        // Element declarations without a local name are dropped.
        if (t.localName == null)
        	return;
        dtd.addElement(new ElementDef(t.nsPrefix, t.localName, t.text));
    }

    protected void addAttListDecl(Token t)
    {
        if (dtd == null) addImplicitDTD();

        AttListDecl attListDecl = t.attListDecl;

        // Attribute definitions are added only when the list has at least one, while a declared ID
        // attribute is registered on the document either way.
        if (attListDecl.firstAttributeDef != null)
            dtd.addAttributes(attListDecl);

        if(t.idAttributeLocalName != null)
                    root.declareIdAttribute(attListDecl.elementNSPrefix, attListDecl.elementLocalName,
                                       t.idAttributeNSPrefix, t.idAttributeLocalName);
        }

}
