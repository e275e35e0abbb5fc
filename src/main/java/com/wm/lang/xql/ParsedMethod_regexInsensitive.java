package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import java.util.regex.Pattern;

/**
 * regexinsensitive("pattern"): regex() ignoring case.
 */
class ParsedMethod_regexInsensitive extends ParsedMethod_regex
{
  ParsedMethod_regexInsensitive(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, paramList, dotResultType,
          METHOD_REGEXINSENSITIVE, XqlExceptionBundle.REGEXINSENSITIVE_QUOTED_STRING, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE, false);
  }
}
