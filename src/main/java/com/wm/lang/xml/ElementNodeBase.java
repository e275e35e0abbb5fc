/*
 * Represents an XML element whose children form a doubly linked list, whose attributes form a
 * chain read through getNext, and whose namespace declarations form a singly linked chain; it can
 * also write itself out as markup. Children can be loaded lazily: getFirstChildWm and
 * getLastChildWm pull tokens from the document's tree builder until enough of the element is
 * built. Serialization runs from appendGeneratedMarkup to the start tag, then each child, then the
 * end tag. Child and declaration changes bump a change number, which GetByTagNameNodeListCallback
 * compares to decide whether to rebuild a live NodeList.
 */
package com.wm.lang.xml;

import com.wm.dom.DOMExceptionImpl;
import com.wm.dom.NodeListImpl;
import com.wm.dom.NodeListRefresh;
import com.wm.lang.xml.resources.WMDocumentExceptionBundle;
import com.wm.util.Name;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;

public class ElementNodeBase extends SourceNode {

	/**
	 * Compared with == to attribute local names in the lookups below, so a match needs the
	 * identical Name instance, not just equal text.
	 */
	Name localname;
	/**
	 * The element's own namespace binding; null means no namespace, and setNamespaceDecl also
	 * stores null for an empty URI.
	 */
	NamespaceDecl namespaceDecl;
	/**
	 * End of the start tag in the document's source buffer; -1 means none is recorded, and
	 * appendOriginalStartTag then builds the tag again.
	 */
	int endStartTagIndex = -1;

	/**
	 * Head of the declaration chain; entries owned by this element lead it, and most walks stop at
	 * the first entry with another owner.
	 */
	NamespaceDecl firstNamespaceDecl;
	Attribute firstAttribute;

	// children
	Node firstChild;
	/**
	 * Kept so addChild appends without walking the list; getLastChildWm returns it only once the
	 * element is complete.
	 */
	Node lastChild;

	private String baseURI;

	protected ElementNodeBase() {

		this(null, null, null);
	}

	ElementNodeBase(Document doc) {

		this(doc, null, null);
	}

	ElementNodeBase(Document doc, Name nsUri, Name lname) {

		super(doc);
		localname = lname;
	}

	/**
	 * Shallow copy: the child list, attribute chain and declaration chain are shared with the
	 * source node, and the children's parent fields still refer to the source.
	 */
	protected ElementNodeBase(ElementNodeBase node) {

		super(node);
		this.localname = node.localname;
		this.namespaceDecl = node.namespaceDecl;
		this.endStartTagIndex = node.endStartTagIndex;
		this.firstChild = node.firstChild;
		this.lastChild = node.lastChild;

		this.firstNamespaceDecl = node.firstNamespaceDecl;
		this.firstAttribute = node.firstAttribute;
	}

	void setEndStartTagIndex(int val) {

		this.endStartTagIndex = val;
	}

	int getEndStartTagIndex() {

		return this.endStartTagIndex;
	}

	public void appendGeneratedMarkup(StringBuffer sb) throws WMDocumentException {

		// isEmpty is true only when the start tag was closed with "/>", in which case no end tag
		// may follow.
		boolean isEmpty = this.appendGeneratedStartTag(sb);

		Node node = this.getFirstChildWm();

		while (node != null) {

			// A node listed as its own child would make this recursion endless, so it is rejected.
			if (node == this)
				throw new WMDocumentException(WMDocumentExceptionBundle.class,
						WMDocumentExceptionBundle.NODE_IS_THIS, "");

			if (node.isFalseNode()) {
				// Any child flagged by isFalseNode is skipped but still stepped past;
				// getNextSiblingWm may load more of the document.
				node = node.getNextSiblingWm();
				continue;
			}

			node.appendGeneratedMarkup(sb);
			node = node.getNextSiblingWm();
		}
		if (!isEmpty)
			appendGeneratedEndTag(sb);
	}

	public short getNodeType() {

		return ELEMENT_NODE;
	}

	/**
	 * Returns "" when there is no child; XML documents get exact text, other documents get
	 * whitespace squeezed by appendSqueezedText, and descendants are included.
	 */
	public String getText() throws WMDocumentException {

		org.w3c.dom.Node child = this.getFirstChildWm();

		if (child == null)
			return "";

		StringBuffer sb = new StringBuffer();

		if (this.isXML()) {
			appendText(sb, true);
		} else {
			appendSqueezedText(sb, true, false);
		}

		return sb.toString();
	}

	public String getTextAsData() throws WMDocumentException {

		StringBuffer sb = new StringBuffer();

		appendTextAsData(sb, this);

		return sb.toString();
	}

	/**
	 * Like getText but passes recurse false, so only direct text children contribute and nested
	 * elements are left out.
	 */
	public String getTextOfChildren() throws WMDocumentException {

		org.w3c.dom.Node child = this.getFirstChildWm();

		if (child == null)
			return "";

		StringBuffer sb = new StringBuffer();

		if (this.isXML()) {
			appendText(sb, false);
		} else {
			appendSqueezedText(sb, false, false);
		}

		return sb.toString();
	}

	void appendText(StringBuffer sb, boolean recurse)
			throws WMDocumentException {

		Node child = this.getFirstChildWm();

		while (child != null) {
			// With recurse false only text children pass; with recurse true every child not
			// flagged by isFalseNode appends its own text.
			if (!child.isFalseNode() && (recurse || child.isTextNode())) {
				child.appendText(sb, recurse);
			}
			child = child.getNextSiblingWm();
		}
	}

	/**
	 * endedSpace is threaded from child to child, so collapsing whitespace carries across node
	 * boundaries; the final state goes back to the caller.
	 */
	boolean appendSqueezedText(StringBuffer sb, boolean recurse,
			boolean endedSpace) throws WMDocumentException {

		for (Node next = this.getFirstChildWm(); next != null; next = next
				.getNextSiblingWm()) {
			if (!next.isFalseNode() && (recurse || next.isTextNode())) {
				endedSpace = next.appendSqueezedText(sb, recurse, endedSpace);
			}
		}

		return endedSpace;
	}

	/**
	 * Only the head changes; lastChild and the sibling links are left as they are.
	 */
	void setFirstChild(Node val) {

		this.firstChild = val;
		incrementChangeNumber();
	}

	/**
	 * Appends one node at the tail, linking it after the old lastChild.
	 */
	public void addChild(Node addChild) {

		if (firstChild == null) {
			firstChild = addChild;
			lastChild = addChild;
			addChild.parent = this;
		} else {
			lastChild.isLastSibling(false);
			addChild.prev = lastChild;
			lastChild.next = addChild;
			lastChild = addChild;
			addChild.parent = this;
		}
		// While the document is still loading, the tail is not flagged as last sibling here;
		// isComplete(true) on this element sets that flag later.
		if (document.isComplete()) {
			lastChild.isLastSibling(true);
		}
		incrementChangeNumber();
	}

	/**
	 * Appends a whole sibling chain starting at addChild; only addChild gets its parent set here.
	 * Example: appending A to an element holding X, where A is followed by B and C, gives X A B C
	 * with lastChild C.
	 */
	public final void addChildren(Node addChild) throws WMDocumentException {

		if (firstChild == null) {
			firstChild = addChild;
			addChild.parent = this;
		} else {
			lastChild.isLastSibling(false);
			addChild.prev = lastChild;
			lastChild.next = addChild;
			addChild.parent = this;
		}
		lastChild = addChild;

		// scan through the siblings until you get to the end.
		for (Node next = addChild.getNextSiblingWm(); next != null; next = next
				.getNextSiblingWm()) {

			lastChild = next;
		}

		lastChild.isLastSibling(true);
		incrementChangeNumber();
	}

	/**
	 * Places nodeToInsert before nodeToPrecede, which must already be a child; a nodeToPrecede
	 * with no prev is taken as firstChild, which must then be non-null.
	 */
	public void insertChildNode(Node nodeToPrecede, Node nodeToInsert)
			throws WMDocumentException {

		if (nodeToPrecede.prev == null) {
			nodeToInsert.prev = null;
			nodeToInsert.next = firstChild;
			firstChild.prev = nodeToInsert;
			firstChild = nodeToInsert;
			nodeToInsert.parent = this;
		} else {
			(nodeToPrecede.prev).next = nodeToInsert;
			nodeToInsert.prev = nodeToPrecede.prev;
			nodeToInsert.next = nodeToPrecede;
			nodeToPrecede.prev = nodeToInsert;
			nodeToInsert.parent = this;
		}
		incrementChangeNumber();
	}

	/**
	 * Parses only until the element has a first child or is complete, so later children may still
	 * be unloaded; with no tree builder the field is returned as it stands.
	 */
	public Node getFirstChildWm() throws WMDocumentException {

		DocumentTreeBuilder tb = document.getTreeBuilder();
		while(tb != null) {
			if( !isComplete() && firstChild == null ){
				tb.processNextToken();
				continue;
			}
			break;
		}

		return firstChild;
	}

	public Node getLastChildWm() throws WMDocumentException {

		DocumentTreeBuilder tb = document.getTreeBuilder();
		while(tb != null) {
			// The element must be complete, since a later token could still append a child after
			// the current tail.
			if( !isComplete() ){
				tb.processNextToken();
				continue;
			}
			break;
		}

		return lastChild;
	}

	/**
	 * The loaded-child accessors never drive parsing; they return only what has been built so far.
	 */
	public Node getFirstLoadedChild() {

		return firstChild;
	}

	public Node getNextLoadedChild(Node previousChild) {

		return previousChild.next;
	}

	public Node getLastLoadedChild() {

		return lastChild;
	}

	/**
	 * Returns true only when the tag was closed as "/>"; the canonical branch never closes a tag
	 * that way.
	 */
	public boolean appendGeneratedStartTag(StringBuffer sb)
			throws WMDocumentException {

		if (namespaceDecl != null && namespaceDecl.prefix != null) {
			sb.append('<');
			sb.append(namespaceDecl.prefix.toString());
			sb.append(':');
			sb.append(localname.toString());
		} else {
			sb.append('<');
			sb.append(localname.toString());
		}
		// namespace declarations owned by this element come before the attributes
		NamespaceDecl nsd = firstNamespaceDecl;
		while (nsd != null) {
			if (nsd.owner != this) {
				break;
			}
			sb.append(' ');
			nsd.appendGeneratedMarkup(sb);
			nsd = nsd.next;
		}

		// Canonical output writes attributes sorted by local name, and it always writes a separate
		// end tag even for an element with no children.
		if (this.getOwnerDocument() != null
				&& ((Document) this.getOwnerDocument()).isCanonicalize()) {

			// canonical output: attributes sorted by local name
			if (this.firstAttribute != null) {
				// The chain is counted first so the array can be sized exactly.
				int attrCount = 0;
				Attribute att = this.firstAttribute;
				while (att != null) {
					attrCount++;
					att = att.getNext();
				}

				Attribute sortedAtts[] = new Attribute[attrCount];
				att = this.firstAttribute;
				int i = 0;
				while (att != null) {
					sortedAtts[i++] = att;
					att = att.getNext();
				}

				// Bubble sort.
				while (--attrCount > 0) {
					for (i = 0; i < attrCount; i++) {
						// The swap happens only on a result above zero, so attributes with equal
						// local names keep their chain order; prefixes play no part in the order.
						if (sortedAtts[i].getLocalName().toString().compareTo(
								sortedAtts[i + 1].getLocalName().toString()) > 0) {
							Attribute savedAtt = sortedAtts[i];
							sortedAtts[i] = sortedAtts[i + 1];
							sortedAtts[i + 1] = savedAtt;
						}
					}
				}

				for (i = 0; i < sortedAtts.length; i++) {
					sb.append(' ');
					sortedAtts[i].appendGeneratedMarkup(sb);
				}
			}
			sb.append('>');
			return false;
		}

		// Outside canonical output, attributes are written in chain order.
		Attribute att = firstAttribute;
		while (att != null) {
			sb.append(' ');
			att.appendGeneratedMarkup(sb);

			att = att.getNext();
		}

		// getFirstChildWm may load the first child; "/>" is used only when there is still none and
		// the element is flagged to be shown as empty.
		if (this.getFirstChildWm() == null && this.isShownAsEmpty()) {
			sb.append("/>");
			return true;
		}

		sb.append('>');
		return false;
	}

	/**
	 * Writes the prefix only when the declaration has both a URI and a prefix.
	 */
	void appendGeneratedEndTag(StringBuffer sb) {

		sb.append("</");
		if (namespaceDecl != null && namespaceDecl.uri != null
				&& namespaceDecl.prefix != null) {
			sb.append(namespaceDecl.prefix.toString());
			sb.append(':');
		}
		sb.append(localname.toString());
		sb.append('>');
	}

	public void appendOriginalStartTag(StringBuffer sb)
			throws WMDocumentException {

		// Copies the raw source text from startSourceIndex to endStartTagIndex when the index is
		// known, so the original spelling and attribute order are kept.
		if (endStartTagIndex < 0) {
			appendGeneratedStartTag(sb);
		} else
			document.sourceBuffer.appendString(sb, startSourceIndex,
					endStartTagIndex);
	}

	/**
	 * Does nothing if an owned declaration with the identical prefix and uri Names exists;
	 * otherwise the new owned entry is put at the head, keeping owned entries first.
	 */
	public void assignNamespaceDecl(Name prefix, Name uri) {

		if (firstNamespaceDecl != null) {
			NamespaceDecl decl = firstNamespaceDecl;
			while (decl != null) {
				if (decl.owner != this) {
					break;
				}
				if (decl.prefix == prefix && decl.uri == uri)
					return;
				decl = decl.next;
			}
		}

		// insert a new namespace declaration
		NamespaceDecl newDecl = new NamespaceDecl(prefix, uri, this);

		newDecl.next = firstNamespaceDecl;
		firstNamespaceDecl = newDecl;
	}

	/**
	 * Replaces a matching owned declaration in place and returns it; otherwise newNsd is put at
	 * the head and null is returned. Example: owned chain p1, p2 with newNsd matching p2 gives p1,
	 * newNsd, and p2 is returned.
	 */
	public NamespaceDecl assignNamespaceDecl(NamespaceDecl newNsd) {

		NamespaceDecl decl = firstNamespaceDecl;
		NamespaceDecl prevDecl = null;
		NamespaceDecl removedDecl = null;
		if (firstNamespaceDecl != null) {
			while (decl != null) {
				if (decl.owner != this) {
					break;
				}

				if (decl.prefix == newNsd.prefix && decl.uri == newNsd.uri) {
					removedDecl = decl;
					if (prevDecl == null)
						firstNamespaceDecl = newNsd;
					else
						prevDecl.next = newNsd;
					newNsd.next = removedDecl.next;
					return removedDecl;
				}

				prevDecl = decl;
				decl = decl.next;
			}
		}

		// insert a new namespace declaration
		NamespaceDecl newDecl = newNsd;

		newDecl.next = firstNamespaceDecl;
		firstNamespaceDecl = newDecl;

		return removedDecl;
	}

	public Attribute getFirstAttribute() {

		return firstAttribute;
	}

	/**
	 * A null nsuri matches the first attribute with this local name whatever its namespace; null
	 * is returned when nothing matches.
	 */
	public String getAttributeValue(Name nsuri, Name localname) {

		Attribute attr = firstAttribute;
		while (attr != null) {

			if (localname == attr.localname) {
				if (nsuri == null)
					return attr.value;

				if (attr.namespaceDecl != null
						&& attr.namespaceDecl.uri == nsuri) {
					return attr.value;
				}
			}
			attr = attr.getNext();
		}
		return null;
	}

	public Name getLocalNameWm() {

		return localname;
	}

	protected void setLocalName(Name val) {

		this.localname = val;
	}

	public NamespaceDecl getFirstNamespaceDecl() {

		return firstNamespaceDecl;
	}

	/**
	 * Steps through owned declarations only: a null prevDecl starts at the head, and null comes
	 * back at the chain's end or at the first entry with another owner.
	 */
	public NamespaceDecl getNextNamespaceDecl(NamespaceDecl prevDecl) {

		if (prevDecl == null) {
			if (firstNamespaceDecl == null) {
				return null;

			} else if (firstNamespaceDecl.owner != this) {
				return null;
			}
			return firstNamespaceDecl;
		}

		if (prevDecl.next == null) {
			return null;

		} else if (prevDecl.next.owner != this) {
			return null;
		}

		return prevDecl.next;

	}

	public void setFirstNamespaceDecl(NamespaceDecl nsdecl) {

		firstNamespaceDecl = nsdecl;
	}

	public Name getNamespacePrefix() {

		if (namespaceDecl == null) {
			return null;
		} else {
			return namespaceDecl.prefix;
		}
	}

	public Name getNamespaceUri() {

		if (namespaceDecl == null) {
			return null;
		} else {
			return namespaceDecl.uri;
		}
	}

	NamespaceDecl getNamespaceDecl() {

		return namespaceDecl;
	}

	public NamespaceDecl getPrimaryNamespaceDecl() {

		return namespaceDecl;
	}

	public void setNamespaceDecl(NamespaceDecl nsdecl) {

		// An empty URI string is stored as null, so the element then reports no namespace at all.
		if (nsdecl != null && nsdecl.uri != null && nsdecl.uri.toString() !=null && nsdecl.uri.toString().length() == 0) {
			namespaceDecl = null;
		} else {
			namespaceDecl = nsdecl;
		}
	}

	/**
	 * Searches the whole chain, owned or not, for the first entry whose prefix is the identical
	 * Name; the change number is bumped even when nothing is removed.
	 */
	public void removeNamespaceDecl(Name prefix) {
		NamespaceDecl decl = this.firstNamespaceDecl;
		NamespaceDecl prevDecl = null;
		while (decl != null && decl.getPrefixWm() != prefix) {
			prevDecl = decl;
			decl = decl.next;
		}
		if (decl != null) {
			if (prevDecl == null)
				this.firstNamespaceDecl = decl.next;
			else
				prevDecl.next = decl.next;
		}
		incrementChangeNumber();
	}

	public void isComplete(boolean val) {

		super.isComplete(val);

		// Completing the element flags its current tail, covering children that addChild appended
		// while the document was still loading.
		if (lastChild != null && val) {
			lastChild.isLastSibling(true);
		}
	}

	public Node getClone() {

		// A shallow copy made through the copy constructor.
		return new ElementNodeBase(this);
	}

	public Node getPreviousSiblingOfChild(Node child) {

		return child.prev;
	}

	public Node getNextSiblingOfChild(Node child) throws WMDocumentException {

		return child.getNextSiblingWm();
	}

	/**
	 * The node must be a child of this element; the four cases are only child, head, tail and
	 * middle. Example: removing B from A B C links A and C directly.
	 */
	public void removeChild(Node removeChild) {

		if (removeChild == firstChild && removeChild == lastChild) {
			lastChild = null;
			firstChild = null;
			removeChild.isLastSibling(false);
		}

		else if (removeChild == firstChild) {
			firstChild = removeChild.next;
			firstChild.prev = null;

		}

		else if (removeChild == lastChild) {
			lastChild = removeChild.prev;
			lastChild.next = null;
			lastChild.isLastSibling(true);
			removeChild.isLastSibling(false);
		}

		else {
			Node nextsibling = removeChild.next;
			Node prevsibling = removeChild.prev;
			nextsibling.prev = prevsibling;
			prevsibling.next = nextsibling;
		}

		// The detached node's links are cleared, which is why callers read next before calling
		// this.
		removeChild.parent = null;
		removeChild.prev = null;
		removeChild.next = null;
		incrementChangeNumber();

	}

	/**
	 * Matches the local name by identity; a null uri accepts any namespace, otherwise the
	 * attribute's declaration must carry the identical URI Name.
	 */
	Attribute findAttribute(Name uri, Name name) {
		Attribute att = this.firstAttribute;
		while (att != null) {
			if (att.localname == name) {
				// check namespace URIs
				if (uri == null)
					return att;
				else if (att.namespaceDecl != null
						&& att.namespaceDecl.uri == uri)
					return att;
			}
			att = att.getNext();
		}
		return null;
	}

	/**
	 * Same walk as findAttribute but checks the declaration's prefix instead of its URI.
	 */
	Attribute findAttribute1(Name prefix, Name name) {
		Attribute att = this.firstAttribute;
		while (att != null) {
			if (att.localname == name) {
				// check prefixes
				if (prefix == null)
					return att;
				else if (att.namespaceDecl != null
						&& att.namespaceDecl.prefix == prefix)
					return att;
			}
			att = att.getNext();
		}
		return null;
	}

	public String toString() {
		if (this.getNamespaceDecl() != null
				&& this.getNamespaceDecl().getPrefixWm() != null)
			return "Element: " + this.getNamespaceDecl().getPrefixWm() + ":"
					+ this.getLocalNameWm().toString();

		else
			return "Element: " + this.getLocalNameWm().toString();

	}

	/**
	 * A no-namespace element matches a null or "" URI. Example: name "item" with URI "" matches an
	 * unprefixed, unbound item element.
	 */
	public boolean equals(String name, String URI) {

		if (name.equals(this.getLocalNameWm().toString())) {

			Name uri = this.getNamespaceUri();
			String nsuri = (uri != null) ? uri.toString() : null;

			if ((nsuri == null) && (URI == null || URI.equals(""))) {
				return true;
			}

			if (nsuri != null && nsuri.equals(URI)) {

				return true;
			}
		}

		return false;
	}

	String slowGetNodeName() {

		if (namespaceDecl != null && namespaceDecl.uri != null
				&& namespaceDecl.prefix != null) {
			return namespaceDecl.prefix.toString() + ":" + localname.toString();
		} else {
			return localname.toString();
		}
	}

	/**
	 * The search starts at the chain head, so it is not limited to the entries this element owns.
	 */
	public NamespaceDecl lookUpInScopeNSDeclByPrefix(Name prefixToSearchFor) {

		if (firstNamespaceDecl == null)
			return null;
		else {
			return firstNamespaceDecl.lookupByPrefix(prefixToSearchFor);
		}
	}

	public NamespaceDecl lookUpInScopeNSDeclByURI(Name Uri) {

		if (Uri == null || firstNamespaceDecl == null)
			return null;
		else
			return firstNamespaceDecl.lookupByUri(Uri);
	}

	/**
	 * Lists every chain entry as a "prefix=uri" line; string concatenation writes a null value as
	 * "null".
	 */
	public String getInScopeNSDecls() {

		NamespaceDecl ns = this.firstNamespaceDecl;
		StringBuffer sb = new StringBuffer();
		while (ns != null) {
			sb.append(ns.getPrefixWm() + "=" + ns.getUri() + "\n");
			ns = ns.next;
		}

		return sb.toString();
	}

	// org.w3c.dom.Node methods /////////////////////////////////////////////

	public String getNodeName() {

		// Returns prefix:localname when a prefix is bound, else the bare local name.
		if (namespaceDecl != null && namespaceDecl.prefix != null) {
			Name pre = namespaceDecl.getPrefixWm();
			String prefix = (pre != null) ? pre.toString() : null;
			return (prefix != null) ? prefix + ":" + localname.toString() : localname
					.toString();
		}
		return localname.toString();
	}

	public String getNamespaceURI() {

		Name uri = getNamespaceUri();
		if (uri != null)
			return uri.toString();
		else
			return null;
	}
	
	public String getLocalName(){
		
		// Nodes for which getDOM1 is true report no local name, as DOM level 1 nodes do.
		if(getDOM1()){
			return null;
		} else {
			return localname.toString();
		}
	}

	public String getPrefix() {

		if (namespaceDecl != null && namespaceDecl.prefix != null) {
			return namespaceDecl.prefix.toString();
		} else {
			return null;
		}
	}

	public void setPrefix(String prefix) throws DOMException {

		super.setPrefix(prefix);
		// The name check runs before the namespace checks, so an invalid name fails first.
		Document.checkValidName(prefix);
		// a prefix needs both a namespace declaration and a namespace URI
		if ((namespaceDecl == null) || (getNamespaceUri() == null)) {
			throw new org.w3c.dom.DOMException(
					org.w3c.dom.DOMException.NAMESPACE_ERR,
					"DOM Namespace error");
		}

		// "xml" and "xmlns" must be bound to their reserved URIs, and a
		// prefix may not contain a colon
		if (prefix != null
				&& (((prefix.equals("xml")) && (!getNamespaceUri().toString()
						.equals("http://www.w3.org/XML/1998/namespace")))
						|| ((prefix.equals("xmlns")) && (!getNamespaceUri()
								.toString().equals("http://www.w3.org/2000/xmlns/"))) || ((prefix
						.indexOf(':') != -1)))) {
			throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR);
		}

		// An element whose own local name is "xmlns" may not take a prefix.
		if (("xmlns").equals(localname.toString())) {
			throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR);
		}
		// a declaration this element does not own is shared with other nodes, so it is copied
		if (namespaceDecl.owner != this) {
			namespaceDecl = new NamespaceDecl(namespaceDecl.prefix, namespaceDecl.uri);
		}
		namespaceDecl.prefix = Name.create(prefix);

	}

	public NodeList getElementsByTagName(String tagname) {

		// The whole document is loaded first; the list is live, and its content is rebuilt by the
		// callback whenever it is refreshed.
		document.completeLoadDOM();
		NodeListRefresh callback = new GetByTagNameNodeListCallback(this,
				tagname);
		return new NodeListImpl(callback);
	}

	private List getElementListByTagName(String tagname) {

		List list = new ArrayList();
		getElementListByTagNameRecurse(list, tagname);

		return list;
	}

	/**
	 * Pre-order walk over loaded descendants only, matching the qualified tag name; "*" matches
	 * every element.
	 */
	private void getElementListByTagNameRecurse(List list, String tagname) {

		for (Node n = firstChild; n != null; n = n.next) {
			if (n instanceof ElementNodeBase) {
				ElementNodeBase e = (ElementNodeBase) n;
				if (tagname.equals("*") || tagname.equals(e.getTagName())) {
					list.add(e);
				}

				e.getElementListByTagNameRecurse(list, tagname);
			}
		}
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {

		document.completeLoadDOM();
		NodeListRefresh callback = new GetByTagNameNodeListCallback(this,
				namespaceURI, localName);
		return new NodeListImpl(callback);
	}

	private List getElementListByTagNameNS(String namespaceURI, String localName) {

		List list = new ArrayList();
		getElementListByTagNameNSRecurse(list, namespaceURI, localName);

		return list;
	}

	private void getElementListByTagNameNSRecurse(List list,
			String namespaceURI, String lname) {

		for (Node n = firstChild; n != null; n = n.next) {
			if (n instanceof ElementNodeBase) {
				ElementNodeBase e = (ElementNodeBase) n;
				// A null namespaceURI matches only elements with no namespace, and "*" matches any
				// namespace.
				if (lname.equals("*") || lname.equals(e.getLocalName())) {
					if ((namespaceURI == null && e.getNamespaceURI() == null)
							|| "*".equals(namespaceURI)
							|| (namespaceURI != null && namespaceURI
									.equals(e.getNamespaceURI()))) {
						list.add(e);
					}
				}

				e.getElementListByTagNameNSRecurse(list, namespaceURI, lname);
			}
		}
	}

	public String getTagName() {

		return getNodeName();
	}

	/**
	 * Holds either a tag name or a URI and local name pair; tagname being non-null picks the plain
	 * tag-name search.
	 */
	static class GetByTagNameNodeListCallback implements NodeListRefresh {

		ElementNodeBase node;
		String tagname = null;
		String namespaceURI = null;
		String localName = null;

		public GetByTagNameNodeListCallback(ElementNodeBase n, String tag) {

			node = n;
			tagname = tag;
		}

		public GetByTagNameNodeListCallback(ElementNodeBase n, String uri,
				String name) {

			node = n;
			namespaceURI = uri;
			localName = name;
		}

		public void refresh(NodeListImpl nodelist) {

			int cn = node.getChangeNumber();

			// The list is rebuilt only when this element's change number differs from the one
			// saved on the list.
			if (nodelist.getChangeNumber() == cn) {
				return;
			}

			nodelist.setChangeNumber(cn);
			List list = null;
			if (tagname != null)
				list = node.getElementListByTagName(tagname);
			else
				list = node.getElementListByTagNameNS(namespaceURI, localName);

			nodelist.setList(list);

		}
	}

	public String getBaseURI() {

		return this.baseURI;
	}

	public short compareDocumentPosition(org.w3c.dom.Node other)
			throws DOMException {

		// Only this package's nodes have a position to compare.
		if (!(other instanceof Node))
			throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR);
		// The result is derived from the two positions as DOM preceding or following flags.
		if (this.getPosition() > ((Node) other).getPosition())
			return org.w3c.dom.Node.DOCUMENT_POSITION_PRECEDING;
		if (this.getPosition() < ((Node) other).getPosition())
			return org.w3c.dom.Node.DOCUMENT_POSITION_FOLLOWING;
		return 0;
	}

	public String getTextContent() throws DOMException {

		try {
			return this.getText();
		} catch (WMDocumentException e) {
			throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, e);
		}
	}

	public void setTextContent(String textContent) throws DOMException {

		try {
			// A null or empty string returns without changing any child.
			if (textContent == null || textContent.equals(""))
				return;
			if (!(this.getOwnerDocument() instanceof Document)) {
				throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR);
			}
			Node n = this.getFirstChildWm();
			while (n != null) {
				// next is read first because removeChild clears the removed node's links.
				Node nextNode = n.getNextSiblingWm();
				this.removeChild(n);
				n = nextNode;
			}
			if (n != null) {
				return;
			}
			// All children are replaced by a single text node holding the new content.
			this.addChild(new TextNode((Document) this.getOwnerDocument(),
					textContent));
		} catch (WMDocumentException e) {
			throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, e);
		}
	}

	public boolean isSameNode(org.w3c.dom.Node other) {

		return (this == other);
	}

	public boolean isEqualNode(org.w3c.dom.Node arg) {

		// Compares the other node's name and namespace URI with this element's local name and URI
		// through equals(String, String).
		return this.equals(arg.getNodeName(), arg.getNamespaceURI());
	}
}
