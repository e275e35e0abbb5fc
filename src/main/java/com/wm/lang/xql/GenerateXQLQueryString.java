package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.widl.WattException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

import java.util.Enumeration;

/**
 * Builds the absolute XQL query that selects one node of a document, the XQL counterpart of
 * widl.GenerateORNQueryString: "/a[0]/b[2]", each step subscripted by the node's place among the
 * same-named element children of its parent. With includeAll (addSiblings) the last step keeps
 * no subscript, so the query selects the node and its same-named siblings. A field name appends
 * an attribute step. Prefixes are taken from the namespace values when one is declared for the
 * node's namespace URI, else the node's own prefix is kept.
 */
public class GenerateXQLQueryString
{
	/**
	 * Null when the node is not found in the document.
	 */
	String query;

	/**
	 * The node is the one at position nodeId in the document.
	 */
	public GenerateXQLQueryString(Object doc, int nodeId, String field, boolean includeAll, Values namespaces)
		throws WattException
	{
		Node root = checkTree(doc);
		try {
			List path = new List();
			// The path holds only the element steps below the root, innermost first. When no node
			// has that position, query stays null.
			if (findPath(root, nodeId, path)) {
				query = buildQuery(path, field, includeAll, namespaces);
			}
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	}

	public GenerateXQLQueryString(Object tree, Object node, String field, boolean addSiblings, Values namespaces)
		throws WattException
	{
		Node root = checkTree(tree);
		if (node == null) {
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.NODE_PARA_NULL, "");
		}
		if (!(node instanceof Node)) {
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.OBJ_TYPE_UNSUPPORTED, "",
				node.getClass().getName());
		}
		try {
			List path = new List();
			// Only the node's position is used, so the node is looked up by position within tree.
			if (findPath(root, ((Node) node).getPosition(), path)) {
				query = buildQuery(path, field, addSiblings, namespaces);
			}
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	}

	public String getQuery()
	{
		return query;
	}

	static Node checkTree(Object tree) throws WattExpressionException
	{
		if (!(tree instanceof Node)) {
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.OBJ_TYPE_UNSUPPORTED, "",
				tree == null ? "null" : tree.getClass().getName());
		}
		return (Node) tree;
	}

	/**
	 * Fills path with the element nodes from the child of node down to the one at nodeId,
	 * innermost first; false if there is none.
	 */
	static boolean findPath(Node node, int nodeId, List path) throws WMDocumentException
	{
		// A match at the root leaves the path empty, which buildQuery turns into "/".
		if (node.getPosition() == nodeId) {
			return true;
		}
		// Only element children are searched, so a text or other non-element node below the root
		// is never found.
		for (Node child = node.getFirstChildWm(); child != null; child = node.getNextSiblingOfChild(child)) {
			if (child.getNodeType() == Node.ELEMENT_NODE && findPath(child, nodeId, path)) {
				// Added after the recursive call returns, so the target comes first and the root's
				// child comes last.
				path.addElement(child);
				return true;
			}
		}
		return false;
	}

	static String buildQuery(List path, String field, boolean includeAll, Values namespaces)
		throws WMDocumentException
	{
		StringBuffer sb = new StringBuffer();
		// Walks from the end of the path so the query starts at the outermost step.
		for (int i = path.size() - 1; i >= 0; i--) {
			Node node = (Node) path.elementAt(i);
			sb.append('/');
			String step = getStepName(node, namespaces);
			sb.append(step);
			// Index 0 is the target node itself, the only step left unsubscripted with includeAll.
			if (i != 0 || !includeAll) {
				// A prefixed step counts only siblings in the same namespace, an unprefixed one
				// counts the name in any namespace. Children a, x:a, a give the last one "/a[2]".
				sb.append('[').append(getIndex(node, step.indexOf(':') < 0)).append(']');
			}
		}
		if (field != null) {
			sb.append("/@").append(field);
		}
		// The document itself
		if (sb.length() == 0) {
			sb.append('/');
		}
		return sb.toString();
	}

	static String getStepName(Node node, Values namespaces)
	{
		String prefix = null;
		Name uri = node.getNamespaceUri();
		if (uri != null && namespaces != null) {
			for (Enumeration keys = namespaces.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				Object value = namespaces.get(key);
				// The first matching key in the enumeration wins when two prefixes map to the same
				// URI.
				if (value != null && value.toString().equals(uri.toString())) {
					prefix = key;
					break;
				}
			}
		}
		if (prefix == null && node.getNamespacePrefix() != null) {
			prefix = node.getNamespacePrefix().toString();
		}
		// A prefix mapped as the empty string yields an unprefixed step, which is then indexed
		// across namespaces.
		if (prefix == null || prefix.length() == 0) {
			return node.getLocalNameWm().toString();
		}
		return prefix + ":" + node.getLocalNameWm();
	}

	/**
	 * The place of node among the element children of its parent with the same name; an
	 * unprefixed step (anyNamespace) matches that name in any namespace.
	 */
	static int getIndex(Node node, boolean anyNamespace) throws WMDocumentException
	{
		// Never null here, since findPath adds only children of the root to the path.
		Node parent = node.getParent();
		int index = 0;
		// Stops at the node itself, so the count is of earlier siblings and is 0-based.
		for (Node sibling = parent.getFirstChildWm(); sibling != null && sibling != node;
			 sibling = parent.getNextSiblingOfChild(sibling)) {
			if (sibling.getNodeType() == Node.ELEMENT_NODE
				&& sibling.getLocalNameWm() == node.getLocalNameWm()
				&& (anyNamespace || sibling.getNamespaceUri() == node.getNamespaceUri())) {
				index++;
			}
		}
		return index;
	}
}
