/*
 * Defines the abstract base for every node of an XML or HTML document tree, and implements both
 * the W3C DOM Node and SOAP Node interfaces on top of it. The tree uses parent, prev and next
 * links, a position number and a short of bit flags, and many tree hooks default to doing nothing,
 * returning null, false or "" until a subclass overrides them. DOM methods are thin wrappers over
 * these hooks: getFirstChild uses getFirstChildWm, appendChild uses addChild, and removeChild uses
 * the Node overload. Loading can be lazy, so getNextSiblingWm pulls tokens from the document's
 * tree builder, and most DOM accessors first call document.completeLoadDOM(). A change counter
 * climbs through ancestors so that live child lists from getChildNodes rebuild only after a
 * change; static helpers flatten text, qualify relative URLs and find a node by its position
 * number.
 */
package com.wm.lang.xml;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.dom.DOMExceptionImpl;
import com.wm.dom.DOMImplementationImpl;
import com.wm.dom.NodeListImpl;
import com.wm.dom.NodeListRefresh;
import com.wm.lang.xml.token.HtmlType;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.coder.RemoteReferenceCodable;

import java.net.URL;
import java.util.ArrayList;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

/**
 * <code>Node</code>'s represent the various tokens of 
 * an XML or HTML document that are found in the document tree.
 */
public abstract class Node implements RemoteReferenceCodable, org.w3c.dom.Node, javax.xml.soap.Node
{
  /**
   * Type codes equal the W3C DOM constants (element 1, text 3, CDATA section 4, processing
   * instruction 7, comment 8, document 9); getNodeTypeString maps each one to the matching label
   * below.
   */
  public static final int DOCUMENT_NODE = 9;
  public static final int ELEMENT_NODE = 1;
  public static final int TEXT_NODE = 3;
  public static final int CDATA_NODE = 4;
  public static final int PI_NODE = 7;
  public static final int COMMENT_NODE = 8;
  public static final String DOCUMENT_STR = "Document";
  public static final String ELEMENT_STR = "Element";
  public static final String TEXT_STR = "Text";
  public static final String CDATA_STR = "CDATA";
  public static final String PI_STR = "PI";
  public static final String COMMENT_STR = "Comment";
  public static final String UNKNOWN_STR = "Unknown";

  /**
   * Bits packed into multiflags; each getter/setter pair below tests, sets or clears exactly one
   * bit, and the last-sibling bit stops getNextSiblingWm from asking the tree builder for more
   * tokens.
   */
  static final short FLAG_IS_LAST_SIBLING     = 0x0001;
  static final short FLAG_IS_HTML             = 0x0002;
  static final short FLAG_IS_EMPTY_ELEMENT    = 0x0004;
  static final short FLAG_IS_COMPLETE         = 0x0008;
  static final short FLAG_URL_WAS_QUALIFIED   = 0x0010;
  
  /**
   * Checked by appendChild, insertBefore, removeChild, replaceChild and setPrefix, which throw
   * NO_MODIFICATION_ALLOWED_ERR while it is set.
   */
  private static final short FLAG_IS_READ_ONLY = 0x0020;
  protected static final short FLAG_IS_SPECIFIED = 0x0040;
  protected static final short FLAG_IS_DOM1 = (short)0x0080;

  /**
   * Position stays -1 until setPosition assigns one; getValue, getAsData, getNodePath and the
   * formatted dump all read it.
   */
  public Node( Document doc )
  {
    document = doc;
    position = -1;
  }
  
  /**
   * The document is left null here; setOwnerDocument fills it in later because it only assigns
   * when the field is still null.
   */
  protected Node()
  {
    document = null;
    position = -1;
  }
  
  /**
   * Copies the owning document and every flag bit, read-only and last-sibling included, but no
   * links or position, so the copy starts detached with position -1.
   */
  Node( Node node )
  {
    document = node.document;
    position = -1;
    multiflags = node.multiflags;
  }

  /**
   * Package-private tree state: parent plus a doubly linked sibling list through prev and next,
   * which other classes in this package update directly.
   */
  Document document;
  int position;
  short multiflags;
  Node parent;
  Node prev;
  Node next;
  /**
   * Raised by incrementChangeNumber and compared by GetChildNodesCallback to decide whether a live
   * child list must be rebuilt.
   */
  int changeNumber = 0;
  
  public int getChangeNumber()
  {
    return changeNumber;
  }
  
  /**
   * Called when any change is made to the content/structure of this node only
   */
  public void incrementChangeNumber()
  {
    // Increment our ancestors count first
    Node n = parent;
    // Recurses to the root before bumping this node, so one change raises this node and every
    // ancestor by one; editing a grandchild, for example, raises the counters of the grandchild,
    // its parent and its grandparent.
    if (n != null)
      n.incrementChangeNumber();
    
    changeNumber++;
  }
  
  /**
   * Returns the Node we are looking at 'through'
   * e.g. if we are a live NodeRef, this will return
   * the underlying Node we are 'referencing'
   * Otherwise it returns this.
   */
  public Node getReferenceNode()
  {
    // Base nodes look through to themselves; a referencing subclass can return the node it wraps.
    return this;
  }
  
  public abstract short getNodeType();
  
  /**
   * Any code not listed, including ones a subclass may return, yields "Unknown".
   */
  public String getNodeTypeString()
  {
    switch( getNodeType() )
    {
      case ELEMENT_NODE: return ELEMENT_STR;
      case TEXT_NODE:    return TEXT_STR;
      case CDATA_NODE:   return CDATA_STR;
      case PI_NODE:      return PI_STR;
      case COMMENT_NODE: return COMMENT_STR;
      case DOCUMENT_NODE: return DOCUMENT_STR;
      default:           return UNKNOWN_STR;
    }
  }

  /**
   * Serializes markup built from the node's current state, as opposed to appendOriginalMarkup,
   * which works from the source form.
   */
  public abstract void appendGeneratedMarkup(StringBuffer sb) throws WMDocumentException;
  
  /**
   * These text accessors return the empty string by default; node types that carry content
   * override them.
   */
  public String getText() throws WMDocumentException
  {
    return "";
  }
  
  public String getTextOfChildren() throws WMDocumentException
  {
    return "";
  }
  
  public String getTextAsData() throws WMDocumentException
  {
    return "";
  }
  
  public HtmlType getHtmlType()
  {
    return null;
  }

  public void qualifyUrls() {}
  
  /**
   * Reads the owning document's flag, so it requires document to be set or it throws
   * NullPointerException.
   */
  public boolean isXML() throws WMDocumentException
  {
    return document.isXML();
  }

  public void isXML( boolean isXML )
  {
    // Records the opposite as the HTML bit on this node only; the getter above consults the
    // document, not this bit.
    if ( isXML ) multiflags &= ~FLAG_IS_HTML; else multiflags |= FLAG_IS_HTML;
  }

  final boolean isLastSibling()
  {
    // Comparing with > 0 works because every flag lies below the sign bit of the short.
    return (multiflags & FLAG_IS_LAST_SIBLING) > 0 ? true : false;
  }

  final void isLastSibling( boolean val )
  {
    if ( val ) multiflags |= FLAG_IS_LAST_SIBLING; else multiflags &= ~FLAG_IS_LAST_SIBLING;
  }

  public boolean isShownAsEmpty()
  {
    return (multiflags & FLAG_IS_EMPTY_ELEMENT) > 0 ? true : false;
  }

  public void isShownAsEmpty( boolean showAsEmpty )
  {
    if ( showAsEmpty ) multiflags |= FLAG_IS_EMPTY_ELEMENT; else multiflags &= ~FLAG_IS_EMPTY_ELEMENT;
  }
  
  public boolean isComplete()
  {
    return (multiflags & FLAG_IS_COMPLETE) > 0 ? true : false;
  }

  public void isComplete( boolean val )
  {
    if ( val ) multiflags |= FLAG_IS_COMPLETE; else multiflags &= ~FLAG_IS_COMPLETE;
  }

  /**
   * Returns true if it overrides the method in selecting information about itself.
   * If the value of the node is embedded in the next sibling for example.
   */
  public boolean isFalseNode()
  {
    return false;
  }
  
  /**
   * False nodes are excluded here and are also skipped by the "Real" child traversals below.
   */
  public boolean isQueryReturnable()
  {
    return !isFalseNode();
  }
  
  /**
   * Defaults meaning no source range: 0 for the end of the start tag and -1 for both source
   * indexes.
   */
  int getEndStartTagIndex() { return 0; }
  int getStartSourceIndex() { return -1; }
  int getEndSourceIndex()   { return -1; }

  public final Node getNextSiblingWm() throws WMDocumentException
  {
    DocumentTreeBuilder tb = document.getTreeBuilder();
    // Lazy loading: while this node is not marked as the last sibling and has no next link, one
    // more token is processed; the loop ends when the link appears, the builder returns false, or
    // there is no builder.
    while ( !isLastSibling() && next == null && tb != null )
      if ( !tb.processNextToken() )
        break;
    // Null means no further sibling was produced, either because this is the last sibling or
    // because the builder ran out.
    return next;
  }

  public Node getParent()
  {
    return parent;
  }
  
  /**
   * Default does nothing; appendChild and setParentElement attach children through this hook.
   */
  public void addChild(Node node) {}
  
  // reset the document pointer for this node, its following siblings and all their descendants
  public void resetDocumentPointers( Document doc ) throws WMDocumentException
  {
    // Walks the raw next links of this node and its following siblings and recurses into each
    // first child, so a call on a first child covers the parent's whole subtree; following next
    // directly means no further siblings are loaded from the tree builder.
    Node newNode = this;
    while( newNode != null )
    {
      newNode.document = doc;
      Node child = newNode.getFirstChildWm();
      if( child != null )
      {
        child.resetDocumentPointers( doc );
      }
      newNode = newNode.next;
    }
  }
  
  void setFirstChild(Node node) {}
  
  public void addFosterChild(Node node) {}
  /**
   * Leaf default: no children.
   */
  public Node getFirstChildWm() throws WMDocumentException { return null; }

  public Node getFirstRealChild() throws WMDocumentException
  {
    Node first = getFirstChildWm();
    // When the first child is a false node, scans forward for the first one that is not; the
    // result is null if every child is false.
    if ( first != null && first.isFalseNode() )
      return getNextRealSiblingOfChild( first );
    return first;
  }
  
  public Node getLastChildWm() throws WMDocumentException { return null; }
  
  public Node getLastRealChild() throws WMDocumentException
  {
    Node last = getLastChildWm();
    // Mirror of getFirstRealChild, scanning backwards past false nodes from the last child.
    if ( last != null && last.isFalseNode() )
      return getPreviousRealSiblingOfChild( last );
    return last;
  }
  
  /**
   * Loaded-child accessors default to null for nodes without children.
   */
  public Node getFirstLoadedChild() { return null; }
  public Node getNextLoadedChild(Node previousChild) { return null; }
  public Node getLastLoadedChild() { return null; }
  
  /**
   * Default leaf behaviour; container subclasses supply sibling lookup within their child list.
   */
  public Node getNextSiblingOfChild(Node child) throws WMDocumentException { return null; }
  
  public Node getNextRealSiblingOfChild(Node child) throws WMDocumentException
  {
    Node next = getNextSiblingOfChild( child );
    // Skips any run of consecutive false nodes; ends at null when only false nodes remain after
    // the child.
    while ( next != null && next.isFalseNode() )
      next = getNextSiblingOfChild( next );
    return next;
  }

  public Node getPreviousSiblingOfChild(Node child) { return null; }
  
  public Node getPreviousRealSiblingOfChild( Node child )
  {
    Node prev = getPreviousSiblingOfChild( child );
    // Same skip as above, walking backwards.
    while ( prev != null && prev.isFalseNode() )
      prev = getPreviousSiblingOfChild( prev );
    return prev;
  }

  public String getValue()
  {
    // Builds an identity string from position and hash code; position 5 with hash code 1234 gives
    // "com.wm.lang.xml.Node:5:1234".
    return "com.wm.lang.xml.Node:" + getPosition() + ":" + Integer.toString(hashCode());
  }

  /**
   * Ignored in the base class.
   */
  public void setValue( String val )
  {
  }

  // ---------------------------------------------------------------------------------------------
  public IData getAsData()
  {
    // The key is the same prefix the value begins with, so the stored entry pairs
    // "com.wm.lang.xml.Node:" with the string getValue builds.
    String key = "com.wm.lang.xml.Node:";
    IData idt = IDataFactory.create();
    IDataCursor idc = idt.getCursor();
    idc.first();
    StringBuffer sb = new StringBuffer(key);
    sb.append(getPosition());
    sb.append(":");
    sb.append(Integer.toString(hashCode()));
    idc.insertAfter(key, sb.toString());
    // The cursor is released right after its single insert.
    idc.destroy();
    return idt;
  }

  public void setFromData( IData data )
  {
    // do nothing, data is not being used
  }
  
  /**
   * Default does nothing; insertBefore delegates to it once refChild has been checked.
   */
  public void insertChildNode( Node nodeToPrecede, Node nodeToInsert ) throws WMDocumentException {}
  
  /**
   * Default does nothing; the DOM removeChild, setParentElement and detachNode all route through
   * this overload.
   */
  public void removeChild( Node node )
  {
  }

  /**
   * Returns false by default, meaning no start tag was written.
   */
  public boolean appendGeneratedStartTag(StringBuffer sb) throws WMDocumentException { return false; }
  void appendGeneratedEndTag(StringBuffer sb) {}
  public void appendOriginalStartTag(StringBuffer sb) throws WMDocumentException {}
  
  public abstract void appendOriginalMarkup(StringBuffer sb) throws WMDocumentException;

  /**
   * Attribute and namespace hooks default to null, false or no action for node types without
   * attributes.
   */
  public Attribute assignAttribute( Name nsdecl, Name localname, String value ) throws WMDocumentException { return null; }
  public void assignNamespaceDecl( Name prefix, Name url ) {}
  public Attribute getFirstAttribute() { return null; }
  public String getFirstPIData() throws WMDocumentException { return null; }
  public String getDocumentEncoding() throws WMDocumentException { return null; }
  
  public String getAttributeValue( Name namespaceUri, Name localname ) { return null; }
  public Name getLocalNameWm() { return null; }
  public NamespaceDecl getFirstNamespaceDecl() { return null; }
  public NamespaceDecl getNextNamespaceDecl( NamespaceDecl prevDecl ) { return null; }
  public Name getNamespacePrefix() { return null; }
  public Name getNamespaceUri() { return null; }
  
  public boolean removeAttribute( Name namespaceUri, Name localname ) { return false; }
  public void removeNamespaceDecl( Name prefix ) {}

  /**
   * Package-only setter, so positions are assigned only inside this package.
   */
  final void setPosition(int val)
  {
    position = val;
  }
  
  public int getPosition()
  {
    return position;
  }
  
  public final Document getDocument()
  {
    return document;
  }
  
  public abstract Node getClone();
  
  public boolean isTextNode()
  {
    return false;
  }

  /**
   * Reports the URL-qualified bit; nothing in this class sets it.
   */
  public boolean isQualified()
  {
    if ((multiflags & FLAG_URL_WAS_QUALIFIED) != 0)
      return true;
    return false;
  }

  public Name getPITarget() { return null; }
  public String getPIData()   { return null; }
  public String getComment()  { return null; }
  
  final String toFormatedString( int indentation ) throws WMDocumentException
  {
    // Starts the buffer at 1024 characters and fills it through appendFormatedMarkup.
    StringBuffer sb = new StringBuffer(1024);
    appendFormatedMarkup(sb, indentation); 
    return sb.toString();
  }

  /**
   * Debug dump: each node goes on a new line as its position, a tab, two spaces per depth level,
   * and then its content.
   */
  void appendFormatedMarkup( StringBuffer sb, int indentation ) throws WMDocumentException
  {
    // Comments and Text Nodes are simply appended out.
    sb.append( "\n" + getPosition() + "\t");
    appendTabs(sb, indentation);
    if (isTextNode() || (getNodeType() == COMMENT_NODE))
    {
      String data = getText().trim();
      int length = data.length();
      // Trimmed text longer than 20 characters keeps its first and last 10; a 26-letter alphabet
      // becomes "abcdefghij...qrstuvwxyz".
      if(length > 20)
      {
        data = data.substring(0, 10) + "..." + data.substring(length - 10, length);
      }
      sb.append( "[" + data + "]");
    }
    else // For node types: Tag, CDATA, PI, XML Declaration
    {
      // Tags have children and there could be deep trees, so they are 'formatted'
      // In other words they are pretty printed to a stream
      if (getNodeType() == ELEMENT_NODE || getNodeType() == DOCUMENT_NODE)
      {
        try
        {
          appendGeneratedStartTag(sb);
          Node child = getFirstChildWm();
          while (child != null)
          {
            if (!child.isFalseNode())
              child.appendFormatedMarkup(sb, indentation + 1);
            child = child.getNextSiblingWm();
          }
        }
        catch ( WMDocumentException e )
        {
          // A failure during the child walk is printed to standard error and the partial output is
          // kept.
          System.err.println("WMDocumentException caught: " + e.getMessage());
        }
      }
      else // CDATA, PI, XML Declarations - output with no children, so little formatting necessary
      {
        // Other node types print only their start tag, without recursion.
        appendGeneratedStartTag(sb);
      }
    }
    return;
  }
  
  void appendTabs(StringBuffer sb, int depth)
  {
    // Each depth level adds two spaces.
    String tabstring = "  ";

    for( int i=0; i< depth; i++)
      sb.append(tabstring);
  }

  void appendText(StringBuffer sb, boolean recurse) throws WMDocumentException
  {
    // recurse is ignored in the base class; only this node's own text is appended.
    sb.append( getText() );
  }

  boolean appendSqueezedText( StringBuffer sb, boolean recurse, boolean nextIsText ) throws WMDocumentException
  {
    // Default appends nothing and reports that no characters were written.
    return false;
  }

  static boolean appendTextAsData(StringBuffer sb, Node node) throws WMDocumentException
  {
    // Flattens the subtree's text into sb and returns whether any characters were added; it
    // separates content coming from element children with a single space and joins adjacent text
    // nodes directly.
    Node child1 = node.getFirstChildWm();
    if ( child1 == null )
      return false; // (document node, or empty xml markup)
    // Looks ahead at most three children to choose between the one-child, two-child and
    // sliding-window cases.
    Node child2 = node.getNextSiblingOfChild( child1 );
    Node child3 = null;
    if ( child2 != null )
      child3 = node.getNextSiblingOfChild( child2 );
    // Single child: text is emitted with no text neighbours, a non-false element is flattened
    // recursively, and a false node contributes nothing.
    if ( child2 == null )
    {
      if ( child1.isTextNode() )
        return child1.appendTextAsData( sb, false, false );
      else if ( !child1.isFalseNode() )
        return appendTextAsData( sb, child1 );
      else
        return false;
    }
    else if ( child3 == null )
    {
      // Two children: the first is emitted and told whether the second is text, so the text
      // overload knows its neighbour.
      boolean gotChars = false;
      if ( child1.isTextNode() )
        gotChars = child1.appendTextAsData( sb, false, child2.isTextNode() );
      else if ( !child1.isFalseNode() )
        gotChars = appendTextAsData( sb, child1 );
      if ( child2.isTextNode() ) 
        if ( child1.isTextNode() )
          return child2.appendTextAsData( sb, true, false ) || gotChars;
        else
          if ( gotChars )
          {
            // A space is appended before the second child's text; if that child adds nothing,
            // setLength drops the space again. Text "a" followed by empty text therefore gives
            // "a", not "a ".
            sb.append( ' ' );
            if(!child2.appendTextAsData( sb, false, false ))
              sb.setLength(sb.length() -1);
            return true;
          }
          else
            return child2.appendTextAsData( sb, false, false );
      else
        if ( !child2.isFalseNode() )
          if ( gotChars )
          {
            // Same provisional space for a second child that is an element, which is flattened
            // recursively.
            sb.append( ' ' );
            if(!appendTextAsData( sb, child2 ))
              sb.setLength(sb.length() -1);
            return true;
          }
          else
            return appendTextAsData( sb, child2 );
        else
          return false;
    }
    // Three or more children: child1 is the node being emitted, child2 is the lookahead, and each
    // loop step shifts the window forward by one.
    boolean child1IsText = child1.isTextNode();
    boolean child2IsText = child2.isTextNode();
    boolean lastGotChars = false;
    if ( child1IsText )
      lastGotChars = child1.appendTextAsData( sb, false, child2IsText );
    else if ( !child1.isFalseNode() )
      lastGotChars = appendTextAsData( sb, child1 );
    boolean gotAnyChars = lastGotChars;
    while ( (child3 = node.getNextSiblingOfChild( child2 )) != null )
    {
      // child0IsText keeps the type of the node before the new child1, which is passed as
      // prevIsText.
      boolean child0IsText = child1IsText;
      child1 = child2;
      child1IsText = child2IsText;
      child2 = child3;
      child2IsText = child3.isTextNode();
      if ( child1IsText )
      {
        // A space goes in only when a text node follows a non-text node that produced characters;
        // consecutive text nodes are passed their neighbour flags instead.
        if ( !child0IsText && lastGotChars )
          sb.append( ' ' );
        lastGotChars = child1.appendTextAsData( sb, child0IsText, child2IsText );
      }
      else if ( !child1.isFalseNode() )
      {
        // An element child is preceded by a space whenever the node before it produced characters.
        if ( lastGotChars )
          sb.append( ' ' );
        lastGotChars = appendTextAsData( sb, child1 );
      }
      else
        lastGotChars = false;
      if ( !gotAnyChars && lastGotChars )
        gotAnyChars = true;
    }
    // Emits the final child outside the loop, with nextIsText false because nothing follows it.
    if ( child2IsText )
    {
      if ( !child1IsText && lastGotChars )
        sb.append( ' ' );
      lastGotChars = child2.appendTextAsData( sb, child1IsText, false );
    }
    else if ( !child2.isFalseNode() )
    {
      if ( lastGotChars )
        sb.append( ' ' );
      lastGotChars = appendTextAsData( sb, child2 );
    }
    else
      lastGotChars = false;
    
    if ( !gotAnyChars && lastGotChars )
      gotAnyChars = true;
    // When some child produced characters but the final one did not, and the last two are not both
    // text, the buffer is shortened by one character.
    if ( gotAnyChars && !lastGotChars ) 
      if ( !child1IsText || !child2IsText )
        sb.setLength( sb.length() - 1 );

    return gotAnyChars;
  }

  /**
   * Text-node hook whose flags say whether the neighbouring siblings are text; it returns whether
   * characters were appended and appends nothing by default.
   */
  boolean appendTextAsData( StringBuffer sb, boolean prevIsText, boolean nextIsText )
  {
    return false;
  }

  public static String qualifyUrl(String base, String url)
  {
    // Resolves url against base; a null argument, an empty url, a "#" reference, a recognised
    // scheme prefix or an unparseable base all return url as given, apart from trimming.
    final String HTTP_PREFIX = "http://";
    final String FTP_PREFIX = "ftp:";
    final String HTTPS_PREFIX = "https://";
    final String COMMENT = "#";
    final String MAILTO_PREFIX = "mailto:";
    final String JAVASCRIPT_PREFIX = "javascript:";
    final String TELNET_PREFIX = "telnet:";
    final String NNTP_PREFIX = "nntp:";
    final String NEWS_PREFIX = "news:";
    final String FILE_PREFIX2 = "file:";
    final String GOPHER_PREFIX = "gopher:";
    
    // if base or url is null just return url immediately
    if(((base == null) || (url == null)) == true)
      return url;
    // if we are dealing with 0 length url return url immediately
    if(url.length() == 0)
      return url;
    // if we have leading or trailing white space here
    // remove them;

    url = url.trim(); 
    // The lowercased copy is used only for the prefix tests; the returned url keeps its original
    // case.
    String tmp = url.toLowerCase();
    // if we have a link reference (ie: #xxxxxx), return it unchanged
    if(tmp.startsWith(COMMENT) || 
    // if its already fully qualified here, just return it.
      (tmp.startsWith(HTTP_PREFIX) || tmp.startsWith(HTTPS_PREFIX) ||
      tmp.startsWith(MAILTO_PREFIX) || tmp.startsWith(JAVASCRIPT_PREFIX) ||
      tmp.startsWith(TELNET_PREFIX) || tmp.startsWith(NNTP_PREFIX) ||
      tmp.startsWith(NEWS_PREFIX) || tmp.startsWith(FILE_PREFIX2) || tmp.startsWith(GOPHER_PREFIX) || tmp.startsWith(FTP_PREFIX)))
      return url;
    // split up the strings 
    String baseHost, basePort, baseProto, baseFile, qualFile;
    try
    {
      URL baseUrl = new URL(base);
      baseHost = baseUrl.getHost();
      int port = baseUrl.getPort();
      // java.net.URL reports -1 when base has no port, which gives an empty suffix; port 8080
      // gives ":8080".
      basePort = port >= 0 ? ":" + port : "";
      baseProto = baseUrl.getProtocol();
      baseFile = baseUrl.getFile();
      // Keeps the directory part of the base path: "/a/b/c.html" becomes "/a/b", while
      // "/index.html" (slash at 0) and a path with no slash both become "".
      int pos = baseFile.lastIndexOf("/");
      if(pos > 0)
	baseFile = baseFile.substring(0, pos);
      else
	baseFile = "";
    }
    catch(Exception e)
    {
      return url;
    }
    try
    {
      // A url that parses on its own supplies its own protocol. For "http:page.html", colonPos is
      // 4 and the character after the colon is not '/', so qualFile becomes "page.html". A
      // relative "page.html" has no protocol, so the parse throws and qualFile is the whole url.
      URL qaulUrl = new URL(url);
      baseProto = qaulUrl.getProtocol();
      int colonPos = url.indexOf(":");
      // The url.length() > colonPos test holds even when there is no colon (colonPos is -1), and
      // substring then throws, which the catch below turns into qualFile = url.
      if( ( url.length() > colonPos) && url.substring(0,colonPos).equals(baseProto) && (url.charAt(colonPos + 1) != '/') )
        qualFile = url.substring(colonPos + 1);
      else
        qualFile = qaulUrl.getFile();
    }
    catch(Exception e)
    {
      qualFile = url;
    }

    StringBuffer sb = new StringBuffer();
    sb.append(baseProto);
    sb.append("://");
    sb.append(baseHost);
    sb.append(basePort);

    if(!(qualFile.length() == 0) && !(qualFile.charAt(0) == '/'))
    {
      sb.append(baseFile);
      sb.append('/');
    }
    sb.append(qualFile);
    url = sb.toString();
    return url;
  }

  /**
   * Find the node with the specified nodeID
   *@param int nodeID - ID of desired node
   */
  public Node getNodePath(int nodeId, List path) throws WMDocumentException
  {
    // A match on this node returns at once without adding anything to path.
    if(nodeId == getPosition()) { return this; }

    if(path == null)
    {
      Node node = quickGetNodePath(nodeId, null);
      // Tries the ordered descent first; only when that fails and the document is not XML does it
      // fall back to the full depth-first search.
      if((node == null) && !isXML())
      {
        return slowGetNodePath(nodeId, null);
      }
      return node;
    }

    int originalSize = path.size();  
    Node node = quickGetNodePath(nodeId, path);
    if((node == null) && !isXML())
    {
      // Discards the entries the failed quick search added, so path holds only the caller's prefix
      // again before the slow search starts.
      path.truncate(originalSize);
      return slowGetNodePath(nodeId, path); 
    }
    return node;
  }

  Node quickGetNodePath(int nodeId, List path) throws WMDocumentException
  {
    // Assumes sibling positions rise in document order and picks the last child whose position is
    // at most nodeId. With child positions 2, 7 and 15, searching for 9 picks 7 and descends into
    // it. When nodeId is below every child's position, the first child is still used.
    Node child = getFirstChildWm();
    if (child != null) 
    {
      Node lookAhead = getNextSiblingOfChild(child);

      while ((lookAhead != null) && (nodeId >= lookAhead.getPosition()))
      {
        child = lookAhead;
        lookAhead = getNextSiblingOfChild(lookAhead);
      }

      // This node is recorded before descending, so on success path lists the ancestors from the
      // start node down to the found node's parent.
      if(path != null) { path.addElement(this); } 

      if (child.getPosition() == nodeId) { return child; }

      return child.quickGetNodePath(nodeId, path);
    }

    // Reached at a node with no children, which ends the descent without a match.
    return null;
  }

  Node slowGetNodePath(int nodeId, List path) throws WMDocumentException
  {
    // Depth-first over every child, comparing positions, with no ordering assumption.
    Node child = getFirstChildWm();
    Node foundNode;

    if(path == null)  // Search does not record path
    {
      while ((child != null) && (nodeId != child.getPosition()))
      {
        foundNode = child.slowGetNodePath(nodeId, null);
        if (foundNode != null) { return foundNode; }
        child = getNextSiblingOfChild(child);
      }
    }
    else // Search records path
    {
      path.addElement(this);

      while ((child != null) && (nodeId != child.getPosition()))
      {
        foundNode = child.slowGetNodePath(nodeId, path);
        if (foundNode != null) { return foundNode; }
        child = getNextSiblingOfChild(child);
      }

      // A subtree that holds no match pops its own entry, so path is unchanged by a failed branch.
      if(child == null) { path.removeLastElement(); } 
    }
    return child;
  }
	
  public NamespaceDecl lookUpInScopeNSDeclByPrefix(Name prefix)
  {
    return null;
  }
  
  public NamespaceDecl lookUpInScopeNSDeclByURI(Name uri)
  {
    return null;
  }

  /**
   * Only fills in a missing document and never replaces one already set.
   */
  public void setOwnerDocument(Document doc)
  {
    if (document == null)
      document = doc;
  }
  
  public boolean isReadOnly()
  {
    return (multiflags & FLAG_IS_READ_ONLY) > 0 ? true : false;
  }

  public void setReadOnly( boolean ro )
  {
    if ( ro ) multiflags |= FLAG_IS_READ_ONLY; else multiflags &= ~FLAG_IS_READ_ONLY;
  }

  public boolean getDOM1()
  {
    return (multiflags & FLAG_IS_DOM1) > 0 ? true : false;
  }

  public void setDOM1( boolean d1 )
  {
    if ( d1 ) multiflags |= FLAG_IS_DOM1; else multiflags &= ~FLAG_IS_DOM1;
  }

  // ---------------------------------------------------------------------------------------------
  // W3C DOM Node interface
  
  static DOMImplementationImpl domImpl = new DOMImplementationImpl();

  // W3C DOM Node
  public org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild)
  {
    if(isReadOnly())
    {
      throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "appendChild");
    }

    // A fragment's children are moved one by one, always taking item(0); the loop relies on
    // getLength() shrinking as each child is removed from the fragment.
    if(newChild instanceof DocumentFragment)
    { 
      DocumentFragment frag = (DocumentFragment)newChild;
      NodeList children = frag.getChildNodes();
      while(children.getLength() > 0)
      {
        appendChild(frag.removeChild(children.item(0)));
      }
    }
    else
    {
      // The node is detached from its current parent before it is added, so it does not stay
      // linked under the old one.
      org.w3c.dom.Node n = newChild.getParentNode();
      if(n != null)
      {
        n.removeChild(newChild);
      }
      
      // The cast requires a node of this package; a node from another DOM implementation throws
      // ClassCastException.
      addChild((Node)newChild);
    }
    
    return newChild;
  }

  // W3C DOM Node
  public org.w3c.dom.Node cloneNode(boolean deep)
  {
    // No cloning is done at this level; the result is null.
    return null; 
  }

  // W3C DOM Node
  public org.w3c.dom.NamedNodeMap getAttributes()
  {
    return null; 
  }

  // W3C DOM Node
  public org.w3c.dom.NodeList getChildNodes()
  {  
      // Each call returns a new live list; the callback rebuilds its contents only when this
      // node's change number differs from the one the list last saw.
      NodeListRefresh callback = new GetChildNodesCallback(this);
      return new NodeListImpl(callback);
  }
  
  static class GetChildNodesCallback implements NodeListRefresh
  {
    Node node;
    public GetChildNodesCallback(Node n)
    {
      node = n;
    }
    
    public void refresh(NodeListImpl nodelist)
    {
      // Equal numbers mean no change since the last refresh, so the existing list is kept.
      int cn = node.getChangeNumber();
      if (nodelist.getChangeNumber() == cn)
        return; // No update required
      nodelist.setChangeNumber(cn);
      java.util.List list = node.getChildNodesList();
      nodelist.setList(list);
    }
  }    
  
  private java.util.List getChildNodesList()
  {
    // Collects children through the DOM accessors, which complete loading first, instead of
    // reading the raw links.
    java.util.List list = new ArrayList();
    org.w3c.dom.Node n = getFirstChild();
    while(n != null)
    {
      list.add(n);
      n = n.getNextSibling();
    }
    return list;
  }

  // W3C DOM Node
  public org.w3c.dom.Node getFirstChild()
  {
  
    // The document finishes loading before the child is read; a WMDocumentException is rethrown as
    // a DOMException with INVALID_ACCESS_ERR.
    document.completeLoadDOM();
    try
    {
      return getFirstChildWm();
    }
    catch(WMDocumentException excp)
    {
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, excp.toString());
    }
    
  }

  // W3C DOM Node
  public org.w3c.dom.Node getLastChild()
  {
    // Same load-then-read pattern as getFirstChild, for the last child.
    document.completeLoadDOM();
    try
    {
      return getLastChildWm();
    }
    catch(WMDocumentException excp)
    {
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, excp.toString());
    }
    
  }

  // W3C DOM Node
  public String getLocalName()
  {
    return null; 
  }

  // W3C DOM Node
  public String getNamespaceURI()
  {
    return null; 
  }

  // W3C DOM Node
  public org.w3c.dom.Node getNextSibling()
  {
    // Completes loading and then returns the raw next link, without the tree-builder loop of
    // getNextSiblingWm.
    document.completeLoadDOM();
    
    return next; 
  }

  // W3C DOM Node
  public String getNodeName()
  {
    return null; 
  }

  // W3C DOM Node
  public String getNodeValue()
  {
    return null; 
  }

  // W3C DOM Node
  public org.w3c.dom.Document getOwnerDocument()
  {
    return document; 
  }

  // W3C DOM Node
  public org.w3c.dom.Node getParentNode()
  {
    return parent;
  }

  // W3C DOM Node
  public String getPrefix()
  {
    return null; 
  }

  // W3C DOM Node
  public org.w3c.dom.Node getPreviousSibling()
  {
    // A processing-instruction node that is the very first sibling is hidden, so a node directly
    // after a leading PI reports no previous sibling.
    if(prev instanceof PINode)
    {
      if (prev.prev == null)
        return null;
    }
    
    return prev;
  }

  // W3C DOM Node
  public boolean hasAttributes()
  {
    return false;
  }

  // W3C DOM Node
  public boolean hasChildNodes()
  {
    document.completeLoadDOM();
    try
    {
      // Any load failure is reported as having no children rather than thrown.
      return getFirstChildWm() != null;
    }
    catch(WMDocumentException e)
    {
      return false;
    }
  }

  public org.w3c.dom.Node insertBefore(org.w3c.dom.Node newChild, org.w3c.dom.Node refChild)
  { 
    if(isReadOnly())
      throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "insertBefore");
    document.completeLoadDOM();
    try
    {
      // Fragment children go in one at a time before the same refChild, which keeps their order.
      if(newChild instanceof DocumentFragment)
      { 
        DocumentFragment frag = (DocumentFragment)newChild;
        NodeList children = frag.getChildNodes();
        while(children.getLength() > 0)
        {
          insertBefore(frag.removeChild(children.item(0)), refChild);
        }
      }
      else if(refChild != null)
      {
        // refChild must be a direct child of this node, otherwise NOT_FOUND_ERR; a null refChild
        // appends instead.
        if(refChild.getParentNode() != this)
          throw new DOMException(DOMException.NOT_FOUND_ERR, "refChild not in this");
        insertChildNode((Node)refChild, (Node)newChild);
      }
      else
        appendChild(newChild);
      
      return newChild;
    }
    catch(WMDocumentException e)
    {
      throw new DOMException(DOMException.INVALID_ACCESS_ERR, e.toString());
    }
  }

  // W3C DOM Node
  public boolean isSupported(String feature, String version)
  {
    // Delegates to the DOMImplementationImpl instance shared by every node.
    return domImpl.hasFeature(feature, version);  
  }

  // W3C DOM Node
  public void normalize() { 
    document.completeLoadDOM();
  
    // getAttributes returns null at this level, so this step only runs for subclasses that return
    // attributes.
    NamedNodeMap attributes = getAttributes();
    if ( attributes != null )
    {
      for(int i=0; i<attributes.getLength(); i++)
      {
        attributes.item(i).normalize();
      }
    }

    // a child may merge with its siblings, so only advance when the list size is unchanged
    NodeList children = getChildNodes();
    for(int i=0; i<children.getLength(); )
    {
      int originalSize = children.getLength();
      children.item(i).normalize();
      if (originalSize == children.getLength())
        i++;
    }
  }

  // W3C DOM Node
  public org.w3c.dom.Node removeChild(org.w3c.dom.Node oldChild)
  {
    // Completes loading, checks the read-only bit, then hands off to the package overload; the
    // cast requires a node of this package.
    document.completeLoadDOM();
    if(isReadOnly())
    {
      throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "removeChild");
    }

    removeChild((Node)oldChild);
    return oldChild; 
  }

  // W3C DOM Node
  public org.w3c.dom.Node replaceChild(org.w3c.dom.Node newChild, org.w3c.dom.Node oldChild)
  {
    if(isReadOnly())
    {
      throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "replaceChild");
    }
    
    document.completeLoadDOM();
    // The old child's next sibling is captured before removal so the new child lands in the same
    // place; when oldChild was last, next is null and insertBefore appends.
    org.w3c.dom.Node next = oldChild.getNextSibling();
    removeChild(oldChild);
    insertBefore(newChild, next);
    return newChild; 
  }

  // W3C DOM Node
  public void setNodeValue(String nodeValue)
  {
  }

  // W3C DOM Node
  public void setPrefix(String prefix)
  {
    // Only enforces the read-only check; the prefix itself is not stored.
    if(isReadOnly())
    {
      throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setPrefix");
    }
    
  }

  // W3C Level 3
  public TypeInfo getSchemaTypeInfo() { return null; }

  // W3C Level 3
  public String getBaseURI() { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public short compareDocumentPosition(org.w3c.dom.Node other) throws DOMException { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }
  
  // W3C Level 3
  public String getTextContent() throws DOMException { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public void setTextContent(String textContent) throws DOMException { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public boolean isSameNode(org.w3c.dom.Node other) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public String lookupPrefix(String namespaceURI) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public boolean isDefaultNamespace(String namespaceURI) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public String lookupNamespaceURI(String prefix) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public boolean isEqualNode(org.w3c.dom.Node arg) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public Object getFeature(String feature, String version) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public Object setUserData(String key, Object data, UserDataHandler handler) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  // W3C Level 3
  public Object getUserData(String key) { throw new UnsupportedOperationException("Implement for DOM Level 3 compliance"); }

  //  ---------------------------------------------------------------------------------------------
  // Implement The SOAP DOM Node interface 
  public void setParentElement(SOAPElement newparent) throws SOAPException
  {
    // Detaches from any old parent, attaches to the new one through addChild, then sets the parent
    // field directly; passing null leaves the node detached with no parent.
    Node oldparent = getParent();
    if (oldparent != null)
    {
      oldparent.removeChild(this);
    }
    if (newparent != null)
    {
      ((Node) newparent).addChild(this);
    }
    parent = (Node) newparent;
  }
      
  public SOAPElement getParentElement()
  {
    // The cast throws ClassCastException when the parent does not implement SOAPElement.
    return (SOAPElement) getParent();
  }
      
  public void detachNode()
  {
    // Requires a parent; on a detached node this throws NullPointerException.
    parent.removeChild(this);
  }
      
  /**
   * Does nothing at this level.
   */
  public void recycleNode()
  {
  }
}
