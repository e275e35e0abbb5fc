/*
 * Base token processor that builds a Document from a TokenSource one token at a time. Each
 * processNextToken call pulls one token and hands it to the subclass. At end of input it runs
 * completeDocumentTree and returns false, and it rethrows I/O and token errors as
 * WMDocumentException. A token source must be set before processing or terminating.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;
import com.wm.lang.xml.token.TokenException;
import com.wm.lang.xml.token.TokenProcessor;
import com.wm.lang.xml.token.TokenSource;
import com.wm.util.LocalizedExceptionInfo;

import java.io.IOException;

public abstract class DocumentTreeBuilder implements TokenProcessor {

	protected Document	root;
	TokenSource			tokenSource;

	DocumentTreeBuilder( Document doc ) {
		this.root = doc;
	}

	DocumentTreeBuilder( DocumentTreeBuilder treeBuilder ) {
		this.root = treeBuilder.root;
		this.tokenSource = treeBuilder.tokenSource;
	}

	public TokenSource getTokenSource() {
		return tokenSource;
	}

	public void setTokenSource( TokenSource tsource ) {
		tokenSource = tsource;
	}

	public String getBaseURL() {
		return root.getBaseURL();
	}

	public void terminate() {
		tokenSource.close();
	}

	public boolean processNextToken() throws WMDocumentException {
		try {
			Token token = tokenSource.nextToken();
			if ( token == null ) {
				completeDocumentTree();
				return false;
			}
			processNextToken( token );
			return true;
		} catch ( IOException x ) {
			throw new WMDocumentException( x.getClass().getName() + ": " + x.getMessage() );
		} catch ( TokenException x ) {
			TokenException te = x;
			LocalizedExceptionInfo info = te.getInfo();
			// Localized exception info is used when present; otherwise only the message text is
			// kept.
			if ( info != null )
				throw new WMDocumentException( info );
			else								
				throw new WMDocumentException( x.getMessage() );
		}
	}

	abstract void completeDocumentTree() throws TokenException;

}
