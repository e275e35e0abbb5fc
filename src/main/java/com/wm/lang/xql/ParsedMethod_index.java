/*
 * Implements index(), which gives each target its zero-based place in its set through
 * getIndexValue. ParsedMethod_end reuses the same walk to produce a Boolean instead. With no left
 * operand, the reference node's own index and set size are used; otherwise the left operand's
 * results are numbered in order.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

/**
 * index() gives the place of the target within the set it was selected in, from 0 (type 1).
 */
class ParsedMethod_index extends ParsedMethod
{
  ParsedMethod_index(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);
    if (paramList != null)
    {
      reportInvalidParamCount(METHOD_INDEX);
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_INTEGER);
  }

  /**
   * Hook that ParsedMethod_end overrides. setSize is unused here, but end needs it to recognise
   * the last place.
   */
  Object getIndexValue(int index, int setSize)
  {
    return(new Integer(index));
  }

  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    if (leftOperand == null)
      results.addValue(getIndexValue(refNode.getIndex(), refNode.getSetSize()),
                       refNode.getPosition());
    else
    {
      ResultSet leftResults = leftOperand.getResults(cx, refNode);
      int leftResultsSize = leftResults.getSize();
      // Results are numbered by their order in the set: three results get 0, 1 and 2 at their own
      // positions, which end turns into false, false and true.
      for (int index=0; index<leftResultsSize; index++)
        results.addValue(getIndexValue(index, leftResultsSize), leftResults.getPosition(index));
      cx.putResultSet(leftResults);
    }
  }

  /**
   * An index is always produced, even when it is 0.
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    return(true);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<INDEX/>\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + METHOD_INDEX + "()");
  }
}
