package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.lang.xml.token.Token;
import com.wm.util.Name;

/**
 * Element carrying an HtmlType, which drives paragraph, break and squeeze handling in the builder.
 */
class HtmlElementNode extends ElementNode
{
    HtmlType htmlType;

    HtmlElementNode(Document doc, Token token, HtmlType htmlType)
    {
	super( doc, token );
	this.htmlType = htmlType;

	// Special case: only BASE elements set the document's base URL,
	// avoiding the attribute lookup for every element.
	if ( htmlType == HTMLTreeBuilder.bsID )
	{
	    String baseURLValue = getAttributeValue( null, HTMLTreeBuilder.bsID.urlAttribute );
	    // An empty BASE value leaves the document's base URL unchanged.
	    if ( baseURLValue != null && baseURLValue.length() != 0 )
	    {
		// we have a base URL for our document
		document.setBaseURL( baseURLValue );
	    }
	}
	// This runs after any BASE handling, so a BASE element's own URL is qualified against itself.
	// Elements created before the BASE element stay unqualified.
	qualifyUrls();
    }

    HtmlElementNode( Document doc, Name name, HtmlType htmlType )
    {
	// The name-only form skips both BASE handling and URL qualification.
	super( doc, null, name );
	this.htmlType = htmlType;
    }

    HtmlElementNode( HtmlElementNode base )
    {
	super( base );
	this.htmlType = base.htmlType;
    }

    public Node getClone()
    {
        return new HtmlElementNode( this );
    }
    public HtmlType getHtmlType()
    {
	return htmlType;
    }


    // links the node in directly after the current last child
    public void addFosterChild( Node child )
    {
        // Only the prev/next links and first/last child are set here.
        if ( firstChild == null )
        {
            firstChild = child;
            lastChild  = child;
        }
        else
        {
	    child.prev = lastChild;
            lastChild.next = child;
            lastChild = child;
        }
    }

  /**
   * Returns the HTML-specific text of an element node: all the text of the node, 
   * but squeezed (like with ElementNodes that have mixed children).
   */
    public String getText() throws WMDocumentException
    {
        if ( getFirstChildWm() == null )
            return "" ;
        
	final StringBuffer sb = new StringBuffer();

	// XML mode or a non-squeeze type keeps text as is. A null htmlType in HTML mode is squeezed.
	if (isXML() || (htmlType != null && !htmlType.squeeze)) {
		appendText( sb, true );
	}
	else {
		appendSqueezedText( sb, true, false );
	}
		
	return sb.toString();
    }

  
    // This will qualify all the URLs ( like computing A HREF="./Foo.htm to a Absolute link )
    // attached to this HTML tag with the Base URL if any.
    public void qualifyUrls() 
    {
	// no need to check class since this is an HtmlElementNode already.
	String baseURL = document.getBaseURL();
	// disregard namespace when looking for URL attributes
	if ( baseURL != null && htmlType != null && htmlType.urlAttribute != null && firstAttribute != null )
        {
	    Attribute a = findAttribute( null, htmlType.urlAttribute );
	    if ( a != null )
            {
		// Add the BASE URL to this url attribute value and we 
		// should now have a resolved URL specified.
		a.setValue( qualifyUrl( baseURL, a.getValue() ));
		multiflags |= FLAG_URL_WAS_QUALIFIED; // URLs qualified
	    }
	}
    }
}
