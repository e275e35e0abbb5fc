package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import java.util.regex.Pattern;

/**
 * regexinsensitivematch("pattern"): regexmatch() ignoring case.
 */
class ParsedMethod_regexInsensitiveMatch extends ParsedMethod_regex
{
  ParsedMethod_regexInsensitiveMatch(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, paramList, dotResultType,
          METHOD_REGEXINSENSITIVEMATCH, XqlExceptionBundle.REGEXINSENSITIVEMATCH_QUOTED_STRING, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE, true);
  }
}
