package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import org.apache.oro.text.regex.Perl5Compiler;

/**
 * regexmatch("pattern") gives the target's whole text when the pattern matches all of it.
 */
class ParsedMethod_regexMatch extends ParsedMethod_regex
{
  ParsedMethod_regexMatch(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    // Whole-text mode: "[0-9]+" accepts "123" but not "a123", although regex() would give "123"
    // there.
    super(leftOperand, paramList, dotResultType,
          METHOD_REGEXMATCH, XqlExceptionBundle.REGEXMATCH_QUOTED_STRING, Perl5Compiler.DEFAULT_MASK, false, true);
  }
}
