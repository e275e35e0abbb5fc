/*
 * Holds the root of an XML or HTML tree and drives its loading. Each parsing constructor builds a
 * Reader, where createReader applies or detects the encoding, and then calls init. init picks a
 * tree builder for the requested syntax and attaches a token source; with a SAX source, or when
 * loadOnDemand is false, it reads the whole input at once. Later queries such as getDTD,
 * getNodeById, isXML and the DOM accessors call processNextToken or completeLoad only as far as
 * they need, so the tree, dtd and idCache grow as reading proceeds. ID attributes must be declared
 * through declareIdAttribute before cacheIfUnique records anything.
 */
package com.wm.lang.xml;

import com.wm.dom.DOMExceptionImpl;
import com.wm.dom.DocumentFragmentImpl;
import com.wm.dom.DocumentTypeImpl;
import com.wm.dom.EntityReferenceImpl;
import com.wm.lang.xml.resources.WMDocumentExceptionBundle;
import com.wm.lang.xml.token.HtmlType;
import com.wm.lang.xml.token.SourceBuffer;
import com.wm.lang.xml.token.SunSaxTokenSourceFactory;
import com.wm.lang.xml.token.TokenException;
import com.wm.lang.xml.token.TokenSource;
import com.wm.lang.xml.token.TokenSourceFactory;
import com.wm.lang.xml.token.WMTokenSource;
import com.wm.lang.xml.token.WMTokenSourceFactory;
import com.wm.lang.xml.token.WmDocReader;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

import org.apache.crimson.parser.XmlReaderGetter;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;

/**
 * The root of a parsed (or built) XML or HTML document. Parsing is lazy: the tree builder pulls
 * tokens from its token source as nodes are asked for, until completeLoad reads the rest.
 */
public class Document extends ElementNodeBase implements org.w3c.dom.Document
{
  /**
   * This class compares Names by reference against these constants, for example getPITarget() ==
   * xmlName and nsPrefix == xmlnsName.
   */
  public static final Name xmlName    = Name.create("xml");
  public static final Name XMLName    = Name.create("XML");
  public static final Name xmlnsName  = Name.create("xmlns");
  public static final Name dtName     = Name.create("dt");
  /**
   * createAttributeNS requires xmlnsUri for xmlns attributes, and splitQualifiedName requires
   * defaultUri for the xml prefix.
   */
  public static final Name xmlnsUri   = Name.create("http://www.w3.org/2000/xmlns/");
  public static final Name defaultUri = Name.create("http://www.w3.org/XML/1998/namespace");

  /** "sun" selects Crimson's encoding-sniffing reader for byte input. */
  static final String PROPERTY_READER = "watt.core.xmlreader";

  /**
   * Shared by all documents; createReader uses it to open the url when no stream is given.
   */
  static XmlHostServices hostServices = new DefaultXmlHostServices();

  /**
   * Filled from the token source in init; purgeUpTo drops text from it below a node's start index.
   */
  SourceBuffer  sourceBuffer;
  int           lastPosition;
  /**
   * The distinct attribute local names taken from ID declarations, with idAttrLocalNameCount kept
   * equal to its size.
   */
  List          idAttrLocalNames;
  int           idAttrLocalNameCount;

  DocumentTreeBuilder treeBuilder;
  DTD                 dtd;
  List                idAttributeDecls;
  /**
   * Maps an ID value to the first element cached with it; created on first use by cacheIfUnique.
   */
  Hashtable           idCache;
  String              baseURL;
  String              url;
  String              inputEncoding;
  boolean             canonicalize;
  /**
   * True only when a constructor got expandEntities 2; init then turns off entity expansion on a
   * WMTokenSource.
   */
  boolean             keepEntityReferences;
  EntityResolver      entityResolver;
  DocumentTypeImpl    doctype;

  /**
   * An empty document, built through the DOM.
   */
  public Document()
  {
    // The document is its own owner, so document is set after the super call. It starts complete
    // because nothing is there to load; init later resets this for parsed input.
    super((Document) null);
    document = this;
    isComplete(true);
  }

  public Document(InputStream in, String url, String encoding, boolean expandDTD)
    throws IOException, WMDocumentException
  {
    this(in, url, encoding, expandDTD, true);
  }

  public Document(InputStream in, String url, String encoding, boolean expandDTD, boolean loadOnDemand)
    throws IOException, WMDocumentException
  {
    this();
    // this() runs first, so init starts from an empty, complete document and marks it incomplete
    // itself.
    init(createReader(in, url, encoding), url, expandDTD, loadOnDemand, TokenSourceFactory.SYNTAX_UNKNOWN, null);
  }

  /**
   * @param expandEntities 1 expands all entities (and reads the external DTD), 2 expands none
   */
  public Document(InputStream in, String url, String encoding, int expandEntities)
    throws IOException, WMDocumentException
  {
    this(in, url, encoding, expandEntities, null);
  }

  /**
   * @param expandEntities 1 expands all entities (and reads the external DTD), 2 expands none
   * @param resolver reads the external DTD and entities in place of the host services, or null
   */
  public Document(InputStream in, String url, String encoding, int expandEntities,
                  EntityResolver resolver)
    throws IOException, WMDocumentException
  {
    this();
    // With 2, entity references are kept and with 1 the DTD is expanded. Any other value leaves
    // both keepEntityReferences and expandDTD false.
    keepEntityReferences = expandEntities == 2;
    entityResolver = resolver;
    init(createReader(in, url, encoding), url, expandEntities == 1, true,
         TokenSourceFactory.SYNTAX_UNKNOWN, null);
  }

  public Document(Reader reader, String url, String encoding, boolean expandDTD)
    throws IOException, WMDocumentException
  {
    this();
    // The Reader already decodes the characters, so encoding is only recorded for
    // getInputEncoding.
    inputEncoding = encoding;
    init(reader, url, expandDTD, true, TokenSourceFactory.SYNTAX_UNKNOWN, null);
  }

  public Document(Reader reader, String url, String encoding, int expandEntities)
    throws IOException, WMDocumentException
  {
    this(reader, url, encoding, expandEntities, null);
  }

  public Document(Reader reader, String url, String encoding, int expandEntities,
                  EntityResolver resolver)
    throws IOException, WMDocumentException
  {
    this();
    inputEncoding = encoding;
    keepEntityReferences = expandEntities == 2;
    entityResolver = resolver;
    init(reader, url, expandEntities == 1, true, TokenSourceFactory.SYNTAX_UNKNOWN, null);
  }

  public Document(String xml, String url, String encoding, boolean expandDTD, boolean loadOnDemand)
    throws IOException, WMDocumentException
  {
    this();
    inputEncoding = encoding;
    init(new StringReader(xml), url, expandDTD, loadOnDemand, TokenSourceFactory.SYNTAX_UNKNOWN, null);
  }

  /**
   * Used by main to force a syntax or a SAX parser.
   */
  Document(Reader reader, String url, boolean expandDTD, int syntax, TokenSourceFactory factory)
    throws IOException, WMDocumentException
  {
    this();
    init(reader, url, expandDTD, true, syntax, factory);
  }

  /**
   * With no stream but a url, the stream is opened through the host services. The Crimson reader
   * is used only when the property is "sun" and no encoding is given, and that path leaves
   * inputEncoding unchanged. Otherwise WmDocReader may transcode only when no encoding was named,
   * and the encoding it reports becomes inputEncoding.
   */
  Reader createReader(InputStream in, String url, String encoding) throws IOException
  {
    if (in == null && url != null)
      in = getHostServices().getInputStream(url);
    if ("sun".equals(System.getProperty(PROPERTY_READER)) && encoding == null)
      return XmlReaderGetter.createReader(in);
    WmDocReader reader = WmDocReader.create(in, url, encoding);
    reader.allowTranscoding(encoding == null);
    inputEncoding = reader.getEncoding();
    return reader;
  }

  /**
   * Hooks a token source to the tree builder. The syntax is decided by the first tokens unless it
   * is given, or unless a SAX parser is used (SAX reads XML only).
   */
  void init(Reader reader, String url, boolean expandDTD, boolean loadOnDemand, int syntax,
            TokenSourceFactory factory)
    throws WMDocumentException
  {
    this.url = url;
    // baseURL starts equal to url but can be changed on its own through setBaseURL.
    this.baseURL = url;
    isComplete(false);

    if (factory == null)
      factory = new WMTokenSourceFactory();
    // Any factory that is not a WMTokenSourceFactory is treated as SAX, and SAX forces XML syntax.
    boolean sax = !(factory instanceof WMTokenSourceFactory);
    if (sax)
      syntax = TokenSourceFactory.SYNTAX_XML;

    // An unknown syntax gets an UndecidedTreeBuilder, which looks at the first tokens to choose
    // between XML and HTML.
    if (sax || syntax == TokenSourceFactory.SYNTAX_XML)
      treeBuilder = new XMLTreeBuilder(this);
    else if (syntax == TokenSourceFactory.SYNTAX_HTML)
      treeBuilder = new HTMLTreeBuilder(this);
    else
      treeBuilder = new UndecidedTreeBuilder(this);

    try {
      // The builder is passed to create so the source can deliver tokens to it; the settings below
      // only apply to a WMTokenSource.
      TokenSource source = factory.create(treeBuilder, reader, expandDTD, syntax, loadOnDemand);
      treeBuilder.setTokenSource(source);
      sourceBuffer = source.getSourceBuffer();
      // The XML or HTML choice is passed to the source only when it is known; an unknown syntax
      // leaves the source to decide.
      if (source instanceof WMTokenSource && syntax != TokenSourceFactory.SYNTAX_UNKNOWN)
        ((WMTokenSource) source).isXml(syntax != TokenSourceFactory.SYNTAX_HTML);
      if (source instanceof WMTokenSource && keepEntityReferences)
        ((WMTokenSource) source).expandEntities(false);
      if (source instanceof WMTokenSource)
        ((WMTokenSource) source).setEntityResolver(entityResolver);
    } catch (TokenException x) {
      // The structured info is preferred over the plain message when the TokenException carries
      // it.
      if (x.getInfo() != null)
        throw new WMDocumentException(x.getInfo());
      throw new WMDocumentException(x.getMessage());
    }

    // A SAX source has already pushed every token, so the tree only needs finishing.
    if (sax || !loadOnDemand) {
      completeLoad();
      return;
    }
    // Read up to the token that decides between XML and HTML now, so that no lazy reader keeps
    // hold of the undecided builder.
    while (treeBuilder instanceof UndecidedTreeBuilder && treeBuilder.processNextToken())
      ;
  }

  // ---------------------------------------------------------------------------------------------
  // loading

  public DocumentTreeBuilder getTreeBuilder()
  {
    return treeBuilder;
  }

  public void setTreeBuilder(DocumentTreeBuilder builder)
  {
    treeBuilder = builder;
  }

  /**
   * Reads the remaining input into the tree.
   */
  public void completeLoad() throws WMDocumentException
  {
    // Stops at end of input, when the document is marked complete, or when there is no builder, as
    // for a DOM-built document. Once complete, further calls do nothing.
    while (treeBuilder != null && !isComplete() && treeBuilder.processNextToken())
      ;
  }

  /**
   * completeLoad for the DOM methods, which may not throw checked exceptions.
   */
  public void completeLoadDOM()
  {
    try {
      completeLoad();
    } catch (WMDocumentException x) {
      // Converted to INVALID_STATE_ERR because the DOM methods that call this declare only
      // unchecked DOMException.
      throw new DOMExceptionImpl(DOMException.INVALID_STATE_ERR, x.getMessage());
    }
  }

  public boolean usesWMParser()
  {
    // A document with no builder or no token source, such as one built through the DOM, also
    // counts as using the WM parser.
    return treeBuilder == null || treeBuilder.getTokenSource() == null
        || treeBuilder.getTokenSource() instanceof WMTokenSource;
  }

  /**
   * Lets the source text before node be dropped (moving-window iteration).
   */
  public void purgeUpTo(Node node)
  {
    // An index of zero or less is ignored, so a node at the very start purges nothing.
    int index = node.getStartSourceIndex();
    if (sourceBuffer != null && index > 0)
      sourceBuffer.purge(index);
  }

  public boolean isXML()
  {
    // Reads only until the syntax is decided. A parse error is swallowed, and the answer then
    // comes from FLAG_IS_HTML as it stands: true unless that flag is set.
    if (treeBuilder instanceof UndecidedTreeBuilder) {
      try {
        while (treeBuilder instanceof UndecidedTreeBuilder && treeBuilder.processNextToken())
          ;
      } catch (WMDocumentException x) {
      }
    }
    return (multiflags & FLAG_IS_HTML) == 0;
  }

  // ---------------------------------------------------------------------------------------------
  // DTD and IDs

  /**
   * Reads up to the first element, since every declaration comes before it (a DTD on its own is
   * read to its end).
   */
  public DTD getDTD() throws WMDocumentException
  {
    if (treeBuilder != null) {
      // Stops at the first loaded element or at end of input, whichever comes first.
      while (!isComplete() && getLoadedFirstElement() == null)
        if (!treeBuilder.processNextToken())
          break;
      // A missing DTD raises SAX_NO_ENOUGH_DTD_INFO only when the source is not a WMTokenSource
      // and the document is not XML; otherwise the result is simply null.
      if (dtd == null && !usesWMParser() && !isXML())
        throw new WMDocumentException(WMDocumentExceptionBundle.class,
                                      WMDocumentExceptionBundle.SAX_NO_ENOUGH_DTD_INFO, "");
    }
    return dtd;
  }

  public void setDTD(DTD dtd)
  {
    this.dtd = dtd;
  }

  Node getLoadedFirstElement()
  {
    // Walks the firstChild and next fields, so it sees only children already in the tree; getDTD
    // pairs it with processNextToken to load just until an element appears.
    for (Node n = firstChild; n != null; n = n.next)
      if (n.getNodeType() == Node.ELEMENT_NODE)
        return n;
    return null;
  }

  public void declareIdAttribute(Name elementNSPrefix, Name elementLocalName,
                                 Name attributeNSPrefix, Name attributeLocalName)
  {
    // Both lists are created together on the first declaration, so a null idAttributeDecls means
    // no ID attributes are declared.
    if (idAttributeDecls == null) {
      idAttributeDecls = new List();
      idAttrLocalNames = new List();
    }
    idAttributeDecls.addElement(new IdAttributeDecl(elementNSPrefix, elementLocalName,
                                                    attributeNSPrefix, attributeLocalName));
    // A local name shared by several declarations is stored once. For example, id declared on both
    // para and section gives one entry and a count of 1.
    if (!idAttrLocalNames.contains(attributeLocalName)) {
      idAttrLocalNames.addElement(attributeLocalName);
      idAttrLocalNameCount = idAttrLocalNames.size();
    }
  }

  /**
   * Caches the element under the attribute value when the attribute is a declared ID of that
   * element. Returns true if it is a declared ID attribute; the first element with a value keeps
   * it.
   */
  public boolean cacheIfUnique(ElementNode element, Name elementNSPrefix, Name elementLocalName,
                               Name attributeNSPrefix, Name attributeLocalName, String value)
  {
    if (idAttributeDecls == null)
      return false;
    for (int i = 0; i < idAttributeDecls.size(); i++) {
      IdAttributeDecl decl = (IdAttributeDecl) idAttributeDecls.elementAt(i);
      // All four Names must be the same objects as in a declaration; the first matching
      // declaration decides.
      if (decl.elementLocalName == elementLocalName && decl.elementNSPrefix == elementNSPrefix
          && decl.attributeLocalName == attributeLocalName
          && decl.attributeNSPrefix == attributeNSPrefix) {
        if (idCache == null)
          idCache = new Hashtable();
        // The first element seen with a value keeps it. For example, two elements with id="a"
        // leave the first one in the cache. A null value caches nothing, but the call still
        // returns true for a declared attribute.
        if (value != null && !idCache.containsKey(value))
          idCache.put(value, element);
        return true;
      }
    }
    return false;
  }

  /**
   * Finds the element whose declared ID attribute has this value, loading on until it appears.
   */
  public Node getNodeById(String id) throws IOException, WMDocumentException
  {
    // Each pass checks the cache and then reads one more token, so loading stops as soon as the ID
    // appears. At end of input the cache is checked once more, and null is returned if the ID is
    // still missing.
    while (true) {
      if (idCache != null) {
        Node node = (Node) idCache.get(id);
        if (node != null)
          return node;
      }
      if (treeBuilder == null || isComplete() || !treeBuilder.processNextToken())
        return idCache == null ? null : (Node) idCache.get(id);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // document queries

  public Node getFirstElement() throws WMDocumentException
  {
    // Loads children as needed through getFirstChildWm and skips DocumentType nodes as well as
    // non-elements.
    for (Node n = getFirstChildWm(); n != null; n = n.getNextSiblingWm())
      if (n.getNodeType() == Node.ELEMENT_NODE && !(n instanceof DocumentType))
        return n;
    return null;
  }

  /**
   * Every prefixed namespace declaration in the document, prefix to uri Name. Null when none.
   */
  public Values getNamespaces() throws WMDocumentException
  {
    // The whole input is read first because namespace declarations can appear on any element.
    completeLoad();
    Values namespaces = new Values();
    collectNamespaces(this, namespaces);
    return namespaces.size() == 0 ? null : namespaces;
  }

  void collectNamespaces(Node node, Values namespaces) throws WMDocumentException
  {
    for (Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()) {
      // A false node is skipped together with its subtree, since the recursion below is never
      // reached for it.
      if (child.getNodeType() != Node.ELEMENT_NODE || child.isFalseNode())
        continue;
      for (NamespaceDecl d = child.getNextNamespaceDecl(null); d != null; d = child.getNextNamespaceDecl(d))
        if (d.prefix != null && d.uri != null && namespaces.get(d.prefix.toString()) == null)
          namespaces.put(d.prefix.toString(), d.uri);
      collectNamespaces(child, namespaces);
    }
  }

  /**
   * A region from firstNode to lastNode; the flags say whether those end nodes are included.
   * Null when the span holds no node.
   */
  public Node getRegionNode(Node firstNode, boolean includeFirst, Node lastNode, boolean includeLast)
    throws WMDocumentException
  {
    if (firstNode == null || lastNode == null)
      return null;
    if (!includeFirst)
      firstNode = firstNode.getNextSiblingWm();
    if (!includeLast)
      lastNode = lastNode.getParent() == null ? null
                 : lastNode.getParent().getPreviousSiblingOfChild(lastNode);
    // An empty or reversed span gives null. For example, siblings A and B with both ends excluded
    // give first = B and last = A, and B's position is greater than A's.
    if (firstNode == null || lastNode == null || firstNode.getPosition() > lastNode.getPosition())
      return null;
    if (firstNode == lastNode)
      return firstNode;

    List firstAncestors = new List();
    // getNodePath fills the ancestor list for a position; it must lead back to the same node,
    // otherwise the region cannot be built.
    if (getNodePath(firstNode.getPosition(), firstAncestors) != firstNode)
      throw new WMDocumentException(WMDocumentExceptionBundle.class,
                                    WMDocumentExceptionBundle.FIRST_NODE_OF_REGION_NOT_FOUND, "");
    List lastAncestors = new List();
    if (getNodePath(lastNode.getPosition(), lastAncestors) != lastNode)
      throw new WMDocumentException(WMDocumentExceptionBundle.class,
                                    WMDocumentExceptionBundle.LAST_NODE_OF_REGION_NOT_FOUND, "");
    return new StructuredRegionNode(firstAncestors, firstNode, lastAncestors, lastNode);
  }

  public String getBaseURL()
  {
    return baseURL;
  }

  public void setBaseURL(String baseURL)
  {
    this.baseURL = baseURL;
  }

  public String getURL()
  {
    return url;
  }

  public boolean isCanonicalize()
  {
    return canonicalize;
  }

  public void setCanonicalize(boolean canonicalize)
  {
    this.canonicalize = canonicalize;
  }

  public static XmlHostServices getHostServices()
  {
    return hostServices;
  }

  /**
   * The canonical form of already escaped text: quotes, tabs and line ends become character
   * references.
   */
  public static String canonicalizeText(String text)
  {
    if (text == null)
      return null;
    // The buffer is created only at the first character needing a reference, so text without any
    // is returned as the same object. For example, a"b becomes a&quot;b.
    StringBuffer sb = null;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      String ref;
      switch (c) {
        case '"':  ref = "&quot;"; break;
        case '\t': ref = "&#9;";   break;
        case '\n': ref = "&#10;";  break;
        case '\r': ref = "&#13;";  break;
        default:   ref = null;
      }
      if (ref == null) {
        if (sb != null)
          sb.append(c);
        continue;
      }
      if (sb == null)
        sb = new StringBuffer(text.substring(0, i));
      sb.append(ref);
    }
    return sb == null ? text : sb.toString();
  }

  /**
   * Throws INVALID_CHARACTER_ERR unless name is an XML name. Null passes.
   */
  public static void checkValidName(String name)
  {
    if (name == null)
      return;
    int length = name.length();
    // An empty string fails. The first character must be a letter, underscore or colon, and later
    // ones may also be digits, '.', '-', the middle dot, or combining and modifier marks. For
    // example, "a1" passes and "1a" fails.
    boolean valid = length > 0;
    for (int i = 0; valid && i < length; i++) {
      char c = name.charAt(i);
      if (Character.isLetter(c) || c == '_' || c == ':')
        continue;
      valid = i > 0 && (Character.isDigit(c) || c == '.' || c == '-' || c == '\u00B7'
                        || Character.getType(c) == Character.NON_SPACING_MARK
                        || Character.getType(c) == Character.COMBINING_SPACING_MARK
                        || Character.getType(c) == Character.MODIFIER_LETTER);
    }
    if (!valid)
      throw new DOMExceptionImpl(DOMException.INVALID_CHARACTER_ERR, name);
  }

  // ---------------------------------------------------------------------------------------------
  // Node

  public short getNodeType()
  {
    return Node.DOCUMENT_NODE;
  }

  public String getNodeName()
  {
    return "#document";
  }

  public String getLocalName()
  {
    return null;
  }

  public String getNamespaceURI()
  {
    return null;
  }

  public String getPrefix()
  {
    return null;
  }

  public org.w3c.dom.Document getOwnerDocument()
  {
    return null;
  }

  public NamedNodeMap getAttributes()
  {
    return null;
  }

  public String getTextContent()
  {
    return null;
  }

  public void setTextContent(String textContent)
  {
  }

  public String toString()
  {
    return "Document: " + url;
  }

  public org.w3c.dom.Node cloneNode(boolean deep)
  {
    // The source is read completely first. The clone gets the same url, baseURL, DTD object and
    // XML/HTML setting. DocumentType children are not copied, so the clone's getDoctype builds one
    // from the shared dtd.
    completeLoadDOM();
    Document clone = new Document();
    clone.url = url;
    clone.baseURL = baseURL;
    clone.dtd = dtd;
    clone.isXML(isXML());
    if (deep)
      for (Node n = firstChild; n != null; n = n.next)
        if (!(n instanceof DocumentType))
          clone.appendChild(clone.importNode(n, true));
    return clone;
  }

  /**
   * The document has no tag of its own; only its children are written. Canonical output leaves
   * out the XML declaration.
   */
  public void appendGeneratedMarkup(StringBuffer sb) throws WMDocumentException
  {
    for (Node node = getFirstChildWm(); node != null; node = node.getNextSiblingWm()) {
      if (node.isFalseNode() || node instanceof DocumentType)
        continue;
      // Canonical output drops the xml declaration and whitespace-only text directly under the
      // document.
      if (canonicalize && node.getNodeType() == Node.PI_NODE && node.getPITarget() == xmlName)
        continue;
      if (canonicalize && node.isTextNode() && node.getText().trim().length() == 0)
        continue;
      node.appendGeneratedMarkup(sb);
    }
  }

  public boolean appendGeneratedStartTag(StringBuffer sb)
  {
    sb.append("#document");
    return false;
  }

  /**
   * An HTML document is of the _DOCUMENT_ type, which the HTML builder asks of its top node.
   */
  public HtmlType getHtmlType()
  {
    return (multiflags & FLAG_IS_HTML) != 0 ? HtmlType.docTAG : null;
  }

  // ---------------------------------------------------------------------------------------------
  // org.w3c.dom.Document

  public DocumentType getDoctype()
  {
    // Reads the whole input first and prefers a DocumentType child. Failing that, it builds one
    // once from the DTD's root element name and caches it in doctype; a DTD without a root name
    // gives null.
    completeLoadDOM();
    for (Node n = firstChild; n != null; n = n.next)
      if (n instanceof DocumentType)
        return (DocumentType) n;
    if (doctype == null && dtd != null) {
      XmlName root = dtd.rootElementName;
      if (root != null)
        doctype = new DocumentTypeImpl(root.toString(), dtd.getPublicID(), dtd.getSystemID(), this);
    }
    return doctype;
  }

  public DOMImplementation getImplementation()
  {
    return domImpl;
  }

  public Element getDocumentElement()
  {
    try {
      return (Element) getFirstElement();
    } catch (WMDocumentException x) {
      throw new DOMExceptionImpl(DOMException.INVALID_STATE_ERR, x.getMessage());
    }
  }

  public Element createElement(String tagName) throws DOMException
  {
    checkValidName(tagName);
    ElementNode element = new ElementNode(this, null, Name.create(tagName));
    element.setNamespaceDecl(XMLTreeBuilder.defaultNamespaceDecl);
    element.setDOM1(true);
    element.isComplete(true);
    return element;
  }

  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    checkValidName(qualifiedName);
    // An empty namespace is treated like null. For example, createElementNS("urn:x", "p:a") gives
    // local name a with prefix p bound to urn:x on the element itself.
    XmlName name = splitQualifiedName(namespaceURI, qualifiedName);
    Name uri = namespaceURI == null || namespaceURI.length() == 0 ? null : Name.create(namespaceURI);
    ElementNode element = new ElementNode(this, uri, name.localName);
    if (uri != null) {
      element.assignNamespaceDecl(name.nsPrefix, uri);
      element.setNamespaceDecl(element.getFirstNamespaceDecl());
    } else {
      element.setNamespaceDecl(XMLTreeBuilder.defaultNamespaceDecl);
    }
    element.isComplete(true);
    return element;
  }

  /**
   * Splits prefix and local name, with the namespace checks createElementNS and
   * createAttributeNS make.
   */
  static XmlName splitQualifiedName(String namespaceURI, String qualifiedName)
  {
    // Rejects a leading colon, a trailing colon and a second colon, for example ":a", "a:" and
    // "a:b:c". A prefix needs a non-empty namespace, and the xml prefix needs defaultUri.
    int colon = qualifiedName.indexOf(':');
    if (colon == 0 || colon == qualifiedName.length() - 1 || qualifiedName.indexOf(':', colon + 1) >= 0)
      throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR, qualifiedName);
    XmlName name = new XmlName(qualifiedName);
    if (name.nsPrefix != null) {
      if (namespaceURI == null || namespaceURI.length() == 0)
        throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR, qualifiedName);
      if (name.nsPrefix == xmlName && !defaultUri.toString().equals(namespaceURI))
        throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR, qualifiedName);
    }
    return name;
  }

  public DocumentFragment createDocumentFragment()
  {
    return new DocumentFragmentImpl(this);
  }

  public Text createTextNode(String data)
  {
    TextNode text = new TextNode(this, data);
    text.isComplete(true);
    return text;
  }

  public Comment createComment(String data)
  {
    CommentNode comment = new CommentNode(this, data);
    comment.isComplete(true);
    return comment;
  }

  public CDATASection createCDATASection(String data) throws DOMException
  {
    CDataNode cdata = new CDataNode(this, data);
    cdata.isComplete(true);
    return cdata;
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data)
    throws DOMException
  {
    checkValidName(target);
    PINode pi = new PINode(this, Name.create(target), data);
    pi.isComplete(true);
    return pi;
  }

  public Attr createAttribute(String name) throws DOMException
  {
    checkValidName(name);
    Attribute attr = new Attribute(this, null, Name.create(name), "");
    attr.setDOM1(true);
    return attr;
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    checkValidName(qualifiedName);
    XmlName name = splitQualifiedName(namespaceURI, qualifiedName);
    // Both "xmlns:p" and plain "xmlns" must use xmlnsUri. They give a NamespaceDecl whose prefix
    // is p or null, with no uri set yet; any other namespace is NAMESPACE_ERR.
    if (name.nsPrefix == xmlnsName || (name.nsPrefix == null && name.localName == xmlnsName)) {
      if (!xmlnsUri.toString().equals(namespaceURI))
        throw new DOMExceptionImpl(DOMException.NAMESPACE_ERR, qualifiedName);
      NamespaceDecl decl = new NamespaceDecl(name.nsPrefix == null ? null : name.localName, null);
      decl.setOwnerDocument(this);
      return decl;
    }
    Attribute attr = new Attribute(this, null, name.localName, "");
    // A namespace declaration is attached only for a non-empty URI, so an empty string gives an
    // attribute with no namespace.
    if (namespaceURI != null && namespaceURI.length() > 0)
      attr.setNamespaceDecl(new NamespaceDecl(name.nsPrefix, Name.create(namespaceURI)));
    return attr;
  }

  public EntityReference createEntityReference(String name) throws DOMException
  {
    checkValidName(name);
    return new EntityReferenceImpl(this, name);
  }

  public Element getElementById(String elementId)
  {
    try {
      return (Element) getNodeById(elementId);
    } catch (IOException x) {
      throw new DOMExceptionImpl(DOMException.INVALID_STATE_ERR, x.getMessage());
    } catch (WMDocumentException x) {
      throw new DOMExceptionImpl(DOMException.INVALID_STATE_ERR, x.getMessage());
    }
  }

  /**
   * Copies a node of any DOM into this document; the source is left as it is.
   */
  public org.w3c.dom.Node importNode(org.w3c.dom.Node source, boolean deep) throws DOMException
  {
    org.w3c.dom.Node copy;
    switch (source.getNodeType()) {
      case org.w3c.dom.Node.ELEMENT_NODE: {
        // DOM Level 1 nodes, which have no local name, are copied with the Level 1 factory and the
        // others with the namespace-aware one. Only specified attributes are copied, so defaulted
        // values from the source are not.
        Element element = source.getLocalName() == null
            ? createElement(source.getNodeName())
            : createElementNS(source.getNamespaceURI(), source.getNodeName());
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
          Attr attr = (Attr) attributes.item(i);
          if (!attr.getSpecified())
            continue;
          if (attr.getLocalName() == null || attr.getNamespaceURI() == null)
            element.setAttribute(attr.getName(), attr.getValue());
          else
            element.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
        }
        copy = element;
        break;
      }
      case org.w3c.dom.Node.ATTRIBUTE_NODE: {
        Attr attr = source.getLocalName() == null
            ? createAttribute(source.getNodeName())
            : createAttributeNS(source.getNamespaceURI(), source.getNodeName());
        attr.setValue(source.getNodeValue());
        // Attributes, text, CDATA, comments, processing instructions and entity references return
        // at once and never reach the deep copy below. Only elements and fragments copy their
        // children.
        return attr;
      }
      case org.w3c.dom.Node.TEXT_NODE:
        return createTextNode(source.getNodeValue());
      case org.w3c.dom.Node.CDATA_SECTION_NODE:
        return createCDATASection(source.getNodeValue());
      case org.w3c.dom.Node.COMMENT_NODE:
        return createComment(source.getNodeValue());
      case org.w3c.dom.Node.PROCESSING_INSTRUCTION_NODE:
        return createProcessingInstruction(source.getNodeName(), source.getNodeValue());
      case org.w3c.dom.Node.ENTITY_REFERENCE_NODE:
        return createEntityReference(source.getNodeName());
      case org.w3c.dom.Node.DOCUMENT_FRAGMENT_NODE:
        copy = createDocumentFragment();
        break;
      default:
        // Types not listed, including whole documents, cannot be imported.
        throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, "importNode");
    }
    if (deep)
      for (org.w3c.dom.Node child = source.getFirstChild(); child != null; child = child.getNextSibling())
        copy.appendChild(importNode(child, true));
    return copy;
  }

  public org.w3c.dom.Node adoptNode(org.w3c.dom.Node source) throws DOMException
  {
    // Nodes from another DOM implementation, and documents, are not adopted and give null.
    // Otherwise the node is detached from its parent before its document pointers are reset.
    if (!(source instanceof Node) || source instanceof Document)
      return null;
    Node node = (Node) source;
    if (node.getParent() != null)
      node.getParent().removeChild(node);
    try {
      node.resetDocumentPointers(this);
    } catch (WMDocumentException x) {
      throw new DOMExceptionImpl(DOMException.INVALID_STATE_ERR, x.getMessage());
    }
    return node;
  }

  public String getInputEncoding()
  {
    return inputEncoding;
  }

  public String getXmlEncoding()
  {
    // Read from the xml declaration; it may differ from getInputEncoding, which reports how the
    // bytes were decoded.
    return getXmlDeclValue("encoding");
  }

  public boolean getXmlStandalone()
  {
    return "yes".equals(getXmlDeclValue("standalone"));
  }

  public void setXmlStandalone(boolean xmlStandalone) throws DOMException
  {
    throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
  }

  public String getXmlVersion()
  {
    String version = getXmlDeclValue("version");
    // With no version in the declaration, 1.0 is returned.
    return version != null ? version : "1.0";
  }

  public void setXmlVersion(String xmlVersion) throws DOMException
  {
    throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
  }

  /**
   * A pseudo-attribute of the leading <?xml ...?> declaration, or null.
   */
  String getXmlDeclValue(String key)
  {
    try {
      Node first = getFirstChildWm();
      // Only a first child that is an xml processing instruction is searched. After each
      // occurrence of the key, whitespace is skipped and an '=' must follow; the next character is
      // taken as the quote. For example, in version="1.0" encoding='UTF-8' the key encoding gives
      // UTF-8. A match without '=' searches on; a match with '=' but no closing quote gives null.
      if (first == null || first.getNodeType() != Node.PI_NODE || first.getPITarget() != xmlName)
        return null;
      String data = first.getPIData();
      int at = data.indexOf(key);
      while (at >= 0) {
        int i = at + key.length();
        while (i < data.length() && Character.isWhitespace(data.charAt(i))) i++;
        if (i < data.length() && data.charAt(i) == '=') {
          i++;
          while (i < data.length() && Character.isWhitespace(data.charAt(i))) i++;
          if (i < data.length()) {
            char quote = data.charAt(i);
            int end = data.indexOf(quote, i + 1);
            if (end > i)
              return data.substring(i + 1, end);
          }
          return null;
        }
        at = data.indexOf(key, at + 1);
      }
    } catch (WMDocumentException x) {
    }
    return null;
  }

  public boolean getStrictErrorChecking()
  {
    return true;
  }

  public void setStrictErrorChecking(boolean strictErrorChecking)
  {
    throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
  }

  public String getDocumentURI()
  {
    return url;
  }

  public void setDocumentURI(String documentURI)
  {
    url = documentURI;
  }

  public DOMConfiguration getDomConfig()
  {
    throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
  }

  public void normalizeDocument()
  {
    normalize();
  }

  public org.w3c.dom.Node renameNode(org.w3c.dom.Node n, String namespaceURI, String qualifiedName)
    throws DOMException
  {
    throw new DOMExceptionImpl(DOMException.NOT_SUPPORTED_ERR, "renameNode");
  }

  // ---------------------------------------------------------------------------------------------
  // command line

  /**
   * java com.wm.lang.xml.Document &lt;file&gt; [options]; the options are those parserTest lists.
   */
  public static void main(String[] args)
  {
    try {
      // Argument errors also print the usage text; the other errors print only a message.
      run(args, System.out);
    } catch (IllegalArgumentException x) {
      System.out.println("Error: " + x.getMessage());
      parserTest.usage(null);
    } catch (WMDocumentException x) {
      System.out.println("Error: " + x.getLocalizedMessage());
    } catch (Exception x) {
      System.out.println("Error: " + x);
    }
  }

  static void run(String[] args, PrintStream out) throws Exception
  {
    if (args.length < 1)
      throw new IllegalArgumentException("too few arguments");
    String file = args[0];
    int syntax = TokenSourceFactory.SYNTAX_UNKNOWN;
    boolean timeSource = false, display = false, canonical = false, fromMemory = false;
    boolean dtdFlat = false, dtdExpanded = false, reconstitute = false, verify = false;
    boolean testing = false;
    int iterations = 1;
    String encoding = null, outFile = null, outEncoding = "UTF8";
    TokenSourceFactory factory = null;

    for (int i = 1; i < args.length; i++) {
      String arg = args[i];
      // -n and -e take their value attached, as in -n10. -o[enc] takes the next argument as the
      // output file. Any other dash argument is read as an encoding name, for example -UTF8.
      if (arg.equals("-x")) syntax = TokenSourceFactory.SYNTAX_XML;
      else if (arg.equals("-h")) syntax = TokenSourceFactory.SYNTAX_HTML;
      else if (arg.equals("-s")) timeSource = true;
      else if (arg.equals("-d")) display = true;
      else if (arg.equals("-c")) canonical = true;
      else if (arg.equals("-qf")) dtdFlat = true;
      else if (arg.equals("-qs")) dtdExpanded = true;
      else if (arg.equals("-r")) reconstitute = true;
      else if (arg.equals("-m")) fromMemory = true;
      else if (arg.equals("-v")) verify = true;
      else if (arg.equals("-!")) testing = true;
      else if (arg.equals("-oldReader")) System.setProperty(PROPERTY_READER, "sun");
      else if (arg.startsWith("-n")) iterations = Integer.parseInt(arg.substring(2));
      else if (arg.startsWith("-e")) encoding = arg.substring(2);
      else if (arg.startsWith("-p")) {
        if (!arg.substring(2).equalsIgnoreCase("SunSAX"))
          throw new IllegalArgumentException("unknown parser " + arg.substring(2));
        factory = new SunSaxTokenSourceFactory(false);
      }
      else if (arg.startsWith("-o")) {
        if (arg.length() > 2) outEncoding = arg.substring(2);
        if (++i >= args.length) throw new IllegalArgumentException("-o needs a file");
        outFile = args[i];
      }
      else if (arg.startsWith("-") && arg.length() > 1) encoding = arg.substring(1);
      else throw new IllegalArgumentException("unknown option " + arg);
    }
    // With no action option given (-n, -e, -p, -m and -o do not count), the document is displayed.
    if (!display && !canonical && !dtdFlat && !dtdExpanded && !reconstitute && !verify && !testing
        && !timeSource)
      display = true;

    byte[] bytes = null;
    // With -m the file is read into memory once, so repeated iterations parse from the same bytes
    // without reopening the file.
    if (fromMemory) {
      ByteArrayOutputStream bo = new ByteArrayOutputStream();
      InputStream in = new FileInputStream(file);
      byte[] b = new byte[8192];
      for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
      in.close();
      bytes = bo.toByteArray();
    }

    Document doc = null;
    long start = System.currentTimeMillis();
    for (int i = 0; i < iterations; i++) {
      InputStream in = bytes != null ? new ByteArrayInputStream(bytes) : new FileInputStream(file);
      try {
        Document d = new Document();
        // A separate empty Document only runs createReader. Its inputEncoding is copied to the
        // parsed document, because that constructor does not set it.
        Reader reader = d.createReader(in, file, encoding);
        // The DTD is expanded unless -qf is given without -qs.
        doc = new Document(reader, file, dtdExpanded || !dtdFlat, syntax, factory);
        doc.inputEncoding = d.inputEncoding;
        // completeLoad makes the timing cover the whole parse and not just the first tokens.
        doc.completeLoad();
      } finally {
        in.close();
      }
    }
    long parsed = System.currentTimeMillis();
    if (iterations > 1 || timeSource)
      out.println("parse: " + (parsed - start) + " ms for " + iterations + " iteration(s)");

    StringBuffer sb = new StringBuffer();
    if (dtdFlat || dtdExpanded) {
      DTD dtd = doc.getDTD();
      if (dtd == null) sb.append("No DTD found.\n");
      else dtd.append(sb, true);
    }
    if (display) {
      doc.appendGeneratedMarkup(sb);
      sb.append('\n');
    }
    if (canonical) {
      // Canonical mode is switched on only for this output and then off again, so the timing and
      // other outputs below use normal markup.
      doc.setCanonicalize(true);
      doc.appendGeneratedMarkup(sb);
      doc.setCanonicalize(false);
      sb.append('\n');
    }
    if (timeSource) {
      long t = System.currentTimeMillis();
      StringBuffer generated = new StringBuffer();
      doc.appendGeneratedMarkup(generated);
      out.println("source generation: " + (System.currentTimeMillis() - t) + " ms, "
                  + generated.length() + " chars");
    }
    if (reconstitute) {
      TestReconstituter r = new TestReconstituter(doc);
      r.reconstitute(sb);
      sb.append('\n');
      out.println("reconstituted " + r.realNodeCount + " nodes, " + r.realElementCount + " elements");
    }
    if (verify) {
      VerificationState state = new VerificationState();
      int count = verify(doc, state);
      out.println("verified " + count + " nodes");
    }
    if (testing)
      out.println(doc.toFormatedString(0));

    if (outFile != null) {
      // The output file is written in outEncoding, which defaults to UTF8 unless -o carried one.
      OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(outFile), outEncoding);
      w.write(sb.toString());
      w.close();
    } else {
      out.print(sb);
    }
  }

  /**
   * Checks that positions rise in document order and that parent links match; returns the node
   * count.
   */
  static int verify(Node node, VerificationState state) throws WMDocumentException
  {
    // state.previousNode persists across the recursion, so positions must rise strictly over the
    // whole tree in pre-order, not just among siblings. A child whose parent is a CustomRegionNode
    // directly under node counts as correctly parented. False nodes and their subtrees are not
    // counted.
    int count = 0;
    for (Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()) {
      if (child.isFalseNode())
        continue;
      count++;
      if (child.getParent() != node
          && !(child.getParent() instanceof CustomRegionNode && child.getParent().getParent() == node))
        throw new WMDocumentException("node " + child.getPosition() + " has the wrong parent");
      if (state.previousNode != null && child.getPosition() <= state.previousNode.getPosition())
        throw new WMDocumentException("node " + child.getPosition() + " is out of order after "
                                      + state.previousNode.getPosition());
      state.previousNode = child;
      count += verify(child, state);
    }
    return count;
  }
}
