/*
 * Implements the XQL region() function, which selects the nodes between a start node and an end
 * node under the current node. The constructor takes two or four parsed arguments and checks their
 * result types at parse time. At evaluation, start and end are each evaluated from the same
 * reference node, and each must yield at most one node. If both yield one, the object model either
 * adds the region to the results or reports whether it contains the region. In the two-argument
 * form both boundaries are included; in the four-argument form two boolean expressions decide
 * this.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

class ParsedFunction_region extends ParsedFunction
{
  /**
   * Expression for the start boundary; it must have node result type and may yield at most one
   * node at evaluation.
   */
  ParsedExpression start;
  /**
   * Boolean expression deciding if the start node is part of the region; null in the two-argument
   * form, which counts as inclusive.
   */
  ParsedExpression includeStart;
  /**
   * Expression for the end boundary, with the same rules as start.
   */
  ParsedExpression end;
  /**
   * Set if and only if includeStart is set, since the constructor assigns both or neither.
   */
  ParsedExpression includeEnd;

  /**
   * Argument order is start, end for two arguments and start, includeStart, end, includeEnd for
   * four.
   */
  ParsedFunction_region( List paramList, int dotResultType )
    throws WattExpressionException
  {
    // A null list means region() was written with no arguments, which counts as a wrong parameter
    // count.
    if (paramList == null)
      reportInvalidParamCount("region");
    if (paramList.size() == 2)
    {
      start = (ParsedExpression)paramList.elementAt(0);
      end = (ParsedExpression)paramList.elementAt(1);
    }
    else if (paramList.size() == 4)
    {
      start = (ParsedExpression)paramList.elementAt(0);
      includeStart = (ParsedExpression)paramList.elementAt(1);
      end = (ParsedExpression)paramList.elementAt(2);
      includeEnd = (ParsedExpression)paramList.elementAt(3);
    }
    else
    {
      reportInvalidParamCount("region");
    }

    // The region is taken relative to the current node, so the context item must itself be a node.
    if (dotResultType != TypedValue.TYPE_NODE)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.REGION_RELATIVE_TO_NODE,
                                  "");
    }

    // Only start and end are type-checked here; the two inclusion expressions are later read only
    // through getBoolean.
    if (   (start.getResultType() != TypedValue.TYPE_NODE)
        || (end.getResultType() != TypedValue.TYPE_NODE))
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.REGION_MUST_RETURN_NODE,
                                  "");
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_NODE);
  }

  /**
   * Relative only when both boundaries are relative; the inclusion expressions are not considered.
   */
  boolean isRelative()
  {
    return( (start.isRelative()) && (end.isRelative()) );
  }

  /**
   * Adds the region's nodes to results; if start or end finds no node, nothing is added.
   */
  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    // Borrowed scratch reference node; it is handed back to the context at the end of the method.
    ReferenceNode savedRefNode = cx.getReferenceNode();

    // Saves refNode's state before the first operand runs, so each later operand can be restarted
    // from the same node.
    refNode.getMembers(savedRefNode);
    ResultSet startResults = start.getResults(cx, refNode);
    // Restores refNode so end is evaluated from the original node, not from wherever start left
    // it.
    refNode.setMembers(savedRefNode);
    ResultSet endResults = end.getResults(cx, refNode);

    // An empty start or end result gives an empty region rather than an error.
    if (   (startResults.getSize() != 0)
        && (endResults.getSize() != 0) )
    {
      // Throws if either side matched more than one node, so getValue(0) below is the only match.
      verifyResults(startResults, endResults);

      if ( (includeStart != null) && (includeEnd != null ))
      {
        // Each inclusion flag is evaluated from the restored reference node, like the boundaries.
        refNode.setMembers(savedRefNode);
        boolean startIncluded = includeStart.getBoolean(cx, refNode);

        refNode.setMembers(savedRefNode);
        boolean endIncluded = includeEnd.getBoolean(cx, refNode);

        cx.getModel().addRegionNode(
                                refNode.getNode(),
                                startResults.getValue(0), startIncluded,
                                endResults.getValue(0), endIncluded,
                                results);
      }
      else
      {
        // In the two-argument form both boundary nodes count as part of the region.
        cx.getModel().addRegionNode(
                                refNode.getNode(),
                                startResults.getValue(0), true,
                                endResults.getValue(0), true,
                                results);
      }
    }

    // Reached on every path that does not throw, including the empty case.
    cx.putReferenceNode(savedRefNode);
  }

  /**
   * Evaluates the boundaries exactly as addToResults does but only asks the model whether the
   * region exists; false when either side is empty.
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    ReferenceNode savedRefNode = cx.getReferenceNode();
    boolean found = false;

    refNode.getMembers(savedRefNode);
    ResultSet startResults = start.getResults(cx, refNode);
    refNode.setMembers(savedRefNode);
    ResultSet endResults = end.getResults(cx, refNode);

    if (   (startResults.getSize() != 0)
        && (endResults.getSize() != 0) )
    {
      verifyResults(startResults, endResults);

      if ((includeStart != null) && (includeEnd != null))
      {
        refNode.setMembers(savedRefNode);
        boolean startIncluded = includeStart.getBoolean(cx, refNode);

        refNode.setMembers(savedRefNode);
        boolean endIncluded = includeEnd.getBoolean(cx, refNode);

        found = cx.getModel().containsRegion(
                                refNode.getNode(),
                                startResults.getValue(0), startIncluded, 
                                endResults.getValue(0), endIncluded);
      }
      else
      {
        found = cx.getModel().containsRegion(
                                refNode.getNode(),
                                startResults.getValue(0), true, 
                                endResults.getValue(0), true);
      }
    }

    cx.putReferenceNode(savedRefNode);
    return(found);
  }

  /**
   * Enforces the single-node rule for boundaries; sizes 0 and 1 pass, and 2 or more on either side
   * throws.
   */
  void verifyResults(ResultSet startResults, ResultSet endResults)
    throws WattEvaluationException
  {
    if (startResults.getSize() > 1)
      throw new WattEvaluationException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.REGION_NO_MUPTIPLE_START,
                                  "");

    if (endResults.getSize() > 1)
      throw new WattEvaluationException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.REGION_NO_MUPTIPLE_END,
                                  "");

  }

  /**
   * Writes a nested debugging tree with the boundaries at indent t+2; the INCLUDE elements appear
   * only in the four-argument form.
   */
  String toXmlString(int t)
  {
    StringBuffer sb = new StringBuffer();

    sb.append(tab(t) + "<REGION>\n");
    sb.append(tab(t+1) + "<START>\n");
    sb.append(start.toXmlString(t+2));
    sb.append(tab(t+1) + "</START>\n");

    if (includeStart != null)
    {
      sb.append(tab(t+1) + "<INCLUDE-START>\n");
      sb.append(includeStart.toXmlString(t+2));
      sb.append(tab(t+1) + "</INCLUDE-START>\n");
    }

    sb.append(tab(t+1) + "<END>\n");
    sb.append(end.toXmlString(t+2));
    sb.append(tab(t+1) + "</END>\n");

    if (includeEnd != null)
    {
      sb.append(tab(t+1) + "<INCLUDE-END>\n");
      sb.append(includeEnd.toXmlString(t+2));
      sb.append(tab(t+1) + "</INCLUDE-END>\n");
    }

    sb.append(tab(t) + "</REGION>\n");

    return(sb.toString());
  }

  String toXqlString()
  {
    // Testing includeStart alone is enough, because includeEnd is null exactly when it is.
    if (includeStart == null)
    {
      return(  "region(" + start.toXqlString()
             + ", " + end.toXqlString()
             + ")" );
    }

    return(  "region(" + start.toXqlString()
           + ", " + includeStart.toXqlString()
           + ", " + end.toXqlString()
           + ", " + includeEnd.toXqlString()
           + ")" );
  }
}
