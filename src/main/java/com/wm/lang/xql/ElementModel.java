/*
 * Adapts the XML Node and Attribute tree to the ObjectModel interface that the query engine
 * navigates. One shared instance holds no state of its own, so each method works only from the
 * objects passed in. Child queries walk a parent with getFirstChildWm and getNextSiblingOfChild,
 * attribute queries follow getFirstAttribute and getNext, and every match goes into a ResultSet
 * paired with a position. The filtered add and has methods share one matching scheme: a local-name
 * test, then a switch on the prefix type that checks namespace URI, absence of URI, anything, or
 * prefix. Names are compared by reference with ==.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import java.io.IOException;

public class ElementModel implements ObjectModel {

	/**
	 * Shared stateless instance handed out by getObjectModel.
	 */
	static ElementModel model = new ElementModel();

	/**
	 * The tree argument is ignored, so every document gets the same model instance.
	 */
	static ObjectModel getObjectModel(Node tree) {

		return model;
	}

	public Relation getRelation(RelationSpec relationSpec) {

		// Casters are set on the object returned by getClone, not on relationSpec.sourceRelation
		// itself.
		Relation r = relationSpec.sourceRelation.getClone();

		// Node and attribute operands get the spec's caster wrapped in a node- or
		// attribute-specific caster; any other operand type keeps the spec's caster as it is. The
		// right side below makes the same three-way choice.
		if (relationSpec.leftType == TypedValue.TYPE_NODE) {
			r.setLCaster(new CastElementNodeToString(relationSpec.leftCaster));
		} else if (relationSpec.leftType == TypedValue.TYPE_ATTRIBUTE) {
			r
				.setLCaster(new CastElementAttributeToString(
					relationSpec.leftCaster));
		} else {
			r.setLCaster(relationSpec.leftCaster);
		}

		if (relationSpec.rightType == TypedValue.TYPE_NODE) {
			r.setRCaster(new CastElementNodeToString(relationSpec.rightCaster));
		} else if (relationSpec.rightType == TypedValue.TYPE_ATTRIBUTE) {
			r.setRCaster(new CastElementAttributeToString(
				relationSpec.rightCaster));
		} else {
			r.setRCaster(relationSpec.rightCaster);
		}

		return r;
	}

	// Nothing to prepare for this model.
	public void needNodePositions() throws WattEvaluationException {

	}

	/**
	 * Adds every attribute of the element, each tagged with the owning element's position rather
	 * than a position of its own.
	 */
	public void addAttributes(Object node, ResultSet results) {

		Attribute attr;
		Node element;
		int position;

		element = ((Node) node);
		attr = element.getFirstAttribute();

		// Returning here skips the getPosition call when there is nothing to add.
		if (attr == null) {
			return;
		}

		position = element.getPosition();

		for (; attr != null; attr = attr.getNext()) {
			results.addValue(attr, position);
		}
	}

	public void addAttributes(Object node, int iPrefixType, Name prefixOrUri,
		int iNameType, Name name, ResultSet results) {

		Attribute attr;
		Node element;
		Name nUri;

		element = (Node) node;

		for (attr = element.getFirstAttribute(); attr != null; attr = attr
			.getNext()) {

			// TYPE_NULL_OR_ASTERISK accepts any local name; otherwise name must be the very same
			// Name instance as the attribute's local name, since == compares references.
			if (iNameType == TYPE_NULL_OR_ASTERISK || name == attr.getLocalNameWm()) {

				// For TYPE_NAME, prefixOrUri is matched against the attribute's namespace URI;
				// TYPE_NULL wants no URI, TYPE_ASTERISK takes all, and any other prefix type
				// matches prefixOrUri against the namespace prefix instead.
				switch (iPrefixType) {
					case TYPE_NAME:
						nUri = attr.getNamespaceUri();
						if (nUri != null && nUri == prefixOrUri) {
							results.addValue(attr, element.getPosition());
						}
						break;

					case TYPE_NULL:
						nUri = attr.getNamespaceUri();
						if (nUri == null) {
							results.addValue(attr, element.getPosition());
						}
						break;

					case TYPE_ASTERISK:
						results.addValue(attr, element.getPosition());
						break;

					default:
						nUri = attr.getNamespacePrefix();
						if (nUri != null && nUri == prefixOrUri) {
							results.addValue(attr, element.getPosition());
						}
						break;
				}
			}
		}
	}

	/**
	 * Non-element children are always added; element children are added only when isFalseNode is
	 * false.
	 */
	public void addChildren(Object parent, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() != Node.ELEMENT_NODE
				|| !child.isFalseNode()) {

				results.addValue(child, child.getPosition());
			}
		}
	}

	/**
	 * Same walk as addChildren, but only element children that are not false nodes are kept.
	 */
	public void addElementChildren(Object parent, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.ELEMENT_NODE
				&& !child.isFalseNode()) {

				results.addValue(child, child.getPosition());
			}
		}
	}

	public void addElementChildren(Object parent, int iPrefixType,
		Name prefixOrUri, int iNameType, Name name, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;
		Name nUri;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			// The isFalseNode check sits inside the wildcard branch only, so an element whose
			// local name is the same instance as name is a candidate even when isFalseNode is
			// true.
			if (child.getNodeType() == Node.ELEMENT_NODE
				&& ((iNameType == TYPE_NULL_OR_ASTERISK && !child.isFalseNode()) || name == child
					.getLocalNameWm())) {

				switch (iPrefixType) {
					case TYPE_NAME:
						nUri = child.getNamespaceUri();

						if (nUri != null && nUri == prefixOrUri) {
							// children has the same namespace as specified in
							// the prefixOrUri
							results.addValue(child, child.getPosition());
						}

						// A child without a namespace URI matches TYPE_NAME only when prefixOrUri
						// is the very instance Name.create returns here, because == compares
						// references rather than text.
						if (nUri == null) {
							// children has no namespace
							Name emptyString = Name.create("");
							if (prefixOrUri == emptyString) {
								// children specified null namespace
								results.addValue(child, child.getPosition());
							}
						}

						break;

					case TYPE_NULL:
						nUri = child.getNamespaceUri();
						if (nUri == null) {
							results.addValue(child, child.getPosition());
						}
						break;

					case TYPE_ASTERISK:
						results.addValue(child, child.getPosition());
						break;

					default:
						nUri = child.getNamespacePrefix();
						if (nUri != null && nUri == prefixOrUri) {
							results.addValue(child, child.getPosition());
						}
						break;
				}
			}
		}
	}

	/**
	 * Text children are taken without any isFalseNode check, unlike element children.
	 */
	public void addTextChildren(Object parent, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.TEXT_NODE) {

				results.addValue(child, child.getPosition());
			}
		}
	}

	public void addCommentChildren(Object parent, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.COMMENT_NODE) {

				// The ResultSet receives the comment text from getCommentText, not the comment
				// node, so consumers get strings for comments.
				results.addValue(getCommentText(child), child.getPosition());
			}
		}
	}

	public void addPIChildren(Object parent, ResultSet results)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.PI_NODE) {

				results.addValue(child, child.getPosition());
			}
		}
	}

	/**
	 * The region is looked up on the document owning containingNode; a null region adds nothing.
	 * containsRegion performs the same lookup and only reports whether it found one.
	 */
	public void addRegionNode(Object containingNode, Object startNode,
		boolean includeStart, Object endNode, boolean includeEnd,
		ResultSet results) throws WMDocumentException {

		Document doc;
		Node region;

		doc = ((Node) containingNode).getDocument();

		region = doc.getRegionNode(((Node) startNode), includeStart,
			((Node) endNode), includeEnd);

		if (region != null) {
			results.addValue(region, region.getPosition());
		}
	}

	/**
	 * Returns the local name, the same value as getAttributeNameBase; the prefix comes separately
	 * from getAttributeNamePrefix.
	 */
	public String getAttributeName(Object attribute) {
		return ((Attribute) attribute).getLocalNameWm().toString();
	}

	/**
	 * Null when the attribute has no prefix.
	 */
	public String getAttributeNamePrefix(Object attribute) {
		Name sUri = ((Attribute) attribute).getNamespacePrefix();
		if (sUri == null) {
			return null;
		} else {
			return sUri.toString();
		}
	}
	
	public String getAttributeNamespaceUri(Object attribute) {
		if(((Attribute) attribute).getNamespaceUri() == null)
			return null;
		else
			return ((Attribute) attribute).getNamespaceUri().toString();
	}

	public String getAttributeNameBase(Object attribute) {
		return ((Attribute) attribute).getLocalNameWm().toString();
	}

	/**
	 * Raw and plain attribute text are the same here: both return getValue unchanged.
	 */
	public String getAttributeRawText(Object attribute) {
		return ((Attribute) attribute).getValue();
	}

	public String getAttributeText(Object attribute) {
		return ((Attribute) attribute).getValue();
	}

	/**
	 * Unlike the other attribute accessors, a null attribute yields null instead of a cast on
	 * null.
	 */
	public Object getAttributeValue(Object attribute) {
		if (attribute == null)
			return null;
		return ((Attribute) attribute).getValue();
	}

	/**
	 * Null for a null node or a node without a local name; getNodeNameBase gives the same result.
	 */
	public String getNodeName(Object node) {
		if (node == null) {
			return null;
		}
		if(((Node) node).getLocalNameWm() != null )
			return ((Node) node).getLocalNameWm().toString();
		else
			return null;
	}

	public String getNodeNamePrefix(Object node) {
		if (node == null) {
			return null;
		}
		if (((Node) node).getNamespacePrefix() != null)
			return ((Node) node).getNamespacePrefix().toString();
		else
			return null;
	}

	public String getNodeNameBase(Object node) {
		if (node == null) {
			return null;
		}
		if (((Node) node).getLocalNameWm() != null)
			return ((Node) node).getLocalNameWm().toString();
		else
			return null;
	}

	public String getNodeNamespaceUri(Object node) {
		if (node == null) {
			return null;
		}
		if(((Node) node).getNamespaceUri() == null)
			return null;
		else
			return ((Node) node).getNamespaceUri().toString();
	}

	/**
	 * Uses getText, whereas getNodeText and getNodeValue below use getTextAsData.
	 */
	public String getNodeRawText(Object node) throws WMDocumentException {
		return ((Node) node).getText();
	}

	public String getCommentText(Object node) throws WMDocumentException {
		return ((Node) node).getComment();
	}

	/**
	 * Builds the node's markup by letting appendOriginalMarkup fill a fresh buffer.
	 */
	public String getNodeSource(Object node) throws WMDocumentException {

		StringBuffer sb;

		sb = new StringBuffer();
		((Node) node).appendOriginalMarkup(sb);

		return sb.toString();
	}

	/**
	 * Of the text accessors only this one checks for null; getNodeValue casts directly.
	 */
	public String getNodeText(Object node) throws WMDocumentException {
		if (node == null) {
			return null;
		}
		return ((Node) node).getTextAsData();
	}

	public Integer getNodeTypeInteger(Object node) {

		return mapNodeTypeToXQLType(((Node) node).getNodeType());
	}

	/**
	 * Five node types have an XQL counterpart; any other type maps to TYPE_INT_UNKNOWN.
	 */
	private Integer mapNodeTypeToXQLType(int iNodeType) {

		switch (iNodeType) {
			case Node.ELEMENT_NODE:
				return TYPE_INT_ELEMENT;
			case Node.DOCUMENT_NODE:
				return TYPE_INT_DOCUMENT;
			case Node.PI_NODE:
				return TYPE_INT_PI;
			case Node.TEXT_NODE:
				return TYPE_INT_TEXT;
			case Node.COMMENT_NODE:
				return TYPE_INT_COMMENT;
			default:
				return TYPE_INT_UNKNOWN;
		}
	}

	/**
	 * String form of mapNodeTypeToXQLType with the same five cases and "unknown" otherwise, so the
	 * two switches must be kept in step.
	 */
	private String mapNodeTypeToXQLStringType(int iNodeType) {

		switch (iNodeType) {
			case Node.ELEMENT_NODE:
				return "element";
			case Node.DOCUMENT_NODE:
				return "document";
			case Node.PI_NODE:
				return "processing_instruction";
			case Node.TEXT_NODE:
				return "text";
			case Node.COMMENT_NODE:
				return "comment";
			default:
				return "unknown";
		}
	}

	public String getNodeTypeString(Object node) {

		return mapNodeTypeToXQLStringType(((Node) node).getNodeType());
	}

	public Object getNodeValue(Object node) throws WMDocumentException {
		return ((Node) node).getTextAsData();
	}

	public boolean hasAttributes(Object node) {
		return ((Node) node).getFirstAttribute() != null;
	}

	/**
	 * Applies the same filter as the filtered addAttributes but stops at the first attribute that
	 * passes; under TYPE_ASTERISK the first name match already returns true.
	 */
	public boolean hasAttributes(Object node, int iPrefixType,
		Name prefixOrUri, int iNameType, Name name)
		throws WMDocumentException {

		Node element;
		Attribute child;
		Name nUri;

		element = (Node) node;

		for (child = element.getFirstAttribute(); child != null; child = child
			.getNext()) {

			if (iNameType == TYPE_NULL_OR_ASTERISK || name == child.getLocalNameWm()) {

				switch (iPrefixType) {
					case TYPE_NAME:
						nUri = child.getNamespaceUri();

						if (nUri != null && nUri == prefixOrUri) {
							// child has the same namespace as specified in the
							// prefixOrUri
							return true;
						}

						break;

					case TYPE_NULL:
						nUri = child.getNamespaceUri();
						if (nUri == null) {
							return true;
						}
						break;

					case TYPE_ASTERISK:
						return true;

					default:
						nUri = child.getNamespacePrefix();
						if (nUri != null && nUri == prefixOrUri) {
							return true;
						}
						break;
				}
			}
		}

		return false;
	}

	/**
	 * Early-exit form of the walk in addCommentChildren.
	 */
	public boolean hasCommentChildren(Object parent)
		throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.COMMENT_NODE) {
				return true;
			}
		}

		return false;
	}

	public boolean hasPIChildren(Object parent) throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.PI_NODE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Delegates to getFirstRealChild instead of the sibling walk used by the other child tests.
	 */
	public boolean hasChildren(Object node) throws WMDocumentException {

		return ((Node) node).getFirstRealChild() != null;
	}

	/**
	 * Mirrors addElementChildren: element children with isFalseNode true do not count.
	 */
	public boolean hasElementChildren(Object parent) throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.ELEMENT_NODE
				&& !child.isFalseNode()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the same matching rules as the filtered addElementChildren.
	 */
	public boolean hasElementChildren(Object parent, int iPrefixType,
		Name prefixOrUri, int iNameType, Name name)
		throws WMDocumentException {

		Node node;
		Node child;
		Name nUri;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.ELEMENT_NODE
				&& ((iNameType == TYPE_NULL_OR_ASTERISK && !child.isFalseNode()) || name == child
					.getLocalNameWm())) {

				switch (iPrefixType) {
					case TYPE_NAME:
						nUri = child.getNamespaceUri();
						if (nUri != null && nUri == prefixOrUri) {
							// children has the same namespace as specified in
							// the prefixOrUri
							return true;
						}
						// As in addElementChildren, == here compares against the instance
						// Name.create returns, not the text.
						if (nUri == null && prefixOrUri == Name.create("")) {
							// children specified null namespace
							return true;
						}
						break;

					case TYPE_NULL:
						nUri = child.getNamespaceUri();
						if (nUri == null) {
							return true;
						}
						break;

					case TYPE_ASTERISK:
						return true;

					default:
						nUri = child.getNamespacePrefix();
						if (nUri != null && nUri == prefixOrUri) {
							return true;
						}
						break;
				}
			}
		}

		return false;
	}

	public boolean hasTextChildren(Object parent) throws WMDocumentException {

		Node node;
		Node child;

		node = (Node) parent;

		for (child = node.getFirstChildWm(); child != null; child = node
			.getNextSiblingOfChild(child)) {

			if (child.getNodeType() == Node.TEXT_NODE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same lookup as addRegionNode; any non-null region means true.
	 */
	public boolean containsRegion(Object containingNode, Object startNode,
		boolean includeStart, Object endNode, boolean includeEnd)
		throws WMDocumentException {

		Document doc;
		Node region;

		doc = ((Node) containingNode).getDocument();

		region = doc.getRegionNode(((Node) startNode), includeStart,
			((Node) endNode), includeEnd);

		return region != null;
	}

	/**
	 * Any node for which isXML is false counts as HTML.
	 */
	public boolean isHtml(Object node) throws WMDocumentException {

		return !((Node) node).isXML();
	}

	/**
	 * Looks the id up on the document wrapped by the query context's root reference node; an
	 * IOException from the lookup is rethrown as WattEvaluationException carrying its toString
	 * text.
	 */
	public Node getNodeById(
		QueryContext cx,
		String value)
		throws
			WattEvaluationException,
			WMDocumentException {
		try {
			Document doc;
			Node subDoc;

			// The root reference node must wrap a Document, or the cast fails.
			doc = (Document) cx.getRootReferenceNode().getNode();
			subDoc = doc.getNodeById(value);

			return subDoc;
		} catch (IOException ioe) {
			throw new WattEvaluationException(ioe.toString());
		}
	}
}
