/*
 * Evaluates a trimmed, pre-parsed XQL expression against either an XML Node tree or an IData tree,
 * and converts the matches into strings, nodes, IData objects or raw objects. The constructors
 * parse the text once into a ParsedQuery. Each getter calls getResults, which picks an object
 * model for the tree, replaces the shared QueryContext in cx and runs the parsed query. The getter
 * then converts the ResultSet, reading node and attribute text through cx, so it depends on
 * getResults having just run on this instance. The getters record bestResultType, and the
 * WithIdentities variants store result positions in identities, so both fields describe only the
 * latest call. A main entry point provides a command-line batch tester that parses queries or runs
 * them against a document file and prints xql-tagged output.
 */
package com.wm.lang.xql;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.widl.WattException;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.EncUtil;
import com.wm.util.Name;
import com.wm.util.Values;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * An XQL query usable as a TreeExpression on XML nodes or IData objects.
 *
 * The query expression is parsed into a ParsedQuery object which executes it.
 * The getResults method runs the query on the object model of the given tree
 * to produce a ResultSet, which the getXXX methods convert to the requested form.
 */
public class XqlQuery extends TreeExpression {

	/** Representation string for boolean value "true". */
	static final String STRING_TRUE = "true";

	/** Representation string for boolean value "false". */
	static final String STRING_FALSE = "false";

	/** Print diagnostics if true */
	private static final boolean DEBUG = false;

	/** The trimmed query expression. */
	String expression;

	/** Whether the expression contains substitution variables. */
	boolean hasVariables;

	/** The parsed query. */
	ParsedQuery parse;

	/**
	 * Positions of the results of the latest WithIdentities call, as decimal strings: a single
	 * String from the single-value getters, a String array from the array getters, and null until
	 * one of them has run.
	 */
	Object identities;

	/**
	 * Java type name chosen by the latest getter from the result type and count, such as "String",
	 * "String[]", "Object[]" or "IData". It is null until a getter sees a non-empty result, and a
	 * call with no results leaves the previous value in place.
	 */
	String bestResultType;

	/** The xql context for executing the query. */
	QueryContext cx;

	/**
	* Create an XQL statement.
	* The given query statement is parsed and remembered.
	*
	* @param expression The query string
	* @param namespaces the namespace values (index is short prefix string, value is namespace name)
	* @throws WattException If the expression is empty or cannot be parsed.
	*/
	public XqlQuery(String expression, Values namespaces) throws WattException {

		// A null expression is rejected with the same message as a blank one, so callers see one
		// error for both.
		if (expression == null) {
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.MSG_EMPTY_EXPRESSION, "");
		}

		// Trimming before the length check makes a whitespace-only query count as empty. The
		// trimmed form is the one stored, substituted and parsed.
		expression = expression.trim();
		if (expression.length() == 0) {
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.MSG_EMPTY_EXPRESSION, "");
		}

		// Remembered so that getSubstitution can skip the substitution when there are no variables
		this.hasVariables = VariableUtils.hasVariables(expression);

		this.expression = expression;
		// Parsing happens once here, and every later evaluation and substitution check reuses this
		// ParsedQuery and the stored text.
		this.parse = new ParsedQuery("XQL", expression, namespaces);
	}

	/**
	* Create an XQL statement.
	* The given query statement is parsed and remembered.
	*
	* @param node A Node containing a query statement
	* @param namespaces the namespace values (index is short prefix string, value is namespace name)
	* @throws WattException
	*/
	public XqlQuery(Node node, Values namespaces) throws WattException, WMDocumentException {
		// The node's text content is taken as the query string, so surrounding whitespace in the
		// node is removed by the trimming above.
		this(node.getText(), namespaces);
	}

	/**
	* Create an XQL statement.
	* The given query statement is parsed and remembered.
	*
	* @param node An object whose string form is a query statement
	* @param namespaces the namespace values (index is short prefix string, value is namespace name)
	* @throws WattException
	*/
	public XqlQuery(Object node, Values namespaces) throws WattException, WMDocumentException {
		// Any object is accepted through its toString form; a null argument fails with
		// NullPointerException before the empty-expression check is reached.
		this(node.toString(), namespaces);
	}

	/**
	* Indicate what type this expression evaluated to.
	*
	* Type codes: 0 boolean, 1 integer, 2 float, 3 string, 5 element, 6 attribute.
	*
	* @return the result type
	*/
	public int getResultType() {
		// Delegates to the parsed query, so the type is known before any evaluation; queryStream
		// relies on this to choose between node output and string output.
		return this.parse.getResultType();
	}

	/**
	* Get the expression for this query -- used for evaluation.
	*
	* @return query expression string.
	*/
	public String getExpression() {
		return this.expression;
	}

	/**
	@see TreeExpression#getSubstitution(Values, Values)
	*/
	public TreeExpression getSubstitution(Values variables, Values namespaces) throws WattException {
		// Queries without variables are returned unchanged, and their text is not scanned again.
		if (!this.hasVariables) {
			return this;
		}
		String expansion = VariableUtils.substitute(this.expression, variables);
		// The strings are compared by reference, so this query is reused only when substitute
		// returns the very same string object. An equal but distinct string still leads to a
		// freshly parsed query.
		if (expansion == this.expression) {
			return this;
		}
		// The new query is parsed with the namespaces passed here, not with those used to build
		// this one.
		return new XqlQuery(expansion, namespaces);
	}

	/**
	* Get the last identities recorded, if any.
	*
	* @return identities object, if any, null otherwise
	*/
	public Object getIdentities() {

		return this.identities;
	}

	/**
	@see TreeExpression#getStringWithIdentities(Object)
	*/
	public String getStringWithIdentities(Object tree) throws WattException {
		try {
			String string = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				// Node results are reported as Object types and every other type as String types,
				// with the array form when more than one result exists.
				int type = this.parse.getResultType();
				if (type == TypedValue.TYPE_NODE) {
					if (arraySize > 1)
						this.bestResultType = "Object[]";
					else
						this.bestResultType = "Object";
				} else {
					if (arraySize > 1)
						this.bestResultType = "String[]";
					else
						this.bestResultType = "String";
				}

				// Only the first result is converted. For example, three string matches set
				// bestResultType to "String[]" but return just the first string.
				Object value = results.getValue(0);
				switch (type) {
					// A null Boolean leaves the result null rather than turning it into "false".
					case TypedValue.TYPE_BOOLEAN :
						if (value != null) {
							if (((Boolean) value).booleanValue())
								string = XqlQuery.STRING_TRUE;
							else
								string = XqlQuery.STRING_FALSE;
						}
						break;
					case TypedValue.TYPE_INTEGER :
						string = ((Integer) value).toString();
						break;
					case TypedValue.TYPE_FLOAT :
						string = ((Float) value).toString();
						break;
					case TypedValue.TYPE_STRING :
						string = (String) value;
						break;
					case TypedValue.TYPE_NODE :
						// Node and attribute text is read through the model held in cx, which the
						// getResults call above has just set for this tree.
						if (value != null)
							string = this.cx.getModel().getNodeText(value);
						break;
					case TypedValue.TYPE_ATTRIBUTE :
						if (value != null)
							string = this.cx.getModel().getAttributeText(value);
						break;
					default :
						{
							// The error message carries both the expression and the numeric type
							// code that could not be turned into a string.
							String[] sArray = { this.expression, Integer.toString(getResultType())};
							throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_STRING_IDEN_NO_STRING, "", sArray);
						}
				} // end switch
			} // end if (arraySize > 0)
			// The first result's position is stored as a decimal string, replacing whatever
			// identities held before.
			String pos = new String(Integer.toString(results.getPosition(0)));
			this.identities = pos;
			return string;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getStringWithIdentities

	/**
	* Get the text value of the first result.
	*
	* @param tree The tree object.
	* @return The String result.
	* @exception WattEvaluationException
	*/
	public String getString(Object tree) throws WattException {
		// Converts the first result the same way getStringWithIdentities does, but leaves
		// identities untouched.
		try {
			String string = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (results.getSize() > 0) {
				int type = this.parse.getResultType();
				if (type == TypedValue.TYPE_NODE) {
					if (arraySize > 1)
						this.bestResultType = "Object[]";
					else
						this.bestResultType = "Object";
				} else {
					if (arraySize > 1)
						this.bestResultType = "String[]";
					else
						this.bestResultType = "String";

				}
				Object value = results.getValue(0);
				switch (type) {
					case TypedValue.TYPE_BOOLEAN :
						if (value != null) {
							if (((Boolean) value).booleanValue())
								string = XqlQuery.STRING_TRUE;
							else
								string = XqlQuery.STRING_FALSE;
						}
						break;
					case TypedValue.TYPE_INTEGER :
						string = ((Integer) value).toString();
						break;
					case TypedValue.TYPE_FLOAT :
						string = ((Float) value).toString();
						break;
					case TypedValue.TYPE_STRING :
						string = (String) value;
						break;
					case TypedValue.TYPE_NODE :
						if (value != null)
							string = this.cx.getModel().getNodeText(value);
						break;
					case TypedValue.TYPE_ATTRIBUTE :
						if (value != null)
							string = this.cx.getModel().getAttributeText(value);
						break;
					default :
						{
							String[] sArray = { this.expression, Integer.toString(getResultType())};
							throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_STRING_NO_STRING, "", sArray);
						}
				} // end switch
			} // end if (results.size() > 0)

			// Returns null when the query matched nothing, and also when the first value is a null
			// Boolean, node or attribute.
			return string;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getString


	/**
	@see TreeExpression#getStringArrayWithIdentities(Object)
	*/
	public String[] getStringArrayWithIdentities(Object tree) throws WattException {
		try {
			String[] stringArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				// The array has one slot per result. A slot stays null wherever its value is null,
				// except in the string case, which copies values directly.
				stringArray = new String[arraySize];
				int type = this.parse.getResultType();
				if (type == TypedValue.TYPE_NODE) {
					if (arraySize > 1)
						this.bestResultType = "Object[]";
					else
						this.bestResultType = "Object";
				} else {
					if (arraySize > 1)
						this.bestResultType = "String[]";
					else
						this.bestResultType = "String";

				}
				Object tmpObj;
				switch (type) {
					case TypedValue.TYPE_BOOLEAN :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null) {
								if (((Boolean) results.getValue(i)).booleanValue())
									stringArray[i] = XqlQuery.STRING_TRUE;
								else
									stringArray[i] = XqlQuery.STRING_FALSE;
							}
						}
						break;
					case TypedValue.TYPE_INTEGER :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = ((Integer) tmpObj).toString();
						}
						break;
					case TypedValue.TYPE_FLOAT :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = ((Float) tmpObj).toString();
						}
						break;
					case TypedValue.TYPE_STRING :
						// String values are copied as they are, nulls included, with no
						// conversion.
						for (int i = 0; i < arraySize; i++)
							stringArray[i] = (String) results.getValue(i);
						break;
					case TypedValue.TYPE_NODE :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = this.cx.getModel().getNodeText(tmpObj);
						}
						break;
					case TypedValue.TYPE_ATTRIBUTE :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = this.cx.getModel().getAttributeText(tmpObj);
						}
						break;
					default :
						// Unlike the single-value getters, this error reports only that the type
						// is unknown, without the expression.
						throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_UNKOWN_TYPE, "");
				} // end switch
			} // end if (arraySize > 0)

			// Each entry's index matches the converted value's index in stringArray. With zero
			// results, identities becomes an empty array while the method returns null.
			String[] pos = new String[arraySize];
			for (int i = 0; i < arraySize; i++)
				pos[i] = new String(Integer.toString(results.getPosition(i)));
			this.identities = pos;
			return stringArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getStringArrayWithIdentities

	/**
	* Get the text values of all results.
	*
	* @param tree The tree object.
	* @return The String result.
	* @exception WattEvaluationException
	*/
	public String[] getStringArray(Object tree) throws WattException {
		// Same conversion as getStringArrayWithIdentities without recording positions.
		try {
			String[] stringArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				stringArray = new String[arraySize];
				int type = this.parse.getResultType();
				if (type == TypedValue.TYPE_NODE) {
					if (arraySize > 1)
						this.bestResultType = "Object[]";
					else
						this.bestResultType = "Object";
				} else {
					if (arraySize > 1)
						this.bestResultType = "String[]";
					else
						this.bestResultType = "String";

				}
				Object tmpObj;
				switch (type) {
					case TypedValue.TYPE_BOOLEAN :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null) {
								if (((Boolean) tmpObj).booleanValue())
									stringArray[i] = XqlQuery.STRING_TRUE;
								else
									stringArray[i] = XqlQuery.STRING_FALSE;
							}
						}
						break;
					case TypedValue.TYPE_INTEGER :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = ((Integer) tmpObj).toString();
						}
						break;
					case TypedValue.TYPE_FLOAT :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = ((Float) tmpObj).toString();
						}
						break;
					case TypedValue.TYPE_STRING :
						for (int i = 0; i < arraySize; i++)
							stringArray[i] = (String) results.getValue(i);
						break;
					case TypedValue.TYPE_NODE :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = this.cx.getModel().getNodeText(tmpObj);
						}
						break;
					case TypedValue.TYPE_ATTRIBUTE :
						for (int i = 0; i < arraySize; i++) {
							tmpObj = results.getValue(i);
							if (tmpObj != null)
								stringArray[i] = this.cx.getModel().getAttributeText(tmpObj);
						}
						break;
					default :
						throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_UNKOWN_TYPE, "");
				} // end switch
			} // end if (arraySize > 0)
			// Returns null, not an empty array, when nothing matched; the batch testers print
			// xql:null in that case.
			return stringArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getStringArray

	/**
	@see TreeExpression#getNodeWithIdentities(Object)
	*/
	public Node getNodeWithIdentities(Object tree) throws WattException {
		try {
			Node node = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				// The result type is checked before the tree type, so a non-node query fails with
				// the node-type message whatever tree it is given.
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_IDEN_NO_NODE, "", this.expression);
				}

				// Node results are returned only for Node trees; IData trees must use
				// getIDataWithIdentities.
				if (!(tree instanceof Node)) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_TREE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				// A first result that reports itself as XML is returned as is; otherwise its
				// reference node is returned instead.
				Node tmp = (Node) results.getValue(0);
				if (tmp != null) {
					if (tmp.isXML())
						node = tmp;
					else
						node = tmp.getReferenceNode();
				}
			}
			// Records the position of the result-set entry, not the node's own position as
			// getNodeArrayWithIdentities does.
			String pos = new String(Integer.toString(results.getPosition(0)));
			this.identities = pos;

			return node;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getNodeWithIdentities

	/**
	@see TreeExpression#getIDataWithIdentities(Object)
	*/
	public IData getIDataWithIdentities(Object tree) throws WattException {
		try {
			IData node = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_IDEN_NO_NODE, "", this.expression);
				}

				// IData results are reported with IData type names instead of the Object names
				// used for Node trees.
				if (arraySize > 1)
					this.bestResultType = "IData[]";
				else
					this.bestResultType = "IData";

				// The first value may be an IData array, in which case its first element is taken,
				// or a single IData. Any other value leaves the result null without an error.
				Object tmp = results.getValue(0);
				if (tmp != null) {
					if (tmp instanceof IData[])
						node = ((IData[]) tmp)[0];
					else if (tmp instanceof IData)
						node = (IData) tmp;
				}
			}
			String pos = new String(Integer.toString(results.getPosition(0)));
			this.identities = pos;

			return node;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getIDataWithIdentities

	/**
	* Like getNode, but try to get the node values of the result.
	*
	* @param tree The tree object.
	* @return the node result.
	* @exception WattEvaluationException
	*/
	public Node getNode(Object tree) throws WattException {
		// Same checks and conversion as getNodeWithIdentities, without recording positions.
		try {
			Node node = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_NO_NODE, "", this.expression);
				}

				if (!(tree instanceof Node)) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_TREE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				Node tmp = (Node) results.getValue(0);
				if (tmp != null) {
					if (tmp.isXML())
						node = tmp;
					else
						node = tmp.getReferenceNode();
				}
			}
			return node;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getNode

	/**
	@see TreeExpression#getNodeArrayWithIdentities(Object)
	*/
	public Node[] getNodeArrayWithIdentities(Object tree) throws WattException {
		try {
			Node[] nodeArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODEARRAY_IDEN_NO_NODE, "", this.expression);
				}

				if (!(tree instanceof Node)) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_TREE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				nodeArray = new Node[arraySize];

				// The XML test is made once on the tree rather than on each result. For an XML
				// tree every result node is kept, null or not; otherwise each non-null node is
				// replaced by its reference node.
				boolean isXML = ((Node) tree).isXML();

				Node tmp;
				for (int i = 0; i < arraySize; i++) {
					tmp = (Node) results.getValue(i);
					if (isXML)
						nodeArray[i] = tmp;
					else
						if (tmp != null)
							nodeArray[i] = tmp.getReferenceNode();
				}
			}

			// Positions here come from each returned node's getPosition rather than from the
			// result set, and a null node leaves a null entry.
			String[] pos = new String[arraySize];
			for (int i = 0; i < arraySize; i++)
				if (nodeArray[i] != null)
					pos[i] = new String(Integer.toString(nodeArray[i].getPosition()));
			this.identities = pos;

			return nodeArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getNodeArrayWithIdentities

	/**
	@see TreeExpression#getIDataArrayWithIdentities(Object)
	*/
	public IData[] getIDataArrayWithIdentities(Object tree) throws WattException {
		try {
			IData[] dataArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODEARRAY_IDEN_NO_NODE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "IData[]";
				else
					this.bestResultType = "IData";

				dataArray = new IData[arraySize];

				// Every value must be an IData; a null or any other object, including an IData
				// array, aborts the whole call. That exception is what
				// getBestResultsWithIdentities catches to fall back to strings.
				for (int i = 0; i < arraySize; i++) {
					Object obj = results.getValue(i);
					if (!(obj instanceof IData))
						throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_ONLY_IDATA, "", this.expression);

					dataArray[i] = (IData) obj;
				}
			}

			// One position per result, taken from the result set in the same order as dataArray.
			String[] pos = new String[arraySize];
			for (int i = 0; i < arraySize; i++)
				pos[i] = new String(Integer.toString(results.getPosition(i)));
			this.identities = pos;

			return dataArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getIDataArrayWithIdentities

	/**
	* Like getNodeArray, but try to get the node values of the result.
	*
	* @param tree The tree object.
	* @return the node[] result.
	* @exception WattEvaluationException
	*/
	public Node[] getNodeArray(Object tree) throws WattException {
		try {
			Node[] nodeArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODEARRAY_NO_NODE, "", this.expression);
				}

				if (!(tree instanceof Node)) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NODE_TREE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				nodeArray = new Node[arraySize];

				// Same per-tree XML test as getNodeArrayWithIdentities: for a non-XML tree, result
				// nodes are swapped for their reference nodes.
				boolean isXML = ((Node) tree).isXML();
				Node tmp;
				for (int i = 0; i < arraySize; i++) {
					tmp = (Node) results.getValue(i);
					if (isXML)
						nodeArray[i] = tmp;
					else
						if (tmp != null)
							nodeArray[i] = tmp.getReferenceNode();
				}
			}
			return nodeArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getNodeArray

	/**
	* Like getIData, but try to get the IData values of the result.
	*
	* @param tree The tree object.
	* @return the IData result.
	* @exception WattEvaluationException
	*/
	public IData getIData(Object tree) throws WattException {
		try {
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			// An empty result returns null before the type check, so a non-node query that matches
			// nothing does not throw.
			if (arraySize <= 0)
				return null;

			// Check the result type is element
			if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
				throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_IDATA_NO_NODE, "", this.expression);
			}
			
			Object obj = results.getValue(0);
			
			// The type name is first set from the count and then forced to "IData[]" below if the
			// first value is itself an array, even with a single result.
			if (arraySize > 1)
				this.bestResultType = "IData[]";
			else
				this.bestResultType = "IData";
			
			// When the first value is an IData array, only its first element is returned.
			if (obj instanceof IData[]) {
			    this.bestResultType = "IData[]";
				obj = ((IData[]) obj)[0]; 
			}
				
			// Null or any non-IData value raises the no-instance error instead of returning null.
			if (!(obj instanceof IData))
				throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_NO_IDATA_INSTANCE, "");

			return (IData) obj;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getIData

	/**
	* Like getIDataArray, but try to get the IData values of the result.
	*
	* @param tree The tree object.
	* @return the IData result.
	* @exception WattEvaluationException
	*/
	public IData[] getIDataArray(Object tree) throws WattException {
		try {
			IData[] dataArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				// check the result type is element
				if (this.parse.getResultType() != TypedValue.TYPE_NODE) {
					throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_IDATAARRAY_NO_NODE, "", this.expression);
				}

				if (arraySize > 1)
					this.bestResultType = "IData[]";
				else
					this.bestResultType = "IData";

					dataArray = new IData[arraySize];

				// Each value must be a single IData. Unlike getIData, an IData array value is not
				// unwrapped and is rejected.
				for (int i = 0; i < arraySize; i++) {
					Object obj = results.getValue(i);
					if (!(obj instanceof IData))
						throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_ONLY_IDATA, "", this.expression);

					dataArray[i] = (IData) obj;
				}
			}
			return dataArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getIDataArray

	/**
	@see TreeExpression#getObject(Object)
	*/
	public Object getObject(Object tree) throws WattException {
		// Returns the raw first value with no type check or conversion, so the caller gets
		// whatever the model produced.
		try {
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			// Null means no match; a non-empty result never leaves bestResultType unset.
			if (arraySize <= 0)
				return null;

			if (arraySize > 1)
				this.bestResultType = "Object[]";
			else
				this.bestResultType = "Object";

			return results.getValue(0);
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getObject

	/**
	@see TreeExpression#getObjectArray(Object)
	*/
	public Object[] getObjectArray(Object tree) throws WattException {
		try {
			Object[] objArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				// Copies the raw values in result order, with no type check.
				objArray = new Object[arraySize];
				for (int i = 0; i < arraySize; i++)
					objArray[i] = results.getValue(i);
			}
			return objArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getObjectArray

	/**
	@see TreeExpression#getObjectWithIdentities(Object)
	*/
	public Object getObjectWithIdentities(Object tree) throws WattException {
		try {
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize <= 0)
				return null;

			if (arraySize > 1)
				this.bestResultType = "Object[]";
			else
				this.bestResultType = "Object";

			// The identity is recorded only when there is a result, so an empty result keeps the
			// previous identities.
			String pos = new String(Integer.toString(results.getPosition(0)));
			this.identities = pos;
			return results.getValue(0);
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getObjectWithIdentities

	/**
	@see TreeExpression#getObjectArrayWithIdentities(Object)
	*/
	public Object[] getObjectArrayWithIdentities(Object tree) throws WattException {
		try {
			Object[] objArray = null;
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				if (arraySize > 1)
					this.bestResultType = "Object[]";
				else
					this.bestResultType = "Object";

				objArray = new Object[arraySize];
				for (int i = 0; i < arraySize; i++)
					objArray[i] = results.getValue(i);
			}
			// Positions are recorded even for an empty result, giving an empty array alongside a
			// null return value.
			String[] pos = new String[arraySize];
			for (int i = 0; i < arraySize; i++)
				pos[i] = new String(Integer.toString(results.getPosition(i)));
			this.identities = pos;

			return objArray;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getObjectArrayWithIdentities

	/**
	@see TreeExpression#getBestResultsWithIdentities(Object)
	 */

	public Object getBestResultsWithIdentities(Object tree) throws WattException {

		try {
			Object bestResults = null;
			// These results only decide which getter to call. The chosen getter runs the query
			// again through getResults, so cx, identities and bestResultType reflect that second
			// run.
			ResultSet results = getResults(tree);
			int arraySize = results.getSize();
			if (arraySize > 0) {
				switch (this.parse.getResultType()) {
					case TypedValue.TYPE_BOOLEAN :
					case TypedValue.TYPE_INTEGER :
					case TypedValue.TYPE_FLOAT :
					case TypedValue.TYPE_STRING :
					case TypedValue.TYPE_ATTRIBUTE :
						// A single value that is itself a String array is treated as multi-valued
						// too. Attribute results join the scalar types on this string path.
						if (arraySize > 1 || results.getValue(0) instanceof String[]) {
							bestResults = getStringArrayWithIdentities(tree);
							this.bestResultType = "String[]";
						} else {
							bestResults = getStringWithIdentities(tree);
							this.bestResultType = "String";
						}
						break;
					case TypedValue.TYPE_NODE :
						// Node trees use the node getters and choose array or single form by
						// result count.
						if (tree instanceof Node) {
							if (arraySize > 1) {
								bestResults = getNodeArrayWithIdentities(tree);
								this.bestResultType = "Object[]";
							} else {
								bestResults = getNodeWithIdentities(tree);
								this.bestResultType = "Object";
							}

						} else { // Could be a node or a wrapped node

							// For IData trees, IData conversion is tried first, then strings, then
							// raw objects, each fallback running when the previous getter throws
							// WattEvaluationException. For example, two results where the second
							// is not an IData fail getIDataArrayWithIdentities, and are then
							// returned as text by getStringArrayWithIdentities if the model can
							// read their node text.
							if (arraySize > 1 || results.getValue(0) instanceof IData[]) {
								try {
									bestResults = getIDataArrayWithIdentities(tree);
									this.bestResultType = "IData[]";
								} catch (WattEvaluationException wmde) {
									try {
										bestResults = getStringArrayWithIdentities(tree);
										this.bestResultType = "String[]";
									} catch (WattEvaluationException wee) {
										bestResults = getObjectArrayWithIdentities(tree);
										this.bestResultType = "Object[]";

									}
								}
							} else {
								try {
									bestResults = getIDataWithIdentities(tree);
									this.bestResultType = "IData";
								} catch (WattEvaluationException wmde) {
									try {
										bestResults = getStringWithIdentities(tree);
										this.bestResultType = "String";
									} catch (WattEvaluationException wee) {
										bestResults = getObjectWithIdentities(tree);
										this.bestResultType = "Object";
									}
								}
							}
						}
						break;
					default :
						// Only the result types listed above are handled; any other code raises
						// the unknown-type error.
						throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.XQ_UNKOWN_TYPE, "");
				}
			}
			return bestResults;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	}


	/**
	 * @see TreeExpression#getBestResultType()
	 */
	public String getBestResultType() {
		return this.bestResultType;
	}

	/**
	* Get the results set for the query.
	*
	* @param tree The tree object.
	* @return The query results.
	* @exception WattException, WMDocumentException
	*/
	ResultSet getResults(Object tree) throws WattException, WMDocumentException {
		try {
			Object target = tree;
			ObjectModel model = null;	
			// Node trees use the element model and IData trees the IData model; anything else,
			// null included, is rejected.
			if (tree instanceof Node) {
				model = ElementModel.getObjectModel((Node) tree);
			} else if (tree instanceof IData) {
				model = IDataModel.getObjectModel((IData) tree);
			} else {
				throw new WattEvaluationException(XqlExceptionBundle.class, XqlExceptionBundle.MSG_TREE_UNSUPPORTED, "");
			}
			// cx is instance state replaced on every evaluation; the getters read it afterwards to
			// turn node and attribute results into text.
			this.cx = new QueryContext(model, this.parse, target);

			// The tree is placed alone at position 0 of a new result set, and the parsed query is
			// evaluated from a ReferenceNode pointing at that entry.
			ResultSet querySet = new ResultSet();
			querySet.addValue(target, 0);
			
			ResultSet qs = this.parse.getResults(this.cx, new ReferenceNode(querySet, 0));

			return qs;
		} catch (WMDocumentException e) {
			throw new WattEvaluationException(e.toString());
		}
	} // end getResults


	/**
	 * Renders the parsed query back to XQL text; the -p mode prints it next to the source to show
	 * how the expression was parsed.
	 */
	String parseToXql() {
		return this.parse.toXqlString();
	}

	/**
	 * Prints the three command-line modes and their arguments to standard output.
	 */
	static void usage() {
		System.out.println("To parse queries from stdin:");
		System.out.println("  -p [<query-file>]");
		System.out.println("To execute queries from stdin:");
		System.out.println("  -e <xmlfile> [<query-file>]");
		System.out.println("To execute queries on IData object:");
		System.out.println("  -i <xmlfile> [<query-file>]");
	}

	/**
	 * The first argument picks the mode, ignoring case. No arguments or an unknown flag only print
	 * the usage text.
	 */
	public static void main(String[] argv) throws IOException, FileNotFoundException, WattException, WMDocumentException {
		if (argv.length < 1) {
			usage();
		} else if (argv[0].equalsIgnoreCase("-p")) {
			parseStream(argv);
		} else if (argv[0].equalsIgnoreCase("-e")) {
			queryStream(argv);
		} else if (argv[0].equalsIgnoreCase("-i")) {
			queryIData(argv);
		} else {
			usage();
		}
	}

	/**
	 * Exactly two arguments means the second names a query file; otherwise queries come from
	 * standard input. For example, "-p q.xql" reads the file and "-p" reads stdin.
	 */
	static void parseStream(String[] argv) throws IOException, FileNotFoundException, WattException {
		Reader reader;
		if (argv.length == 2) {
			reader = new InputStreamReader(new FileInputStream(argv[1]), EncUtil.getFileEncoding());
		} else {
			reader = new InputStreamReader(System.in, EncUtil.getFileEncoding());
		}
		LineIterator iterator = new LineIterator(reader);

		String expression;
		while ((expression = iterator.getNextLine()) != null) {
			// Namespace declaration lines are skipped until the section ends, because parse mode
			// builds every query with null namespaces.
			if (iterator.isNamespaceDecl()) {
				while (iterator.isNamespaceDecl() && iterator.getNextLine() != null);
				continue;
			}
			// A parse failure propagates out of main and ends the run, unlike the execute modes,
			// which catch errors per query.
			XqlQuery query = new XqlQuery(expression, null);
			System.out.println("--");
			System.out.println("Source: " + expression);
			System.out.println(" Parse: " + query.parseToXql());
		}
		System.out.println("--");
	}

	/**
	 * argv[1] names the XML file and the optional argv[2] the query file; with fewer than two
	 * arguments only the usage is shown.
	 */
	static void queryStream(String[] argv) throws IOException, FileNotFoundException, WattException, WMDocumentException {
		if (argv.length < 2) {
			usage();
			return;
		}
		Reader reader;
		if (argv.length == 3) {
			reader = new InputStreamReader(new FileInputStream(argv[2]), EncUtil.getFileEncoding());
		} else {
			reader = new InputStreamReader(System.in, EncUtil.getFileEncoding());
		}
		// The whole document is loaded before any query is read, and every query runs against this
		// same Document.
		Document document = new Document(new FileInputStream(argv[1]), "", EncUtil.getFileEncoding(), false);

		LineIterator iterator = new LineIterator(reader);

		Values namespaces = null;

		String expression;
		System.out.println("<xql:batchtest>");
		System.out.println();
		while ((expression = iterator.getNextLine()) != null) {
			// A namespace section is read as alternating prefix and URI lines. The collected
			// Values replace any earlier set and apply to every later query.
			if (iterator.isNamespaceDecl()) {
				namespaces = new Values();
				// read namespace declaration
				while (iterator.isNamespaceDecl()) {

					// The section ends when the line just read is no longer a declaration; that
					// line is dropped here, and the outer loop then reads the next one.
					String ref = iterator.getNextLine();
					if (!iterator.isNamespaceDecl()) {
						break;
					}
					if (ref == null) {
						System.out.println(tab(1) + "<xql:exception>" + "Badly formed namespace section in XQL file" + "</xql:exception>");
						break;
					}
					String uri = iterator.getNextLine();
					if (uri == null) {
						System.out.println(tab(1) + "<xql:exception>" + "Badly formed namespace section in XQL file" + "</xql:exception>");
						break;
					}
					// The prefix and URI are both trimmed, and the URI is stored as a Name keyed
					// by the prefix.
					Name uriName = Name.create(uri.trim());
					namespaces.put(ref.trim(), uriName);
				}
			} else {

				System.out.println(tab(1) + "<xql:query>" + expression + "</xql:query>");
				System.out.println(tab(1) + "<xql:result>");

				try {
					XqlQuery query = new XqlQuery(expression, namespaces);

					// The result type, known before evaluation, decides whether matches print as
					// markup or as text.
					if (query.getResultType() == TypedValue.TYPE_NODE) {
						// getNodeArray returns null when nothing matched, so a query with no
						// matches prints xql:null.
						Node[] nodearray = query.getNodeArray(document);
						if (nodearray == null) {
							System.out.println(tab(2) + "<xql:null/>");
						} else if (nodearray.length == 0) {
							System.out.println(tab(2) + "<xql:empty-set/>");
						} else {
							for (int i = 0; i < nodearray.length; i++) {
								printNode(nodearray[i]);
							}
						}
					} else {
						String[] strarray = query.getStringArray(document);
						if (strarray == null) {
							System.out.println(tab(2) + "<xql:null/>");
						} else if (strarray.length == 0) {
							System.out.println(tab(2) + "<xql:empty-set/>");
						} else {
							for (int i = 0; i < strarray.length; i++) {
								printString(strarray[i]);
							}
						}
					}
					System.out.println(tab(1) + "</xql:result>");
				} catch (WattException we) {
					System.out.println(tab(2) + "<xql:exception>" + we + "</xql:exception>");
					System.out.println(tab(1) + "</xql:result>");
				}
			}
			System.out.println();
		}
		System.out.println("</xql:batchtest>");
	}

	/**
	 * Takes the same arguments as the -e mode, but queries an IData wrapper around the document
	 * instead of the document itself.
	 */
	static void queryIData(String[] argv) throws IOException, FileNotFoundException, WattException, WMDocumentException {
		if (argv.length < 2) {
			usage();
			return;
		}
		Reader reader;
		if (argv.length == 3) {
			reader = new InputStreamReader(new FileInputStream(argv[2]), EncUtil.getFileEncoding());
		} else {
			reader = new InputStreamReader(System.in, EncUtil.getFileEncoding());
		}
		// The document is stored in a fresh IData under the key "node", and that IData is the tree
		// every query runs against.
		Document doc = new Document(new FileInputStream(argv[1]),"", null, false);
		IData idata = IDataFactory.create();
		IDataCursor cursor = idata.getCursor();
		cursor.insertAfter("node", doc);

		Object val = null;
		if (cursor.first("node")) {
			val = cursor.getValue();
		}

		Object ret = null;

		if (ret != null && ret instanceof IData) {
			if (cursor.first("boundNode")) {
				cursor.setValue(ret);
			} else {
				cursor.last();
				cursor.insertAfter("boundNode", ret);
			}
		}
		// The cursor is released before any query runs; queries read the IData through their own
		// model.
		cursor.destroy();

		LineIterator iterator = new LineIterator(reader);

		Values namespaces = null;

		String expression;
		System.out.println("<xql:batchtest>");
		System.out.println();
		while ((expression = iterator.getNextLine()) != null) {
			if (iterator.isNamespaceDecl()) {
				// Namespace sections are reported and skipped because, as the message states,
				// IData nodes belong to the default namespace; queries are built with null
				// namespaces.
				System.out.println("All IData nodes belong to empty/default namespace ");
				while (iterator.isNamespaceDecl() && iterator.getNextLine() != null);
			} else {

				System.out.println(tab(1) + "<xql:query>" + expression + "</xql:query>");

				System.out.println(tab(1) + "<xql:result>");
				try {
					XqlQuery query = new XqlQuery(expression, null);

					if (query.getResultType() == TypedValue.TYPE_NODE) {
						// Every match must be a single IData; any other value makes getIDataArray
						// throw, and the exception is printed as that query's result.
						IData[] idataArray = query.getIDataArray(idata);
						if (idataArray == null) {
							System.out.println(tab(2) + "<xql:null/>");
						} else if (idataArray.length == 0) {
							System.out.println(tab(2) + "<xql:empty-set/>");
						} else {
							for (int i = 0; i < idataArray.length; i++) {
								// Each IData is printed through its own toString, without the tab
								// indentation used for strings.
								System.out.println(idataArray[i].toString());
							}
						}
					} else {
						String[] strarray = query.getStringArray(idata);
						if (strarray == null) {
							System.out.println(tab(2) + "<xql:null/>");
						} else if (strarray.length == 0) {
							System.out.println(tab(2) + "<xql:empty-set/>");
						} else {
							for (int i = 0; i < strarray.length; i++) {
								printString(strarray[i]);
							}
						}
					}
					System.out.println(tab(1) + "</xql:result>");
				} catch (WattException we) {
					System.out.println(tab(2) + "<xql:exception>" + we + "</xql:exception>");
					System.out.println(tab(1) + "</xql:result>");
				}
			}
			System.out.println();
		}
		System.out.println("</xql:batchtest>");
	}

	/**
	 * The value is inserted without escaping; a null entry prints as the word null between the
	 * tags.
	 */
	static void printString(String str) {
		System.out.println(tab(2) + "<xql:str>" + str + "</xql:str>");
	}

	/**
	 * Null entries, which can occur for unmatched reference nodes, print as xql:null; other nodes
	 * print their generated markup.
	 */
	static void printNode(Node node) throws WMDocumentException {
		if (node == null) {
			System.out.println(tab(2) + "<xql:null/>");
		} else {
			StringBuffer sb = new StringBuffer();
			node.appendGeneratedMarkup(sb);
			System.out.println(sb);
		}
	}
}
