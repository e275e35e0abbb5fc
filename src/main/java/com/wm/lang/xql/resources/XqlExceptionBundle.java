/*
 * Maps each XQL error key to its English message text. Each public constant is a key made from a
 * decimal number in the 9001–9102 range. getContents returns one static table that pairs each key
 * with a message pattern, and several of these patterns hold positional placeholders {0} and {1}
 * that are filled in when the message text is built. getFacility returns JournalLogger.FAC_XQL, so
 * every message here is tied to the XQL logging facility. Code that raises an error refers to a
 * key by its constant, not by its number.
 */
package com.wm.lang.xql.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * Holds only static data: the key constants and the contents table. Both overrides return fixed
 * values, so an instance has no state of its own.
 */
public class XqlExceptionBundle extends B2BListResourceBundle
{
	/**
	 * Each key is built with String.valueOf, so 9001 becomes the string "9001". A method call is
	 * not a constant expression, so these fields are set when the class is initialised and are not
	 * inlined into other classes. A renumbered key therefore reaches its callers without
	 * recompiling them.
	 */
	public static final String MSG_TYPE_UNAVAILABLE = String.valueOf(9001);
	public static final String MSG_TREE_UNSUPPORTED = String.valueOf(9002);
    public static final String MSG_EMPTY_EXPRESSION = String.valueOf(9003);
	public static final String NODE_PARA_NULL = String.valueOf(9004);
	/**
	 * The message wraps {0}, the unsupported object type, in doubled apostrophes and ends with a
	 * period.
	 */
	public static final String OBJ_TYPE_UNSUPPORTED = String.valueOf(9005);
	public static final String IDATA_REGION_UNSUPPORTED = String.valueOf(9006);
	public static final String IDATA_SOURCE_UNAVAILABLE = String.valueOf(9007);
    /**
     * The message takes one argument, the place in the IData where the recursion was found. It
     * says recursion is only a problem for queries that contain | or //.
     */
    public static final String IDATA_HAS_RECURSION = String.valueOf(9008);
    public static final String IDATA_ILLEGAL_CAST = String.valueOf(9009);
	public static final String MSG_PATH_MISSING = String.valueOf(9010);

	// bundle related to Boolean, Float, Integer and RelativePath
	public static final String BOOLEAN_EXPECTED = String.valueOf(9011);
	/**
	 * This key and RIGHT_PARATHE_EXPECTED take no arguments; their text names only the character
	 * that was expected.
	 */
	public static final String LEFT_PARATHE_EXPECTED = String.valueOf(9012);
	public static final String RIGHT_PARATHE_EXPECTED = String.valueOf(9013);
    /**
     * {0} follows the colon, after the fixed text about an invalid boolean method.
     */
    public static final String INVALID_BOOLEAN_METHOD = String.valueOf(9014);
	/**
	 * This key and MSG_TOO_MANY_RVALUES split the failed comparison into two cases: no right
	 * operand at all, or a right operand that evaluates to more than one value.
	 */
	public static final String MSG_MISSING_RVALUE = String.valueOf(9015);
	public static final String MSG_TOO_MANY_RVALUES = String.valueOf(9016);
	public static final String MISSING_COMPARE_OPERATOR = String.valueOf(9017);
	/**
	 * This key states the relative-only rule for filters; RCPATH_ONLY_RELATIVE (9067) states the
	 * same rule for relative paths.
	 */
	public static final String ALLOW_ONLY_RELATIVE_QUERY = String.valueOf(9018);

	// bundle related to ExBracketCntl
	public static final String BRACET_NOT_MATCH = String.valueOf(9019);
	/**
	 * Its message says filter brackets may select only nodes or attributes, so it covers a filter
	 * whose result is any other kind of value.
	 */
	public static final String SELECT_NODE_OR_ATTRIBUTE = String.valueOf(9020);
	public static final String TERM_MISSING_OR_INVALID = String.valueOf(9021);
	/**
	 * This key and PARATHE_NOT_MATCH_TOKEN_END split the unmatched-parenthesis case. This one
	 * quotes in {0} the token found where ')' was expected; the _END variant takes no argument
	 * because the query ended first.
	 */
	public static final String PARATHE_NOT_MATCH_TOKEN = String.valueOf(9022);
	public static final String PARATHE_NOT_MATCH_TOKEN_END = String.valueOf(9023);
	/**
	 * The message quotes {0} and ends with a trailing space after the closing quote.
	 */
	public static final String TERM_MISSPLACE_OR_INVALID = String.valueOf(9024);

	// bundle related to AttributeFunction
	public static final String INVALID_ATTRIBUTE_NAME = String.valueOf(9025);
	/**
	 * Takes no argument, unlike INVALID_ATTRIBUTE_NAME, whose message quotes {0} with a colon
	 * inside the quotes.
	 */
	public static final String INVALID_OR_MISSING_ATTRI_NAME = String.valueOf(9026);
	/**
	 * Used where attribute() gets a parameter that is not a quoted string;
	 * INCORRECT_ATTRIBUTE_NAME then covers a quoted name that is rejected and echoes it in {0}.
	 */
	public static final String FUNC_ATTR_QUOTED_STRING = String.valueOf(9027);
	public static final String INCORRECT_ATTRIBUTE_NAME = String.valueOf(9028);
	public static final String ONLY_NODE_HAS_ATTRIBUTE = String.valueOf(9029);

	// bundle related to CountFunction
	public static final String COUNT_QUERY_PARA =  String.valueOf(9030);

	// bundle related to DateFunction
	public static final String DATE_INVALID_TYPE =  String.valueOf(9031);
	/**
	 * DATE_INVALID_VALUE puts {0} inside "date(" and ")" and appends {1} with nothing between
	 * them. With the arguments x and ": bad" the text reads date(x): bad.
	 */
	public static final String DATE_INVALID_VALUE =  String.valueOf(9032);
	/**
	 * {0} follows "date()" directly, and the offset in {1} comes last. With ": parse failed" and 5
	 * the text reads date(): parse failed Error offset:5.
	 */
	public static final String DATE_ERROR_OFFSET =  String.valueOf(9033);

	// bundle related to ElementFunction
	public static final String ELEMENT_INVALID_NAME = String.valueOf(9034);
	/**
	 * Takes no argument, unlike ELEMENT_INVALID_NAME, which quotes {0} with a trailing colon.
	 */
	public static final String ELEMENT_INVALID_OR_MISSING_NAME = String.valueOf(9035);
	public static final String ELEMENT_QUOTED_STRING = String.valueOf(9036);
	public static final String ELEMENT_INCORRECT_NAME = String.valueOf(9037);
	public static final String ONLY_NODE_HAS_CHILD = String.valueOf(9038);

	// bundle related to FloatFunction
	public static final String FLOAT_INVALID_TYPE =  String.valueOf(9039);

	// bundle related to IdFunction
	public static final String ID_QUOTED_STRING =  String.valueOf(9040);

	// bundle related to IntegerFunction
	public static final String INTEGER_INVALID_TYPE =  String.valueOf(9041);

	// bundle related to NameFunction
	public static final String NAME_QUOTED_STRING =  String.valueOf(9042);
	/**
	 * The message needs no argument: it rejects an empty name string, while NAME_QUOTED_STRING
	 * covers a parameter that is not a quoted string at all.
	 */
	public static final String NAME_NON_EMPTY_STRING =  String.valueOf(9043);
	/**
	 * Grouped with the NameFunction keys, but its message text names node().
	 */
	public static final String NODE_RELATIVE_TO_NODE =  String.valueOf(9044);

	// bundle related to RegionFunction
	public static final String REGION_RELATIVE_TO_NODE =  String.valueOf(9045);
	public static final String REGION_MUST_RETURN_NODE =  String.valueOf(9046);
	/**
	 * This key and REGION_NO_MUPTIPLE_END limit region() to at most one start node and at most one
	 * end node; each message names its own side.
	 */
	public static final String REGION_NO_MUPTIPLE_START =  String.valueOf(9047);
	public static final String REGION_NO_MUPTIPLE_END =  String.valueOf(9048);

	// bundle related to TextNodeFunction
	public static final String TEXTNODE_RELATIVE_TO_NODE =  String.valueOf(9049);

	// bundle related to FunctionInvocation
	public static final String NAME_EXPECTED =  String.valueOf(9050);
	public static final String INVOKE_PARATHE_MISSING =  String.valueOf(9051);
	/**
	 * Takes no argument; its message covers an invocation cut short before it was complete.
	 */
	public static final String INVOKE_TRUNCATED_INVOKE =  String.valueOf(9052);
	public static final String PARATHE_TERMINATE_LIST =  String.valueOf(9053);
	public static final String INVOKE_MISSING_PARAMETER =  String.valueOf(9054);
	/**
	 * {0} is quoted at the end of the message, after the text about an invalid number of
	 * parameters.
	 */
	public static final String INVOKE_WRONG_PARA_NUMBER =  String.valueOf(9055);
	/**
	 * This key and METHOD_NAME_NOT_RECOGNIZED narrow NAME_NOT_RECOGNIZED (9098), whose text allows
	 * either a function or a method name. All three quote the name in {0}.
	 */
	public static final String FUNCTION_NAME_NOT_RECOGNIZED = String.valueOf(9056);
	public static final String METHOD_NAME_NOT_RECOGNIZED = String.valueOf(9057);

	// bundle related to MethodInvocation
	public static final String METHOD_APPLY_TO_NODE_ATTR = String.valueOf(9058);

	// bundle related to RegexMethod
	public static final String METHOD_REGEX_QUOTED_STRING =  String.valueOf(9059);

	// bundle related to RegexinsensitiveMethod
	public static final String REGEXINSENSITIVE_QUOTED_STRING =  String.valueOf(9060);

	// bundle related to RegexinsensitivematchMethod
	public static final String REGEXINSENSITIVEMATCH_QUOTED_STRING =  String.valueOf(9061);

	// bundle related to RegexmatchMethod
	public static final String REGEXMATCH_QUOTED_STRING =  String.valueOf(9062);

	// bundle related to StringmatchMethod
	public static final String STRINGMATCH_QUOTED_STRING =  String.valueOf(9063);

	// bundle related to ParsedQuery
	public static final String PQ_CONTAIN_EX_TERMS = String.valueOf(9064);
	/**
	 * {0} names the query type that cannot be parsed.
	 */
	public static final String PQ_INVALID_TYPE = String.valueOf(9065);

	// bundle related to RelativeChildPath
	public static final String RCPATH_NODE_ATTRI = String.valueOf(9066);
    public static final String RCPATH_ONLY_RELATIVE = String.valueOf(9067);

	// bundle related to RelativeDescendentPath
	public static final String RDPATH_NODE = String.valueOf(9068);

	// bundle related to Subscript
	public static final String SUBSCRIPT_INVALID_ARGUMENT = String.valueOf(9069);

	// bundle realted to UnionQuery
	public static final String UNION_SAME_TYPE = String.valueOf(9070);

	// bundle related to RelationSpecifier
	public static final String RSPEC_TYPE_NOT_COMPARABLE = String.valueOf(9071);
	/**
	 * {0} takes the relation and {1} the type. With the arguments less-than and string the text
	 * reads "The less-than relation is not defined on string types".
	 */
	public static final String RSPEC_RELATION_NOT_DEFINED = String.valueOf(9072);

	// bundle realted to TreeExpression
	public static final String TE_UNRECOGNIZED_TYPE = String.valueOf(9073);


	/**
	 * The text of this key and TE_NULL_STRING_PARA names the generateQueryString parameter that
	 * was null. TE_UNSUPPORTED_TYPE lists the three accepted query types and quotes the rejected
	 * one in {0}.
	 */
	public static final String TE_NULL_NODE_PARA = String.valueOf(9074);
	public static final String TE_NULL_STRING_PARA = String.valueOf(9075);
	public static final String TE_UNSUPPORTED_TYPE = String.valueOf(9076);
	/**
	 * Takes no argument, unlike TE_UNRECOGNIZED_TYPE (9073), which quotes the unrecognised type.
	 */
	public static final String TE_UNKNOWN_TYPE = String.valueOf(9077);

	// bundle related to TypeConverter
	public static final String TC_NOT_CAST_TO_BOOL = String.valueOf(9078);
	/**
	 * Each TypeConverter message quotes in {0} the value that could not be converted. Keys 9078 to
	 * 9081 cover boolean, float, integer and long, in that order.
	 */
	public static final String TC_NOT_CAST_TO_FLOAT = String.valueOf(9079);
	public static final String TC_NOT_CAST_TO_INTEGER = String.valueOf(9080);
	public static final String TC_NOT_CAST_TO_LONG = String.valueOf(9081);


	// bundle related to VarnameFunction
	public static final String VNE_IO_ERROR = String.valueOf(9082);

	// bundle related to XqlQuery
	public static final String XQ_STRING_IDEN_NO_STRING = String.valueOf(9083);
	/**
	 * Like XQ_STRING_IDEN_NO_STRING, it quotes the query in {0} and appends {1} after the colon.
	 * The node, node-array and IData keys below quote only the query.
	 */
	public static final String XQ_STRING_NO_STRING = String.valueOf(9084);
	public static final String XQ_UNKOWN_TYPE = String.valueOf(9085);
	public static final String XQ_NODE_IDEN_NO_NODE = String.valueOf(9086);
	public static final String XQ_NODE_NO_NODE = String.valueOf(9087);
	public static final String XQ_NODEARRAY_IDEN_NO_NODE = String.valueOf(9088);
	public static final String XQ_NODEARRAY_NO_NODE = String.valueOf(9089);
	public static final String XQ_IDATA_NO_NODE = String.valueOf(9090);
	/**
	 * This key and XQ_UNKOWN_TYPE take no argument, so neither message names the query.
	 */
	public static final String XQ_NO_IDATA_INSTANCE = String.valueOf(9091);
	public static final String XQ_IDATAARRAY_NO_NODE = String.valueOf(9092);
	/**
	 * Wraps the query in {0} in doubled apostrophes, where the other XqlQuery messages use double
	 * quotes.
	 */
	public static final String XQ_ONLY_IDATA = String.valueOf(9093);

	//bundle related to XqlScanner
	public static final String MSG_FLOAT_DOT_ERROR = String.valueOf(9094);

	//bundle related to XqlTokenBuffer
	public static final String TB_UNRECOGNIZED_OPERATOR = String.valueOf(9095);
	/**
	 * Quotes in {0} the number text that was rejected.
	 */
	public static final String TB_INVALID_NUMBER = String.valueOf(9096);
	/**
	 * {0} and {1} are joined with nothing between them, so both arguments appear back to back
	 * after the colon.
	 */
	public static final String TB_MISSING_TERMINAL_QUOTE = String.valueOf(9097);

	//bundle related to XqlToken
	public static final String NAME_NOT_RECOGNIZED = String.valueOf(9098);

	//bundle related to an XQL method expectiong a Node tree
	public static final String XQ_NODE_TREE = String.valueOf(9099);

	//generic exceptions for unsupported features of IData trees
	public static final String ATTRIBUTE_UNSUPPORTED = String.valueOf(9100);
	/**
	 * This key and ATTRIBUTE_UNSUPPORTED take no argument and name no function, so any IData query
	 * code can raise them.
	 */
	public static final String NSDECLS_UNSUPPORTED = String.valueOf(9101);

	// no message is defined for this key
	public static final String E2 = String.valueOf(9102);





	////////////////////////////////////////////////////////////////////////////////
	// New error numbers below this point, please.
	////////////////////////////////////////////////////////////////////////////////


	@Override
	public int getFacility() { return JournalLogger.FAC_XQL; }

    /**
     * Returns the same static table on every call. XqlExceptionBundle_en inherits this method
     * unchanged, so it shares the table too.
     */
    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Each row is a two-element pair of key and message, and every key constant above except E2
     * has exactly one row. Rows do not follow key order: NAME_NOT_RECOGNIZED (9098) sits among
     * rows 9019 to 9024, and MSG_FLOAT_DOT_ERROR (9094) comes after TB_UNRECOGNIZED_OPERATOR
     * (9095). A new key needs both its constant and a row here.
     */
    static final Object[][] contents =
    {
		{MSG_TYPE_UNAVAILABLE,  "Requested type not available" },
		{MSG_TREE_UNSUPPORTED, "Tree type not supported" },

        {MSG_EMPTY_EXPRESSION, "Expression is empty"},
		{NODE_PARA_NULL, "Node parameter is null"},
		{OBJ_TYPE_UNSUPPORTED, "''{0}'' object type not currently supported."},
		{IDATA_REGION_UNSUPPORTED,  "Regions are not supported on IData objects" },
		{IDATA_SOURCE_UNAVAILABLE, "Source not available for IData objects" },
		{IDATA_HAS_RECURSION, "Recursion detected in IData at {0}; can't have recursion when query contains | or //"},
        {IDATA_ILLEGAL_CAST, "Illegal typecast in query expression"},

		{ MSG_PATH_MISSING, "Path expression missing" },


		// bundle realted BooleanFunction.java
		{BOOLEAN_EXPECTED, "'true()' or 'false()' expected" },
		{LEFT_PARATHE_EXPECTED, "'(' expected" },
		{RIGHT_PARATHE_EXPECTED, "')' expected" },
        {INVALID_BOOLEAN_METHOD, "Invalid boolean method: {0}"},
		{MSG_MISSING_RVALUE,  "Comparison requires an rvalue" },
		{MSG_TOO_MANY_RVALUES, "Comparison righthand operand evaluates to more than one value" },
		{MISSING_COMPARE_OPERATOR, "Comparison operator is missing."},
		{ALLOW_ONLY_RELATIVE_QUERY, "Only relative queries allowed inside filters."},

		// bundle realted ExBracketCntl.java
		{BRACET_NOT_MATCH, "'[' is not matched by ']'"},
		{SELECT_NODE_OR_ATTRIBUTE, "Filter brackets may only select nodes or attributes"},
		{TERM_MISSING_OR_INVALID, "Invalid or missing term"},
		{PARATHE_NOT_MATCH_TOKEN, "'(' is not matched by ')'.  Token \"{0}\" found." },
		{PARATHE_NOT_MATCH_TOKEN_END, "'(' is not matched by ')'.  End of query found."},
		{TERM_MISSPLACE_OR_INVALID, "Invalid or misplaced term \"{0}\" "},
		{NAME_NOT_RECOGNIZED, "\"{0}\" is not a recognized function or method name" },

		// bundle realted AttributeFunction.java
		{INVALID_ATTRIBUTE_NAME, "Invalid attribute name \"{0}:\""},
		{INVALID_OR_MISSING_ATTRI_NAME, "Invalid or missing attribute name" },
		{FUNC_ATTR_QUOTED_STRING, "attribute() takes a quoted string" },
		{INCORRECT_ATTRIBUTE_NAME, "attribute() incorrect attribute name \"{0}\""},
		{ONLY_NODE_HAS_ATTRIBUTE, "Only nodes have attributes"},


		//bundle related to CountFunction.java
		{COUNT_QUERY_PARA, "count() takes a query parameter"},

        // bundle related to DateFunction.java
        {DATE_INVALID_TYPE, "Type {0} can't be cast to Date" },
        {DATE_INVALID_VALUE, "date({0}){1}" },
        {DATE_ERROR_OFFSET, "date(){0} Error offset:{1}"},

		// bundle related to ElementFunction.java
		{ELEMENT_INVALID_NAME, "Invalid element name \"{0}:\""},
		{ELEMENT_INVALID_OR_MISSING_NAME, "Invalid or missing element name" },
		{ELEMENT_QUOTED_STRING, "element() takes a quoted string" },
		{ELEMENT_INCORRECT_NAME, "element() incorrect attribute name \"{0}\""},
		{ONLY_NODE_HAS_CHILD, "Only nodes have child elements"},

		//bundle related to FloatFunction.java
		{FLOAT_INVALID_TYPE, "Type {0} can't be cast to Float" },

		//bundle related to IdFunction.java
		{ID_QUOTED_STRING,  "id() takes a quoted string" },

		//bundle related to IntegerFunction.java
		{INTEGER_INVALID_TYPE, "Type {0} can't be cast to Integer" },

		//bundle related to NameFunction.java
		{NAME_QUOTED_STRING, "name() takes a quoted string" },
		{NAME_NON_EMPTY_STRING, "name() requires a non-empty string" },
		{NODE_RELATIVE_TO_NODE, "node() must be used relative to a node" },

		//bundle related to RegionFunction.java
		{REGION_RELATIVE_TO_NODE, "region() must be used relative to a node"},
		{REGION_MUST_RETURN_NODE, "Query parameters of region() must return nodes"},
		{REGION_NO_MUPTIPLE_START,  "region() can't have more than one region start node" },
		{REGION_NO_MUPTIPLE_END, "region() can't have more than one region end node" },

		//bundle related to TextnodeFunction.java
		{TEXTNODE_RELATIVE_TO_NODE,  "textnode() must be used relative to a node" },

		//bundle related to FunctionInvocation.java
		{NAME_EXPECTED, "Function or method name expected" },
		{INVOKE_PARATHE_MISSING,"'(' missing after function or method name" },
		{INVOKE_TRUNCATED_INVOKE, "Query contains truncated invocation"},
		{PARATHE_TERMINATE_LIST,  "')' must terminate parameter list" },
		{INVOKE_MISSING_PARAMETER,  "missing function parameter" },
		{INVOKE_WRONG_PARA_NUMBER, "Invalid number of parameters in function or method \"{0}\"" },
		{FUNCTION_NAME_NOT_RECOGNIZED, "\"{0}\" is not a recognized function name" },
		{METHOD_NAME_NOT_RECOGNIZED, "\"{0}\" is not a recognized method name" },

		//bundle related to MethodInvocation.java
		{ METHOD_APPLY_TO_NODE_ATTR, "Methods may only be applied to nodes and attributes" },

		//bundle related to RegexMethod.java
		{METHOD_REGEX_QUOTED_STRING,  "regex() takes a quoted string" },

		//bundle related to RegexinsensitiveMethod.java
		{REGEXINSENSITIVE_QUOTED_STRING,  "regexinsensitive() takes a quoted string" },

		//bundle related to RegexinsensitivematchMethod.java
		{REGEXINSENSITIVEMATCH_QUOTED_STRING,  "regexinsensitivematch() takes a quoted string" },

		//bundle related to RegexmatchMethod.java
		{REGEXMATCH_QUOTED_STRING,  "regexmatch() takes a quoted string" },

		//bundle related to StringmatchMethod.java
		{STRINGMATCH_QUOTED_STRING,  "stringmatch() takes a quoted string" },

		//bundle related to ParsedQuery.java
		{PQ_CONTAIN_EX_TERMS,  "Query contains extraneous terms" },
		{PQ_INVALID_TYPE,  "Cannot parse queries of type {0}" },

		//bundle related to RelativeChildPath.java
		{RCPATH_NODE_ATTRI, "Left operand of / must be either a node or an attribute" },
        {RCPATH_ONLY_RELATIVE, "Only relative queries allowed in relative paths." },

		//bundle related to RelativeDescendentPath.java
		{ RDPATH_NODE, "Left operand of // must be a node" },

		//bundle related to Subscript.java
		{SUBSCRIPT_INVALID_ARGUMENT,  "Invalid subscript argument" },

		//bundle related to UnionQuery.java
		{UNION_SAME_TYPE,  "Only values of the same type may be unioned" },

		//bundle related to RelationSpecifier.java
		{RSPEC_TYPE_NOT_COMPARABLE, "{0} and {1} types are not comparable" },
		{RSPEC_RELATION_NOT_DEFINED, "The {0} relation is not defined on {1} types" },

		//bundle related to TreeExpression.java
		{TE_UNRECOGNIZED_TYPE, "Unrecognized expression type \"{0}\"" },

		{TE_NULL_NODE_PARA, "generateQueryString Node doc is a required parameter.  Must not be null." },
		{TE_NULL_STRING_PARA, "generateQueryString String queryType is a required parameter.  Must not be null." },
		{TE_UNSUPPORTED_TYPE, "generateQueryString only supports WQL, XQLVALUES and XQL types.  Unsupported type \"{0}\"" },
		{TE_UNKNOWN_TYPE,  "Unknown TreeExpression type" },


		//bundle related to TypeConverter.java
		{TC_NOT_CAST_TO_BOOL, "Cannot cast \"{0}\" to boolean" },
		{TC_NOT_CAST_TO_FLOAT, "Cannot cast \"{0}\" to a float" },
		{TC_NOT_CAST_TO_INTEGER, "Cannot cast \"{0}\" to an integer" },
		{TC_NOT_CAST_TO_LONG, "Cannot cast \"{0}\" to a long" },


		//bundle related to VarnameFunction.java
		{ VNE_IO_ERROR, "IO error occurred while parsing a grove in a VARNAME expression: {0}" },

		//bundle related to XqlQuery.java
		{XQ_STRING_IDEN_NO_STRING, "XqlQuery.getStringWithIdentities: Query \"{0}\" does not yield strings:{1}" },
		{XQ_STRING_NO_STRING, "XqlQuery.getString: Query \"{0}\" does not yield strings:{1}" },
		{XQ_UNKOWN_TYPE, "XqlQuery: Query yields unknown type" },
		{XQ_NODE_IDEN_NO_NODE, "XqlQuery.getNodeWithIdentities: Query \"{0}\" does not yield nodes" },
		{XQ_NODE_NO_NODE, "XqlQuery.getNode: Query \"{0}\" does not yield nodes" },
		{XQ_NODEARRAY_IDEN_NO_NODE, "XqlQuery.getNodeArrayWithIdentities: Query \"{0}\" does not yield nodes" },
		{XQ_NODEARRAY_NO_NODE, "XqlQuery.getNodeArray: Query \"{0}\" does not yield nodes" },
		{XQ_IDATA_NO_NODE, "XqlQuery.getIData: Query \"{0}\" does not yield nodes" },
		{XQ_NO_IDATA_INSTANCE, "Query does not yield an IData instance as expected" },
		{XQ_IDATAARRAY_NO_NODE, "XqlQuery.getIDataArray: Query \"{0}\" does not yield nodes" },
		{XQ_ONLY_IDATA, "Query ''{0}'' does not yield only IData instances as expected" },

		//bundle related to XqlTokenBuffer.findOp
		{ TB_UNRECOGNIZED_OPERATOR, "Unrecognized operator '${0}" },

		//bundle related to XqlScanner.getFloat(char)
		{ MSG_FLOAT_DOT_ERROR,  "Floating point numbers must begin with a digit" },

		//bundle related to XqlTokenBuffer.fixNumber
		{ TB_INVALID_NUMBER,  "Invalid number: \"{0}\"" },

		//bundle related to XqlTokenBuffer.getQuoted
		{ TB_MISSING_TERMINAL_QUOTE,  "Missing terminal quote: {0}{1}" },

        // bundle related to invoking a method expecting a Node tree
        {XQ_NODE_TREE, "Method requires Node tree for query ''{0}''."},

        // bundle related to queries on attributes not being supported by IData trees
        {ATTRIBUTE_UNSUPPORTED, "Queries on attributes are not supported by IData trees."},

        // bundle related to nsDecls and namespaces not being supported by IData trees
        {NSDECLS_UNSUPPORTED, "nsDecls and namespaces are not supported by IData trees."}


	};
}
