package com.wm.lang.widl;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A parsed ORN reference: parts separated by dots, each a name with an optional index in
 * brackets, e.g. <tt>doc.table[0].tr[].td[].text</tt>.
 * <p>
 * The parts select elements step by step from the node the reference is evaluated on: a leading
 * <tt>doc</tt> is that node itself, and every other part selects the element children of the
 * current nodes with that (optionally prefixed) name, compared without case in non-XML trees.
 * A name or prefix <tt>*</tt> matches any. An index <tt>[n]</tt> keeps the n-th such child, <tt>[]</tt> keeps them all; no index means
 * the first. With two or more <tt>[]</tt> parts, the first spreads the result into rows and the
 * later ones into columns; a single one gives the columns of one row. So every reference selects
 * a table of nodes (one row for an array, one cell for a single node).
 * <p>
 * In a property reference (type 1) the last part is the property instead (an attribute or one
 * of the built-in properties ORNReference knows). Its index applies to the words of the
 * property's value: <tt>text[1]</tt> is the second word of the text, <tt>text[]</tt> all of
 * them.
 */
public class ORNObjectRef implements Cloneable
{
	/** Index of a part without brackets. */
	static final int INDEX_NONE = -1;
	/** Index of a part with empty brackets. */
	static final int INDEX_ALL = -2;

	String reference;
	int type;
	boolean isXML;

	String[] names;
	int[] indexes;

	/**
	 * Parses the reference.
	 *
	 * @param  reference the ORN expression
	 * @param  type 0 for an object reference, 1 for a property reference
	 * @param  isXML false for the case-insensitive names of non-XML trees
	 * @throws WattException if the reference is malformed
	 */
	public ORNObjectRef(String reference, int type, boolean isXML)
		throws WattException
	{
		this.reference = reference;
		this.type = type;
		this.isXML = isXML;

		ArrayList<String> parts = new ArrayList<String>();
		// Depth counts open brackets, so a dot inside brackets does not split a part.
		int depth = 0;
		int start = 0;
		for (int i = 0; i < reference.length(); i++)
		{
			char c = reference.charAt(i);
			if (c == '[')
				depth++;
			else if (c == ']')
				depth--;
			else if (c == '.' && depth == 0)
			{
				parts.add(reference.substring(start, i));
				start = i + 1;
			}
			// Only one level of brackets is allowed. A ']' before its '[' (depth below 0) fails
			// immediately, as does a nested '[' (depth 2).
			if (depth < 0 || depth > 1)
				throw new WattExpressionException("Unbalanced brackets in reference: " + reference);
		}
		if (depth != 0)
			throw new WattExpressionException("Unbalanced brackets in reference: " + reference);
		// The text after the last dot is the final part. An empty reference or a trailing dot
		// gives an empty part, which is rejected below.
		parts.add(reference.substring(start));

		names = new String[parts.size()];
		indexes = new int[parts.size()];
		for (int i = 0; i < names.length; i++)
		{
			// Trimming allows spaces around dots, e.g. "doc . table".
			String part = parts.get(i).trim();
			int lb = part.indexOf('[');
			if (lb < 0)
			{
				names[i] = part;
				indexes[i] = INDEX_NONE;
			}
			else
			{
				// The brackets must end the part. "a[0]b" is rejected, and "a[0][1]" fails later
				// because "0][1" is not a number.
				if (!part.endsWith("]"))
					throw new WattExpressionException("Bad index in reference: " + reference);
				names[i] = part.substring(0, lb).trim();
				String idx = part.substring(lb + 1, part.length() - 1).trim();
				try
				{
					// Empty brackets mean all; otherwise the text is a decimal integer, so "tr[ 2
					// ]" gives 2.
					indexes[i] = idx.length() == 0 ? INDEX_ALL : Integer.parseInt(idx);
				}
				catch (NumberFormatException e)
				{
					throw new WattExpressionException("Bad index in reference: " + reference);
				}
				// "[-1]" gets through and then acts like no index, and "[-2]" acts like "[]".
				// Anything lower is rejected.
				if (indexes[i] < INDEX_ALL)
					throw new WattExpressionException("Bad index in reference: " + reference);
			}
			// Catches "a..b", a bare "[0]" and a trailing dot.
			if (names[i].length() == 0)
				throw new WattExpressionException("Empty part in reference: " + reference);
		}
	}

	/**
	 * The number of parts, the property included.
	 */
	public int size()
	{
		return names.length;
	}

	/**
	 * The property name (without its index) of a property reference; null for an object
	 * reference.
	 */
	public String getPropType()
	{
		return type == 1 ? names[names.length - 1] : null;
	}

	/**
	 * True when the property takes all words of its value (<tt>[]</tt>).
	 */
	public boolean isPropArray()
	{
		return type == 1 && indexes[indexes.length - 1] == INDEX_ALL;
	}

	/**
	 * Applies the property's index to a property value: the whole value without an index, the
	 * n-th word for <tt>[n]</tt> (none when there are fewer), all words for <tt>[]</tt>. Null
	 * for a null value.
	 */
	public String[] getPropArray(String value)
	{
		if (value == null)
			return null;
		// This is the property's index only for type 1. An object reference returns the whole
		// value before the index is used.
		int index = indexes[indexes.length - 1];
		if (type != 1 || index == INDEX_NONE)
			return new String[] { value };

		// Words are split on whitespace. For "a  b c", text[1] gives {"b"} and text[5] gives an
		// empty array.
		StringTokenizer st = new StringTokenizer(value);
		String[] words = new String[st.countTokens()];
		for (int i = 0; i < words.length; i++)
			words[i] = st.nextToken();
		if (index == INDEX_ALL)
			return words;
		return index < words.length ? new String[] { words[index] } : new String[0];
	}

	/**
	 * Selects the nodes the element parts refer to, starting at node.
	 *
	 * @return the rectangular table of the selected nodes (short rows padded with null), or
	 *         null when nothing is selected
	 */
	public Node[][] getObjectTable(Node node)
		throws WattException, WMDocumentException
	{
		// In a property reference the last part is the property, not an element step.
		int steps = type == 1 ? names.length - 1 : names.length;
		int first = 0;
		// "doc" is matched without case even when isXML is true, and only as the first part.
		if (steps > 0 && names[0].equalsIgnoreCase("doc"))
			first = 1;

		// one list of nodes per row; before the first [] part there is a single row
		ArrayList<ArrayList<Node>> rows = new ArrayList<ArrayList<Node>>();
		ArrayList<Node> start = new ArrayList<Node>();
		start.add(node);
		rows.add(start);
		// rows come only from the first of two or more array parts; a single one gives columns
		int arrays = 0;
		for (int i = first; i < steps; i++)
			if (indexes[i] == INDEX_ALL)
				arrays++;
		// Example: doc.table[0].tr[].td[] has two array parts. With 3 tr of 4 td each, tr[] makes
		// 3 rows and td[] fills 4 columns, giving a 3x4 table.
		boolean spread = arrays < 2;

		for (int i = first; i < steps; i++)
		{
			ArrayList<ArrayList<Node>> next = new ArrayList<ArrayList<Node>>();
			Name prefix = ParseName.getPrefix(names[i]);
			Name local = ParseName.getLocalName(names[i]);
			for (ArrayList<Node> row : rows)
			{
				if (indexes[i] == INDEX_ALL && !spread)
				{
					// the first array part: each selected child starts a row of its own
					for (Node n : row)
						for (Node child : children(n, prefix, local, INDEX_ALL))
						{
							ArrayList<Node> r = new ArrayList<Node>();
							r.add(child);
							next.add(r);
						}
				}
				else
				{
					ArrayList<Node> r = new ArrayList<Node>();
					for (Node n : row)
						r.addAll(children(n, prefix, local, indexes[i]));
					// A row with no match is kept as an empty row, so row positions stay aligned.
					// It becomes a row of nulls in the table.
					next.add(r);
				}
			}
			// Once the first array part has spread rows, later array parts only widen the rows.
			if (indexes[i] == INDEX_ALL)
				spread = true;
			rows = next;
		}

		int width = 0;
		for (ArrayList<Node> row : rows)
			width = Math.max(width, row.size());
		// Null rather than an empty table when no row selected anything.
		if (width == 0)
			return null;

		Node[][] table = new Node[rows.size()][width];
		for (int i = 0; i < table.length; i++)
			rows.get(i).toArray(table[i]);
		return table;
	}

	/**
	 * The element children of parent with the name; index picks one of them (the first for
	 * INDEX_NONE) or, with INDEX_ALL, keeps them all.
	 */
	ArrayList<Node> children(Node parent, Name prefix, Name local, int index)
		throws WMDocumentException
	{
		ArrayList<Node> found = new ArrayList<Node>();
		// Matches are counted from 0, and children with other names do not count. An index past
		// the last match gives an empty list.
		int want = index == INDEX_NONE ? 0 : index;
		int count = 0;
		for (Node child = parent.getFirstChildWm(); child != null; child = parent.getNextSiblingOfChild(child))
		{
			// Non-element nodes and nodes that are not query-returnable are skipped and do not
			// advance the count.
			if (child.getNodeType() != Node.ELEMENT_NODE || !child.isQueryReturnable() || !sameName(child, prefix, local))
				continue;
			if (index == INDEX_ALL)
				found.add(child);
			else if (count++ == want)
			{
				found.add(child);
				break;
			}
		}
		return found;
	}

	boolean sameName(Node node, Name prefix, Name local)
	{
		// "*" (as ParseName allows it) stands for any name or prefix
		Name nodeLocal = node.getLocalNameWm();
		// A node without a local name never matches, not even "*".
		if (nodeLocal == null || !local.toString().equals("*") && !same(nodeLocal.toString(), local.toString()))
			return false;
		Name nodePrefix = node.getNamespacePrefix();
		// A missing prefix compares as "", so an unprefixed part matches only unprefixed elements
		// unless the prefix is "*".
		String p1 = nodePrefix == null ? "" : nodePrefix.toString();
		String p2 = prefix == null ? "" : prefix.toString();
		return p2.equals("*") || same(p1, p2);
	}

	boolean same(String a, String b)
	{
		return isXML ? a.equals(b) : a.equalsIgnoreCase(b);
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		// The copy is shallow: it shares the names and indexes arrays with this object.
		return super.clone();
	}

	public String toString()
	{
		return reference;
	}
}
