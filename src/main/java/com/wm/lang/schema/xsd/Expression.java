/*
 * Holds what every XSD construct handler shares. Five tree-walking phases by default hand each
 * element child to XSDCompiler.SLAVE for the same phase. Helpers build error-report identifiers,
 * resolve prefixed names, check referenced types, read occurrence, wildcard and mixed attributes,
 * and copy or search lists. Problems are not thrown but recorded in the XSDWorkspace with an XSDC
 * code, the node's markup and the identifier carried down the walk. _baseIdentifier is the only
 * instance state and must be set through setBaseIdentifier before createIdentifier is used.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.schema.Any;
import com.wm.lang.schema.AnyAttribute;
import com.wm.lang.schema.DatatypeFactory;
import com.wm.lang.schema.Model;
import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.WmAttribute;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.util.HashSet;
import com.wm.lang.schema.xsd.resources.XSDCompilerMessageBundle;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.NamespaceDecl;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.LocalizedMessage;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class of the translation handlers of the XSD compiler. Each schema construct has one
 * handler (see {@link Expressions}); every phase passes on to the child elements by default.
 */
public class Expression
{
	/* attribute and element names */
	public static final Name NAME = Name.create("name");
	public static final Name TYPE = Name.create("type");
	public static final Name REF = Name.create("ref");
	public static final Name BASE = Name.create("base");
	public static final Name ABSTRACT = Name.create("abstract");
	public static final Name FORM = Name.create("form");
	public static final Name DEFAULT = Name.create("default");
	public static final Name FIXED = Name.create("fixed");
	public static final Name EQUIVCLASS = Name.create("equivClass");
	public static final Name NULLABLE = Name.create("nullable");
	public static final Name NILLABLE = Name.create("nillable");
	public static final Name SUBSTITUTION_GROUP = Name.create("substitutionGroup");
	public static final Name USE = Name.create("use");
	public static final Name VALUE = Name.create("value");
	public static final Name DERIVED_BY = Name.create("derivedBy");
	public static final Name CONTENT = Name.create("content");
	public static final Name ITEM_TYPE = Name.create("itemType");
	public static final Name MEMBER_TYPES = Name.create("memberTypes");
	public static final Name MIN_OCCURS = Name.create("minOccurs");
	public static final Name MAX_OCCURS = Name.create("maxOccurs");
	public static final Name MIXED = Name.create("mixed");
	public static final Name NAMESPACE = Name.create("namespace");
	public static final Name PROCESS_CONTENTS = Name.create("processContents");
	public static final Name SCHEMA = Name.create("schema");
	public static final Name SCHEMA_LOCATION = Name.create("schemaLocation");

	/**
	 * Only this namespace names its ur-types urType and urSimpleType; the other three use anyType
	 * and anySimpleType. createURTypeDefinition picks the element ur-type name by comparing
	 * against it.
	 */
	static final String LC_NS = "http://www.w3.org/1999/XMLSchema";
	static final String LEGACY_NS = "http://www.w3.org/2000/08/XMLSchema";
	static final String CR_NS = "http://www.w3.org/2000/10/XMLSchema";
	/**
	 * Fallback namespace in createURTypeDefinition when the declaring node has none.
	 */
	static final String REC_NS = "http://www.w3.org/2001/XMLSchema";

	/** the XML Schema namespaces */
	public static final Set XSD_NS = Collections.unmodifiableSet(new java.util.HashSet(
		Arrays.asList(new String[] { LC_NS, LEGACY_NS, CR_NS, REC_NS })));

	/** the names of the complex ur-type */
	public static final Set ANY_TYPE_NAMES = Collections.unmodifiableSet(new java.util.HashSet(
		Arrays.asList(new QName[] {
			QName.create(LC_NS, "urType"),
			QName.create(LEGACY_NS, "anyType"),
			QName.create(CR_NS, "anyType"),
			QName.create(REC_NS, "anyType") })));

	/** the names of the simple ur-type */
	public static final Set ANY_SIMPLE_TYPE_NAMES = Collections.unmodifiableSet(new java.util.HashSet(
		Arrays.asList(new QName[] {
			QName.create(LC_NS, "urSimpleType"),
			QName.create(LEGACY_NS, "anySimpleType"),
			QName.create(CR_NS, "anySimpleType"),
			QName.create(REC_NS, "anySimpleType") })));

	/** the name under which an attribute wildcard is kept in an attribute list */
	public static final QName ANY_ATTRIBUTE = QName.create(null, "$$ANY_ATTRIBUTE");

	protected static final String SEPARATOR = "/";
	protected static final String OPEN = "[";
	protected static final String CLOSE = " ]";
	protected static final String ATTR_PREFIX = "@";

	/**
	 * Null until setBaseIdentifier runs; a createIdentifier call before that would start with the
	 * text "null" from string concatenation.
	 */
	private String _baseIdentifier;

	public Expression()
	{
	}

	/*
	 * PHASES: by default each passes on to the child elements.
	 */

	public void redefine(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		// Only element children are visited, in document order. Text, comments and other nodes are
		// skipped, and each child is dispatched through XSDCompiler.SLAVE to its handler for the
		// same phase.
		for (Node n = node.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				XSDCompiler.SLAVE.redefine((ElementNode) n, workspace, identifier((ElementNode) n, baseIdentifier));
	}

	public void rename(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		for (Node n = node.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				XSDCompiler.SLAVE.rename((ElementNode) n, workspace, identifier((ElementNode) n, baseIdentifier));
	}

	public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		for (Node n = node.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				XSDCompiler.SLAVE.symbolize((ElementNode) n, workspace, identifier((ElementNode) n, baseIdentifier));
	}

	/**
	 * prepare and translate also pass parentSpace unchanged to every element child.
	 */
	public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException
	{
		for (Node n = node.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				XSDCompiler.SLAVE.prepare((ElementNode) n, workspace, parentSpace, identifier((ElementNode) n, baseIdentifier));
	}

	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException
	{
		for (Node n = node.getFirstChildWm(); n != null; n = n.getNextSiblingWm())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				XSDCompiler.SLAVE.translate((ElementNode) n, workspace, parentSpace, identifier((ElementNode) n, baseIdentifier));
	}

	/**
	 * A non-null baseIdentifier is passed on unchanged, so all descendants share it. Only a child
	 * reached with null gets a fresh identifier from createIdentifier on that child.
	 */
	private static String identifier(ElementNode child, String baseIdentifier)
	{
		return baseIdentifier != null ? baseIdentifier : XSDCompiler.SLAVE.createIdentifier(child);
	}

	/*
	 * IDENTIFIERS
	 */

	protected void setBaseIdentifier(String baseIdentifier)
	{
		_baseIdentifier = SEPARATOR + "schema" + SEPARATOR + baseIdentifier + OPEN;
	}

	public String createIdentifier(ElementNode node)
	{
		return _baseIdentifier + composeRelativeIdentifier(node) + CLOSE;
	}

	protected String composeRelativeIdentifier(ElementNode node)
	{
		// Subclasses can override this to identify a node another way, such as
		// composeRelativeIdentifierUsingRef; the default keys on the name attribute.
		return composeRelativeIdentifierUsingName(node);
	}

	protected String composeRelativeIdentifierUsingName(ElementNode node)
	{
		return ATTR_PREFIX + "name=\"" + node.getAttributeValue(null, NAME) + '"';
	}

	protected String composeRelativeIdentifierUsingRef(ElementNode node)
	{
		return ATTR_PREFIX + "ref=\"" + node.getAttributeValue(null, REF) + '"';
	}

	/** the markup of the node, for error reports */
	protected String getSource(ElementNode node)
	{
		// A null node gives null, not an empty report.
		if (node == null)
			return null;
		StringBuffer sb = new StringBuffer();
		sb.append("-----   Source   -----\n");
		try {
			// If markup generation fails, the element's local name is appended instead, so the
			// report still says which element it was.
			node.appendGeneratedMarkup(sb);
		} catch (WMDocumentException ex) {
			sb.append(node.getLocalNameWm());
		}
		sb.append("\n");
		return sb.toString();
	}

	/** prints the node being translated when the compiler is verbose */
	protected void spitOut(ElementNode node, XSDWorkspace workspace)
	{
		// Output goes to standard out only when the workspace is verbose; otherwise getSource is
		// not evaluated at all.
		if (workspace.verbose)
			System.out.println(getClass().getName() + ": " + getSource(node));
	}

	/*
	 * NAMES
	 */

	protected QName computeQName(String ref, ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		return computeQName(ref, node, workspace, baseIdentifier, false);
	}

	/**
	 * Resolves a prefixed name against the namespace declarations in scope; an unprefixed name
	 * takes the default namespace, or (in a chameleon include) the including schema's namespace.
	 * An unknown prefix is reported as XSDC-009.
	 */
	protected QName computeQName(String ref, ElementNode node, XSDWorkspace workspace, String baseIdentifier, boolean isReference) throws WMDocumentException
	{
		// A null ref yields null, so an absent attribute value can be passed straight in.
		if (ref == null)
			return null;
		ref = ref.trim();
		// Example: " xs:string " trims to xs:string, with colon 2, prefix xs and ncName string.
		// For "item", colon is -1, so prefix is null and substring(0) gives the whole string as
		// ncName.
		int colon = ref.indexOf(':');
		String prefix = colon > -1 ? ref.substring(0, colon) : null;
		String ncName = ref.substring(colon + 1);
		Name namespaceURI = null;

		// A null prefix asks for the default namespace declaration in scope.
		NamespaceDecl ns = node.lookUpInScopeNSDeclByPrefix(prefix != null ? Name.create(prefix) : null);
		if (ns != null)
			namespaceURI = ns.getUri();
		// An unknown prefix is reported but not fatal: the name is still returned with no
		// namespace, and the chameleon step is skipped because a prefix was given. This check runs
		// before the NO_NAMESPACE mapping, so a prefix bound to NO_NAMESPACE is not reported.
		if (prefix != null && namespaceURI == null)
		{
			workspace.addError(baseIdentifier, getSource(node), "XSDC-009",
				new LocalizedMessage(XSDCompilerMessageBundle.class,
					XSDCompilerMessageBundle.MESSAGE_UNABLE_TO_RESOLVE_QNAME, null));
		}
		// Compared by identity with the shared constant. A declaration bound to it counts as no
		// namespace, which for an unprefixed name lets the chameleon namespace apply.
		if (namespaceURI == QName.NO_NAMESPACE)
			namespaceURI = null;
		if (namespaceURI == null && prefix == null)
		{
			// Only an unprefixed name still without a namespace takes the chameleon namespace, and
			// only when the workspace has one.
			String chameleon = workspace.getCurrentChameleonNS();
			if (chameleon != null)
				namespaceURI = Name.create(chameleon);
		}
		return QName.create(namespaceURI, Name.create(ncName));
	}

	/**
	 * Checks that the named type exists: kind 1 a simple type (built-in, simple ur-type or a
	 * simpleType definition), kind 2 a complex type. A missing one is reported as XSDC-003.
	 */
	protected void check(QName name, int kind, ElementNode node, XSDWorkspace workspace, String baseIdentifier)
	{
		// A null name, such as one from an absent type attribute, passes without an error.
		if (name == null)
			return;
		Type type = (Type) workspace.types.get(name);
		boolean ok;
		// Kind 1 accepts built-ins, the simple ur-type names and types whose getAbstractionType is
		// 1; any other kind value is checked as complex. For example, xs:anyType with kind 1
		// fails, since ANY_TYPE_NAMES is consulted only in the complex branch.
		if (kind == 1)
			ok = BuiltIns.current().containsKey(name) || ANY_SIMPLE_TYPE_NAMES.contains(name)
				|| (type != null && type.getAbstractionType() == 1);
		else
			ok = ANY_TYPE_NAMES.contains(name) || (type != null && type.getAbstractionType() == 2);
		if (!ok)
			workspace.addError(baseIdentifier, getSource(node), "XSDC-003",
				new LocalizedMessage(XSDCompilerMessageBundle.class,
					XSDCompilerMessageBundle.MESSAGE_MISSING_DEFINITION, ""));
	}

	/**
	 * The ur-type for a declaration without a type: anyType for an element, anySimpleType for
	 * anything else.
	 */
	protected TypeDef createURTypeDefinition(ElementNode node)
	{
		// An element declaration gets a complex type reference named urType under LC_NS and
		// anyType under any other namespace. A node with no namespace uses REC_NS.
		Name nsuri = node.getNamespaceUri();
		if ("element".equals(node.getLocalNameWm().toString()))
		{
			String ns = nsuri != null ? nsuri.toString() : REC_NS;
			return new WmComplexTypeRef(null, QName.create(ns, LC_NS.equals(ns) ? "urType" : "anyType"));
		}
		// Any exception from DatatypeFactory makes the result null, so callers must handle a
		// missing type.
		try {
			return DatatypeFactory.create(nsuri != null ? nsuri : Name.create(REC_NS), "anySimpleType");
		} catch (Exception ex) {
			return null;
		}
	}

	/*
	 * MODELS
	 */

	/**
	 * Sets minOccurs and maxOccurs from the node ("unbounded" or "*" is -1); a maxOccurs below
	 * minOccurs is reported as XSDC-012.
	 */
	protected void applyOccurrence(Model model, ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException
	{
		String min = node.getAttributeValue(null, MIN_OCCURS);
		String max = node.getAttributeValue(null, MAX_OCCURS);
		// Defaults are 1..1. Without maxOccurs, a minOccurs above 1 raises the maximum to match:
		// minOccurs="3" gives 3..3, while minOccurs="0" gives 0..1.
		int minOccurs = 1;
		int maxOccurs = 1;
		try {
			if (min != null)
				minOccurs = Integer.parseInt(min.trim());
			if (max != null)
			{
				max = max.trim();
				// "unbounded" and "*" both become -1, which the range check below treats as no
				// upper limit.
				maxOccurs = (max.equals("unbounded") || max.equals("*")) ? -1 : Integer.parseInt(max);
			}
			else if (minOccurs > 1)
				maxOccurs = minOccurs;
		} catch (NumberFormatException ex) {
			workspace.addError(baseIdentifier, getSource(node), "XSDC-013",
				new LocalizedMessage(XSDCompilerMessageBundle.class,
					XSDCompilerMessageBundle.MESSAGE_INVALID_SYNTAX, null));
			// After an unparsable number the model is left untouched and keeps whatever occurrence
			// it had.
			return;
		}
		// Example: minOccurs 5 with maxOccurs 2 is reported and stored as 5..5. An unbounded
		// maximum is never compared.
		if (maxOccurs != -1 && maxOccurs < minOccurs)
		{
			workspace.addError(baseIdentifier, getSource(node), "XSDC-012",
				new LocalizedMessage(XSDCompilerMessageBundle.class,
					XSDCompilerMessageBundle.MESSAGE_INCORRECT_OCCURRENCE, null));
			maxOccurs = minOccurs;
		}
		model.setMinOccurs(minOccurs);
		model.setMaxOccurs(maxOccurs);
	}

	/** a particle with maxOccurs 0 may not occur, and is left out */
	protected boolean isProhibited(Model model)
	{
		// Only maxOccurs 0 counts; unbounded (-1) does not.
		return model.getMaxOccurs() == 0;
	}

	/**
	 * Fills a wildcard from the namespace and processContents attributes:
	 * ##any, ##other, or a list of URIs with ##targetNamespace and ##local.
	 */
	protected void captureAny(Any any, ElementNode node, XSDWorkspace workspace)
	{
		String namespace = node.getAttributeValue(null, NAMESPACE);
		String process = node.getAttributeValue(null, PROCESS_CONTENTS);
		String tns = workspace.getCurrentTargetNamespace();
		// An absent namespace or ##any accepts every namespace; both keywords are compared after
		// trimming.
		if (namespace == null || namespace.trim().equals("##any"))
		{
			any.setQualifier(Any.Q_ANY);
		}
		else if (namespace.trim().equals("##other"))
		{
			// ##other excludes the target namespace, or unqualified names when the schema has no
			// target namespace.
			HashSet set = new HashSet();
			set.add(tns != null ? tns : Any.UNQUALIFIED);
			any.setQualifier(Any.Q_NOT);
			any.setURIs(set);
		}
		else
		{
			HashSet set = new HashSet();
			// Tokens are split on whitespace. With target namespace urn:t, "##targetNamespace
			// ##local urn:a" gives {urn:t, UNQUALIFIED, urn:a}, while an empty or blank value
			// gives Q_SPECIFIC with an empty set.
			StringTokenizer st = new StringTokenizer(namespace);
			while (st.hasMoreTokens())
			{
				String uri = st.nextToken();
				if (uri.equals("##targetNamespace"))
					uri = tns != null ? tns : Any.UNQUALIFIED;
				else if (uri.equals("##local"))
					uri = Any.UNQUALIFIED;
				set.add(uri);
			}
			any.setQualifier(Any.Q_SPECIFIC);
			any.setURIs(set);
		}
		// An absent or unrecognised processContents falls back to strict. The comparison is exact,
		// without trimming.
		if ("skip".equals(process))
			any.setProcessContents(Any.PC_SKIP);
		else if ("lax".equals(process))
			any.setProcessContents(Any.PC_LAX);
		else
			any.setProcessContents(Any.PC_STRICT);
	}

	/** whether the node declares mixed content (mixed="true", or content="mixed") */
	protected boolean retrieveMixed(ElementNode node)
	{
		String mixed = node.getAttributeValue(null, MIXED);
		// A mixed attribute wins over content: mixed="false" returns false even with
		// content="mixed". Only "true" or "1", after trimming, count as true.
		if (mixed != null)
			return mixed.trim().equals("true") || mixed.trim().equals("1");
		return "mixed".equals(node.getAttributeValue(null, CONTENT));
	}

	/*
	 * HELPERS
	 */

	protected static void copy(Vector from, Vector to)
	{
		// Appends in order to the end of to, keeping what it already held.
		for (int i = 0, n = from.size(); i < n; i++)
			to.addElement(from.elementAt(i));
	}

	protected static void copy(HashSet from, HashSet to)
	{
		// Adds every item of from to to through a snapshot array; to keeps its own items.
		Object[] items = from.toArray();
		for (int i = 0; i < items.length; i++)
			to.add(items[i]);
	}

	/** index of the attribute with the name in the list, or -1; ANY_ATTRIBUTE finds the wildcard */
	protected static int lookup(Vector attributes, QName name)
	{
		for (int i = 0, n = attributes.size(); i < n; i++)
		{
			WmAttribute attr = (WmAttribute) attributes.elementAt(i);
			// ANY_ATTRIBUTE is matched by reference, so only this constant finds the wildcard. Any
			// other name skips wildcard entries and compares qualified names with equals. The
			// first match wins, and an empty list gives -1.
			if (name == ANY_ATTRIBUTE)
			{
				if (attr instanceof AnyAttribute)
					return i;
			}
			else if (!(attr instanceof AnyAttribute) && name.equals(attr.getQName()))
				return i;
		}
		return -1;
	}
}
