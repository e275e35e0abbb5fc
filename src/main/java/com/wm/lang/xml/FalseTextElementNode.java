/*
 * An HTML element node that stores a fixed text string. It is always complete, false and
 * returnable by queries, and getText returns the stored string rather than building text from
 * children.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

class FalseTextElementNode extends HtmlElementNode
{
    String text;

    FalseTextElementNode( Document doc, String text, Name tagName, HtmlType htmlType )
    {
	super( doc, tagName, htmlType );
	this.text = text;
    }

    FalseTextElementNode( FalseTextElementNode base )
    {
	super( base );
	this.text = base.text;
    }

    public boolean isComplete()
    {
	return true;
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
	return new FalseTextElementNode( this );
    }

    public String getText()
    {
	return text;
    }

}
