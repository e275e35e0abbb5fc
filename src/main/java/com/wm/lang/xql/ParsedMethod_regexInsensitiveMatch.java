/*
 * Builds the whole-text match with CASE_INSENSITIVE_MASK. Pattern "ab+" accepts a target text
 * "ABBB" and yields it unchanged, while "xABBB" yields no value.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import org.apache.oro.text.regex.Perl5Compiler;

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
          METHOD_REGEXINSENSITIVEMATCH, XqlExceptionBundle.REGEXINSENSITIVEMATCH_QUOTED_STRING, Perl5Compiler.CASE_INSENSITIVE_MASK, false, true);
  }
}
