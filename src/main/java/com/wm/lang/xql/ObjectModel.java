package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

/**
 * ObjectModel is the interface that must be supported by an object model.  That
 * is, it must be supported by whoever is providing a DOM of their choice
 * to the Search engine.
 *
 */ 
public interface ObjectModel {


    /**
     * Node type codes boxed as Integer so getNodeTypeInteger can return shared constants; identity
     * comparison against these works only when implementations return these same instances.
     */
    static final Integer TYPE_INT_ELEMENT = new Integer( 1 );
    static final Integer TYPE_INT_ATTRIBUTE = new Integer( 2 );
    static final Integer TYPE_INT_TEXT = new Integer( 3 );
    static final Integer TYPE_INT_PI = new Integer( 7 );
    static final Integer TYPE_INT_COMMENT = new Integer( 8 );
    static final Integer TYPE_INT_DOCUMENT = new Integer( 9 );
    static final Integer TYPE_INT_IDATA = new Integer( 10 );
    static final Integer TYPE_INT_IDATA_ARRAY = new Integer( 11 );
    static final Integer TYPE_INT_UNKNOWN = new Integer( -1 );

    /**
     * String forms returned by getNodeTypeString; each pairs with the Integer code of the same
     * suffix, so the two sets must be kept in step.
     */
    static final String TYPE_STR_ELEMENT = "element";
    static final String TYPE_STR_ATTRIBUTE = "attribute";
    static final String TYPE_STR_TEXT = "text";
    static final String TYPE_STR_PI = "processing_instruction";
    static final String TYPE_STR_COMMENT = "comment";
    static final String TYPE_STR_DOCUMENT = "document";
    /**
     * These two follow the type names themselves rather than lowercase words, so the array form
     * keeps its brackets.
     */
    static final String TYPE_STR_IDATA = "IData";
    static final String TYPE_STR_IDATA_ARRAY = "IData[]";
    static final String TYPE_STR_UNKNOWN = "unknown";

    /**
     * Match kinds passed as nameMatchType and prefixMatchType to the filtering add and has
     * methods; they tell how matchName or matchPrefix is compared.
     */
    static final int TYPE_NAME = 0;
    static final int TYPE_ASTERISK = 1;
    static final int TYPE_NULL = 2;
    static final int TYPE_COLON = 3;
    static final int TYPE_PREFIX = 4;
    static final int TYPE_HTML = 5;
    /**
     * Lets a single match kind accept either an absent or a wildcard name, so callers need not
     * test both cases.
     */
    static final int TYPE_NULL_OR_ASTERISK = 6;
    static final int TYPE_REGEX = 7;

    /**
     * Return a Relation specification.
     * TODO: is this really necessary? really what's needed is a namespace name comparison
     * method.
     */
    public Relation getRelation( RelationSpec spec );

    /**
     * Some object models have means of reporting the document ordering of nodes.  If the object
     * model's nodes do not inherently provide this ordering, then calling this method
     * indicates that it is needed, and each node will be given a <code>Position</code> that
     * reflects its relative ordering on the page.
     */
    public void needNodePositions() throws WattEvaluationException;

    /**
     * Adds to <code>results</code> those of <code>refNode</code>'s attributes that match
     * the specified parameters.
     * FUTURE ENHANCEMENT: add <code>int typecastType</code> <code>Object[]</code>
     *  <code>typecastValue</code>
     */
    public void addAttributes( Object refNode, ResultSet results );

    /**
     * Adds to <code>results</code> those of <code>refNode</code>'s attributes that match
     * the specified parameters.
     * FUTURE ENHANCEMENT: add <code>int typecastType</code> <code>Object[]</code>
     *  <code>typecastValue</code>
     */
    public void addAttributes( Object refNode,
                               int nameMatchType, Name matchName,
                               int prefixMatchType, Name matchPrefix,
                               ResultSet results );

    /**
     * Adds to <code>results</code> the objects that represent the children of <code>refNode</code>.
     */
    public void addChildren( Object refNode, ResultSet results ) throws WMDocumentException;

    /**
     * Adds to <code>results</code> the objects that represent the children of <code>refNode</code>
     * whose nodetype is Element
     * FUTURE ENHANCEMENT: add <code>int typecastType</code> <code>Object[]</code> <code>typecastValue</code>
     */
    public void addElementChildren( Object refNode, ResultSet results ) throws WMDocumentException;

    /**
     * Adds to <code>results</code> the objects that represent the children of <code>refNode</code>
     * whose nodetype is Element, and whose name and namespace match the specified parameters.
     * FUTURE ENHANCEMENT: add <code>int typecastType</code> <code>Object[]</code> <code>typecastValue</code>
     */
    public void addElementChildren( Object refNode,
                                    int nameMatchType, Name matchName,
                                    int prefixMatchType, Name matchPrefix,
                                    ResultSet results )
    throws WMDocumentException;

    /**
     * Adds to <code>results</code> the objects that represent the text children of <code>refNode</code>.
     */
    public void addTextChildren( Object refNode, ResultSet results ) throws WMDocumentException;

    /**
     * Adds to <code>results</code> the objects that represent the comment children of <code>refNode</code>.
     */
    public void addCommentChildren( Object refNode, ResultSet results ) throws WMDocumentException;

    /**
     * Adds to <code>results</code> the objects that represent the Processing Instruction children of <code>refNode</code>.
     */
    public void addPIChildren( Object refNode, ResultSet results ) throws WMDocumentException;

    /**
     * Adds to <code>results</code> one or more objects which represents the minimum region of the document 
     * which contains <code>startNode</code> and <code>endNode</code>. If possible, this object should
     * contain any intervening material (not just the <code>startNode</code> and <code>endNode</code>).
     * The boolean parameters indicate whether the start and end nodes should be included in the 
     * region (i.e. an inclusive region) or excluded from the region.
     */
    public void addRegionNode( Object refNode, 
                               Object startNode, boolean startInclus,
                               Object endNode, boolean endInclus, 
                               ResultSet results ) 
    throws WMDocumentException;

    /**
     * Returns the name of the attribute. 
     */
    public String getAttributeName( Object refNode );

    /**
     * Returns the prefix (namespace name) of the attribute. 
     */
    public String getAttributeNamePrefix( Object refNode );

    /**
     * Returns the base name of the attribute. 
     */
    public String getAttributeNameBase( Object refNode );

    /**
     * Returns the namespace URI of the attribute, or <code>null</code> if there is none.
     */
    public String getAttributeNamespaceUri( Object refNode );    

    /**
     * Returns the literal representation of the attribute: name=value.
     */
    public String getAttributeRawText( Object refNode );

    /**
     * Returns the value of the attribute: =value.
     */
    public String getAttributeText( Object refNode );

    /**
     * Returns the value of the attribute, of some type (possible types
     * are enumerated in <code>com.wm.lang.xql.TypedValue</code>).
     */
    public Object getAttributeValue( Object refNode );

    /**
     * Returns the name of the node.
     */
    public String getNodeName( Object refNode );

    /**
     * Returns the prefix (namespace name) of the node. 
     */
    public String getNodeNamePrefix( Object refNode );

    /**
     * Returns the base name of the node. 
     */
    public String getNodeNameBase( Object refNode );

    /**
     * Returns the namespace URI of the node, or <code>null</code> if there is none.
     */
    public String getNodeNamespaceUri( Object refNode );    

    /**
     * Returns a string representation of all the text between this element 
     * node's opening and closing tag.
     */
    public String getNodeRawText( Object refNode ) throws WMDocumentException;

    /**
     * Returns a string representation of the source of the node.  This
     * is the full source, including all tags and markup, between this element 
     * node's opening and closing tag.
     */
    public String getNodeSource( Object refNode ) throws WMDocumentException;
    
    /**
     * Returns a string representation of all the text between this element 
     * node's opening and closing tag.
     */
    public String getNodeText( Object refNode ) throws WMDocumentException;

    /**
     * Returns a string representation of this comment node.
     */
    public String getCommentText( Object refNode ) throws WMDocumentException;

    /**
     * Returns the nodetype of the node as an int.
     */
    public Integer getNodeTypeInteger( Object refNode );

    /**
     * Returns the nodetype of the node as a string.
     */
    public String getNodeTypeString( Object refNode );

    /**
     * Returns the value of a text node or attribute node.  In all other cases,
     * returns the result of <code>getNodeText</code>.
     */
    public Object getNodeValue( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any attributes, FALSE otherwise.
     */
    public boolean hasAttributes( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has a matching attribute, FALSE otherwise.
     */
    public boolean hasAttributes( Object refNode,
                                  int nameMatchType, Name matchName,
                                  int prefixMatchType, Name matchPrefix )
    throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any comment children, FALSE otherwise.
     */
    public boolean hasCommentChildren( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any Processing Instruction children, FALSE otherwise.
     */
    public boolean hasPIChildren( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any children, FALSE otherwise.
     */
    public boolean hasChildren( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any children of type Element, FALSE otherwise.
     */
    public boolean hasElementChildren( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any children of type Element,
     * and whose name and namespace match the specified parameters, FALSE otherwise.
     */
    public boolean hasElementChildren( Object refNode,
                                       int nameMatchType, Name matchName,
                                       int prefixMatchType, Name matchPrefix )
    throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> has any text node children, FALSE otherwise.
     */
    public boolean hasTextChildren( Object refNode ) throws WMDocumentException;

    /**
     * Returns TRUE if the minimum region of the document which contains <code>startNode</code> and 
     * <code>endNode</code> is contained within <code>refNode</code>.
     * The boolean parameters indicate whether the start and end nodes should be included in the 
     * region (i.e. an inclusive region) or excluded from the region.
     */
    public boolean containsRegion( Object refNode, 
                                   Object startNode, boolean startInclus,
                                   Object endNode, boolean endInclus )
    throws WMDocumentException;

    /**
     * Returns TRUE if <code>refNode</code> is in an HTML document.
     */
    public boolean isHtml( Object refNode ) throws WMDocumentException;

    /**
     * Return the element with the given ID (for DTD use).  If there is no element
     * with the given ID, returns null.
     */
    public Node getNodeById( QueryContext cx, String id ) 
        throws WattEvaluationException, WMDocumentException;

}
