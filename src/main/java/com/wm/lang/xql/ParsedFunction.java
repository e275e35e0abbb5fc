/*
 * Parses XQL function calls and holds shared helpers for names and values. createXql reads the
 * function name and parameter list through ParsedInvocation, then getParsedFunction maps the name
 * case-insensitively to a concrete subclass; an unknown name raises an exception. readQName and
 * splitQName separate an optional prefix from a local name. getPrefixMatchType and
 * getPrefixMatchName turn a prefix into the model's match kind and match name, using the namespace
 * table. getStringValue reads the text of a value according to its result type.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;
import com.wm.util.Name;
import com.wm.util.Values;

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
        // A null from getParsedFunction means the name matched no known function.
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

        // Matching is case-insensitive, so "COUNT" and "Count" both select the count function.
        String casedName = name.toLowerCase();
        ParsedFunction parse = null;
        // Only the attribute and element functions also receive the namespace table; the others
        // get just the parameters and the dot type.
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
        // Stays null when no name matched, and createXql reports that as an unrecognised function
        // name.
        return parse;
    }

    /**
     * Reads "name", "*", "prefix:name" or "prefix:*" from the tokens and returns the prefix (null
     * when there is none) and the local name; null if the current token starts no name.
     */
    static String[] readQName(TokenBuffer tokens) throws WattExpressionException {
        ExpressionToken token = tokens.getCurrent();
        if (token == null || (token.getType() != XqlTokenBuffer.TOKEN_NAME && token.getType() != XqlTokenBuffer.TOKEN_WILDCARD)) {
            return null;
        }
        // A wildcard token is recorded as "*".
        String first = token.getType() == XqlTokenBuffer.TOKEN_WILDCARD ? "*" : token.getString();
        // Moves past the first part to check for a colon.
        token = tokens.next();
        if (token != null && token.getType() == XqlTokenBuffer.TOKEN_COLON) {
            token = tokens.next();
            if (token == null || (token.getType() != XqlTokenBuffer.TOKEN_NAME && token.getType() != XqlTokenBuffer.TOKEN_WILDCARD)) {
                // For a colon with no name after it, as in "a:" followed by "]", the result is
                // {"a", null}. The token after the colon is left current.
                return new String[] {first, null};
            }
            // Consumes the local part so the caller starts after the whole name.
            tokens.advance();
            return new String[] {first, token.getType() == XqlTokenBuffer.TOKEN_WILDCARD ? "*" : token.getString()};
        }
        // Without a colon the first part is the local name, so "b" gives {null, "b"}. The token
        // after it is already current.
        return new String[] {null, first};
    }

    /**
     * Splits the quoted form of a name at its colon, as readQName does for tokens.
     */
    static String[] splitQName(String qname) {
        // Only the first colon splits the name, so "x:y:z" gives {"x", "y:z"} and ":y" gives {"",
        // "y"}.
        int colon = qname.indexOf(':');
        if (colon < 0) {
            return new String[] {null, qname};
        }
        return new String[] {qname.substring(0, colon), qname.substring(colon + 1)};
    }

    /**
     * The model's match kind for a prefix: any namespace when there is none or it is "*", the
     * namespace URI when the prefix is declared, else the literal prefix.
     */
    static int getPrefixMatchType(String prefix, Values namespaceHash) {
        // No prefix, or "*", matches any namespace.
        if (prefix == null || prefix.equals("*")) {
            return ObjectModel.TYPE_ASTERISK;
        }
        // A null table is treated as having no declared prefixes.
        if (namespaceHash != null && namespaceHash.get(prefix) != null) {
            return ObjectModel.TYPE_NAME;
        }
        return ObjectModel.TYPE_PREFIX;
    }

    static Name getPrefixMatchName(String prefix, Values namespaceHash) {
        if (prefix == null || prefix.equals("*")) {
            return null;
        }
        // An undeclared prefix becomes a Name of the prefix itself, in line with TYPE_PREFIX
        // above. A declared value is used as is when it is a Name, otherwise its toString is used.
        Object uri = namespaceHash == null ? null : namespaceHash.get(prefix);
        if (uri == null) {
            return Name.create(prefix);
        }
        return uri instanceof Name ? (Name) uri : Name.create(uri.toString());
    }

    /**
     * The text of a value of the given result type, reading nodes and attributes through the model.
     */
    static String getStringValue(ObjectModel model, int type, Object value) throws WMDocumentException {
        // A null value yields null text.
        if (value == null) {
            return null;
        }
        if (type == TypedValue.TYPE_NODE) {
            return model.getNodeText(value);
        }
        if (type == TypedValue.TYPE_ATTRIBUTE) {
            return model.getAttributeText(value);
        }
        // Any other type uses toString, so a Float 2.5 reads as "2.5".
        return value.toString();
    }
}
