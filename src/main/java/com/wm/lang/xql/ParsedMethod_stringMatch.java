/*
 * Builds regex() in literal mode with case kept, so the argument is escaped and searched for as
 * plain text. Any match equals the argument: "1+1" in "x=1+1" gives "1+1".
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import org.apache.oro.text.regex.Perl5Compiler;

/**
 * stringmatch("text") gives the text itself where the target's text contains it literally.
 */
class ParsedMethod_stringMatch extends ParsedMethod_regex
{
  ParsedMethod_stringMatch(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    super(leftOperand, paramList, dotResultType,
          METHOD_STRINGMATCH, XqlExceptionBundle.STRINGMATCH_QUOTED_STRING, Perl5Compiler.DEFAULT_MASK, true, false);
  }
}
