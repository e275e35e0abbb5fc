/*
 * Carries out regex() and, through subclasses that pass their own settings to the full
 * constructor, its case-insensitive, whole-text and literal variants. The Apache ORO Perl5Compiler
 * compiles the pattern once, while the query is parsed. getValue then reads each target's text
 * from the model and runs a fresh Perl5Matcher over it, returning the matched text or null.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;
import com.wm.util.List;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * regex("pattern") gives the first part of the target's text that the pattern finds (type 3);
 * a target without a match gives no value, so as a filter it tests for a match.
 */
class ParsedMethod_regex extends ParsedMethod
{
  /**
   * Method name as written; used in the argument-count error and in both printed forms.
   */
  String methodName;
  /**
   * Argument exactly as written, before any escaping for literal mode.
   */
  String patternText;
  Pattern pattern;
  /**
   * True selects matches(), which needs the whole text to fit the pattern, instead of contains().
   */
  boolean wholeText;

  ParsedMethod_regex(ParsedExpression leftOperand,
                     List paramList, int dotResultType)
    throws WattExpressionException
  {
    this(leftOperand, paramList, dotResultType,
         METHOD_REGEX, XqlExceptionBundle.METHOD_REGEX_QUOTED_STRING, Perl5Compiler.DEFAULT_MASK, false, false);
  }

  /**
   * flags are Perl5Compiler masks; literal takes the text as it stands, not as a pattern;
   * wholeText asks for the whole text to match.
   */
  ParsedMethod_regex(ParsedExpression leftOperand, List paramList, int dotResultType,
                     String methodName, String quotedStringKey, int flags, boolean literal,
                     boolean wholeText)
    throws WattExpressionException
  {
    super(leftOperand, dotResultType);
    this.methodName = methodName;
    this.wholeText = wholeText;
    // The count check passes methodName, so a variant's error names that variant.
    if (paramList == null || paramList.size() != 1)
    {
      reportInvalidParamCount(methodName);
    }
    Object param = paramList.elementAt(0);
    if (!(param instanceof ParsedText))
    {
      throw new WattExpressionException(XqlExceptionBundle.class, quotedStringKey, "");
    }
    patternText = ((ParsedText)param).getText();
    try
    {
      // Literal mode escapes metacharacters first, so "a.b" matches only "a.b" and not "axb".
      // READ_ONLY_MASK is added to the flags of every variant.
      pattern = new Perl5Compiler().compile(literal ? Perl5Compiler.quotemeta(patternText) : patternText,
                                            flags | Perl5Compiler.READ_ONLY_MASK);
    }
    catch (MalformedPatternException e)
    {
      // A malformed pattern fails the parse, and the report shows the text as written.
      throw new WattExpressionException(XqlExceptionBundle.class,
                                        XqlExceptionBundle.TERM_MISSPLACE_OR_INVALID, "", patternText);
    }
  }

  int getResultType()
  {
    return(TypedValue.TYPE_STRING);
  }

  String getTargetText(ObjectModel model, Object target)
    throws WMDocumentException
  {
    if (targetType == TypedValue.TYPE_ATTRIBUTE)
      return(model.getAttributeText(target));
    else
      return(model.getNodeText(target));
  }

  Object getValue(ObjectModel model, Object target)
    throws WMDocumentException
  {
    String text = getTargetText(model, target);
    if (text == null)
      return(null);
    // A new matcher is made on each call because Perl5Matcher holds the last match, which getMatch
    // reads.
    Perl5Matcher matcher = new Perl5Matcher();
    if (wholeText)
      return(matcher.matches(text, pattern) ? text : null);
    // contains finds the first match, and group(0) is its text: pattern "[0-9]+" on "ab12cd34"
    // gives "12".
    return(matcher.contains(text, pattern) ? matcher.getMatch().group(0) : null);
  }

  String toXmlString(int t)
  {
    return(tab(t) + "<" + methodName.toUpperCase() + ">" + patternText
           + "</" + methodName.toUpperCase() + ">\n");
  }

  String toXqlString()
  {
    return(getOperandXql() + methodName + "(\"" + patternText + "\")");
  }
}
