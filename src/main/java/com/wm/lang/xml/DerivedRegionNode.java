/*
 * Region node that stands in for another node. Element identity, tags, attributes, namespaces,
 * parent and HTML type all come from referenceNode, while the node's own children are reached
 * through the base class's real-child helpers. referenceNode must be set before any delegating
 * method is called, since none of them checks it for null. A copy shares the same reference node.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

abstract class DerivedRegionNode extends GeneralRegionNode {

	Node referenceNode;

	DerivedRegionNode( Document doc ) {
		super( doc );
	}

	DerivedRegionNode( DerivedRegionNode node ) {
		super( node );
		this.referenceNode = node.referenceNode;
	}

	public boolean isFalseNode() {
		return referenceNode.isFalseNode();
	}

	public boolean appendGeneratedStartTag( StringBuffer sb ) throws WMDocumentException {
		return referenceNode.appendGeneratedStartTag( sb );
	}

	void appendGeneratedEndTag( StringBuffer sb ) {
		referenceNode.appendGeneratedEndTag( sb );
	}

	public Name getLocalNameWm() {
		return referenceNode.getLocalNameWm();
	}

	public Node getParent() {
		// Reports the reference node's parent, so this node appears to sit where the reference
		// node sits.
		return referenceNode.getParent();
	}

	public Node getFirstChildWm() throws WMDocumentException {
		// First, last and sibling lookups use the inherited real-child variants rather than the
		// raw child list.
		return getFirstRealChild();
	}

	public Node getLastChildWm() throws WMDocumentException {
		return getLastRealChild();
	}

	public Node getPreviousSiblingOfChild( Node child ) {
		return getPreviousRealSiblingOfChild( child );
	}

	public Node getNextSiblingOfChild( Node child ) {
		return getNextRealSiblingOfChild( child );
	}

	public HtmlType getHtmlType() {
		return referenceNode.getHtmlType();
	}

	public String getText() throws WMDocumentException {
		StringBuffer sb = new StringBuffer();
		HtmlType htmlType = referenceNode.getHtmlType();
		// A null HTML type on the reference node also selects squeezed text.
		if ( htmlType == null || htmlType.squeeze )
			appendSqueezedText( sb, true, false );
		else
			appendText( sb, true );
		return sb.toString();
	}

	public Attribute getFirstAttribute() {
		return referenceNode.getFirstAttribute();
	}

	public String getAttributeValue( Name namespaceUri, Name localname ) {
		return referenceNode.getAttributeValue( namespaceUri, localname );
	}

	public NamespaceDecl getFirstNamespaceDecl() {
		return referenceNode.getFirstNamespaceDecl();
	}

	public NamespaceDecl getNextNamespaceDecl( NamespaceDecl prevDecl ) {
		return referenceNode.getNextNamespaceDecl( prevDecl );
	}

	public Name getNamespacePrefix() {
		return referenceNode.getNamespacePrefix();
	}

	public Name getNamespaceUri() {
		return referenceNode.getNamespaceUri();
	}

}
