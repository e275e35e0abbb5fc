/*
 * Parses and evaluates XQL methods, written either as operand!name(args) or as a bare name(args)
 * applied to the current node. createXql parses a subscript expression and, if a bang follows,
 * turns it into the left operand of the named method. getParsedMethod maps the name, ignoring
 * case, to a subclass. Evaluation applies the subclass's getValue to the current node, or to each
 * result of the left operand, and skips null values. A method may only target nodes or attributes,
 * and this is checked when the method is built.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Values;

abstract class ParsedMethod
  extends ParsedInvocation
{
  final static String METHOD_BASENAME                 = "basename";
  final static String METHOD_COUNT                    = "count";
  final static String METHOD_END                      = "end";
  final static String METHOD_INDEX                    = "index";
  final static String METHOD_NAMESPACE                = "namespace";
  final static String METHOD_NODENAME                 = "nodename";
  final static String METHOD_NODETYPE                 = "nodetype";
  final static String METHOD_NODETYPESTRING           = "nodetypestring";
  final static String METHOD_PREFIX                   = "prefix";
  final static String METHOD_REGEX                    = "regex";
  final static String METHOD_REGEXINSENSITIVE         = "regexinsensitive";
  final static String METHOD_REGEXINSENSITIVEMATCH    = "regexinsensitivematch";
  final static String METHOD_REGEXMATCH               = "regexmatch";
  final static String METHOD_RAWTEXT                  = "rawtext";
  final static String METHOD_STRINGMATCH              = "stringmatch";
  final static String METHOD_SOURCE                   = "source";
  final static String METHOD_TEXT                     = "text";
  final static String METHOD_VALUE                    = "value";

  /**
   * Null means the method applies to the current reference node; a dot operand is also stored as
   * null.
   */
  ParsedExpression leftOperand;
  /**
   * Result type of whatever the method is applied to, either node or attribute; subclasses use it
   * to choose between node and attribute lookups.
   */
  int targetType;

  static ParsedExpression createXql(
                              TokenBuffer tokens, ParsedQuery parsedQuery,
                              int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    // The operand binds tighter than the bang, so in "a[0]!text()" the subscripted expression is
    // the left operand.
    ParsedExpression parse = ParsedSubscript.createXql(tokens, parsedQuery,
                                                       dotResultType, namespaceHash);

    ExpressionToken token = tokens.getCurrent();
    // Only one bang is handled per call; without one, the subscript expression is returned
    // unchanged.
    if ((token !=null) && (token.getType() == XqlTokenBuffer.TOKEN_BANG))
    {
      tokens.advance();
      String name = ParsedInvocation.getName(tokens);
      List paramList = ParsedInvocation.getParameterList(
                            tokens, parsedQuery, dotResultType, namespaceHash);

      parse = getParsedMethod( parse, name, paramList, 
                               dotResultType, namespaceHash);
      if (parse == null)
      {
        throw new WattExpressionException(
                                XqlExceptionBundle.class,
                                XqlExceptionBundle.METHOD_NAME_NOT_RECOGNIZED,
                                "",
                                name);
      }
    }

    return(parse);
  }

  /**
   * Used for the bare form, such as "text()" with no bang, by ParsedInvocation after no function
   * of that name was found.
   */
  static ParsedMethod getParsedMethod(
                                  String name, List paramList,
                                  int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    return(getParsedMethod(null, name, paramList, dotResultType, namespaceHash));
  }

  /**
   * Returns null for an unknown name instead of throwing, so each caller can report its own error;
   * matching ignores case, so "Text" and "TEXT" both give the text method.
   */
  static ParsedMethod getParsedMethod(
                              ParsedExpression leftOperand,
                              String name, List paramList,
                              int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    String casedName = name.toLowerCase();
    ParsedMethod parse = null;

    if (casedName.equals(METHOD_BASENAME))
      parse = new ParsedMethod_baseName(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_COUNT))
      parse = new ParsedMethod_count(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_END))
      parse = new ParsedMethod_end(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_INDEX))
      parse = new ParsedMethod_index(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_NAMESPACE))
      parse = new ParsedMethod_namespace(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_NODENAME))
      parse = new ParsedMethod_nodeName(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_NODETYPE))
      parse = new ParsedMethod_nodeType(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_NODETYPESTRING))
      parse = new ParsedMethod_nodeTypeString(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_PREFIX))
      parse = new ParsedMethod_prefix(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_RAWTEXT))
      parse = new ParsedMethod_rawText(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_REGEX))
      parse = new ParsedMethod_regex(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_REGEXINSENSITIVE))
      parse = new ParsedMethod_regexInsensitive(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_REGEXINSENSITIVEMATCH))
      parse = new ParsedMethod_regexInsensitiveMatch(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_REGEXMATCH))
      parse = new ParsedMethod_regexMatch(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_STRINGMATCH))
      parse = new ParsedMethod_stringMatch(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_SOURCE))
      parse = new ParsedMethod_source(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_TEXT))
      parse = new ParsedMethod_text(leftOperand, paramList, dotResultType);
    else if (casedName.equals(METHOD_VALUE))
      parse = new ParsedMethod_value(leftOperand, paramList, dotResultType);

    return(parse);
  }

  /**
   * Subclass constructors call this first, so the target-type check runs before their own
   * argument-count checks.
   */
  ParsedMethod(ParsedExpression leftOperand, int dotResultType)
    throws WattExpressionException
  {
    // Without a usable operand the method targets the context item, so its type comes from
    // dotResultType.
    targetType = dotResultType;

    if (leftOperand != null)
    {
      if (leftOperand instanceof ParsedDot)
      {
        // Treat a dot operand as if there was just a dot by itself.
        leftOperand = null;
      }
      else
        targetType = leftOperand.getResultType();
    }

    // For example, applying a method to an integer literal operand is rejected here at parse time.
    if ( (targetType != TypedValue.TYPE_NODE) &&
         (targetType != TypedValue.TYPE_ATTRIBUTE) )
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.METHOD_APPLY_TO_NODE_ATTR,
                                  "");
    }
    this.leftOperand = leftOperand;
  }

  boolean isRelative()
  {
    return(true);
  }

  /**
   * Each value keeps the position of the item it came from, and a null from getValue means no
   * value, so that item is skipped.
   */
  void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results)
    throws WattEvaluationException, WMDocumentException
  {
    if (leftOperand == null)
    {
      Object value = getValue(cx.getModel(), refNode.getNode());
      if (value != null)
        results.addValue(value, refNode.getPosition());
    }
    else
    {
      ObjectModel model = cx.getModel();

      ResultSet leftResults = leftOperand.getResults(cx, refNode);
      int leftResultsSize = leftResults.getSize();

      for (int index=0; index<leftResultsSize; index++)
      {
        Object value = getValue(model, leftResults.getValue(index));
        if (value != null)
          results.addValue(value, leftResults.getPosition(index));
      }
    }
  }

  /**
   * True as soon as any target yields a non-null value; an empty operand result gives false.
   */
  boolean getBoolean(QueryContext cx, ReferenceNode refNode)
    throws WattEvaluationException, WMDocumentException
  {
    if (leftOperand == null)
    {
      Object value = getValue(cx.getModel(), refNode.getNode());
      if (value != null)
        return(true);
    }
    else
    {
      ObjectModel model = cx.getModel();

      ResultSet leftResults = leftOperand.getResults(cx, refNode);
      int leftResultsSize = leftResults.getSize();

      for (int index=0; index<leftResultsSize; index++)
      {
        Object value = getValue(model, leftResults.getValue(index));
        if (value != null)
          return(true);
      }
    }
    return(false);
  }

  /**
   * Default yields no value for any target, so a subclass that does not override it adds nothing
   * and tests false.
   */
  Object getValue(ObjectModel model, Object target)
    throws WMDocumentException
  {
    return(null);
  }

  /**
   * Prefix used when rebuilding XQL text; for an operand "author" this gives "author!", and "" in
   * the bare form.
   */
  String getOperandXql()
  {
    if (leftOperand == null)
      return("");
    else
      return(leftOperand.toXqlString() + "!");
  }
}
