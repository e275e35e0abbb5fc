/*
 * Forms the abstract base of XQL parse-tree nodes. Each node reports its result type and whether
 * it is relative, adds its values to a result set, evaluates as a boolean, and renders itself
 * either as an indented XML tree or as XQL text.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.xml.WMDocumentException;

import java.io.Serializable;

abstract class ParsedExpression implements Serializable {

    ResultSet emptySet = new ResultSet(1);

    static final String MSG_PATH_MISSING = "Path expression missing";

    abstract int getResultType();

    abstract boolean isRelative();

    abstract void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
        throws WattEvaluationException, WMDocumentException;

    abstract boolean getBoolean(QueryContext cx, ReferenceNode refNode)
        throws WattEvaluationException, WMDocumentException;

    /**
     * Borrows a result set from the context and fills it through addToResults. Callers such as
     * ParsedFilter hand it back with putResultSet when finished.
     */
    ResultSet getResults(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
        ResultSet results = cx.getResultSet();
        addToResults(cx, refNode, results);
        return results;
    }

    abstract String toXmlString(int t);

    abstract String toXqlString();

    static final String indentation = "                                                                ";
    static final int spacesPerTab = 2;
    /**
     * Gives two spaces per depth, capped at the length of the indentation string; depth 3 yields
     * six spaces.
     */
    static String tab(int tabDepth) {
        int iNumSpaces = tabDepth * spacesPerTab;
        if (iNumSpaces < indentation.length()) {
          return indentation.substring(0, iNumSpaces);
        }
        return indentation;
    }
}
