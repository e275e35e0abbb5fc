package com.wm.lang.xql;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.Name;

import java.util.IdentityHashMap;

/**
 * Adapts an IData tree to the query engine's ObjectModel, as ElementModel does for Node trees.
 * The nodes are the values themselves: the children of an IData are its non-null values, named
 * by their keys; the children of an array of IData are the children of its members; any other
 * value is a leaf whose text is its string form. XML nodes held in the IData are handed to
 * ElementModel, so a query can go on into them. Attributes exist only on those XML nodes. IData
 * nodes belong to no namespace.
 *
 * A value does not know its key, so the model remembers the key under which it met each value,
 * and, when positions are needed, numbers the values in document order in one walk of the tree.
 */
public class IDataModel implements ObjectModel {

	static ElementModel elementModel = ElementModel.model;

	IData root;
	/**
	 * Identity keys, so distinct but equal values keep separate names. A value met under two keys
	 * keeps the first.
	 */
	IdentityHashMap names = new IdentityHashMap();
	/**
	 * Null until needNodePositions runs; until then every IData value reports position 0.
	 */
	IdentityHashMap positions;
	/**
	 * The containers on the current descent path, live only during numbering.
	 */
	IdentityHashMap pathNodes;
	int nextPosition;

	IDataModel(IData root) {
		this.root = root;
	}

	/**
	 * One model per tree, since it records the names and positions of that tree's values.
	 */
	static ObjectModel getObjectModel(IData tree) {
		// A new model on each call, so no names or positions are shared between calls.
		return new IDataModel(tree);
	}

	public Relation getRelation(RelationSpec relationSpec) {
		// The casters are set on the clone, not on sourceRelation. Attributes exist only on XML
		// nodes, so their caster needs no IData handling.
		Relation r = relationSpec.sourceRelation.getClone();
		if (relationSpec.leftType == TypedValue.TYPE_NODE) {
			r.setLCaster(new CastIDataNodeToString(relationSpec.leftCaster, this));
		} else if (relationSpec.leftType == TypedValue.TYPE_ATTRIBUTE) {
			r.setLCaster(new CastElementAttributeToString(relationSpec.leftCaster));
		} else {
			r.setLCaster(relationSpec.leftCaster);
		}
		if (relationSpec.rightType == TypedValue.TYPE_NODE) {
			r.setRCaster(new CastIDataNodeToString(relationSpec.rightCaster, this));
		} else if (relationSpec.rightType == TypedValue.TYPE_ATTRIBUTE) {
			r.setRCaster(new CastElementAttributeToString(relationSpec.rightCaster));
		} else {
			r.setRCaster(relationSpec.rightCaster);
		}
		return r;
	}

	/**
	 * Numbers every IData value in document order. A value met again inside itself is a
	 * recursion, which cannot be ordered.
	 */
	public void needNodePositions() throws WattEvaluationException {
		// Numbering runs once per model, so values added to the IData afterwards get position 0.
		if (positions != null) {
			return;
		}
		positions = new IdentityHashMap();
		pathNodes = new IdentityHashMap();
		nextPosition = 0;
		numberNodes(root, "/");
		pathNodes = null;
	}

	void numberNodes(Object node, String path) throws WattEvaluationException {
		// A value reached twice keeps its first position. This includes one leaf object stored
		// under two keys.
		if (!positions.containsKey(node)) {
			positions.put(node, new Integer(nextPosition++));
		}
		// Leaves and XML nodes are numbered but not descended into; XML nodes report their own
		// positions in getPosition.
		if (!(node instanceof IData) && !(node instanceof IData[])) {
			return;
		}
		// Only a container already on the current path is a recursion. One shared by two branches
		// is allowed, because it is removed again on the way back.
		if (pathNodes.containsKey(node)) {
			throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.IDATA_HAS_RECURSION, "", path);
		}
		pathNodes.put(node, node);
		if (node instanceof IData[]) {
			IData[] array = (IData[]) node;
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null) {
					// The path is only for the error message. Key a, then array member 1, then key
					// b gives "/a/[1]b/".
					numberNodes(array[i], path + "[" + i + "]");
				}
			}
		} else {
			IDataCursor cursor = ((IData) node).getCursor();
			while (cursor.next()) {
				Object value = cursor.getValue();
				if (value != null) {
					if (!names.containsKey(value)) {
						names.put(value, cursor.getKey());
					}
					numberNodes(value, path + cursor.getKey() + "/");
				}
			}
			cursor.destroy();
		}
		pathNodes.remove(node);
	}

	int getPosition(Object node) {
		if (node instanceof Node) {
			return ((Node) node).getPosition();
		}
		if (positions != null) {
			Integer position = (Integer) positions.get(node);
			if (position != null) {
				return position.intValue();
			}
		}
		// 0 also covers a value never seen by numberNodes.
		return 0;
	}

	/**
	 * Matches a key against the name kinds of ObjectModel. Keys have no namespace, so a
	 * namespace URI matches only when it is empty, and a prefix is matched as part of the key.
	 */
	static boolean keyMatches(String key, int iPrefixType, Name prefixOrUri, int iNameType, Name name) {
		String localName = key;
		switch (iPrefixType) {
			case TYPE_ASTERISK:
			case TYPE_NULL:
				break;
			case TYPE_NAME:
				// A URI test can only match the empty URI, since keys carry no namespace.
				if (prefixOrUri == null || prefixOrUri.toString().length() != 0) {
					return false;
				}
				break;
			default:
				// A key "x:item" matches prefix "x" with local name "item". A key without the
				// colon does not match.
				if (prefixOrUri == null || !key.startsWith(prefixOrUri + ":")) {
					return false;
				}
				localName = key.substring(prefixOrUri.toString().length() + 1);
				break;
		}
		// Without a prefix test the whole key is the local name, so name "a" does not match key
		// "x:a".
		return iNameType == TYPE_NULL_OR_ASTERISK || (name != null && name.toString().equals(localName));
	}

	/**
	 * Adds the children of parent matching the given kinds (all of them when iPrefixType is
	 * -1), and returns whether there was one; with stopAtFirst nothing is added.
	 */
	boolean collectChildren(Object parent, int iPrefixType, Name prefixOrUri, int iNameType, Name name,
		ResultSet results, boolean stopAtFirst) {

		// An array is transparent: its members' children are gathered in member order, and null
		// members are skipped.
		if (parent instanceof IData[]) {
			IData[] array = (IData[]) parent;
			boolean found = false;
			for (int i = 0; i < array.length; i++) {
				if (array[i] != null
					&& collectChildren(array[i], iPrefixType, prefixOrUri, iNameType, name, results, stopAtFirst)) {
					found = true;
					if (stopAtFirst) {
						return true;
					}
				}
			}
			return found;
		}
		if (!(parent instanceof IData)) {
			return false;
		}
		boolean found = false;
		IDataCursor cursor = ((IData) parent).getCursor();
		while (cursor.next()) {
			Object value = cursor.getValue();
			String key = cursor.getKey();
			// Null values are skipped, matching numberNodes, which numbers only non-null values.
			if (value == null || key == null) {
				continue;
			}
			if (iPrefixType == -1 || keyMatches(key, iPrefixType, prefixOrUri, iNameType, name)) {
				found = true;
				if (stopAtFirst) {
					// results may be null when stopAtFirst is set, so nothing may be added before
					// leaving.
					break;
				}
				if (!names.containsKey(value)) {
					names.put(value, key);
				}
				results.addValue(value, getPosition(value));
			}
		}
		cursor.destroy();
		return found;
	}

	public void addAttributes(Object node, ResultSet results) {
		if (node instanceof Node) {
			elementModel.addAttributes(node, results);
		}
	}

	public void addAttributes(Object node, int iPrefixType, Name prefixOrUri,
		int iNameType, Name name, ResultSet results) {
		if (node instanceof Node) {
			elementModel.addAttributes(node, iPrefixType, prefixOrUri, iNameType, name, results);
		}
	}

	public void addChildren(Object parent, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addChildren(parent, results);
		} else {
			// Prefix type -1 skips keyMatches, so every non-null value is a child, leaves
			// included.
			collectChildren(parent, -1, null, TYPE_NULL_OR_ASTERISK, null, results, false);
		}
	}

	public void addElementChildren(Object parent, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addElementChildren(parent, results);
		} else {
			collectChildren(parent, -1, null, TYPE_NULL_OR_ASTERISK, null, results, false);
		}
	}

	public void addElementChildren(Object parent, int iPrefixType, Name prefixOrUri,
		int iNameType, Name name, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addElementChildren(parent, iPrefixType, prefixOrUri, iNameType, name, results);
		} else {
			collectChildren(parent, iPrefixType, prefixOrUri, iNameType, name, results, false);
		}
	}

	/**
	 * A leaf value is its own text.
	 */
	public void addTextChildren(Object parent, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addTextChildren(parent, results);
		} else if (isLeaf(parent)) {
			results.addValue(parent, getPosition(parent));
		}
	}

	public void addCommentChildren(Object parent, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addCommentChildren(parent, results);
		}
	}

	public void addPIChildren(Object parent, ResultSet results) throws WMDocumentException {
		if (parent instanceof Node) {
			elementModel.addPIChildren(parent, results);
		}
	}

	public void addRegionNode(Object containingNode, Object startNode, boolean includeStart,
		Object endNode, boolean includeEnd, ResultSet results) throws WMDocumentException {
		if (!(containingNode instanceof Node)) {
			// Regions are supported only inside XML nodes.
			throw new WMDocumentException(XqlExceptionBundle.class, XqlExceptionBundle.IDATA_REGION_UNSUPPORTED, "");
		}
		elementModel.addRegionNode(containingNode, startNode, includeStart, endNode, includeEnd, results);
	}

	public String getAttributeName(Object attribute) {
		return elementModel.getAttributeName(attribute);
	}

	public String getAttributeNamePrefix(Object attribute) {
		return elementModel.getAttributeNamePrefix(attribute);
	}

	public String getAttributeNameBase(Object attribute) {
		return elementModel.getAttributeNameBase(attribute);
	}

	public String getAttributeNamespaceUri(Object attribute) {
		return elementModel.getAttributeNamespaceUri(attribute);
	}

	public String getAttributeRawText(Object attribute) {
		return elementModel.getAttributeRawText(attribute);
	}

	public String getAttributeText(Object attribute) {
		return elementModel.getAttributeText(attribute);
	}

	public Object getAttributeValue(Object attribute) {
		return elementModel.getAttributeValue(attribute);
	}

	/**
	 * The key the value was found under; the root has none. An XML node found under a key is
	 * named by it, one inside the XML by its element name.
	 */
	public String getNodeName(Object node) {
		// The key is looked up first, so an XML node stored in the IData is named by its key, not
		// its element name.
		String key = node == null ? null : (String) names.get(node);
		if (key == null && node instanceof Node) {
			return elementModel.getNodeName(node);
		}
		return key;
	}

	public String getNodeNamePrefix(Object node) {
		// A keyed XML node has its prefix split from the key, like any other value.
		if (node instanceof Node && !names.containsKey(node)) {
			return elementModel.getNodeNamePrefix(node);
		}
		String name = getNodeName(node);
		// "x:item" gives prefix "x". A key without a colon has no prefix, and getNodeNameBase
		// returns the whole key.
		int colon = name == null ? -1 : name.indexOf(':');
		return colon < 0 ? null : name.substring(0, colon);
	}

	public String getNodeNameBase(Object node) {
		if (node instanceof Node && !names.containsKey(node)) {
			return elementModel.getNodeNameBase(node);
		}
		String name = getNodeName(node);
		int colon = name == null ? -1 : name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	public String getNodeNamespaceUri(Object node) {
		if (node instanceof Node) {
			return elementModel.getNodeNamespaceUri(node);
		}
		return null;
	}

	public String getNodeRawText(Object node) throws WMDocumentException {
		if (node instanceof Node) {
			return elementModel.getNodeRawText(node);
		}
		return getNodeText(node);
	}

	public String getNodeSource(Object node) throws WMDocumentException {
		if (node instanceof Node) {
			return elementModel.getNodeSource(node);
		}
		throw new WMDocumentException(XqlExceptionBundle.class, XqlExceptionBundle.IDATA_SOURCE_UNAVAILABLE, "");
	}

	/**
	 * A leaf's string form; for an IData or an array, the text of its children run together.
	 */
	public String getNodeText(Object node) throws WMDocumentException {
		if (node == null) {
			return null;
		}
		if (node instanceof Node) {
			return elementModel.getNodeText(node);
		}
		if (isLeaf(node)) {
			return node.toString();
		}
		ResultSet children = new ResultSet();
		addChildren(node, children);
		StringBuffer sb = new StringBuffer();
		int size = children.getSize();
		for (int i = 0; i < size; i++) {
			// Children are never null, and an XML child contributes its own text.
			sb.append(getNodeText(children.getValue(i)));
		}
		return sb.toString();
	}

	public String getCommentText(Object node) throws WMDocumentException {
		if (node instanceof Node) {
			return elementModel.getCommentText(node);
		}
		return null;
	}

	public Integer getNodeTypeInteger(Object node) {
		if (node instanceof Node) {
			return elementModel.getNodeTypeInteger(node);
		}
		if (node instanceof IData) {
			return TYPE_INT_IDATA;
		}
		if (node instanceof IData[]) {
			return TYPE_INT_IDATA_ARRAY;
		}
		// Any other non-null value reports element type, so element tests accept leaves.
		return node == null ? TYPE_INT_UNKNOWN : TYPE_INT_ELEMENT;
	}

	public String getNodeTypeString(Object node) {
		if (node instanceof Node) {
			return elementModel.getNodeTypeString(node);
		}
		if (node instanceof IData) {
			return TYPE_STR_IDATA;
		}
		if (node instanceof IData[]) {
			return TYPE_STR_IDATA_ARRAY;
		}
		return node == null ? TYPE_STR_UNKNOWN : TYPE_STR_ELEMENT;
	}

	/**
	 * A leaf is its own value; an IData or an array gives its text.
	 */
	public Object getNodeValue(Object node) throws WMDocumentException {
		if (node instanceof Node) {
			return elementModel.getNodeValue(node);
		}
		if (isLeaf(node)) {
			return node;
		}
		return getNodeText(node);
	}

	public boolean hasAttributes(Object node) throws WMDocumentException {
		return node instanceof Node && elementModel.hasAttributes(node);
	}

	public boolean hasAttributes(Object node, int iPrefixType, Name prefixOrUri, int iNameType, Name name)
		throws WMDocumentException {
		return node instanceof Node && elementModel.hasAttributes(node, iPrefixType, prefixOrUri, iNameType, name);
	}

	public boolean hasCommentChildren(Object parent) throws WMDocumentException {
		return parent instanceof Node && elementModel.hasCommentChildren(parent);
	}

	public boolean hasPIChildren(Object parent) throws WMDocumentException {
		return parent instanceof Node && elementModel.hasPIChildren(parent);
	}

	public boolean hasChildren(Object node) throws WMDocumentException {
		if (node instanceof Node) {
			return elementModel.hasChildren(node);
		}
		// results is null here, which collectChildren permits only because stopAtFirst is set.
		return collectChildren(node, -1, null, TYPE_NULL_OR_ASTERISK, null, null, true);
	}

	public boolean hasElementChildren(Object parent) throws WMDocumentException {
		// Every IData child counts as an element child, leaves included.
		return hasChildren(parent);
	}

	public boolean hasElementChildren(Object parent, int iPrefixType, Name prefixOrUri, int iNameType, Name name)
		throws WMDocumentException {
		if (parent instanceof Node) {
			return elementModel.hasElementChildren(parent, iPrefixType, prefixOrUri, iNameType, name);
		}
		return collectChildren(parent, iPrefixType, prefixOrUri, iNameType, name, null, true);
	}

	public boolean hasTextChildren(Object parent) throws WMDocumentException {
		if (parent instanceof Node) {
			return elementModel.hasTextChildren(parent);
		}
		// A leaf is its own text child, while containers have none.
		return isLeaf(parent);
	}

	public boolean containsRegion(Object containingNode, Object startNode, boolean includeStart,
		Object endNode, boolean includeEnd) throws WMDocumentException {
		if (!(containingNode instanceof Node)) {
			throw new WMDocumentException(XqlExceptionBundle.class, XqlExceptionBundle.IDATA_REGION_UNSUPPORTED, "");
		}
		return elementModel.containsRegion(containingNode, startNode, includeStart, endNode, includeEnd);
	}

	/**
	 * An IData tree is never HTML, whatever XML it holds.
	 */
	public boolean isHtml(Object node) throws WMDocumentException {
		return false;
	}

	/**
	 * IData has no ID attributes.
	 */
	public Node getNodeById(QueryContext cx, String value) throws WattEvaluationException, WMDocumentException {
		return null;
	}

	static boolean isLeaf(Object node) {
		// Null is not a leaf, so hasTextChildren(null) is false and getNodeValue(null) comes back
		// null through getNodeText.
		return node != null && !(node instanceof IData) && !(node instanceof IData[]) && !(node instanceof Node);
	}
}
