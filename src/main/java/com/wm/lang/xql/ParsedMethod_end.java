package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

/**
 * end() is true for the last member of the set the target was selected in (type 0).
 */
class ParsedMethod_end extends ParsedMethod_index
{
  ParsedMethod_end(ParsedExpression leftOperand,
                   List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Passes no list, so the index constructor's own argument check cannot fire; the check below
    // reports under the end name instead.
    super(leftOperand, null, dotResultType);
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_END);
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_BOOLEAN);
  }

  /**
   * The addToResults inherited from index() calls this for each member, giving false for all but
   * the last.
   */
  Object getIndexValue(int index, int setSize)
  {
    // For a set of 4, only index 3 gives true.
    return(Boolean.valueOf(index == setSize - 1));
  }

  /**
   * Without an operand: whether the reference node is the last of its set; with one: whether the
   * operand selects anything (its last member is then at the end).
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    if (leftOperand == null)
      return(refNode.getIndex() == refNode.getSetSize() - 1);
    ResultSet leftResults = leftOperand.getResults(cx, refNode);
    boolean found = leftResults.getSize() != 0;
    // The operand's set goes back to the pool once its size has been read.
    cx.putResultSet(leftResults);
    return(found);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<END/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_END + "()");
  }
}
