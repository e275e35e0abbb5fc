/*
 * Holds the element declarations of a DTD and writes them out as text. Definitions are kept in an
 * insertion-ordered list and in a hash keyed by local name, where each entry heads a chain, linked
 * through next, of definitions that share that local name but differ in namespace prefix.
 * getRootElementName finds the root lazily as the single element that no other element's children
 * content model refers to, then caches it. getString writes the DOCTYPE block and then an empty
 * instance of the document's first element with its namespace declarations.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.resources.WMDocumentExceptionBundle;
import com.wm.lang.xml.token.AttListDecl;
import com.wm.lang.xml.token.ExternalID;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Hashtable;

public class DTD {

	static final String	MSG_AMBIGUOUS_ROOT	= "Cannot uniquely identify the root element";
	static final String	MSG_AMBIGUOUS_RETRY	= "Try loading the DTD from a sample document having a DOCTYPE declaration.";
	static final int	MAX_ROOT_NAMES_IN_MSG	= 4;

	Document			doc;
	XmlName				rootElementName;
	ExternalID			externalID;
	/**
	 * Both collections stay null until the first element or attribute-list declaration arrives;
	 * see initElementDefList.
	 */
	Hashtable			elementDefHash;
	List				elementDefList;

	public DTD( Document doc ) {
		this.doc = doc;
	}

	public XmlName getRootElementName() throws WMDocumentException {
		// Computed once and cached; later calls return the stored name.
		if ( rootElementName == null ) {
			Enumeration elemDefEnum = getElementDefs();

			// start by adding all element names to our hash
			Hashtable topmostHash = new Hashtable();
			while ( elemDefEnum.hasMoreElements() ) {
				ElementDef elemDef = (ElementDef)elemDefEnum.nextElement();
				while ( elemDef != null ) {
					// Keys are qualified name strings, so reaching the same definition again
					// through a chain only overwrites its own entry.
					topmostHash.put( elemDef.getName().toString(), elemDef );
					elemDef = elemDef.next;
				}
			}

			// remove any element name that is referenced by another element in the hash
			elemDefEnum = getElementDefs();
			while ( elemDefEnum.hasMoreElements() ) {
				ElementDef elemDef = (ElementDef)elemDefEnum.nextElement();
				XmlName elemDefName = elemDef.getName();
				while ( elemDef != null ) {
					if ( elemDef.getContentType() == ElementDef.CONTENT_CHILDREN )
						removeNonRoots( elemDefName, elemDef.getContentParticle(), topmostHash );
					elemDef = elemDef.next;
				}
			}

			// if no elements are topmost, the definitions are circular and no root can be chosen
			elemDefEnum = topmostHash.elements();
			// An empty set means every element is referenced by some other element, so no root can
			// be chosen.
			if ( topmostHash.size() == 0 ) throw new WMDocumentException( WMDocumentExceptionBundle.class, WMDocumentExceptionBundle.AMBIGUOUS_ROOT_MULTI_CONTAINER, "" );

			// if multiple elements are topmost, we can't arbitrarily chose anything
			if ( topmostHash.size() > 1 ) {
				StringBuffer sb = new StringBuffer();
				boolean delimit = false;
				// The i++ test caps the listing at four names; with six candidates the message
				// reads "a, b, c, d, ...".
				for ( int i = 0; ( elemDefEnum.hasMoreElements() ) && ( i++ < DTD.MAX_ROOT_NAMES_IN_MSG ); ) {
					if ( delimit ) sb.append( ", " );
					ElementDef elemDef = (ElementDef)elemDefEnum.nextElement();
					sb.append( elemDef.getName().toString() );
					delimit = true;
				}
				if ( topmostHash.size() > DTD.MAX_ROOT_NAMES_IN_MSG ) sb.append( ", ..." );
				throw new WMDocumentException( WMDocumentExceptionBundle.class, WMDocumentExceptionBundle.AMBIGUOUS_ROOT_MULTI_TOP_ELEMENT,
						"",
					sb.toString() );
			}

			// exactly one is topmost now; guaranteed at this point
			ElementDef elemDef = (ElementDef)elemDefEnum.nextElement();
			// Exactly one candidate is left at this point, because both the empty and the multiple
			// cases have thrown.
			rootElementName = elemDef.getName();
		}
		return rootElementName;
	}

	public String getSystemID() {
		if ( externalID == null ) return null;
		return externalID.systemID;
	}

	public String getPublicID() {
		if ( externalID == null ) return null;
		return externalID.publicID;
	}

	public ElementDef getElementDef( Name nsPrefix, Name localName ) {
		if ( elementDefList == null ) return null;
		// Looks up the chain head by local name, then walks the chain to the definition whose
		// prefix matches by identity.
		ElementDef elemDef = (ElementDef)elementDefHash.get( localName );
		while ( elemDef != null ) {
			if ( elemDef.getNSPrefix() == nsPrefix )
				return elemDef;
			else
				elemDef = elemDef.next;
		}
		return null;
	}

	public Enumeration getElementDefs() {
		if ( elementDefList == null ) return null;
		return new ElementDefEnumeration( elementDefList );
	}

	public int getElementDefCount() {
		// Counts hash keys, that is, distinct local names; definitions chained under one name
		// count once.
		return elementDefHash.size();
	}

	public String getString( boolean wrapInDOCTYPE ) throws WMDocumentException {
		StringBuffer sb = new StringBuffer();
		append( sb, wrapInDOCTYPE );
		if ( doc != null ) {
			Node firstElem = doc.getFirstElement();
			if ( firstElem != null ) {
				XmlName name = new XmlName( firstElem.getNamespacePrefix(), firstElem.getLocalNameWm() );
				boolean foundNSDecl = false;
				sb.append( "\n<" );
				sb.append( name.toString() );
				Values nsDecls = doc.getNamespaces();
				if ( nsDecls != null ) {
					String[] prefixes = nsDecls.getValueKeys();
					if ( prefixes != null) {
						for ( int i = 0; i < prefixes.length; i++ ) {
							Name uri = (Name)nsDecls.get( prefixes[i] );
							if ( uri != null ) {
								foundNSDecl = true;
								sb.append( "\n    xmlns:" );
								sb.append( prefixes[i] );
								sb.append( '=' );
								sb.append( '"' );
								sb.append( uri.toString() );
								sb.append( '"' );
							}
						}
					}					
				}
				// With namespace declarations the closing tag goes on its own line; otherwise the
				// element prints as <name></name>.
				if ( foundNSDecl ) sb.append( ">\n</" );
				else sb.append( "></" );
				sb.append( name.toString() );
				sb.append( '>' );
			}
		}
		return sb.toString();
	}

	public void append( StringBuffer sb, boolean wrapInDOCTYPE ) throws WMDocumentException {
		if ( wrapInDOCTYPE ) {
			sb.append( "<?xml version=\"1.0\"?>" );
			sb.append( '\n' );
			sb.append( '\n' );
			sb.append( "<!DOCTYPE " );
			// This may throw if no single root element can be determined.
			sb.append( getRootElementName() );
		}
		if ( wrapInDOCTYPE ) {
			// With no definitions, the DOCTYPE is closed at once and no internal subset is
			// written.
			if ( elementDefList == null )
				sb.append( ">\n" );
			else
				sb.append( " [\n" );
		}
		Enumeration enumvar = getElementDefs();
		if ( enumvar != null ) {
			while ( enumvar.hasMoreElements() ) {
				ElementDef elemDef = (ElementDef)enumvar.nextElement();
				elemDef.append( sb );
			}
		}
		if ( elementDefList != null ) {
			if ( wrapInDOCTYPE ) sb.append( "]>\n" );
		}
	}

	void addElement( ElementDef elemDef ) {
		if ( elementDefList == null ) initElementDefList();
		Name localName = elemDef.getLocalName();
		ElementDef existingElemDef = getElementDef( elemDef.getNSPrefix(), localName );
		if ( existingElemDef != null ) {
			// The first ELEMENT declaration wins; a definition created earlier by an attribute
			// list only receives its content spec here.
			if ( !existingElemDef.isDeclared ) {
				existingElemDef.setContentspec( elemDef.contentspec );
				existingElemDef.isDeclared = true;
			}
			return;
		}
		elementDefList.addElement( elemDef );
		// The new definition becomes the head of the chain for its local name.
		elemDef.next = (ElementDef)elementDefHash.get( localName );
		elementDefHash.put( localName, elemDef );
		elemDef.isDeclared = true;
	}

	void addAttributes( AttListDecl attListDecl ) {
		if ( elementDefList == null ) initElementDefList();
		Name localName = attListDecl.elementLocalName;
		ElementDef elemDef = getElementDef( attListDecl.elementNSPrefix, localName );
		if ( elemDef != null )
			elemDef.addAttributes( attListDecl.firstAttributeDef );
		else {
			// Unlike addElement, this does not set isDeclared, so a later ELEMENT declaration for
			// the same name can fill in its content spec.
			elemDef = new ElementDef( attListDecl.elementNSPrefix, localName );
			elemDef.addAttributes( attListDecl.firstAttributeDef );
			elemDef.next = (ElementDef)elementDefHash.get( localName );
			elementDefList.addElement( elemDef );
			elementDefHash.put( localName, elemDef );
		}

	}

	void initElementDefList() {
		elementDefList = new List();
		elementDefHash = new Hashtable();
	}

	void removeNonRoots( XmlName elemDefName, ContentParticle cp, Hashtable topmostHash ) {
		if ( cp.getType() == ContentParticle.TYPE_NAME ) {
			XmlName cpName = cp.getName();
			// A self-reference does not count; a recursive element such as a containing a can
			// still be the root.
			if ( !cpName.equals( elemDefName ) )
				topmostHash.remove( cpName.toString() );
		}
		else {
			List children = cp.getChildren();
			for ( int i = 0; i < children.size(); i++ )
				removeNonRoots( elemDefName, (ContentParticle)children.elementAt( i ), topmostHash );
		}
	}

}
