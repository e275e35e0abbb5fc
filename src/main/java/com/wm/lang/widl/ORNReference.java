package com.wm.lang.widl;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.TreeExpression;
import com.wm.lang.xql.VariableUtils;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

/**
 * The <code>ORNReference</code> class provides methods to retrieve values in a
 * <tt>Node</tt> tree referenced by an ORN expression.
 *
 * <p>When a referenced property is not an attribute of the selected node, the
 * following built-in property names (case-insensitive) are recognized:</p>
 * <ul>
 *   <li><tt>source</tt>, <tt>src</tt> - the original markup of the node</li>
 *   <li><tt>csource</tt>, <tt>csrc</tt> - the generated markup of the node</li>
 *   <li><tt>text</tt>, <tt>value</tt>, <tt>txt</tt>, <tt>val</tt> - the text of the node</li>
 *   <li><tt>etext</tt>, <tt>etxt</tt> - the text of the node's children</li>
 *   <li><tt>reference</tt>, <tt>ref</tt> - the absolute reference of the node</li>
 *   <li><tt>index</tt>, <tt>idx</tt> - the index of the node among its like-named siblings</li>
 *   <li><tt>tagtype</tt>, <tt>ttype</tt> - the qualified name of the node</li>
 *   <li><tt>title</tt> - the text of the first <tt>title</tt> child</li>
 *   <li><tt>url</tt> - the URL of the node's document</li>
 * </ul>
 *
 * @see          com.wm.lang.xml.Node
 */

public class ORNReference extends TreeExpression
{
	String expression;

	ORNObjectRef cachedRef;
	ORNObjectRef cachedTypeRef;
	boolean hasVariables;

	Object identities;
	String bestResultType;

	static TreeExpression create(String expression) throws WattException
	{
		return new ORNReference(expression);
	}

	/**
	 * Returns null, instead of throwing, when the expression cannot be parsed. oldExpr is not
	 * used.
	 */
	static TreeExpression createIfNotName(String expression, TreeExpression oldExpr)
	{
		try
		{
			return create(expression);
		}
	    catch (WattException x)
		{
			return null;
		}
	}

	/**
	 * Instantiate an <code>ORNReference</code>.
	 *
	 * @param  expression the ORN expression
	 * @throws WattException if the expression is invalid
	 */
	public ORNReference(String expression) throws WattException
	{
		if (expression == null)         // [i18n]
			throw new WattExpressionException("Expression is empty");

		// Surrounding whitespace is trimmed before the emptiness check, so an all-blank expression
		// is rejected too.
		expression = expression.trim();
		if (expression.length() == 0)   // [i18n]
			throw new WattExpressionException("Expression is empty");

		hasVariables = VariableUtils.hasVariables(expression);
		this.expression = expression;
	}

	/**
	 * Instantiate an <code>ORNReference</code>.
	 *
	 * @param  node document tree whose text content is the ORN expression
	 * @throws WattException if the expression is invalid
	 * @throws WMDocumentException if the text of the node cannot be read
	 */
	public ORNReference(Node node) throws WattException, WMDocumentException
	{
		this(node.getTextAsData());
	}

	public String getExpression()
	{
		return expression;
	}

	public TreeExpression getSubstitution(Values variables) throws WattException
	{
		// Expressions without variables are returned unchanged. The identity check also returns
		// this when substitution changed nothing, which assumes substitute returns the same String
		// object in that case.
		if (!hasVariables)
			return this;

		String expansion = VariableUtils.substitute(expression, variables);
		if (expansion == expression)
			return this;

		return new ORNReference(expansion);
	}

	public String toString()
	{
		return "<ORNReference: " + expression + ">";        // [i18n]
	}

	/**
	 * Evaluates the property referenced by this ORNReference.
	 *
	 * @param  tree the document tree (a <tt>Node</tt>)
	 * @return the property value, or null if it was not found
	 * @throws WattException if there's an evaluation error (class cast, type
	 *         conversion, etc.)
	 */
	public String getString(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, node.isXML());
		String o = getProperty(oref, node, ref, node);
		// if there was no object found return null...
		if (o == null)
			{
			return null;
			}

		return o;
		}

	public String getStringWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		// Identities are cleared first, so a null result leaves no positions from an earlier call.
		identities = null;
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();
		// The expression is evaluated twice: once as a property (type 1) for the value, then as an
		// object (type 0) to find the node whose position becomes the identity. Because
		// getObjectRef reuses any cached reference, the second evaluation gets whatever type was
		// cached first.
		String saveExpression = expression;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, isXML);
		String o = getProperty(oref, node, ref, node);
		// if there was no object found return null...
		if (o == null)
			{
			return null;
			}

		// get Node
		node = (Node)tree;
		ref = saveExpression;
		ORNObjectRef nodeRef = getObjectRef(ref, 0, isXML);
		Node result = getObject(nodeRef, node);
		if (result != null)
			{
			String pos = new String(Integer.toString(result.getPosition()));
			identities = pos;
			}

		return o;
		}

	/**
	 * Returns an array of <tt>Strings</tt> representing the requested object's property.
	 * The return is 'null' if the object selected is not found.
	 *
	 * @param  tree the XML document tree
	 * @return a one-dimensional array of <tt>Strings</tt>
	 *      referenced by the ORN expression. Individual
	 *      elements will be null if the specified property
	 *      is not found in one or more objects.
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public String[] getStringArray(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, node.isXML());
		// A single-part reference is read straight from the tree node, without selecting objects
		// first.
		if (oref.size() == 1)
			return getPropertyArray(oref, node, node);

		Node[] o = getObjectArray(oref, node);
		if (o == null)
			return null;

		// For a property-array reference the whole array comes from the first selected node.
		// Otherwise each selected node contributes only the first element of its property array.
		if (oref.isPropArray())
			return getPropertyArray(oref, o[0], node);

		String sol[] = new String[o.length];
		String temp[] = null;
		for (int i = 0; i < sol.length; i++)
			if (o[i] != null)
				if ((temp = getPropertyArray(oref, o[i], node)) != null && temp.length > 0)
					sol[i] = temp[0];
				else
					sol[i] = null;
			else
				sol[i] = null;
		return sol;
		}

	/**
	 * Returns an array of <tt>Strings</tt> representing the requested object's property
	 * and records the positions of the selected objects as identities.
	 * The return is 'null' if the object selected is not found.
	 *
	 * @param  tree the XML document tree
	 * @return a one-dimensional array of <tt>Strings</tt>
	 *      referenced by the ORN expression. Individual
	 *      elements will be null if the specified property
	 *      is not found in one or more objects.
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public String[] getStringArrayWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		identities = null;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, node.isXML());
		if (oref.size() == 1)
			return getPropertyArray(oref, node, node);

		Node[] o = getObjectArray(oref, node);
		if (o == null)
			return null;

		if (oref.isPropArray())
			return getPropertyArray(oref, o[0], node);

		String sol[] = new String[o.length];
		String temp[] = null;
		for (int i = 0; i < sol.length; i++)
			if (o[i] != null)
				if ((temp = getPropertyArray(oref, o[i], node)) != null && temp.length > 0)
					sol[i] = temp[0];
				else
					sol[i] = null;
			else
				sol[i] = null;

		// Identities are the positions of the selected nodes as decimal strings, aligned index by
		// index with the returned values. Null nodes leave a null entry.
		String pos[] = new String[o.length];
		for (int i = 0; i < o.length; i++)
			if (o[i] != null)
				{
				pos[i] = new String(Integer.toString(o[i].getPosition()));
				}

		identities = pos;

		return sol;
		}

	/**
	 * Returns a two-dimensional array of <tt>Strings</tt> representing the requested object's property.
	 * The return is 'null' if the object selected is not found.
	 *
	 * @param  tree the XML document tree
	 * @return a two-dimensional array of <tt>Strings</tt>
	 *      referenced by the ORN expression. Individual
	 *      elements will be null if the specified property
	 *      is not found in one or more objects.
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public String[][] getStringTable(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, node.isXML());
		Node[][] o;

		if (oref.size() == 1)
			{
			o = new Node[1][1];
			o[0][0] = node;
			}
		else
			o = getObjectTable(oref, node);

		if (o == null)
			return (String[][]) null;

		String sol[][] = (String[][]) null;
		String temp[]  = null;

		if (oref.isPropArray())
			{
			sol = new String[o[0].length][];
			for (int i = 0; i < o[0].length; i++)
				sol[i] = getPropertyArray(oref, o[0][i], node);
			}
		else
			{
			sol = new String[o.length][o[0].length];
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[0].length; j++)
					if (o[i][j] != null)
						if ((temp = getPropertyArray(oref, o[i][j], node)) != null && temp.length > 0)
							sol[i][j] = temp[0];
						else
							sol[i][j] = null;
					else
						sol[i][j] = null;
			}
		return sol;
		}

	/**
	 * Returns a two-dimensional array of <tt>Strings</tt> representing the requested object's property
	 * and records the positions of the selected objects as identities.
	 * The return is 'null' if the object selected is not found.
	 *
	 * @param  tree the XML document tree
	 * @return a two-dimensional array of <tt>Strings</tt>
	 *      referenced by the ORN expression. Individual
	 *      elements will be null if the specified property
	 *      is not found in one or more objects.
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public String[][] getStringTableWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		identities = null;
		String ref = expression;

		ORNObjectRef oref = getObjectRef(ref, 1, node.isXML());
		Node[][] o;

		if (oref.size() == 1)
			{
			o = new Node[1][1];
			o[0][0] = node;
			}
		else
			o = getObjectTable(oref, node);

		if (o == null)
			return (String[][]) null;

		String sol[][] = (String[][]) null;
		String temp[]  = null;

		if (oref.isPropArray())
			{
			sol = new String[o[0].length][];
			for (int i = 0; i < o[0].length; i++)
				sol[i] = getPropertyArray(oref, o[0][i], node);

			// In the property-array case the identities form a single row, one position per
			// selected node.
			String pos[][] = new String[1][o[0].length];
			for (int i = 0; i < o[0].length; i++)
				if (o[0][i] != null)
					{
					pos[0][i] = new String(Integer.toString(o[0][i].getPosition()));
					}

			identities = pos;
			}
		else
			{
			sol = new String[o.length][o[0].length];
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[0].length; j++)
					if (o[i][j] != null)
						if ((temp = getPropertyArray(oref, o[i][j], node)) != null && temp.length > 0)
							sol[i][j] = temp[0];
						else
							sol[i][j] = null;
					else
						sol[i][j] = null;

			String pos[][] = new String[o.length][o[0].length];
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[0].length; j++)
					if (o[i][j] != null)
						{
						pos[i][j] = Integer.toString(o[i][j].getPosition());
						}

			identities = pos;
			}
		return sol;
		}

	/**
	 * Evaluates the <b>first</b> node referenced by the ORN expression.
	 *
	 * @param  tree the XML tree
	 * @return the first referenced node, or null if there is none
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node getNode(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node n = getObject(oref, node);
		if (n != null)
			{
			// The object is looked up a second time. The result of the first lookup serves only as
			// the null check.
			Node tmp = getObject(oref, node);
			// Non-XML results are replaced by their reference node.
			if (tmp != null && !isXML)
				return tmp.getReferenceNode();
			if (tmp != null)
				return tmp;
			}

		return null;
		}

	/**
	 * Evaluates the <b>first</b> node referenced by the ORN expression
	 * and records its position as identity.
	 *
	 * @param  tree the XML tree
	 * @return the first referenced node, or null if there is none
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node getNodeWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();
		identities = null;

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node o = getObject(oref, node);
		if (o != null && !isXML)
			o = o.getReferenceNode();

		if (o != null)
			{
			String pos = new String(Integer.toString(o.getPosition()));
			identities = pos;
			}

		return o;
		}

	/**
	 * Returns an array of <tt>Nodes</tt> representing the requested object.
	 * The return is 'null' if no object is selected.
	 *
	 * @param  tree the XML tree
	 * @return the list of Nodes which represent the object
	 *      referenced by the ORN expression, or <code>null</code>
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node[] getNodeArray(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node[] o = getObjectArray(oref, node);
		if (o == null)
			return null;

		Node e[] = new Node[o.length];
		if(isXML)
			{
			for (int i = 0; i < o.length; i++)
				e[i] = o[i];		
			}
		else
			{
			for (int i = 0; i < o.length; i++)
				if (o[i] != null)
					e[i] = o[i].getReferenceNode();
			}
		return e;
		}

	/**
	 * Returns an array of <tt>Nodes</tt> representing the requested object
	 * and records their positions as identities.
	 * The return is 'null' if no object is selected.
	 *
	 * @param  tree the XML tree
	 * @return the list of Nodes which represent the object
	 *      referenced by the ORN expression, or <code>null</code>
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node[] getNodeArrayWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		identities = null;
		boolean isXML = node.isXML();

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node[] o = getObjectArray(oref, node);
		if (o == null)
			return null;

		Node e[] = new Node[o.length];
		if(isXML)
			{
			for (int i = 0; i < o.length; i++)
				e[i] = o[i];		
			}
		else
			{
			for (int i = 0; i < o.length; i++)
				if (o[i] != null)
					e[i] = o[i].getReferenceNode();
			}

		String pos[] = new String[o.length];
		for (int i = 0; i < o.length; i++)
			if (o[i] != null)
				{
				pos[i] = new String(Integer.toString(o[i].getPosition()));
				}

		identities = pos;
		
		return e;
		}

	/**
	 * Returns a two-dimensional array of <tt>Nodes</tt> representing the requested object.
	 * The return is 'null' if no object is selected.
	 *
	 * @param  tree the XML tree
	 * @return the two-dimensional list of Nodes which represent the object
	 *      referenced by the ORN expression, or <code>null</code>
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node[][] getNodeTable(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node[][] o = getObjectTable(oref, node);
		if (o == null)
			return (Node[][]) null;

		// Every row is sized from the first row's length, while the copy loops follow each row's
		// own length.
		Node e[][] = new Node[o.length][o[0].length];
		if(isXML)
			{
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[i].length; j++)
					e[i][j] = o[i][j];
			}
		else
			{
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[i].length; j++)
					if (o[i][j] != null)
						e[i][j] = o[i][j].getReferenceNode();
			}
		return e;
		}

	/**
	 * Returns a two-dimensional array of <tt>Nodes</tt> representing the requested object
	 * and records their positions as identities.
	 * The return is 'null' if no object is selected.
	 *
	 * @param  tree the XML tree
	 * @return the two-dimensional list of Nodes which represent the object
	 *      referenced by the ORN expression, or <code>null</code>
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 * @throws WMDocumentException if an error occured in the underlying
	 *      document object tree or parsing
	 */
	public Node[][] getNodeTableWithIdentities(Object tree)
		throws WattException, WMDocumentException
		{
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		boolean isXML = node.isXML();
		identities = null;

		ORNObjectRef oref = getObjectRef(expression, 0, isXML);
		Node[][] o = getObjectTable(oref, node);
		if (o == null)
			return (Node[][]) null;

		Node e[][] = new Node[o.length][o[0].length];
		if(isXML)
			{
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[i].length; j++)
					e[i][j] = o[i][j];
			}
		else
			{
			for (int i = 0; i < o.length; i++)
				for (int j = 0; j < o[i].length; j++)
					if (o[i][j] != null)
						e[i][j] = o[i][j].getReferenceNode();
			}

		String pos[][] = new String[o.length][o[0].length];
		for (int i = 0; i < o.length; i++)
			for (int j = 0; j < o[i].length; j++)
				if (o[i][j] != null)
					{
					pos[i][j] = new String(Integer.toString(o[i][j].getPosition()));
					}

		identities = pos;

		return e;
		}

        public Object getIdentities()
        {
			return identities;
        }

	/**
	 * Returns an Object representing the best result for the provided tree, a String, String[] or String[][] for
	 * property references, or Node, Node[], Node[][] for object references.
	 *
	 * @param  tree the XML tree
	 * @return the best result for the tree
	 * @throws WattException if the ORN expression does not evaluate to
	 *      a valid type, is not evaluable or type conversion
	 *      was invalid.
	 */
        public Object getBestResultsWithIdentities(Object tree) throws WattException
        {
		if (!(tree instanceof Node))
			throw new WattEvaluationException("Tree type not supported"); // [i18n]
		Node node = (Node)tree;
		identities = null;
		boolean isXML = node.isXML();

		if (!isXML)
			{
			// Non-XML trees are evaluated against their reference node in this method, while the
			// other getters map results to reference nodes only after evaluation.
			node = node.getReferenceNode();
			}

		Object o;
		int resType = 0;


		// First tries the expression as an object reference (type 0). Only when that selects
		// nothing is it retried as a property reference (type 1).
		ORNObjectRef oref = getObjectRef(expression, resType, isXML);
		o = getObjectTable(oref, node);
		if (o == null)
			{
			resType = 1;

			if (isXML)
				{
				// The cache must be cleared here, otherwise getObjectRef would hand back the
				// type-0 reference parsed just above instead of parsing a type-1 one.
				cachedRef = null;
				oref = getObjectRef(expression, resType, isXML);
				o = getObjectTable(oref, node);
				}
			else
				{
				cachedRef = null; //keep the transformation state clean
				// For non-XML trees the string table path both evaluates the property and resets
				// identities. The table is only used here to size the result, and the chosen
				// getter below recomputes it.
				o = getStringTableWithIdentities(tree);//retrieves a string table
				}
			}

		if (o == null)
			{
			bestResultType = null;
			return null;
			}

		// The result shape picks the getter. More than one row gives a table, exactly 1x1 gives a
		// scalar, and one row with several columns gives an array. One row with zero columns falls
		// through to the exception. For example, a 1x3 Node table returns
		// getNodeArrayWithIdentities and sets bestResultType to "Object[]".
		if (resType == 1)
			{
			//deal with String
			if (((Object[][])o).length > 1)
				{
				bestResultType = "String[][]"; //$NON-Nls-1$
				return getStringTableWithIdentities(tree);
				}
			else
				if (((Object[][])o).length == 1 && ((Object[][])o)[0].length == 1)
					{
					bestResultType = "String"; //$NON-Nls-1$
					return getStringWithIdentities(tree);
					}
				else
					if (((Object[][])o)[0].length > 1)
						{
						bestResultType = "String[]"; //$NON-Nls-1$
						return getStringArrayWithIdentities(tree);
						}
					else
						throw new WattEvaluationException("getBestResultWithIdentities unknown result size");
			}
		else
			{
			//deal with Node
			if (((Node[][])o).length > 1)
				{
				bestResultType = "Object[][]"; //$NON-Nls-1$
				return getNodeTableWithIdentities(tree);
				}
			else
				if (((Node[][])o).length == 1 && ((Node[][])o)[0].length == 1)
					{
					bestResultType = "Object"; //$NON-Nls-1$
					return getNodeWithIdentities(tree);
					}
				else
					if (((Node[][])o)[0].length > 1)
						{
						bestResultType = "Object[]"; //$NON-Nls-1$
						return getNodeArrayWithIdentities(tree);
						}
					else
						throw new WattEvaluationException("getBestResultWithIdentities unknown result size");
			}
        }

        public String getBestResultType()
        {
        	return bestResultType;
        }

	private Node getObject(ORNObjectRef ref, Node node)
		throws WattException, WMDocumentException
		{
		Node[][] e;
		if ((e = ref.getObjectTable(node)) == null)
			return null;
		return e[0][0];
		}

	private Node[] getObjectArray(ORNObjectRef ref, Node node)
		throws WattException, WMDocumentException
		{
		Node[][] e;
		if ((e = ref.getObjectTable(node)) == null)
			return null;
		return e[0];
		}

	private Node[][] getObjectTable(ORNObjectRef ref, Node node)
		throws WattException, WMDocumentException
		{
		return ref.getObjectTable(node);
		}

	/**
	 * Retrieves the string description of a type declaration from the
	 * document, then applies that type declaration to the original
	 * ORN reference with the propArray call.
	 *
	 * @param ref the ORN reference holding the property type
	 * @param node the node the property is read from
	 * @param doc the document node
	 * @throws WattException if the reference cannot be evaluated
	 */
	private String[] getPropertyArray(ORNObjectRef ref, Node node, Node doc)
		throws WattException, WMDocumentException
		{
		// No declared property type yields null, and the per-node results in the string getters
		// then become null.
		String type = ref.getPropType();
		if (type == null)	// type not specified
			return null;
		ORNObjectRef typeRef = getObjectTypeRef(type,
										1,
										node.isXML()
									   );
		String src = getProperty(typeRef, node, type, doc);
		if (src == null)
			return null;
		return ref.getPropArray(src);
		}

	/**
	 * Counts earlier siblings that are returnable element nodes (node type 1) with the same local
	 * name and prefix. For example, the third like-named element under one parent gets index 2.
	 * The parent is path element 1 because the path is bottom-up and element 0 is the node itself.
	 * With a shorter path the parent is taken to be doc.
	 */
	private static int getIndex(Node doc, Node node)
		throws WMDocumentException
		{
		int iCtr = 0;
		Node parent = null;

		List path = new List();
		getNodePath(doc, node.getPosition(), path);
		if (path.size() > 1)
			parent = (Node)path.elementAt(1);
		else
			parent = doc;
		for (Node sibling = parent.getFirstChildWm();
		     sibling != null;
			 sibling = parent.getNextSiblingOfChild(sibling))
			{
			if (sibling == node)	// reached the node
				return iCtr;
			if (sibling.getNodeType() == Node.ELEMENT_NODE &&
			    sibling.isQueryReturnable() == true &&
				node.getLocalNameWm() != null &&
				node.getLocalNameWm().equals(sibling.getLocalNameWm())	&&
				(node.getNamespacePrefix() == sibling.getNamespacePrefix()	||
				 (node.getNamespacePrefix() != null &&
				  node.getNamespacePrefix().equals(sibling.getNamespacePrefix()))))
				iCtr++;
			}
		return iCtr;
		}

	public static String getAttributeValueByPrefix(Node node, Name prefix, Name localname)
	{
		// wade through attributes looking for a match on the name...
		Attribute attr;
		for (attr = node.getFirstAttribute(); attr != null; attr = attr.getNext())
		{
			// Prefixes must both be null or be equal. The local name is compared exactly, with no
			// case folding here.
			if ( (((attr.getNamespacePrefix() == null) && (prefix == null)) ||
				  ((attr.getNamespacePrefix() != null) && (prefix != null) &&
				   (attr.getNamespacePrefix().equals(prefix))))
				 && (attr.getLocalNameWm().equals(localname)) )
				return attr.getValue();
		}
		return null;
	}

	private String getProperty(ORNObjectRef oref, Node node, String ref, Node doc)
		throws WattException, WMDocumentException
		{
		Name prefixName;
		Name localName;
		String res;

		// A multi-part reference is not a plain attribute name. It is resolved to its first
		// selected node, and that node's typed property is read.
		if (oref.size() > 1)	// [i18n] not an attribute reference
			{
			Node o = getObject(oref, node);
			if (o == null)
				return null;
			String[] res1 = getPropertyArray(oref, o, doc);
			if (res1 == null || res1.length == 0)
				return null;

			return res1[0];
			}

		boolean match = false;
		int len;

		// A '[' after the first character marks an indexed property. The index text is cut off for
		// the attribute lookup and applied afterwards through getPropArray.
		if ((len = ref.indexOf('[')) > 0)
		{
			match = true;
			ref = ref.substring(0, len);
		}
		prefixName = ParseName.getPrefix(ref);
		localName = ParseName.getLocalName(ref);

		// we must deal with case insensitivity for non-XML nodes when looking for an attribute who's name may be
		// stored in the NSName in any case...
		if (node.isXML() == false)
		{
			localName =  Name.create(localName.toString().toUpperCase());
		}

		res = ORNReference.getAttributeValueByPrefix(node, prefixName, localName);

		// Built-in property names are consulted only when no attribute of that name exists, so an
		// attribute always shadows a built-in name.
		if (res == null)
			{
			ref = ref.toUpperCase();            // [i18n]
			if (ref.equals("SOURCE") || ref.equals("SRC"))
				{
				StringBuffer sb = new StringBuffer();
				node.appendOriginalMarkup(sb);
				res = sb.toString();
				}
			else if (ref.equals("TEXT") || ref.equals("VALUE") ||
			    ref.equals("TXT") || ref.equals("VAL"))
				{
				res = node.getText();
				}
			else if (ref.equals("ETEXT") || ref.equals("ETXT"))
				{
				res = node.getTextOfChildren();
				}
			else if (ref.equals("REFERENCE") || ref.equals("REF"))
				{
				res = getAbsoluteObjectRef(doc, node, null, false);
				}

			else if (ref.equals("INDEX") || ref.equals("IDX"))
				{
				res = Integer.toString(getIndex(doc, node));
				}
			else if (ref.equals("TAGTYPE") || ref.equals("TTYPE"))
				{
				if (node.getNamespacePrefix() != null)
					{
					res = node.getNamespacePrefix().toString();
					if (res.length() > 0)
						res = res.concat(":");
					}
				else
					res = "";
				res = res + node.getLocalNameWm().toString();
				}
			else if (ref.equals("TITLE"))
				{
				// The title is read through a nested reference to the text of the first title
				// child. It returns null when there is none.
				ORNReference query = new ORNReference("title[0].text");
				res = query.getString(node);
				}
			else if (ref.equals("URL"))
				{
				res = node.getDocument().getURL();
				}
			else if (ref.equals("CSOURCE") || ref.equals("CSRC"))
				{
				StringBuffer sb = new StringBuffer();
				node.appendGeneratedMarkup(sb);
				res = sb.toString();
				}
			}
		// The indexed part is applied to res even when res is null. The unsplit res is kept when
		// getPropArray yields nothing.
		if (match == true)
			{
			String ra[] = oref.getPropArray(res);

			if (ra != null && ra.length > 0)
			{
				res = ra[0];
			}
		}

		return res;
		}

	/**
	 * Returns the cached parsed reference when one exists, otherwise parses ref and caches the
	 * result only when the expression has no variables. The cache ignores the ref, type and isXML
	 * arguments once filled, so the first call's arguments decide what every later call receives.
	 * Callers that need a different type must clear cachedRef first, as
	 * getBestResultsWithIdentities does.
	 */
	ORNObjectRef getObjectRef(String ref, int type, boolean isXML)
		throws WattException
		{
		ORNObjectRef oref = cachedRef;
		if (oref == null)
			{
			oref = new ORNObjectRef(ref, type, isXML);
			if (!hasVariables)
				cachedRef = oref;
			}
		else
			try { oref = (ORNObjectRef)oref.clone(); } catch (Exception e) { }
		return oref;
		}

	/**
	 * Same caching rule as getObjectRef, kept in a separate field for the property type reference
	 * built by getPropertyArray. Once filled, later calls get a clone of the first parsed type no
	 * matter which type string they pass.
	 */
	ORNObjectRef getObjectTypeRef(String ref, int type, boolean isXML)
		throws WattException
		{
		ORNObjectRef oref = cachedTypeRef;
		if (oref == null)
			{
			oref = new ORNObjectRef(ref, type, isXML);
			if (!hasVariables)
				cachedTypeRef = oref;
			}
		else
			try { oref = (ORNObjectRef)oref.clone(); } catch (Exception e) { }
		return oref;
		}
	
	private String getAttributeValue(Node node, Name prefixName, Name localName)
	{
		for (Attribute child=node.getFirstAttribute(); child!=null; child= child.getNext()) {
			// A null or "*" local name matches any attribute. Without a prefix only attributes
			// with no namespace URI qualify.
			if ((localName == null) || localName.equals("*") || (localName.equals(child.getLocalNameWm())))
			{
				if (prefixName == null)
				{
					Name nUri = child.getNamespaceUri();
					if (nUri == null)
					{
						return child.getValue();
					}		
				}
				else
				{
					Name nUri = child.getNamespacePrefix();
					if (nUri != null &&nUri.equals(prefixName))
					{
						return child.getValue();
					}	
				}	
			}
   	}
		
		return null;
	}

	/** Recurse this tree looking for the actual node instance whose position
	 *  matches nodeId; the result list 'path' will include one node
	 *  per level of indirection, bottom-up beginning with the node
	 *  whose position matches 'nodeId' up to the child of 'node'.
	 *  The target must be parented within the tree given
	 *  by 'node' or the search will not succeed.
	 *  NOTE: the first stage search may not succeed; the select
	 *        then falls to a second stage which is slightly slower.
	 */
	public static Node getNodePath(Node node, int nodeId, List path)
		throws WMDocumentException
		{
		Node result;

		if ((result = quicklyGetNodePath(node, nodeId, path)) == null)
			{
			// reset path after quickly() has potentially botched it
			path.reset();
			result = slowlyGetNodePath(node, nodeId, path);
			}

		return result;
		}

	/**
	 * Descends along the last child whose position is not greater than nodeId. This assumes
	 * positions increase in document order, so the target lies under that child. Only one branch
	 * is tried. A null result makes getNodePath retry with the exhaustive search.
	 */
	private static Node quicklyGetNodePath(Node node, int nodeId, List path)
		throws WMDocumentException
		{
		if (node == null)
			return null;
		if (node.getPosition() == nodeId)
			return node;

		Node child = node.getFirstChildWm();

		if (child == null)
		{
			return null;
		}

		for (Node lookAhead = node.getNextSiblingOfChild(child);
			 lookAhead != null;
			 lookAhead = node.getNextSiblingOfChild(lookAhead))
			{
			if (nodeId < lookAhead.getPosition())
				break;
			child = lookAhead;
			}

		Node theNode;

		// This recurses through getNodePath, not through itself, so each level can fall back to
		// the slow search on its own. Nodes are appended on the way back up, so the path ends up
		// bottom-up with the matched node's ancestors.
		if ((theNode = getNodePath(child, nodeId, path)) != null) {
			path.addElement(child);
			return theNode;
			}

		return null;
		}

	private static Node slowlyGetNodePath(Node node, int nodeId, List path)
		throws WMDocumentException
		{
		Node theNode;

		if (node == null)
			return null;
		if (node.getPosition() == nodeId)
			return node;

		for (Node child = node.getFirstChildWm();
			 child != null;
			 child = node.getNextSiblingOfChild(child))
			{
			if ((theNode = slowlyGetNodePath(child, nodeId, path)) != null)
				{
				path.addElement(child);
				return theNode;
				}
			}

		return null;
		}

	/**
	 * Builds an absolute ORN reference from a node path.
	 *
	 * @param  doc document Node
	 * @param  v ordered vector of Nodes, innermost first
	 * @param  attribute attribute name to append, or null
	 * @param  textQuery whether to append a text reference
	 * @exception WMDocumentException if the document tree cannot be read
	 */
	public static String getAbsoluteObjectRef(Node doc, List v, String attribute, boolean textQuery)
		throws WMDocumentException
		{
		int i;

		if (v == null)
			return null;

		Node o = null;
		StringBuffer name = new StringBuffer();
		int vSize = v.size();

		// Walks the bottom-up path from the last element to the first, so the name is built from
		// the outermost ancestor down to the node.
		for (i = vSize; i > 0; i--)
			{
			o = (Node)v.elementAt(i-1);
			if (o.getLocalNameWm() != null)
				{
				String tmpName;
				if (o.getNamespacePrefix() != null)
					{
					tmpName = o.getNamespacePrefix().toString();
					if (tmpName.length() > 0)
						tmpName= tmpName.concat(":");
					}
				else
					{
					tmpName = "";
					}
				name.append(tmpName + o.getLocalNameWm() +"["+getIndex(doc, o)+"].");            // [i18n]
				}
			}
		String query;
		if (v.size() == 0)
			{
			// An empty path refers to the document itself. It can still take an attribute or
			// ".text" suffix below.
			query = "doc";            // [i18n]
			}
		else if (o.isXML())
			{
			query = "doc." + name.toString();            // [i18n]
			}
		else
			{
			// Non-XML names are lower-cased in the reference, matching the case-insensitive lookup
			// that getProperty applies to such nodes.
			query = "doc." + name.toString().toLowerCase();    // [i18n]
			}

		if (attribute != null)
			{
			if (v.size()==0)
				query = "doc." +attribute;            // [i18n]
			else
				query += attribute;
			}
		else if (v.size()==0)
			{
			if (textQuery)
				query += ".text";            // [i18n]
			}
		else
			{
			if (textQuery)
				query += "text";            // [i18n]
			else
                query = query.substring(0, query.length()-1);
			}
		return query;
		}

	/**
	 * Returns an absolute reference to a node in the source tree,
	 * or null if the node is not found below 'doc'.
	 *
	 *@param doc document Node
	 *@param node the node to reference
	 *@param attribute attribute name to append, or null
	 *@param textQuery whether to append a text reference
	 *@throws WMDocumentException if the document tree cannot be read
	 */
	public static String getAbsoluteObjectRef(Node doc, Node node, String attribute, boolean textQuery)
		throws WMDocumentException
		{
		List path = new List();
		if( getNodePath(doc, node.getPosition(), path)!=null)
			return getAbsoluteObjectRef(doc, path, attribute, textQuery);
		return null;
		}

	/**
	 * Debugging display of a list of xml nodes.
	 *
	 * @param path ordered vector of Nodes
	 * @see Node
	 */
	public static void dumpNodePath(List path)
	{
		Node tmp;
		int pSize = path.size();

		for (int iCtr = 0; iCtr < pSize; iCtr++)
		{
			tmp = (Node)path.elementAt(iCtr);
			System.out.println("ORNReference.dumpNodePath [" + iCtr + "]="
					+ tmp.getPosition() + " '" +tmp.getNamespacePrefix() + ":" +
					tmp.getLocalNameWm() + "'");
		}
	}

}
