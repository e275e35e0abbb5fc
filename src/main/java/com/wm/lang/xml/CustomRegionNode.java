/*
 * Element-typed region node with a given local name and HTML type, whose children live in its own
 * list. It reports itself as a false node that queries may still return, and it is always
 * complete. Its generated tags are a bare <name> and </name> with no attributes, and its original
 * markup is only the concatenated original markup of its children. Sibling lookups scan that list
 * by reference, and text is squeezed unless the HTML type turns squeezing off.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

class CustomRegionNode extends GeneralRegionNode {

	Name					localname;
	HtmlType				htmlType;

	CustomRegionNode( Document doc, Name localname, HtmlType htmlType ) {
		super( doc );
		this.localname = localname;
		this.htmlType = htmlType;
	}

	private CustomRegionNode( CustomRegionNode node ) {
		super( node );
		this.localname = node.localname;
		this.htmlType = node.htmlType;
	}

	public boolean isFalseNode() {
		return true;
	}

	public boolean isQueryReturnable() {
		return true;
	}

	public boolean isComplete() {
		return true;
	}

	public boolean appendGeneratedStartTag( StringBuffer sb ) {
		sb.append( '<' );
		sb.append( localname );
		sb.append( '>' );
		return false;
	}

	void appendGeneratedEndTag( StringBuffer sb ) {
		sb.append( "</" );
		sb.append( localname );
		sb.append( '>' );
	}

	public void appendOriginalMarkup( StringBuffer sb ) throws WMDocumentException {
		for ( int i = 0; i < children.size(); i++ )
			( (Node)children.elementAt( i ) ).appendOriginalMarkup( sb );
	}

	public Name getLocalNameWm() {
		return localname;
	}

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	public HtmlType getHtmlType() {
		return htmlType;
	}

	public Node getFirstChildWm() throws WMDocumentException {
		if ( children.size() == 0 ) return null;
		return (Node)children.elementAt( 0 );
	}

	public Node getLastChildWm() throws WMDocumentException {
		if ( children.size() == 0 ) return null;
		return (Node)children.elementAt( children.size() - 1 );
	}

	public Node getPreviousSiblingOfChild( Node child ) {
		int childCount = children.size();
		Node previous = null;
		for ( int i = 0; i < childCount; i++ ) {
			Node current = (Node)children.elementAt( i );
			if ( current == child ) return previous;
			previous = current;
		}
		// Returns null both when the child is first and when it is not in the list at all.
		return null;
	}

	public Node getNextSiblingOfChild( Node child ) {
		int childCount = children.size();
		for ( int i = 0; i < childCount; i++ ) {
			Node current = (Node)children.elementAt( i );
			if ( current == child ) {
				// The pre-increment moves to the following index; if the child was the last one,
				// there is no next sibling.
				if ( ++i == childCount ) return null;
				return (Node)children.elementAt( i );
			}
		}
		return null;
	}

	public String getText() throws WMDocumentException {
		StringBuffer sb = new StringBuffer();
		// A null HTML type also selects squeezed text.
		if ( htmlType == null || htmlType.squeeze )
			appendSqueezedText( sb, true, false );
		else
			appendText( sb, true );
		return sb.toString();
	}

	public Node getClone() {
		return new CustomRegionNode( this );
	}

	public void addChild( Node child ) {
		children.addElement( child );
		// Unlike addFosterChild, this makes the node the child's parent.
		child.parent = this;
	}

	public void addFosterChild( Node child ) {
		// A foster child is listed and rendered here, but its parent reference is not changed.
		children.addElement( child );
	}

}
