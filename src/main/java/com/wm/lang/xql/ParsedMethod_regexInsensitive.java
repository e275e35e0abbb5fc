/*
 * Builds regex() with CASE_INSENSITIVE_MASK, searching anywhere in the text. The result is the
 * text as found in the target, so "abc" over "xABCx" gives "ABC".
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import org.apache.oro.text.regex.Perl5Compiler;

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
          METHOD_REGEXINSENSITIVE, XqlExceptionBundle.REGEXINSENSITIVE_QUOTED_STRING, Perl5Compiler.CASE_INSENSITIVE_MASK, false, false);
  }
}
