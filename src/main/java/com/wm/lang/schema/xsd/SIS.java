/*
 * Parses an XSD source into a document, completes its load, and keeps the document's first element
 * as the schema root together with the source it came from.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

import java.io.IOException;

class SIS
{
	XSDSource source;
	ElementNode schema;
	String targetNS;
	
	boolean attributeFormDefaultQualified;
	boolean elementFormDefaultQualified;
	
	SIS( XSDSource source ) throws WMDocumentException, IOException
	{
		Document doc = new Document( source.getSource(), null, null, false, true );
		doc.completeLoad();
		
		schema = ( ElementNode ) doc.getFirstElement();
		
		this.source = source;
	}
}
