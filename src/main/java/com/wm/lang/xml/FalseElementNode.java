/*
 * An HTML element node that always reports itself as a false node and yet remains returnable by
 * queries; cloning goes through the copy constructor.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

class FalseElementNode extends HtmlElementNode
{

    FalseElementNode( Document doc, Name localName, HtmlType htmlType )
    {
	super( doc, localName, htmlType );
    }

    FalseElementNode( FalseElementNode base )
    {
	super( base );
    }

    public boolean isFalseNode()
    {
	return true;
    }

    public boolean isQueryReturnable()
    {
	return true;
    }

    public Node getClone()
    {
	return new FalseElementNode( this );
    }
}
