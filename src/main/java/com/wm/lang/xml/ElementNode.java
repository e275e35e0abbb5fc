/*
 * Represents a DOM element that keeps its attributes in a singly linked list headed by
 * firstAttribute and its namespace declarations in a second list headed by firstNamespaceDecl. The
 * tree-builder constructor turns token attributes into Attribute objects or namespace
 * declarations, and it can register ID-like attribute values with the document through
 * cacheIfUnique. The string-based DOM methods resolve names through the two findAttr helpers, then
 * delegate to the Name-based assignAttribute and removeAttribute. Every public mutator checks
 * isReadOnly first, and successful removals call incrementChangeNumber. Removal and
 * resetDocumentPointers consult the DTD to restore or add default attribute values.
 */
package com.wm.lang.xml;

import com.wm.dom.AttributeNamedNodeMap;
import com.wm.dom.DOMExceptionImpl;
import com.wm.lang.xml.resources.WMDocumentExceptionBundle;
import com.wm.lang.xml.token.Token;
import com.wm.lang.xml.token.TokenAttribute;
import com.wm.util.List;
import com.wm.util.Name;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Class used to represent an Element node.
 */
public class ElementNode extends ElementNodeBase implements Element
{   
    // -- * Element implementation * ------------------------------------------

    static final String XML_URI       = "http://www.w3.org/XML/1998/namespace";
    /**
     * Compared as a string in removeAttribute and findAttr to recognise the reserved namespace URI
     * used for xmlns declarations.
     */
    static final String XMLNS_URI    = "http://www.w3.org/2000/xmlns/";

    /**
     * Constructor for internal use only.
     */
    protected ElementNode() {
    }

    /**
     * Constructor for internal use only.
     */
    protected ElementNode( Document doc ) {
        super(doc);
    }

    /**
     * Constructor for internal use only.
     */
    protected ElementNode( Document doc, Name nsUri, Name lname ) {
        super(doc, nsUri, lname);
    }

    /**
     * Constructor to make a copy of an element
     */
    protected ElementNode( ElementNode node ) {
        super(node);
    }

    /**
     * Constructor for creating an element node from the Tree Builder
     */
    public ElementNode( Document doc, Token token )
    {
        // Delegating to this(doc) sets the document field first, because the attribute loop below
        // reads document.idAttrLocalNames and document.idAttrLocalNameCount.
        this(doc);

        localname = token.localName;

        if( token.firstAssignedAttribute != null ) {

            List idAttrLocalNames = document.idAttrLocalNames;
            // foundUnique starts true when the document has no ID name list, which skips the ID
            // check entirely. Once one attribute has been cached, later attributes skip the check
            // as well.
            boolean foundUnique = idAttrLocalNames == null;

            for( TokenAttribute tokenAttr = token.firstAssignedAttribute;
                 tokenAttr != null; tokenAttr = tokenAttr.next ) {
                //unqualified attributes
                Name attrLocalName = tokenAttr.localName;
                Name attrNSPrefix = tokenAttr.nsPrefix;

                // An unprefixed attribute is either the default namespace declaration "xmlns" or
                // an ordinary attribute. Names are compared by reference throughout this class.
                if (attrNSPrefix == null) {
                    // check for possible default namespace declaration
                    if (attrLocalName == Document.xmlnsName) {
                        // A null prefix records the default namespace, and continue keeps the
                        // declaration out of the attribute list.
                        assignNamespaceDecl (null, Name.create(tokenAttr.value));
                        continue;
                    }
                    else {
                        // The token's specified flag is carried into the Attribute, so attributes
                        // that were not specified can be told apart later; cloneNode copies only
                        // specified ones.
                        Attribute attr = new Attribute(document, this, attrLocalName, tokenAttr.value, false, null,
                                                                      tokenAttr.isSpecified());
                        // New attributes are prepended, so the list ends up in reverse source
                        // order. For example, a="1" b="2" produces the list b, a.
                        attr.next = firstAttribute;
                        firstAttribute = attr;
                        // Records the created Attribute on its token so that whoever holds the
                        // token can reach the node built from it.
                        tokenAttr.actual = attr;
                        if (! foundUnique) {
                            int idAttrIndex = document.idAttrLocalNameCount;

                            // Walks the document's ID local names from the last index down to 0,
                            // and offers the value to cacheIfUnique when the local name matches.
                            while(--idAttrIndex >= 0) {
                                if( idAttrLocalNames.elementAt( idAttrIndex ) == attrLocalName &&
                                    document.cacheIfUnique( this, token.nsPrefix,token.localName,
                                                   tokenAttr.nsPrefix, attrLocalName, tokenAttr.value) ) {
                                    foundUnique = true;
                                }
                            }
                        }
                    }
                }
                //now for namespace attribute
                else if (attrNSPrefix == Document.xmlnsName) {
                        // For xmlns:p="uri", the attribute's local name p becomes the declared
                        // prefix, and the value becomes its URI.
                        assignNamespaceDecl(attrLocalName, Name.create(tokenAttr.value));
                }
                //namepsace qualified attribute
                else {
                    // A prefixed attribute that is not a declaration is stored by its local name,
                    // and it goes through the same prepend and ID handling as the unprefixed case.
                    Attribute attr = new Attribute (document, this, attrLocalName, tokenAttr.value);
                    attr.next = firstAttribute;
                    firstAttribute = attr;
                    tokenAttr.actual = attr;
                    if ( ! foundUnique) {
                        int idAttrIndex = document.idAttrLocalNameCount;
                        while(--idAttrIndex >= 0) {
                            if( idAttrLocalNames.elementAt( idAttrIndex ) == attrLocalName &&
                                      document.cacheIfUnique( this, token.nsPrefix,token.localName,
                                                  tokenAttr.nsPrefix, attrLocalName, tokenAttr.value) ) {
                                foundUnique = true;
                            }
                        }
                    }
                }
            }  // for-loop
        }     // if
        // Source offsets from the token; the end of the start tag is set to the token's end offset
        // here.
        startSourceIndex  = token.startSourceOffset;
        endSourceIndex    = token.endSourceOffset;
        endStartTagIndex  = token.endSourceOffset;
    }

    /**
     * Updates the value in place when an attribute with the same URI and local name already
     * exists; that path does no ID caching. Otherwise it creates an attribute, binds it to the
     * first declaration whose URI matches, and throws URI_NOT_DECLARED for a non-null URI with no
     * matching declaration, including when the declaration list is empty. A null URI gives an
     * unqualified attribute.
     */
    public Attribute assignAttribute (Name uri, Name localname, String value) throws WMDocumentException {
        Attribute attr = findAttribute ( uri, localname);
        if (attr != null) {
            attr.value = value;
            return attr;
        }
        
        attr = new Attribute (document, this, localname, value);
        if( uri != null ) {
            if( firstNamespaceDecl != null )
                attr.namespaceDecl =
                    firstNamespaceDecl.lookupByUri(uri);
            if( attr.namespaceDecl == null ) {
                // The message arguments are the undeclared URI and this element's node name.
                String[] sArray = { uri.toString (), slowGetNodeName().toString () };
                throw new WMDocumentException(
                    WMDocumentExceptionBundle.class,
                    WMDocumentExceptionBundle.URI_NOT_DECLARED,
                    "", sArray);
            }
        }
        // hook into linked list
        attr.next = firstAttribute;
        firstAttribute = attr;

        // ID registration runs only when the document defines ID local names, and it stops at the
        // first successful cacheIfUnique. The attribute's prefix comes from the declaration
        // resolved above.
        if( document.idAttrLocalNameCount != 0) {
            List idAttrLocalNames = document.idAttrLocalNames;
            int idAttrIndex = document.idAttrLocalNameCount;
            Name attrPrefix = null;
            if (uri != null) {
                attrPrefix = attr.namespaceDecl.prefix;
            }

            while(--idAttrIndex >= 0) {
                if( idAttrLocalNames.elementAt( idAttrIndex ) == localname &&
                    document.cacheIfUnique( this, namespaceDecl.prefix,this.localname,
                                            attrPrefix, localname, value) ) {
                    break;
                }
            }
        }
        return attr;
    }             
    
    /**
     * Removes the specified attribute from my attribute list.
     */
    public boolean removeAttribute (Name namespaceUri, Name localName) {

        // search for an attribute with both the uri and the name matching
        
        Attribute attr = firstAttribute;
        // Matches both local name and namespace URI by reference, so a null URI finds only
        // unqualified attributes.
        Attribute prevAttr = null;
        while (attr != null && ((attr.getLocalNameWm() != localName) 
                                || (attr.getNamespaceUri() != namespaceUri))) {
            prevAttr = attr;
            attr = attr.getNext(); 
        }

        // The attribute is unlinked before removeDefaultAttribute runs. Otherwise, the
        // assignAttribute call inside it would find the old node and only reset its value instead
        // of creating a fresh default.
        if (attr != null) {                                                       
            // have found the attribute to be removed
            attr.setOwnerElement(null);
            if( prevAttr == null ) {
                firstAttribute = attr.getNext();
            }
            else {
                prevAttr.next = attr.next;
            }
            // Check to see if its a dtd specified default attribute and if so 
            // replace with default value.
            removeDefaultAttribute(attr);

            incrementChangeNumber();
            return true;
        }
        else { // the attribute is not a regular attribute. check to see
            // if its a namespace declaration and delete it.

            if (Document.xmlnsName == localName && namespaceUri != null && XMLNS_URI.equals(namespaceUri.toString()))  {
                // The pair (xmlns URI, "xmlns") names the default declaration, which is stored
                // with a null prefix.
                localName = null;
            }
            // Declarations are searched only for the xmlns URI or a null local name. For example,
            // (xmlns URI, "p") removes xmlns:p.
            if ( ((namespaceUri != null && namespaceUri.equals(XMLNS_URI)) || localName == null)
                && firstNamespaceDecl != null)
            {
                NamespaceDecl prev = null;
                NamespaceDecl current = firstNamespaceDecl;

                while (current != null)
                {
                    // The declaration list can hold declarations whose owner is not this element,
                    // so only this element's own declaration is unlinked.
                    if (current.getPrefixWm() == localName &&  this == current.getOwner()) {
                        // found matching namespace declaration
                        if (prev == null)
                            firstNamespaceDecl = current.next;
                        else
                            prev.next = current.next;

                        incrementChangeNumber();
                        return true;
                    }
                    prev = current;
                    current = current.next;
                 }
            }
        }

        // didn't find match so return now
        return false;

    }

    /**
     * Uses the copy constructor; cloneNode below builds its copy through the DOM setters instead.
     */
    public Node getClone () {
        return new ElementNode (this);
    }

    // -- * Node implementation * ---------------------------------------------

    /**
     * Returns a deep or shallow copy of this object.<p>
     */
    public org.w3c.dom.Node cloneNode(boolean deep) {
        // completeLoadDOM is called before the declaration list, attributes or children are read.
        document.completeLoadDOM();

        // The clone is created with a null URI, and the element's own namespace binding is then
        // copied directly from this node.
        ElementNode clone = new ElementNode( document, null, localname);
        clone.namespaceDecl = this.namespaceDecl;
        clone.setDOM1(this.getDOM1());

        // copy namespace declarations
        for( NamespaceDecl nsd = firstNamespaceDecl; nsd != null; nsd = nsd.getNext() )
            if( nsd.owner == null || nsd.owner == this)
                clone.assignNamespaceDecl(nsd.getPrefixWm(),nsd.getUri());


        // copy attributes
        for( Attribute attr = firstAttribute; attr != null; attr = attr.getNext() ) {
            // Only specified attributes are copied, so defaulted ones are not turned into explicit
            // values. Because setAttributeNS prepends, the clone's list order is reversed.
            if( attr.getSpecified() ) {
                clone.setAttributeNS( attr.getNamespaceURI(), attr.getName(), attr.getValue() );
            }
        }

        // copy children, when indicated
        if( deep ) {
            // Each child is cloned recursively with the same deep flag, marked complete and
            // appended in the original order.
            for( Node node = firstChild; node != null; node = (Node)node.getNextSibling() ) {
                Node clonedChild = (Node)node.cloneNode(deep);
                clonedChild.isComplete( true );
                clone.addChild( clonedChild );  
            }
        }
        return clone;
    }

    /**
     * Regular attributes count at once. Otherwise only a declaration owned by this element counts,
     * and the three shared tree-builder declarations are excluded.
     */
    public boolean hasAttributes() {
        if( firstAttribute != null ) {
            return true;
        }
        
        if( firstNamespaceDecl  == null )
            return false;                      
            
        // look for namespace attributes
        boolean hasAttrib = false;
        for( NamespaceDecl current = firstNamespaceDecl; current != null; current = current.getNext() ) {
            if( current != XMLTreeBuilder.defaultNamespaceDecl &&
                current != XMLTreeBuilder.xmlNamespaceDecl &&
                current != XMLTreeBuilder.dtNamespaceDecl &&
                current.owner == this  ) {
                hasAttrib = true;
                break;
            }
        }
        
        return hasAttrib;
    }    

    /**
     * Returns the empty string, rather than null, when no attribute matches the node name.
     */
    public String getAttribute(String name) {
        Attr attr = findAttr(name);                     
        if(attr == null)
           return "";
        return attr.getValue();
    }    

    /**
     * Same empty-string rule, with the lookup done by namespace URI and local name.
     */
    public String getAttributeNS(String namespaceURI, String localName) {
        Attr attr = findAttr(namespaceURI, localName);                     
        if(attr == null)
           return "";
        return attr.getValue();
    }    

    public Attr getAttributeNode(String name) {
        Attr attr = findAttr(name);                     
        return attr;
    }    

    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        Attr attr = findAttr(namespaceURI, localName);                     
        return attr;
    }    

    public boolean hasAttribute(String name) {
        Attr attr = findAttr(name);                     
        return (attr != null);
    }    

    public boolean hasAttributeNS(String namespaceURI, String localName) {
        Attr attr = findAttr(namespaceURI, localName);                     
        return (attr != null);
    }    

    /**
     * Finds the node by qualified name, then removes it by its URI and local name. NOT_FOUND_ERR
     * is thrown when the result is not an Attribute or the removal reports false.
     */
    public void removeAttribute(String name) throws DOMException {
        // check if this node is readonly and throw exception
        if (isReadOnly())
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "removeAttribute");                    
        
  
        Attr attr = findAttr(name);
        if (attr instanceof Attribute
            && removeAttribute (((Attribute) attr).getNamespaceUri(), ((Attribute) attr).getLocalNameWm()))
        {
        } else 
            throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR);
    }    

    public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "removeAttributeNS");                    
        }

        // Converts both strings to Names so the reference comparisons in removeAttribute(Name,
        // Name) can match.
        if (removeAttribute (Name.create(namespaceURI), Name.create(localName))) {
        } 
        else {
            throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR);
        }
    }    

    /**
     * Matches the node by identity, first in the attribute list and then in the declaration list.
     * It returns the removed node and clears its owner; anything else raises NOT_FOUND_ERR.
     */
    public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "removeAttributeNode");                    
        }
        
        Attribute attr = firstAttribute;
        Attribute prevAttr = null;
        while (attr != null && attr != oldAttr) {
            prevAttr = attr;
            attr = attr.getNext(); 
        }

        if (attr != null) {
            // have found the attribute to be removed
            attr.setOwnerElement (null);
            if( prevAttr == null ) {
                firstAttribute = attr.getNext();
            }
            else {
                prevAttr.next = attr.next;
            }
            // Restores a DTD default for the removed attribute, if one is defined, after the node
            // has been unlinked.
            removeDefaultAttribute (attr);
            incrementChangeNumber();
            return attr;
        }
        
        if (oldAttr instanceof NamespaceDecl) {
            // try to remove as a namespace declaration
            NamespaceDecl nsd = firstNamespaceDecl;
            NamespaceDecl prevnsd = null;
            while (nsd != null && nsd != oldAttr) {
                prevnsd = nsd;
                nsd = nsd.next;
            }
            if (nsd != null) {
                // have found the namespace decl to be removed
                nsd.setOwnerElement (null);
                if (prevnsd == null) {
                    firstNamespaceDecl = nsd.next;
                } else {
                    prevnsd.next = nsd.next;
                }
                incrementChangeNumber();
                return nsd;
            }
        }
        throw new DOMExceptionImpl(DOMException.NOT_FOUND_ERR);
    }    

    /**
     * A name equal to "xmlns", ignoring case, sets the default namespace to the value. Any other
     * name becomes an unqualified attribute.
     */
    public void setAttribute(String name, String value) throws DOMException {
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setAttribute");                    
        }
        
        Document.checkValidName(name);
        if (Document.xmlnsName.toString().equalsIgnoreCase (name)) {
          assignNamespaceDecl
            ( null, Name.create(value));
            return;
        }

        try {
            assignAttribute (null, Name.create(name), value);
        } catch (WMDocumentException e) {
            // A WMDocumentException from assignAttribute is reported as a DOM INVALID_ACCESS_ERR.
            throw new DOMException(DOMException.INVALID_ACCESS_ERR, e.toString());
        }
    }

    /**
     * For an unprefixed name, a non-null URI is first declared with a null prefix. For a qualified
     * name such as "a:b", the text is split at the first colon into prefix "a" and local name "b".
     * In that case "xmlns" must go with the xmlns URI, "xml" must go with the default URI, and
     * "xmlns:p" becomes a declaration of p instead of an attribute.
     */
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
        Name nameUri = Name.create (namespaceURI);
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setAttributeNS");                    
        }
        
        Document.checkValidName(qualifiedName);
        try {
            Attribute attr;
            
            // get the prefix part if present
            int i = qualifiedName.indexOf(':');

            if( i == -1 ) {
              Name prefix = null;
              Name localNM = Name.create(qualifiedName);
              // The URI check is by reference against Document.xmlnsUri, so the Name created from
              // namespaceURI must be that same instance.
              if (Document.xmlnsName.toString().equalsIgnoreCase (qualifiedName) && nameUri != Document.xmlnsUri) {
                  throw new DOMException(DOMException.NAMESPACE_ERR,
                                         "DOM Namespace error");  
              }
              
              if (Document.xmlnsName.toString().equalsIgnoreCase (qualifiedName))
              {
                assignNamespaceDecl
                    ( null, Name.create(value));
                return;
              }
            
             // declare the namespace
             if (nameUri != null)
             assignNamespaceDecl
                ( prefix, nameUri);

            // assign the attribute
             attr = assignAttribute
                (nameUri,localNM, value);

            }
            else {
              // A prefixed name needs a non-null namespace URI, which is checked before any
              // splitting.
              if( namespaceURI == null ) {
                throw new DOMException(DOMException.NAMESPACE_ERR,
                                       "DOM Namespace error");  
              }
                
              // Namespace logic
              //use qualified name to get local name
              //use qualiied name to get namespace prefix            
              Name prefix = Name.create(qualifiedName.substring(0, i));
              Name localNM = Name.create(qualifiedName.substring(i+1));
              
              // do validation of name spaces
              // 1.) an "xmlns" prefix requires the xmlns namespace uri
              if (Document.xmlnsName.toString().equalsIgnoreCase (prefix.toString ()) && nameUri != Document.xmlnsUri) {
                  throw new DOMException(DOMException.NAMESPACE_ERR,
                                         "DOM Namespace error");  
              }
              // 2.) an "xml" prefix requires the default uri
              else if (Document.xmlName.toString().equalsIgnoreCase (prefix.toString ()) && nameUri != Document.defaultUri) {
                  throw new DOMException(DOMException.NAMESPACE_ERR,
                                         "DOM Namespace error");  
              }

              // if xmlns is the prefix, we really want to use the local name as a namespace prefix
              if (Document.xmlnsName == prefix)
              {
                assignNamespaceDecl
                ( localNM, Name.create(value));
                return;
              }
              // declare the namespace
              assignNamespaceDecl
                ( prefix, nameUri );

              //create and insert the attribute
              attr = assignAttribute( nameUri,localNM, value );
            }

            // After assignment, the attribute is rebound to the declaration that lookupByUri finds
            // for its URI. URI_NOT_DECLARED is thrown when none is found.
            if( nameUri != null ) {
                if( firstNamespaceDecl != null ) {
                    NamespaceDecl nsd =
                        firstNamespaceDecl.lookupByUri(nameUri);
                    if( nsd == null ) {
                        String[] sArray =
                            { nameUri.toString (),
                              slowGetNodeName().toString () };
                        throw new WMDocumentException(
                            WMDocumentExceptionBundle.class,
                            WMDocumentExceptionBundle.URI_NOT_DECLARED,
                            "", sArray);
                    }
                    attr.setNamespaceDecl(nsd);
                }
            }
        } catch (WMDocumentException e) {
            throw new DOMException(DOMException.INVALID_ACCESS_ERR, e.toString());
        }
    }

    /**
     * A NamespaceDecl goes to the declaration list. Any other Attr is cast to Attribute and
     * inserted, returning the attribute it replaced or null.
     */
    public Attr setAttributeNode(Attr newAttr) throws DOMException {
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setAttributeNode");                    
        }
        
        if( newAttr instanceof NamespaceDecl)
            return assignNamespaceDecl((NamespaceDecl)newAttr);
        else
            return insertAttribute((Attribute)newAttr);
    }    

    /**
     * Repeats the read-only check, then uses setAttributeNode, which handles namespaces through
     * the node's own URI.
     */
    public Attr setAttributeNodeNS(Attr newAttr) {
        // check if this node is readonly and throw exception
        if (isReadOnly()) {
            throw new DOMExceptionImpl(DOMException.NO_MODIFICATION_ALLOWED_ERR, "setAttributeNodeNS");                    
        }
        return setAttributeNode(newAttr);
    }    

    /**
     * Builds a new map wrapper around this element on every call.
     */
    public NamedNodeMap getAttributes()  {
        return new AttributeNamedNodeMap(this);
    }
    
    public void setIdAttribute(String name, boolean isId) throws DOMException
    {
    }
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
    {
    }
    public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
    {
    }

    /*
     * Helper method to find the attribute that matches the given namespace uri 
     * and the local name
     */
    private Attr findAttr(String uri, String localName)
    {
      // first get the namespace declaration

      NamespaceDecl nsdecl = null;
      // Looks first for a declaration whose prefix equals the local name and which this element
      // owns. The URI matters only when no such declaration matches, in which case regular
      // attributes are searched by URI and local name.
      Attr attr = null;
      Name localNm = Name.create (localName);
      
     // ("xmlns", xmlns URI) maps to the null prefix used for the default declaration.
     if (Document.xmlnsName == localNm && XMLNS_URI.equals(uri))  {
          localNm = null;
      }
      
      if( firstNamespaceDecl != null ) 
        nsdecl = firstNamespaceDecl.lookupByPrefix(
                                                   localNm);
      if( nsdecl != null && this == nsdecl.getOwner()) {
              attr = nsdecl;
      }
      // get the regular attributes if no decls are there
      if (attr == null)
        attr = findAttribute (Name.create (uri), localNm);
      return attr;
    }

    /*
     * Helper method to find the attribute that matches the given node name 
     */
    private Attr findAttr(String nodeName)
    {
      String prefix = null;
      String localName = null;

      NamespaceDecl nsdecl = null;
      Attr attr = null;

      // Splits the node name at the first colon, so "p:a" gives prefix "p" and local name "a".
      // "xmlns" and "xmlns:p" resolve to this element's own declarations; other names are looked
      // up by prefix and local name through findAttribute1.
      int i = nodeName.indexOf(':');

      if (i != -1) {
        prefix = nodeName.substring(0, i);
        localName = nodeName.substring(i+1);
      }
      else
        localName = nodeName;

     if (localName.equals ("xmlns") || (prefix != null && prefix.equals("xmlns")))  {
          if (localName.equals ("xmlns"))
            localName = null;
      
          if (firstNamespaceDecl != null)
            nsdecl = firstNamespaceDecl.lookupByPrefix(
                                                       Name.create(localName));
          if( nsdecl != null && this == nsdecl.getOwner()) {
                  attr = nsdecl;
          }
          return attr;
      }
      else {
        if (prefix == null)
          return findAttribute1 (null, Name.create (localName));
        else
          return findAttribute1 (Name.create (prefix),
                                 Name.create (localName));
      }
    }

    /*
     * Helper method to add an attribute
     */
    private Attribute insertAttribute(Attribute attr) throws DOMException
    {
      // Rejects an attribute from another document (WRONG_DOCUMENT_ERR) or one that already has an
      // owner (INUSE_ATTRIBUTE_ERR). The new node is then prepended, and the first later node with
      // the same local name and URI is unlinked and returned.
      Attribute replaced = null;
      Name uri = attr.getNamespaceUri();
      String value = attr.getNodeValue();

      if (attr.getOwnerDocument() != getOwnerDocument())
          throw new DOMExceptionImpl(DOMException.WRONG_DOCUMENT_ERR);
      if (attr.getOwnerElement() != null)
          throw new DOMExceptionImpl(DOMException.INUSE_ATTRIBUTE_ERR);
      
      attr.setOwnerElement (this);
      attr.next = firstAttribute;
      firstAttribute = attr; 
      
      // delete any that match
      Attribute prev = attr;
      // Starts from the new node itself, so the node is never compared against itself.
      while (prev.next != null) {
        if (prev.getNext().equals (attr.getLocalNameWm(), uri)) {
          replaced = prev.getNext();
          prev.next = prev.next.next;
          break;
        }
        prev = prev.getNext();
      }

      // Registers the value as an ID through cacheIfUnique when its local name is among the
      // document's ID names, using the same loop as assignAttribute.
      if( document.idAttrLocalNameCount != 0) {
            List idAttrLocalNames = document.idAttrLocalNames;
            int idAttrIndex = document.idAttrLocalNameCount;
            Name attrPrefix = null;
            if (uri != null) {
                attrPrefix = attr.namespaceDecl.prefix;
            }

            while(--idAttrIndex >= 0) {
                if( idAttrLocalNames.elementAt( idAttrIndex ) == attr.getLocalNameWm() &&
                    document.cacheIfUnique( this, namespaceDecl.prefix,localname,
                                            attrPrefix, attr.getLocalNameWm(), value) ) {
                    break;
                }
            }
        }
      return replaced;
    }

    /*
     * Helper method to remove the default attribute.
     */
    private void removeDefaultAttribute (Attribute attr) {
      // Looks up the DTD definition for this element and for an attribute matching the removed
      // one's local name and prefix. When that definition has a default value, it re-creates the
      // attribute with that value. DTD and assignment failures are ignored, which leaves the
      // attribute absent.
      AttributeDef attrDef;
      DTD dtd = null;
      Document doc = null;
      ElementDef elementDef;
      String defValue;
      
      // check if it is a default attribute and if so set its value to default 
	    		
		  if (attr != null) {
        doc = (Document) attr.getOwnerDocument ();
        if ( doc != null) {
          try {
            dtd = doc.getDTD ();
          } catch (WMDocumentException e) {}
          
          if (dtd != null) {
            elementDef = dtd.getElementDef (Name.create (getPrefix ()), getLocalNameWm ());
            
            if (elementDef != null) {
              // now get the attribute def to find whether this is a dtd attribute
              for (attrDef = elementDef.getFirstAttributeDef (); attrDef != null; attrDef = attrDef.getNext ())
              {
              	// The loop ends with attrDef null when no definition matches; break keeps the
              	// matching one.
              	if ((attrDef.getLocalName () == attr.getLocalNameWm ()) &&(attrDef.getNSPrefix () == attr.getNamespacePrefix ())) {
                  break;
                }
              }
            
              if (attrDef != null) {
                defValue = attrDef.getDefaultValue ();
                if (defValue != null)
                  try {
      	            assignAttribute (attr.getNamespaceUri (), attr.getLocalNameWm (), defValue);
      	          } catch (WMDocumentException e) {}
              }
            }
          }
        }
      }
    }    

    /**
     * Default attributes are added only after the superclass has updated the document pointers.
     */
    public void resetDocumentPointers(Document doc) throws WMDocumentException
    {
    	super.resetDocumentPointers(doc);
    	// check for dtd defined default attributes
       	addDefaultAttributes(doc);
    }
    /*
     * Helper method to add default attributes.
     */
    private void addDefaultAttributes(Document doc) {
    	// For each DTD attribute definition with a default value, the definition's prefix is
    	// resolved to an in-scope URI, and the attribute is assigned only when it is absent, so
    	// explicit values win. For example, if p is bound to "urn:x", a default for p:a becomes
    	// attribute ("urn:x", "a"). An unbound prefix gives a null URI and an unqualified
    	// attribute.
    	AttributeDef attrDef;
    	DTD dtd = null;
    	ElementDef elementDef;
    	String defValue;

    	if (doc != null) {
    		try {
    			dtd = document.getDTD();
    		} catch (WMDocumentException e) {}

    		if (dtd != null) {
    			// first get the element def and check if there are any attributes
    			elementDef = dtd.getElementDef(Name.create(getPrefix()), getLocalNameWm());

    			if (elementDef != null) {
    				for (attrDef = elementDef.getFirstAttributeDef(); attrDef != null; attrDef = attrDef.getNext()) {
    					defValue = attrDef.getDefaultValue();

    					if (defValue != null) {
    						try {
                                 NamespaceDecl nsdecl = lookUpInScopeNSDeclByPrefix(attrDef.getNSPrefix());
                                 Name nsUri = nsdecl != null ? nsdecl.getUri() : null;
                                 // The presence check keeps an explicit value from being
                                 // overwritten; an assignment exception just skips that one
                                 // default.
                                 if (findAttribute(nsUri, attrDef.getLocalName()) == null)
                  	                 assignAttribute(nsUri, attrDef.getLocalName(), defValue);
    						} catch (WMDocumentException e) {}
    					}
    				}
    			}
    		}
    	}
    }
}
