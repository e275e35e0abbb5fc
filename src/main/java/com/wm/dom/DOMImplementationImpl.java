package com.wm.dom;

import com.wm.lang.xml.Document;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;

/**
 * The ICS implementation of {@link org.w3c.dom.DOMImplementation}. 
 *
 * @see org.w3c.dom.DOMImplementation
 */
public class DOMImplementationImpl implements DOMImplementation
{
	/** All the different supported DOM versions */
	public static String CORE = "core";
	public static String XML = "xml";
	public static String LEVEL2 = "2.0";
	public static String LEVEL1 = "1.0";


	/**
	* Test if the DOM implementation implements a specific feature.
	*
	* @param	feature	The name of the feature to test (case-insensitive)
	* @param	version	This is the version number of the feature to test.
	*
	* @return boolean bool Returns true if the specified feature is supported
	*			with the specified version number.
	*/
	public boolean hasFeature(String feature,
							  String version)
	{
		/** Only support "core" and "xml" */
		if (!CORE.equalsIgnoreCase(feature) && !XML.equalsIgnoreCase(feature))
		{
			return false;
		}

		/** version must be "", "2.0", or "1.0" */
		if (version == null || version.length() == 0 || LEVEL2.equalsIgnoreCase(version) || LEVEL1.equalsIgnoreCase(version))
		{
			// A null or empty version matches any version, and both feature and version compare
			// case-insensitively. Example: ("XML", "2.0") and ("Core", null) give true; ("core",
			// "3.0") gives false.
			return true;
		}

		return false;
	}

	/**
	* Creates an empty DocumentType node.
	*
	* @param qualifiedName The qualified name of the document type to be created.
	* @param publicId The external subset public identifier.
	* @param systemId The external subset system identifier.
	*
	* @return DocumentType A new DocumentType object.
	* @exception DOMException INVALID_CHARACTER_ERROR: Raised if the qualified name is not an XML name.
	*/
	public DocumentType createDocumentType(String qualifiedName,
                                           String publicId,
                                           String systemId)
	throws DOMException
	{
		// The name is checked before anything is built. The doctype is created with no owner
		// document, which is the state createDocument requires.
		Document.checkValidName(qualifiedName);

		DocumentTypeImpl docType = new DocumentTypeImpl(qualifiedName, publicId, systemId, null);

		return docType;

	}

	/**
	* Creates an XML Document object of the specified type with its document element. HTML-only DOM applications
	* should use the HTMLDocument.createDocument() method instead of DOMImplementation.createDocument.
	*
	* @param namespaceURI The namespace URI of the document element to create, or null.
	* @param qualifiedName The qualified name of the document element to be created.
	* @param doctype The type of document to be created or null. When doctype is not null, its Node.ownerDocument
	*				attribute is set to the document being created.
	*
	* @return Document A new Document object.
	*
	*	@exception DOMException
	*	INVALID_CHARACTER_ERROR: Raised if the qualified name is not an XML name.
	*	NAMESPACE_ERR:          * Raised if the qualifiedName is malformed, or if the qualifiedName has a prefix that is "xml" and the
	*						namespaceURI is different from "http://www.w3.org/XML/1998/namespace" [XML Namespaces], or if the
	*						qualifiedName has a prefix that is " xmlns" and the namespaceURI is different from "http://www.w3.org/2000/xmlns/",
	*						or if the DOM implementation does not support the "XML" feature but a non-null namespace URI was provided,
	*						since namespaces were defined by XML.
	*	WRONG_DOCUMENT_ERR: Raised if doctype has already been used with a different document.
	*/
	public org.w3c.dom.Document createDocument(String namespaceURI,
                                               String qualifiedName,
                                               DocumentType docType)
    throws DOMException
	{
		Document document = new Document();

		if (docType != null)
		{
			// A doctype that already has an owner document is rejected with WRONG_DOCUMENT_ERR.
			if (docType.getOwnerDocument() != null)
			{
				 throw new DOMExceptionImpl(DOMException.WRONG_DOCUMENT_ERR,"");
			}
			// Only a DocumentTypeImpl gets its owner set here; other DocumentType implementations
			// are appended as they are.
			if (docType instanceof DocumentTypeImpl)
			{
				((DocumentTypeImpl) docType).setOwnerDocument(document);
			}
			// The doctype is appended before the document element, so it comes first among the
			// document's children.
			document.appendChild(docType);
		}
		Element e = document.createElementNS(namespaceURI, qualifiedName);

		document.appendChild(e);

		return document;
	}

	/**
	* This method returns a specialized object which implements the specialized APIs of the specified feature
	* and version. The specialized object may also be obtained by using binding-specific casting methods but
	* is not necessarily expected to. This method also allow the implementation to provide
	* specialized objects which do not support the DOMImplementation interface.
	*
	* @param feature The name of the feature requested (case-insensitive).
	* @param version This is the version number of the feature to test.
	*
	* @return Object Always null, as no specialized objects are provided.
	*/
	public Object getFeature(String feature, String version)
	{
		//
		// DOM2 defines a mechanism to retrieve extensions to DOM2 core and XML.
		// No mechanism is currently defined for ICS-specific extensions, so it does not return any.
		//
		return null;
	}

}
