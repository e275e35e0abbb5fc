/*
 * Abstract element-type source node, always complete, whose children are held in a List. Its
 * helpers separate "loaded" children, which are every list entry, from "real" children, which are
 * entries that are not false nodes. Markup generation and text collection skip false children, and
 * children are looked up by identity in the list.
 */
package com.wm.lang.xml;

import com.wm.util.List;

abstract class GeneralRegionNode extends SourceNode
{

    List children = new List( 4 );

    GeneralRegionNode( Document doc )
    {
	super( doc );
    }

    GeneralRegionNode( GeneralRegionNode base )
    {
	super( base );
	// The copy shares the same children list object, so a child added through either node is seen
	// by both.
	children = base.children;
    }

    public boolean isComplete()
    {
	return true;
    }

    public void appendGeneratedMarkup( StringBuffer s )
	throws WMDocumentException
    {
	int cnt, childCount;
	boolean asEmpty;

	// The returned flag decides whether the end tag is written after the children; false children
	// contribute no markup.
	asEmpty = appendGeneratedStartTag( s );

	for ( cnt = 0, childCount = children.size(); cnt < childCount; ++cnt )
        {
	    Node child = ( Node )children.elementAt( cnt );
	    if ( ! ( child.isFalseNode() ) )
	    {
		child.appendGeneratedMarkup( s );
	    }
	}
	if ( ! ( asEmpty ) )
	{
	    appendGeneratedEndTag( s );
	}
    }
    public Node getFirstRealChild()
	throws WMDocumentException
    {
	Node n;
	int cnt;

	if ( children.size() == 0 )
	{
	    return null;
	}

	cnt = 0;
	while ( cnt < children.size() )
	{
	    n = ( Node )children.elementAt( cnt++ );
	    if ( ! ( n.isFalseNode() ) )
	    {
		return n;
	    }
	}
	return null;
    }


    public Node getFirstLoadedChild()
    {
	if ( children.size() == 0 )
	{
	    return null;
        }
	return ( Node )children.elementAt( 0 );
    }
    /**
     * Finds n by identity and returns the entry after it, or null when n is last or not in the
     * list. For example, with children [a, b, c] and n = b, cnt ends at 2 and c is returned.
     */
    public Node getNextLoadedChild( Node n )
    {
	int cnt = 0;
	while ( cnt < children.size() )
	{
	    if ( children.elementAt( cnt ) == n )
	    { // gotcha!
		++cnt;
		break;
	    }
	    ++cnt;
	}
	if ( cnt < children.size() )
	{
	    return ( Node )children.elementAt( cnt );
	}
	return null;
    }
    public short getNodeType()
    {
	return ELEMENT_NODE; // element node
    }

    public Node getLastRealChild()
	throws WMDocumentException
    {
	Node n;
	int cnt;

	if ( children.size() == 0 )
	{
	    return null;
	}
	cnt = children.size();
	for ( ;; )
	{
	    // Walks backward from the end, so the last non-false child is returned; a list made only
	    // of false children gives null.
	    if ( --cnt < 0 )
	    { // only false children in the list
		return null;
	    }
	    n = ( Node )children.elementAt( cnt );
	    if ( ! ( n.isFalseNode() ) )
	    {
		return n;
	    }
	}
    }
    /**
     * Returns the nearest non-false child before child, or null when child is absent or no real
     * child precedes it.
     */
    public Node getPreviousRealSiblingOfChild( Node child )
    {
	int cnt, childCount;
	Node lastReal = null;
	Node n;

	for ( cnt = 0, childCount = children.size(); cnt < childCount; ++cnt )
        {
	    n = ( Node )children.elementAt( cnt );
	    if ( n == child )
	    {
		return lastReal;
	    }
	    if ( ! ( n.isFalseNode() ) )
	    {
		lastReal = n;
	    }
	}
	return null;
    }
    public Node getNextRealSiblingOfChild( Node child )
    {
	int cnt, childCount;
	Node n;

	for ( cnt = 0, childCount = children.size(); cnt < childCount; ++cnt )
        {
	    n = ( Node )children.elementAt( cnt );
	    if ( n == child )
	    { // found a match
		// After the match, false children are skipped; running past the end of the list gives
		// null.
		if ( ( ++cnt ) == childCount )
		{
		    return null; // we're done, this is it
		}
		n = ( Node )children.elementAt( cnt );
		while ( n.isFalseNode() )
		{
		    if ( ( ++cnt ) == childCount )
		    { // no more real nodes
			return null;
		    }
		    n = ( Node )children.elementAt( cnt );
		}
		return n;
	    }
	}
	return null;
    }
    public Node getLastLoadedChild()
    {
	if ( children.size() == 0 )
	{
	    return null;
        }
	return ( Node )children.elementAt( children.size() - 1 );
    }
    public String getTextAsData()
	throws WMDocumentException
    {
	StringBuffer sb = new StringBuffer();
	appendTextAsData( sb, this );
	return sb.toString();
    }
    public String getTextOfChildren()
	throws WMDocumentException
    {
	StringBuffer sb = new StringBuffer();
	// This call is non-recursive, so only direct text children contribute, and it starts with
	// inSpaces false.
	appendSqueezedText( sb, false, false );
	return sb.toString();
    }
    void appendText( StringBuffer sb, boolean recurse )
	throws WMDocumentException
    {
	final int childCount = children.size();
	if ( childCount == 0 )
	{
	    return;
	}

	for ( int cnt = 0; cnt < childCount; ++cnt )
	{
	    Node next = ( Node )children.elementAt( cnt );
	    // Without recursion only text children are visited; with recursion every non-false child
	    // adds its own text.
	    if ( ! ( next.isFalseNode() ) && 
		 ( recurse || next.isTextNode() ) )
	    {
		next.appendText( sb, recurse );
	    }
	}
    }
    /**
     * Each child's returned inSpaces is passed to the next child, so the state carries across
     * child boundaries. An empty list returns the incoming flag unchanged.
     */
    boolean appendSqueezedText( StringBuffer sb, boolean recurse, boolean inSpaces )
	throws WMDocumentException
    {
	final int childCount = children.size();
	if ( childCount == 0 )
	{
	    return inSpaces;
	}

	for ( int cnt = 0; cnt < childCount; ++cnt )
	{
	    Node next = ( Node )children.elementAt( cnt );
	    if ( ! ( next.isFalseNode() ) && 
		 ( recurse || next.isTextNode() ) )
	    {
		inSpaces = next.appendSqueezedText( sb, recurse, inSpaces );
	    }
	}
	return inSpaces;
    }
}
