package com.wm.xsd.coder;

import com.wm.xsd.component.Namespaces;
import com.wm.xsd.component.XSSchema;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes XSD schemas to an OutputStream under the options set below. Of the three encode methods,
 * only encode2 hands back the namespace URI-prefix pairs gathered while encoding, which combine
 * the given defaults with generated prefixes.
 */
public interface IXSDCoder {

	/**
	If flag is set to true, the XML version and encoding declaration (<?xml version="1.0" encoding="UTF8"?>)
	will be output at the start of the schema (that is, if UTF8 is true, else there will be no
	encoding attribute).
	By default, this flag is set to false.
	*/
	public void setUseXMLDeclaration(boolean useXMLDeclaration);

	/**
	Set to true if UTF8 writer is to be used (the default), false if hte platform default is to be used
	*/
	public void setUseUTF8(boolean useUTF8);

	/**
	If flag is set to true, the schema will be "bloated" with white space at the beginning of
	lines to indent the components. Otherwise, you get a very long line. The default for this
	is true.
	*/
	public void setMakeItPretty(boolean makeItPretty);

	/**
	Set the initial indent for the first component. This can done if this coder is used to 
	encode a specific component in a complete schema.
	*/
	public void setInitialPadding(int initialPadding);


	/**
	Encode the given schemas building up the list of namespace - prefix pairs. Use the given
	namespace - prefix pairs cache along with generated default prefixes whenever a new
	namespace is encountered for a encoder in the schema.
	*/
	public void encode(OutputStream os, XSSchema[] schemas, Namespaces defaultURIPrefixPairs)
		throws IOException, XSDCoderException;

	/**
	Encode the given schema building up the list of namespace - prefix pairs. Use the given
	namespace - prefix pairs cache along with generated default prefixes whenever a new
	namespace is encountered for a encoder in the schema.
	*/
	public void encode(OutputStream os, XSSchema schema, Namespaces defaultURIPrefixPairs)
		throws IOException, XSDCoderException;

	/**
	Encode the given schema building up the list of namespace - prefix pairs. Use the given
	namespace - prefix pairs cache along with generated default prefixes whenever a new
	namespace is encountered for a encoder in the schema.
	Return the collection of namespace URI - prefix pairs.
	*/
	public Namespaces encode2(OutputStream os, XSSchema schema, Namespaces defaultURIPrefixPairs)
		throws IOException, XSDCoderException;
}
