/*
 * Parses a named call of the form name(arg, ...) in XQL. It reads the name and a parenthesized,
 * comma-separated argument list, then builds a function node, falling back to a method node if no
 * function matches. An argument is a float, integer or text literal, or otherwise a full
 * disjunction expression that may itself contain further calls. An empty argument list is passed
 * on as null rather than an empty list, and the argument-count checks in the function and method
 * constructors rely on this.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;
import com.wm.util.Values;

abstract class ParsedInvocation extends ParsedExpression
{
  static ParsedExpression createXql(
                        TokenBuffer tokens, ParsedQuery parsedQuery,
                        int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    // Name and arguments are consumed before the name is looked up, so an unknown name is only
    // reported after the whole call has been parsed.
    String name = getName(tokens);
    List paramList = getParameterList(tokens, parsedQuery, dotResultType, namespaceHash);

    // Functions are checked first, so a name known both as a function and as a method becomes a
    // function.
    ParsedExpression parse = ParsedFunction.getParsedFunction(name, paramList, dotResultType, namespaceHash);
    if (parse == null)
      parse = ParsedMethod.getParsedMethod(name, paramList, dotResultType, namespaceHash);

    if (parse == null)
    {
      throw new WattExpressionException(
                                  XqlExceptionBundle.class,
                                  XqlExceptionBundle.NAME_NOT_RECOGNIZED,
                                  "", name);
    }

    return(parse);
  }

  /**
   * Consumes the current token only if it is a name; otherwise nothing is consumed and the call
   * throws.
   */
  static String getName(TokenBuffer tokens)
    throws WattExpressionException
  {
    ExpressionToken token = tokens.getCurrent();
    if ((token !=null) && (token.getType() == XqlTokenBuffer.TOKEN_NAME))
    {
      tokens.advance();
      return(token.getString());
    }

    throw new WattExpressionException(
                            XqlExceptionBundle.class,
                            XqlExceptionBundle.NAME_EXPECTED,
                            "");
  }

  /**
   * Requires the current token to be a left parenthesis and consumes through the matching right
   * parenthesis; "()" returns null, and "f(1, 'a')" returns a two-element list.
   */
  static List getParameterList(
                TokenBuffer tokens, ParsedQuery parsedQuery,
                int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    ExpressionToken token = tokens.getCurrent();
    if ((token == null) || (token.getType() != XqlTokenBuffer.TOKEN_L_PAREN))
    {
      throw new WattExpressionException(
                              XqlExceptionBundle.class,
                              XqlExceptionBundle.INVOKE_PARATHE_MISSING,
                              "");
    }

    List paramList = null;
    ParsedExpression param;
    // Moves past the opening parenthesis and looks at the first token inside it.
    token = tokens.next();

    if (token == null)
    {
      throw new WattExpressionException(
                              XqlExceptionBundle.class,
                              XqlExceptionBundle.INVOKE_TRUNCATED_INVOKE,
                              "");
    }
    else if (token.getType() == XqlTokenBuffer.TOKEN_R_PAREN)
    {
      // No parameters
      tokens.advance();
    }
    else
    {
      param = getParameter(tokens, parsedQuery, dotResultType, namespaceHash);
      paramList = new List();
      paramList.addElement(param);

      token = tokens.getCurrent();
      // After each argument, a comma means another argument must follow; the loop ends at the
      // first token that is not a comma.
      while ((token !=null) && (token.getType() == XqlTokenBuffer.TOKEN_COMMA))
      {
        tokens.advance();
        param = getParameter(tokens, parsedQuery, dotResultType, namespaceHash);
        paramList.addElement(param);
        token = tokens.getCurrent();
      }

      // Anything other than a closing parenthesis after the last argument, including running out
      // of tokens, is an unterminated list.
      if ((token == null) || (token.getType() != XqlTokenBuffer.TOKEN_R_PAREN) )
      {
        throw new WattExpressionException(
                                XqlExceptionBundle.class,
                                XqlExceptionBundle.PARATHE_TERMINATE_LIST,
                                "");
      }

      tokens.advance();
    }

    return(paramList);
  }

  static ParsedExpression getParameter(
                      TokenBuffer tokens, ParsedQuery parsedQuery,
                      int dotResultType, Values namespaceHash)
    throws WattExpressionException
  {
    // Parameters can be a float, an integer, a text or a sub-expression
    ParsedExpression parameter = null;

    ExpressionToken token = tokens.getCurrent();
    if (token == null)
    {
      throw new WattExpressionException(
                              XqlExceptionBundle.class,
                              XqlExceptionBundle.INVOKE_MISSING_PARAMETER,
                              "");
    }

    // A literal token becomes just that literal and only its single token is consumed; any other
    // token starts a full disjunction parse.
    switch (token.getType())
    {
      case XqlTokenBuffer.TOKEN_FLOAT:
        parameter = ParsedFloat.createXql(tokens, parsedQuery);
        break;
      case XqlTokenBuffer.TOKEN_INTEGER:
        parameter = ParsedInteger.createXql(tokens, parsedQuery);
        break;
      case XqlTokenBuffer.TOKEN_TEXT:
        parameter = ParsedText.createXql(tokens, parsedQuery);
        break;
      default:
        parameter = ParsedDisjunction.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
    }

    return(parameter);
  }
  
  /**
   * Never returns normally; the String return type lets callers use it as a plain statement.
   */
  static String reportInvalidParamCount(String name)
    throws WattExpressionException
  {
    throw new WattExpressionException(
                              XqlExceptionBundle.class,
                              XqlExceptionBundle.INVOKE_WRONG_PARA_NUMBER,
                              "",
                              name);
  }
}
