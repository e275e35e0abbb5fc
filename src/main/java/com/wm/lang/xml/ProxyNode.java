package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

/**
 * ProxyNode stands in for another node and delegates nearly all calls to it.
 * It reports itself as a false node.
 */
class ProxyNode extends Node {

    Node referenceNode;

    ProxyNode(Document doc, Node reference) {
	super(doc);
	referenceNode = reference;
    }

    /**
     * The clone points to the same reference node, so proxies share state rather than copying it.
     */
    private ProxyNode(ProxyNode node) { // clones
	super(node.getDocument());
	referenceNode = node.getReferenceNode();
    }

    ProxyNode(Node reference) {
	// The proxy always belongs to the same document as the node it refers to.
	this(reference.getDocument(), reference);
    }

    /**
     * Position, source indices and tag index all come from the real node, so the proxy sits at its
     * place in the source.
     */
    public int getPosition() {
	return referenceNode.getPosition();
    }

    // delegated to real node
    public boolean isComplete() {
	return referenceNode.isComplete();
    }
    public void isComplete(boolean isComplete) {
	referenceNode.isComplete(isComplete);
    }

    // delegated to real node
    public void appendGeneratedMarkup(StringBuffer sb)
        throws WMDocumentException {
	referenceNode.appendGeneratedMarkup(sb);
    }
    public void appendOriginalMarkup(StringBuffer sb)
        throws WMDocumentException {
	referenceNode.appendOriginalMarkup(sb);
    }

    // delegated to real node
    public short getNodeType() {
	return referenceNode.getNodeType();
    }
    public String getNodeTypeString() {
	return referenceNode.getNodeTypeString();
    }
    public String getText()
        throws WMDocumentException {
	return referenceNode.getText();
    }

    public String getTextOfChildren()
        throws WMDocumentException {
	return referenceNode.getTextOfChildren();
    }

    public String getTextAsData()
        throws WMDocumentException {
	return referenceNode.getTextAsData();
    }

    // delegated to real node
    public HtmlType getHtmlType() {
	return referenceNode.getHtmlType();
    }

    // delegated to real node
    int getEndStartTagIndex() {
	return referenceNode.getEndStartTagIndex();
    }
    public int getStartSourceIndex() {
	return referenceNode.getStartSourceIndex();
    }
    public int getEndSourceIndex() {
	return referenceNode.getEndSourceIndex();
    }

    // return true because all other calls to this node must be bypassed
    public boolean isFalseNode() {
	return true;
    }

    // delegated to real node
    public Name getLocalNameWm() {
	return referenceNode.getLocalNameWm();
    }

    public Node getClone() {
	return new ProxyNode(this);
    }

    public Node getReferenceNode() {
	return referenceNode;
    }

    // delegated to real node
    public void addChild(Node addendum) {
    // Children are added to the real node, so they show up in every proxy for it and in the real
    // tree.
    referenceNode.addChild(addendum);
    }

    // fake this so the tree walker can climb up parents
    public Node getParent() {
	// The proxy has no parent of its own; reporting the real node's parent lets upward walks such
	// as NodeIterator's leave it normally.
	return referenceNode.getParent();
    }

    // delegated to real node
    public Node getFirstChildWm() throws WMDocumentException {
	return referenceNode.getFirstChildWm();
    }
    public Node getLastChildWm()
	throws WMDocumentException {
	return referenceNode.getLastChildWm();
    }
    // delegated to real node
    public Node getNextSiblingOfChild(Node child) throws WMDocumentException {
	return referenceNode.getNextSiblingOfChild(child);
    }
    public Node getPreviousSiblingOfChild(Node child) {
	return referenceNode.getPreviousSiblingOfChild(child);
    }


    // delegated to real node
    public boolean appendGeneratedStartTag(StringBuffer sb)
        throws WMDocumentException {
	return referenceNode.appendGeneratedStartTag(sb);
    }
    
    void appendGeneratedEndTag(StringBuffer sb) {
	referenceNode.appendGeneratedEndTag(sb);
    }

    // delegated to real node
    public void appendOriginalStartTag(StringBuffer sb)
        throws WMDocumentException {
	referenceNode.appendOriginalStartTag(sb);
    }

    public Attribute getFirstAttribute() {
	return referenceNode.getFirstAttribute();
    }
    
    public String getAttributeValue(Name namespaceUri,
				    					 Name localname) {
	return referenceNode.getAttributeValue(namespaceUri, localname);
    }

    public NamespaceDecl getFirstNamespaceDecl() {
	return referenceNode.getFirstNamespaceDecl();
    }
    
    public NamespaceDecl getNextNamespaceDecl(NamespaceDecl prevDecl) {
	return referenceNode.getNextNamespaceDecl(prevDecl);
    }

    public Name getNamespacePrefix() {
	return referenceNode.getNamespacePrefix();
    }

    public Name getNamespaceUri() {
	return referenceNode.getNamespaceUri();
    }

    public String toString() {
	// Uses the real node's position because the proxy has no source position of its own.
	return getNodeTypeString() + " - Reference node " + referenceNode.getPosition();
    }

}
