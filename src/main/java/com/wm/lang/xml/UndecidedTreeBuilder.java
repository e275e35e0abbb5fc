/*
 * Buffers every token until one shows whether the input is XML or HTML, then hands the document to
 * an XMLTreeBuilder or an HTMLTreeBuilder and replays the buffer into it. DTD declarations and an
 * xml processing instruction choose XML, and text and comments leave the choice open. Any other
 * token, or reaching the end still undecided, chooses HTML.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;
import com.wm.lang.xml.token.TokenException;
import com.wm.lang.xml.token.WMTokenSource;
import com.wm.lang.xml.token.resources.TokenExceptionBundle;
import com.wm.util.List;

import java.io.IOException;

class UndecidedTreeBuilder extends DocumentTreeBuilder
{
	List tokens = new List();

	UndecidedTreeBuilder(Document docnode)
	{
		super(docnode);
	}

	/**
	 * Reaching the end with no deciding token means HTML; an IOException from the switch is
	 * swallowed here.
	 */
	void completeDocumentTree()
		throws TokenException
	{
		try {
			switchTreeBuilder(new HTMLTreeBuilder(this), false);
		} catch (IOException x) {
		}
	}

	public void processNextToken(Token t)
		throws IOException, TokenException
	{
		// Buffered before the switch, so the deciding token is replayed with the rest.
		tokens.addElement(t.getClone());
		switch (t.type)
		{
			default:
				switchTreeBuilder(new HTMLTreeBuilder(this), false);
				break;
			// these tokens decide for XML
			case Token.ATTLISTDECL:
			case Token.ELEMENTDECL:
			case Token.NOTATIONDECL:
			case Token.ENTITYDECL:
				switchTreeBuilder(new XMLTreeBuilder(this), true);
				break;
			// processing instruction: only <?xml ...?> decides for XML
			case Token.PI:
				// The target name is compared by reference with the two Document constants, so any
				// other PI target leaves the choice open.
				if(t.localName == Document.xmlName || t.localName == Document.XMLName) {
					switchTreeBuilder(new XMLTreeBuilder(this), true);
				}
				break;
			// still undecided
			case Token.TEXT:
			case Token.COMMENT:
				break;
		}
	}


	void switchTreeBuilder(DocumentTreeBuilder bldr, boolean xml)
		throws IOException, TokenException
	{
		int n = tokens.size();
		int i = 0;
		// Only a WMTokenSource can be told its mode; with any other source, choosing HTML fails
		// with HTML_USE_3RD_PARTY_XML_PARSER, while XML goes ahead.
		if (bldr.getTokenSource() instanceof WMTokenSource) {
			((WMTokenSource)bldr.getTokenSource()).isXml(xml);
		} else {
			if (!xml) throw new TokenException(TokenExceptionBundle.class, TokenExceptionBundle.HTML_USE_3RD_PARTY_XML_PARSER, "");
		}

		root.setTreeBuilder(bldr);
		while (i < n) {
			bldr.processNextToken((Token) tokens.elementAt(i++));
		}

		// HTML documents are completed right away.
		if(!xml) {
			try {
				// A completion failure is rethrown as a TokenException carrying only its message.
				root.completeLoad();
			} catch(WMDocumentException ex) {
				throw new TokenException(ex.getMessage());
			}
		}
	}
}
