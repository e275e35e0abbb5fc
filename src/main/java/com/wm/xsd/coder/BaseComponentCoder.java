/*
 * Shared constants and helpers for coders that write XSD markup as text. The helpers build
 * attributes, end tags, namespace declarations and prefixed names. When a namespace has no prefix
 * in scope, they pick one and record it in the context, so later lookups in the same scope reuse
 * it. getTags hands out the context's single tag list after clearing it, so tags from one call
 * must be used before the next call.
 */
package com.wm.xsd.coder;

import com.wm.util.Name;
import com.wm.util.QName;
import com.wm.util.Strings;

abstract public class BaseComponentCoder implements XSDKeys {

	protected BaseComponentCoder() { }

	protected static final char LESS_THAN_CHAR = '<';
	protected static final char GREATER_THAN_CHAR = '>';
	protected static final char SPACE_CHAR = ' ';

	protected static final String LESS_THAN = "<";
	protected static final String CLOSE_LESS_THAN = "</";
	protected static final String GREATER_THAN = ">";
	protected static final String CLOSE_GREATER_THAN = "/>";
	protected static final String SPACE = " ";
	protected static final String EQUALS = "=\"";
	protected static final String QUOTE = "\"";

	protected static final String COLON = ":";
	protected static final String OPEN_NAMESPACE_DECL_COLON = " xmlns:";
	protected static final String NAME = "name";
	protected static final String MIXED = "mixed";
	protected static final String TRUE = "true";
	protected static final String USE = "use";
	protected static final String REQUIRED = "required";
	protected static final String REF = "ref";
	protected static final String TYPE = "type",
								  MIN_OCCURS = "minOccurs",
								  MAX_OCCURS = "maxOccurs",
								  NILLABLE = "nillable";

	protected static final String PROCESS_CONTENTS = "processContents";
	protected static final String LAX = "lax";

	protected static final String BASE = "base",
								  XSD_PREFIX_OPEN = "<xsd:",
								  VALUE = "value",
								  FIXED = "fixed",
								  ITEM_TYPE = "itemType",
								  MEMBER_TYPES = "memberTypes",
								  UNBOUNDED = "unbounded",
								  WSDL_ARRAY_TYPE = "wsdl:arrayType",
								  PRESERVE = "preserve",
								  REPLACE = "replace",
								  COLLAPSE = "collapse",
								  FORM = "form",
								  QUALIFIED = "qualified";

	protected static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/",
								  WSDL_11 = "http://schemas.xmlsoap.org/wsdl/";
	protected static final Name SOAP_ENC_NAME = Name.create(SOAP_ENC),
								SOAP_ENC_PREFIX = Name.create("SOAP_ENC"),
								WSDL_11_NAME = Name.create(WSDL_11),
								WSDL_PREFIX = Name.create("wsdl");

	/**
	 * Every call returns the same shared object, emptied, so tags left over from an earlier coder
	 * call are dropped.
	 */
	protected ITags getTags(IContext context) {
		ITags tags = context.getTags();
		tags.clear();
		return tags;
	}

	//  returns the namespace declaration
	protected String composeNSDeclaration(Name namespace, IContext context) {
		// A null namespace yields "". Otherwise the in-scope prefix is reused. If there is none,
		// the SOAP encoding and WSDL 1.1 names (compared with ==) get fixed prefixes, other
		// namespaces get one from createXMLPrefix, and the new pair is put in scope. The
		// declaration text is returned even when the prefix was already in scope.
		if (namespace != null) {
			Name prefix = context.getXMLPrefixFromInScope(namespace);
			if (prefix == null) {
				if (namespace == SOAP_ENC_NAME) {
					prefix = SOAP_ENC_PREFIX;
				} else if (namespace == WSDL_11_NAME) {
					prefix = WSDL_PREFIX;
				} else {
					prefix = context.createXMLPrefix(namespace);
				}
				context.addNamespaceDeclToInScope(namespace, prefix);
			}
			return Strings.cat(" xmlns:", prefix.toString(), "=\"", namespace.toString(), "\"" );
		}
		return "";
	}

	protected String composeAttribute(String name, String value) {
		// For example, ("use", "required") gives ` use="required"` with a leading space, so
		// results can be appended directly after a tag name.
		return Strings.cat(" ", name, "=\"", value, "\"");
	}

	protected String composeEndTag(String tag) {
		return Strings.cat("</", tag, ">");
	}

	protected String composeQName(QName name, IContext context) {
		// A name with no namespace comes back as its bare NCName. Otherwise the result is
		// "prefix:NCName", and a prefix that was not yet in scope is created and registered, but
		// no xmlns declaration is written here.
		Name namespace = name.getNamespaceName();
		if (namespace == null)
			return name.getNCName();
		Name prefix = context.getXMLPrefixFromInScope(namespace);
		if (prefix == null) {
			prefix = context.createXMLPrefix(namespace);
			context.addNamespaceDeclToInScope(namespace, prefix);
		}
		return Strings.cat(prefix.toString(), COLON, name.getNCName());	
	}
}
