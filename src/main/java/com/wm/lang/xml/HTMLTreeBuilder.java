package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.lang.xml.token.Token;
import com.wm.lang.xml.token.TokenException;
import com.wm.util.BooleanList;
import com.wm.util.List;
import com.wm.util.Name;

import java.io.IOException;

/**
 * Builds the tree from HTML tokens. openAtoms is the stack of open elements with root at index 0,
 * and parent and current track its top.
 */
class HTMLTreeBuilder extends DocumentTreeBuilder
{
    /**
     * Positions are spaced 256 apart. For example, a lastPosition of 512 yields 768 next.
     */
    static final int POSITION_DELTA = 256;

    Node parent;
    Token next;
    HtmlType nextHtmlType;
    int lastEndSourceIndex; // index of < of last closing tag

    Node current;
    List openAtoms;
    int depth;

    BooleanList lastSiblingStack = new BooleanList();

    static HtmlType pID;
    static HtmlType bID;
    static HtmlType dID;
    static HtmlType bsID;
    static HtmlType lineID;

    static Name pName = Name.create( "P" );
    static Name aName = Name.create( "A" );
    static Name brName = Name.create( "BR" );
    static Name linkName = Name.create( "LINK" );
    static Name lineName = Name.create( "LINE" );
    static Name hrefName = Name.create( "HREF" );

    HTMLTreeBuilder( Document document )
    {
	super( document );
	init();
    }

    HTMLTreeBuilder( DocumentTreeBuilder ancestor )
    {
	super( ancestor );
	init();
    }

    void init()
    {
	root.isXML( false );
	root.position = getNextPosition();
	openAtoms = new List();
	openAtoms.addElement( root );
	setParent( root );
	depth = 1;
	// The five types are looked up once and kept in statics. pID being set marks that all five are
	// filled.
	if ( pID == null )
	{
	    pID = HtmlType.getType( "P" );
	    bID = HtmlType.getType( "BR" );
	    dID = HtmlType.getType( "_DOCUMENT_" );
	    bsID = HtmlType.getType( "BASE" );
	    lineID = HtmlType.getType( "LINE" );
	}
    }

    void setParent( Node parent )
    {
	// With a null argument, new children go to root.
	if ( parent == null )
	{
	    // only the parameter is cleared; the parent field keeps its last value
	    parent = null;
	    current = root;
	}
	else
	{
	    current = this.parent = parent;
	}
    }
    public void processNextToken( Token next )
	throws IOException, TokenException
    {
	Node node;
	boolean doClose, isEnd;
	Name synonym;
	HtmlType nextHtmlType;

	this.next = next;
	switch ( next.type )
	{
	// Types 0 and 5 are handled as opening tags and 4 as an end tag. Other token types only update
	// lastEndSourceIndex.
	case Token.TEXT: // text
	    node = new TextNode( root, next );
	    node.position = getNextPosition();
	    node.isComplete( true );
	    current.addChild( node );
	    break;
	case Token.STARTELEMENT:
	case Token.ENDELEMENT: // end tag
	case Token.EMPTYELEMENT:
	    nextHtmlType = this.nextHtmlType = HtmlType.getType( next.localName );

	    // HTML allows us to infer the missing end of a tag because of another
	    // of a certain type.

	    doClose=false;
	    isEnd = next.type == Token.ENDELEMENT;
	    boolean matchedParent = false;

	    if ( parent != null )
	    {
		// Names are compared with ==, so a match needs the same Name instance.
		matchedParent = parent.getLocalNameWm() == next.localName;

		doClose = parent.getHtmlType().willEndTag( next, nextHtmlType );
	    }
	    // special code to deal with false structure problem
	    if ( isEnd && matchedParent ||
		 !isEnd && doClose && matchedParent )
	    {
		closeParent( openAtoms.size() - 1 );
	    }
	    else if ( doClose )
	    {
		// figure out down to which parent we need to close
		// we'll try to avoid crossing our previously matched parent
		// if matchedParent
		int cnt = openAtoms.size();

		// Pops open elements one at a time. Stops when the new top no longer ends on this tag,
		// when an element with the tag's name has just been closed, or when the stack is empty.
		while ( doClose && cnt > 0 && ! matchedParent )
		{
		    matchedParent = parent.getLocalNameWm() == next.localName;
		    
		    closeParent( cnt - 1 );
		    --cnt;
		    if ( parent != null )
		    {
			doClose =
			    parent.getHtmlType().willEndTag( next, nextHtmlType );
		    }
		}
	    }
	    else if ( isEnd )
	    {
		// An end tag for a non-parent closes the nearest open element of that name, along with
		// everything opened after it. End tags with no open match are dropped.
		Node offender = findOpenTag( next.localName );
		// only close it if it's open; it may be open only over a parent
                // chain; otherwise it is an isolated end tag, which is
		// possible in this strange HTML / XML world of ours
		if ( offender != null )
		{
		    closeSpecific( offender );
		}
	    }
	    if ( ! isEnd )
	    { 
		node = new HtmlElementNode( root, next, nextHtmlType );

		// Foster parent
		if ( nextHtmlType.wantsParent != null && 
		     nextHtmlType.wantsParent != parent.getLocalNameWm() )
		{
		    Node preferredParent =
			findOpenTag( nextHtmlType.wantsParent );
		    if ( preferredParent != null )
		    {
			preferredParent.addChild( new ProxyNode( node ) );
		    }
		}

		// process the current node
		if ( parent != null )
		{
		    if ( nextHtmlType == pID )
		    {
			/* processParagraph before adding the node
			* because it can modify our current paragraph state
			* using child index. changes to added child
			* affect our index */
			processParagraph( parent );
		    }
		    if ( nextHtmlType == bID )
		    {
			/* processBreak before adding the node. we need to process the
			 * break before we update the foster parent, because we don't want to 
			 * include this new break (since it doesn't have its children yet).
			 * it doesn't affect the index (like the paragraph case). */
			processBreak( parent, false ); // not closing, since we're adding
			// another break
		    }
		    node.position = getNextPosition();
		    current.addChild( node );
		    nextHtmlType = this.nextHtmlType;

		    synonym = HtmlType.getAlsoAddAs( next.localName );
		    if ( synonym != null )
		    
		    {
			// also register the node under its synonym name
			    current.addChild( new NamedProxyNode( synonym, node ) );
			// The synonym proxy is also put on root, so it can be found from the top of the
			// document.
			if ( current != root )
			{
			    root.addChild( new NamedProxyNode( synonym, node ) );
			}
		    }
		}
		// Empty or unknown types complete at once and are never pushed onto openAtoms.
		if ( nextHtmlType == null || nextHtmlType.isEmpty )
		{
		    node.isComplete( true );
		}
		else
		{
		    if ( nextHtmlType == pID &&
			 ! parent.getHtmlType().allowPara )
		    {
			// a paragraph where the parent allows none is not opened
			node.isComplete( true );
		    }
		    else
		    {
			++depth;
			setParent( node );
			openAtoms.addElement( node );
		    }
		}
	    }
	    break;
	}
	// Recorded after every token. closeParent uses it as the end of an element closed by
	// inference.
	lastEndSourceIndex = next.endSourceOffset;
    }
    void completeDocumentTree()
	throws TokenException
    {
	int cnt;
	Node lastChild;
	
	// With next null, closeParent takes lastEndSourceIndex as the end and skips line splitting.
	next = null; // no current token while closing the remaining nodes
		
	tokenSource.close();
	root.isComplete( true );

	// make sure we process these after reading everything so they can be linked up correctly
	processLinks();

	// Closes everything left open, innermost first, down to root at index 0.
	cnt = openAtoms.size();
	while ( --cnt >= 0 )
	{
	    closeParent( cnt );
	}

	// Get the positions right
	lastChild = root.getLastLoadedChild();
	while ( lastChild != null && lastChild.isFalseNode() )
	{
	    lastChild = root.getPreviousSiblingOfChild( lastChild );
        }
	// Root's range ends at the last non-false child's end index. It is left untouched when there
	// is no such child or its index is negative.
	if ( lastChild == null || lastChild.getEndSourceIndex() < 0 )
	{ // sorry, our `user' has no (loaded) kids or no source location.
	}
	else
	{
	    root.startSourceIndex = 0;
	    root.endSourceIndex = lastChild.getEndSourceIndex();
	}
    }
    /**
     * If parent allows paragraphs, has real content and has no P child yet, all real children are
     * placed into a new synthetic P region, which is then added to parent.
     */
    void processParagraph( Node parent )
	throws TokenException
    {
        Node n;

	if ( ! ( parent.getHtmlType().allowPara ) )
	{
	    return;
        }

	// do we have a paragraph already? if so, don't process as paragraph
	for ( n = parent.getFirstLoadedChild(); n != null; n = n.next )
	{
	    if ( n.isFalseNode() )
	    {
		continue;
	    }
	    break;
	}
	if ( n == null )
	{ // huh? no content?
	    return;
	}
	for ( ; n != null; n = n.next )
	{
	    if ( n.getLocalNameWm() == pName )
	    { // already have at least one paragraph
		return;
	    }
	}
	CustomRegionNode o = new CustomRegionNode( root, pName, pID );
	o.position = getNextPosition();
	for ( n = parent.getFirstLoadedChild(); n != null; )
	{
	    // next is read before addChild in case adding the node relinks it.
	    Node nextC = n.next;
	    if ( ! n.isFalseNode() )
	    {
		// again: route through processBreak
		if ( n.getHtmlType() == bID )
		{
		    processBreak( o, false ); // not closing
		}
		o.addChild( n );
	    }
	    n = nextC;
	}
	// process it for the last line
	processBreak( o, true ); // closing paragraph
	parent.addChild( o );
    }

    /**
     * Adds a LINK proxy for each A child whose HREF contains '#'. The loop stops at the last child
     * captured beforehand, so the proxies appended here are not revisited.
     */
    private void processLinks()
	throws TokenException
    {
	Node o, lastChild;
	String href;

	o = current.getFirstLoadedChild();
	if ( o == null )
	{
	    return;
	}
	try
	{
	    lastChild = current.getLastLoadedChild();
	    
	    while ( o != null )
	    {
		if ( o.getLocalNameWm() == aName )
		{
		    href = o.getAttributeValue( null, hrefName );
		    if ( href != null && href.indexOf( '#' ) >= 0 )
		    {
			current.addChild( new NamedProxyNode( linkName, o ) );
		    }
		}
		if ( o == lastChild )
		{
		    o = null;
		}
		else
		{
		    o = current.getNextSiblingOfChild( o );
		}
	    }
	}
	catch ( WMDocumentException x )
	{
	    throw new TokenException( x.getMessage() );
	}
    }
    /**
     * Appends a LINE foster child spanning from just after the last BR to the last loaded child. A
     * complete FalseElementNode is used instead when nothing follows the break.
     */
    void processBreak( Node parent, boolean closing )
	throws TokenException
    {
	Node firstChild, lastLoadedChild, n;

	for ( firstChild = parent.getFirstLoadedChild();
	      firstChild != null;
	      firstChild = firstChild.next )
	{
	    if ( firstChild.isFalseNode() )
	    {
		continue;
	    }
	    break;
	}
	if ( firstChild == null )
	{ // we have no real children
	    return;
	}
	lastLoadedChild = parent.getLastLoadedChild();
	if ( closing )
	{
	    try
	    {
		// When closing, nothing is added unless some child is a BR.
		for ( n = firstChild;
		      n.getLocalNameWm() != brName;
		      n = parent.getNextSiblingOfChild( n ) )
		{
		    if ( n == lastLoadedChild )
		    {
			return; // no breaks in these children
		    }
		}
	    }
	    catch ( WMDocumentException x )
	    {
		throw new TokenException( x.getMessage() );
	    }
	}
	// find the last break item
	for ( n = lastLoadedChild;
	      n != null;
	      n = parent.getPreviousSiblingOfChild( n ) )
	{
	    if ( ! ( n.isFalseNode() ) &&
		 n.getHtmlType() == bID )
	    {
		break;
	    }
	}
	if ( closing && n == lastLoadedChild )
	{ // the last child is a break, no more lines
	    return;
	}
	if ( n == null )
	{ // no break yet, use first child
	    n = parent.getFirstLoadedChild();
        }
	else
	{
	    n = parent.getNextLoadedChild( n ); // start of line with (for closing)
	    // the current break as endpoint (not inclusive)
	}
	if ( n == null )
	{ // no more
	    n = new FalseElementNode( root, lineName, lineID );
	    n.isComplete( true );
        }
	else
	{
	    n = new SiblingRegionNode( root, n, lastLoadedChild,
				       lineName, lineID );
	}
	n.position = getNextPosition();
	parent.addFosterChild( n );
    }
    void closeSpecific( Node object )
	throws TokenException
    {
	int pos, cnt;

	// An object that is not open is ignored.
	pos = openAtoms.indexOf( object );
	if ( pos < 0 )
	{
	    return;
	}

	// mark complete all nodes we've opened more recently than
	// the found entry
	cnt = openAtoms.size();
	// Newer entries are marked complete and removed here; closeParent removes the entry at pos.
	while ( --cnt > pos )
	{
	    ( ( Node )openAtoms.elementAt( cnt ) ).isComplete( true );
	    openAtoms.removeElementAt( cnt );
	    --depth;
	}

	// we'll close the found entry like we normally would
	setParent( object );
	closeParent( pos );
    }
    void closeParent( int num )
	throws TokenException
    {
        Node lastChild;
	int pos = 0;

	// The end index is the end of this token when it is the parent's own end tag. Otherwise it is
	// the end of the previous token.
	if ( next != null &&
	     parent.getLocalNameWm() == next.localName &&
	     next.type == Token.ENDELEMENT )
	{ // yip! we're completing this parent now!
	    ( ( ElementNodeBase )parent ).endSourceIndex = next.endSourceOffset;
        }
	else
	{ // no, this parent is not yet complete
	    ( ( ElementNodeBase )parent ).endSourceIndex = lastEndSourceIndex;
	}
	openAtoms.removeElementAt( num );

	// Only when closing on a start or end tag whose type does not squeeze: each line of the
	// parent's text becomes a LINE FalseTextElementNode child.
	if ( next != null &&
	     ( next.type == Token.STARTELEMENT ||
	       next.type == Token.ENDELEMENT ) && ! nextHtmlType.squeeze )
	{
	    String txt = "";
	    Node nextLastChild;

	    lastChild = parent.getLastLoadedChild();

	    if ( lastChild != null )
	    {
		// The last-sibling flags down the chain of last children are forced true while the text is
		// read. They are restored afterwards from lastSiblingStack in the same order.
		lastSiblingStack.reset();
		// remember the last-sibling flags down the chain of last children
		nextLastChild = lastChild;
		for ( ;; )
		{
		    lastSiblingStack.addBoolean( nextLastChild.isLastSibling() );
		    nextLastChild.isLastSibling( true );
		    nextLastChild = nextLastChild.getLastLoadedChild();
		    if ( nextLastChild == null )
			break;
		}
		try
		{
		    // CR becomes LF, so "a\r\nb" turns into "a\n\nb". The check below then skips the
		    // second \n, giving the lines "a" and "b". A blank line between two LFs is skipped the
		    // same way.
		    txt = parent.getText().replace( '\r', '\n' );
		}
		catch ( WMDocumentException x )
		{
		    throw new TokenException( x.getMessage() );
		}
	    }

	    if ( lastChild != null )
	    {
		int cnt;

		// restore the last-sibling flags
		nextLastChild = lastChild;
		for ( cnt = 0; cnt < lastSiblingStack.size(); ++cnt )
		{
		    nextLastChild.isLastSibling( lastSiblingStack.booleanAt( cnt ) );
		    nextLastChild = nextLastChild.getLastLoadedChild();
		}
	    }
	    String nextLine = null;
	    int index = 0;
	    boolean done = false;
	    while ( ! done && index < txt.length() )
	    {
		pos = txt.indexOf( '\n', index );
		if ( pos >= 0 )
		{
		    nextLine = txt.substring( index, pos );
		    index = pos + 1;
		    // special handling of \r\n ... may need to be (also?)
		    // done in Node, or in an optimized HtmlOnlyTokenInfo class
		    if ( ( pos + 1 ) < txt.length() - 1 && txt.charAt( pos + 1 ) == '\n' )
		    {
			++index;
		    }
		}
		else if ( index < txt.length() )
		{
		    nextLine = txt.substring( index );
		    done = true;
		    index = pos + 1;
		}
		if ( nextLine != null )
		{
		    Node lineNode = new FalseTextElementNode( root, nextLine, lineName, lineID );

		    lineNode.position = getNextPosition();
		    parent.addChild( lineNode );
		}
	    }
	}

	// Line regions are added before the parent is marked complete. After that, the new top of
	// openAtoms becomes parent, or root when the stack is empty.
	processBreak( parent, true ); // closing
	parent.isComplete( true );
	if ( openAtoms.size() > 0 )
	{
	    setParent( ( Node )openAtoms.lastElement() );
	}
	else
	{
	    setParent( null );
	}
	--depth;
    }
    /**
     * Searches from the innermost open element outward and returns the nearest match.
     */
    Node findOpenTag( Name type )
    {
	int remain;
	Node find;

	for ( remain = openAtoms.size(); remain > 0; --remain )
	{
	    find = ( Node )openAtoms.elementAt( remain - 1 );
	    if ( type == find.getLocalNameWm() )
	    {
		return find;
	    }
	}
	return null;
    }
    /**
     * Lists the open element names from root inward, followed by the current token's name.
     */
    String listOpen()
    {
	int cnt;
	StringBuffer sb;

	sb = new StringBuffer();
	for ( cnt = 0; cnt < openAtoms.size(); ++cnt )
	{
	    sb.append( "<" + ( ( Node )openAtoms.elementAt( cnt ) ).getLocalNameWm() + "> " );
	}
	sb.append( " -- <" + next.localName + ">" );
	return sb.toString();
    }
    int getNextPosition()
    {
	root.lastPosition += POSITION_DELTA;
	return ( root.lastPosition );
    }
}
