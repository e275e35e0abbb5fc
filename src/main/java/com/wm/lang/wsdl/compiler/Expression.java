/*
 * Base for the WSDL element handlers. It holds the local names they match children against and
 * helpers that build the path-like identifiers passed to child handlers and error reports. It also
 * resolves prefixed references to QNames and renders a node's markup. Expressions instantiates
 * subclasses by class name and calls their instance symbolize and createIdentifier, while
 * translation goes through each subclass's own static translate.
 */
package com.wm.lang.wsdl.compiler;

import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Base class for the translation handlers.
 *
 */
public class Expression
{
	/**
	 * Compared only with the local name of child elements, so the handlers do not check the
	 * namespace in these comparisons.
	 */
	protected static final Name NAME = Name.create("name");
	protected static final Name TYPE = Name.create("type");
	protected static final Name ELEMENT = Name.create("element");
	protected static final Name DOCUMENTATION = Name.create("documentation");
	protected static final Name INPUT = Name.create("input");
	protected static final Name OUTPUT = Name.create("output");
	protected static final Name FAULT = Name.create("fault");
	protected static final Name HEADER = Name.create("header");
	protected static final Name PARAMETER_ORDER = Name.create("paraOrder");
	protected static final Name MESSAGE = Name.create("message");
	protected static final Name BINDING = Name.create("binding");
	protected static final Name EXTENDED_ELEMENT = Name.create("extElement");
	protected static final Name EXTEND_ATTRIBUTE = Name.create("extAttribute");
	protected static final Name PORT = Name.create("port");
	protected static final Name OPERATION = Name.create("operation");

	private String _baseIdentifier;
	protected static final String SEPARATOR = "/";
	protected static final String OPEN = "[";
	protected static final String CLOSE = " ]";
	protected static final String ATTR_PREFIX = "@";
	protected static final String LIST_SEPARATOR = " ";
	protected static final String NAMESYMBOL = OPEN + ATTR_PREFIX + "name" + " = ";


	public void symbolize(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException {}

	/**
	 * Being static, a subclass translate hides this one rather than overriding it, so callers must
	 * name the handler class, as BindingExp does with BindingOperationExp.translate.
	 */
	public static void translate(ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException {}

	protected void setBaseIdentifier(String baseIdentifier)
	{
		// Must be called before createIdentifier(ElementNode); otherwise the prefix is null and
		// the result begins with "null".
		_baseIdentifier = "/definitions/" + baseIdentifier + OPEN;
	}


	protected String createIdentifier(ElementNode node)
	{
		// For base "service" and name S this gives /definitions/service[@name="S" ], with the
		// value quoted and no spaces around "=", unlike the static variant.
		return _baseIdentifier + composeRelativeIdentifierUsingName(node) + CLOSE;
	}



	protected String composeRelativeIdentifierUsingName(ElementNode node)
	{
		return ATTR_PREFIX + "name=" + '"' + node.getAttributeValue(null, NAME) + '"';
	}


	protected static String createIdentifier(String baseIdentifier, String name)
	{
		String identifier = "/definitions/" + baseIdentifier + NAMESYMBOL + name + CLOSE;
		return identifier;
	}


	protected static String composeRelativeIdentifier(String baseIdentifier, String relativeIdentifier, String name)
	{
		// A null name drops the bracketed part, so ("X", "price", null) gives "X/price".
		String nameAttr = (name != null) ? NAMESYMBOL + name + CLOSE : "";
		String id =  baseIdentifier + SEPARATOR + relativeIdentifier + nameAttr;

		return id;
	}


	protected QName computeQName(ElementNode node)
	{
		Name ns = node.getNamespaceUri();
		return QName.create(ns, node.getLocalNameWm());
	}


	protected static QName computeQName(String ref, ElementNode node, CompilerWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		if (ref == null) return null;

		// With no colon indexOf returns -1, so substring(0) keeps the whole reference as the local
		// name and the default namespace is looked up. "tns:Foo" splits into prefix tns and local
		// name Foo.
		int colon = ref.indexOf(':');
		String prefix = null;
		String ncName = null;
		Name namespaceURI = null;

		if (colon > -1)
		{
			prefix = ref.substring(0, colon);
		}
		ncName = ref.substring(colon + 1, ref.length());

		if (prefix != null)
		{
			Name composedPrefix = Name.create(prefix);
			NamespaceDecl ns = node.lookUpInScopeNSDeclByPrefix(composedPrefix);
			if (ns != null) namespaceURI = ns.getUri();

			if (namespaceURI == null)
			{
				// The error is recorded but resolution goes on, so an unknown prefix still yields
				// a QName with no namespace.
				workspace.addError(baseIdentifier,
									"XSDC-009",
									new LocalizedMessage(XSDCompilerMessageBundle.class,
									XSDCompilerMessageBundle.MESSAGE_UNABLE_TO_RESOLVE_QNAME,
									null));
			}
		}
		else
		{
			NamespaceDecl ns = node.lookUpInScopeNSDeclByPrefix(null);
			if (ns != null) namespaceURI = ns.getUri();
		}

		// The no-namespace marker is compared by reference and mapped to null, matching the case
		// of an unprefixed reference with no default declaration.
		if (namespaceURI == QName.NO_NAMESPACE) namespaceURI = null;
		return QName.create(namespaceURI, Name.create(ncName));
	}


	protected static String getSource(ElementNode node) throws WMDocumentException
	{
		if (node == null) return null;
		StringBuffer sb = new StringBuffer();
		sb.append("-----   Source   -----\n");
		node.appendGeneratedMarkup(sb);
		sb.append("\n");
		return sb.toString();
	}

}
