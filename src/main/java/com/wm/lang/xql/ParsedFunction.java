package com.wm.lang.xql;

import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Values;

/**
 * Factory for built-in function calls. Names are matched case-insensitively against the constants
 * below.
 */
abstract class ParsedFunction extends ParsedInvocation {

    static final String FUNCTION_ATTRIBUTE = "attribute";
    static final String FUNCTION_BOOLEAN   = "boolean";
    static final String FUNCTION_COMMENT   = "comment";
    static final String FUNCTION_COUNT     = "count";
    static final String FUNCTION_DATE      = "date";
    static final String FUNCTION_ELEMENT   = "element";
    static final String FUNCTION_FLOAT     = "float";
    static final String FUNCTION_ID        = "id";
    static final String FUNCTION_INTEGER   = "integer";
    static final String FUNCTION_NAME      = "name";
    static final String FUNCTION_NODE      = "node";
    static final String FUNCTION_NOT       = "not";
    static final String FUNCTION_PI        = "pi";
    static final String FUNCTION_REGION    = "region";
    static final String FUNCTION_TEXTNODE  = "textnode";
    static final String FUNCTION_TRUE      = "true";
    static final String FUNCTION_FALSE     = "false";

    static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        String name = ParsedInvocation.getName(tokens);
        List paramList = ParsedInvocation.getParameterList(tokens, parsedQuery, dotResultType, namespaceHash);
        ParsedExpression parse = getParsedFunction(name, paramList, dotResultType, namespaceHash);
        // getParsedFunction returns null for an unknown name, which is reported here as an error.
        if (parse != null) {
            return parse;
        } else {
            throw new WattExpressionException(
                XqlExceptionBundle.class,
                XqlExceptionBundle.FUNCTION_NAME_NOT_RECOGNIZED,"", name);
        }
    }

    static ParsedFunction getParsedFunction(String name, List paramList, int dotResultType, Values namespaceHash)
        throws WattExpressionException {

        // Lower-casing the name lets "Count" and "COUNT" both match "count".
        String casedName = name.toLowerCase();
        ParsedFunction parse = null;
        if (casedName.equals(FUNCTION_ATTRIBUTE)) {
              parse = new ParsedFunction_attribute(paramList,dotResultType, namespaceHash);
        } else if (casedName.equals(FUNCTION_COMMENT)) {
              parse = new ParsedFunction_comment(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_BOOLEAN)) {
              parse = new ParsedFunction_boolean(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_COUNT)) {
              parse = new ParsedFunction_count(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_DATE)) {
              parse = new ParsedFunction_date(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_ELEMENT)) {
              parse = new ParsedFunction_element(paramList, dotResultType, namespaceHash);
        } else if (casedName.equals(FUNCTION_FLOAT)) {
              parse = new ParsedFunction_float(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_ID)) {
              parse = new ParsedFunction_id(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_INTEGER)) {
              parse = new ParsedFunction_integer(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_NAME)) {
              parse = new ParsedFunction_name(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_NODE)) {
              parse = new ParsedFunction_node(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_NOT)) {
              parse = new ParsedFunction_not(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_PI)) {
              parse = new ParsedFunction_pi(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_REGION)) {
              parse = new ParsedFunction_region(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_TEXTNODE)) {
              parse = new ParsedFunction_textNode(paramList, dotResultType);
        }  else if (casedName.equals(FUNCTION_TRUE)) {
              parse = new ParsedFunction_true(paramList, dotResultType);
        } else if (casedName.equals(FUNCTION_FALSE)) {
              parse = new ParsedFunction_false(paramList, dotResultType);
        }
        return parse;
    }
}
