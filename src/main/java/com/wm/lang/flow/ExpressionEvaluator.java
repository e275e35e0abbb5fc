/*
 * Parses and evaluates a condition in one pass, with no syntax tree kept. The constructor turns
 * the text into tokens. Then orExpr, andExpr, notExpr, primary and operand descend the grammar;
 * each reads from the shared token cursor and returns the boolean or value of what it consumed.
 * Paths are resolved at once through lookup against the pipeline. Comparisons go through equal and
 * compare, which treat values as numbers when both read as numbers and otherwise compare text,
 * ordering it with the locale's collator. evalToBoolean is the entry point and requires every
 * token to be consumed.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.flow.resources.ExpressionEvaluatorExceptionBundle;
import java.text.Collator;
import java.util.Locale;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Evaluates the condition language of branch labels and filters against a pipeline.
 * <pre>
 *   expr    := orExpr
 *   orExpr  := andExpr (("or" | "||") andExpr)*
 *   andExpr := notExpr (("and" | "&amp;&amp;") notExpr)*
 *   notExpr := ("not" | "!") notExpr | primary
 *   primary := "(" expr ")" | operand [ op operand ]
 *   op      := "==" | "=" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;="
 *   operand := %path% | path | "string" | 'string' | number | $null | /regex/
 * </pre>
 * A path names a pipeline variable, with '/' between document levels and [n] for an array item.
 * An operand alone is true when its value is present (a "true"/"false" string gives that value).
 */
public class ExpressionEvaluator
{
  /**
   * Token kinds: T_VAR, T_STRING, T_REGEX and T_COMPARE tokens carry text (the operator spelling
   * for T_COMPARE), while number tokens carry parsed values.
   */
  static final int T_VAR = 1;
  static final int T_STRING = 2;
  static final int T_INTEGER = 3;
  static final int T_FLOAT = 4;
  static final int T_NULL = 5;
  static final int T_REGEX = 6;
  static final int T_COMPARE = 7;
  static final int T_AND = 8;
  static final int T_OR = 9;
  static final int T_NOT = 10;
  static final int T_LPAREN = 11;
  static final int T_RPAREN = 12;

  /** The regular expression operand; kept apart from strings so comparison matches instead. */
  static final class Regex
  {
    final Pattern pattern;
    Regex(Pattern pattern) { this.pattern = pattern; }
  }

  final IData pipeline;
  final Locale locale;
  /**
   * The cursor over the tokens, advanced by the parsing methods in turn; source is used only for
   * error details.
   */
  final TokenBuffer tokens;
  final String source;

  ExpressionEvaluator(String expr, IData pipeline, Locale locale) throws MalformedExpressionException
  {
    this.source = expr;
    this.pipeline = pipeline;
    // A null locale falls back to the default, which compare's collator then uses.
    this.locale = locale == null ? Locale.getDefault() : locale;
    this.tokens = tokenize(expr);
  }

  public static boolean evalToBoolean(String expr, IData pipeline) throws MalformedExpressionException
  {
    return evalToBoolean(expr, pipeline, null);
  }

  public static boolean evalToBoolean(String expr, IData pipeline, Locale locale) throws MalformedExpressionException
  {
    if (expr == null || expr.trim().length() == 0) {
      // Null or blank text is rejected before tokenizing.
      throw error(ExpressionEvaluatorExceptionBundle.NOT_EXPRESSION, expr);
    }
    ExpressionEvaluator ev = new ExpressionEvaluator(expr, pipeline, locale);
    boolean result = ev.orExpr();
    // Anything left after the top-level expression is an error: "a == 1)" gives UNMATCHED_PARENS
    // because a stray ")" remains, while "a b" gives TOO_MANY_PARTS.
    ExpressionToken rest = ev.tokens.getCurrent();
    if (rest != null) {
      if (rest.getType() == T_RPAREN) {
        throw error(ExpressionEvaluatorExceptionBundle.UNMATCHED_PARENS, expr);
      }
      throw error(ExpressionEvaluatorExceptionBundle.TOO_MANY_PARTS, expr);
    }
    return result;
  }

  static MalformedExpressionException error(String key, String details)
  {
    // Builds the exception without throwing it, so callers write "throw error(...)".
    return new MalformedExpressionException(ExpressionEvaluatorExceptionBundle.class, key, "", details);
  }

  // ---------------------------------------------------------------- tokenizer

  static TokenBuffer tokenize(String expr) throws MalformedExpressionException
  {
    TokenBuffer tb = new TokenBuffer();
    CharacterBuffer cb = new CharacterBuffer(expr);
    int c;
    // Whitespace between tokens is skipped; whitespace inside quotes is kept by delimited.
    while ((c = cb.getCurrent()) != -1) {
      if (Character.isWhitespace((char)c)) {
        cb.advance();
        continue;
      }
      switch (c) {
        case '(':
          tb.addToken(new ExpressionToken(T_LPAREN));
          cb.advance();
          continue;
        case ')':
          tb.addToken(new ExpressionToken(T_RPAREN));
          cb.advance();
          continue;
        case '%':
          tb.addToken(new StringToken(T_VAR, delimited(cb, '%', expr)));
          continue;
        case '"':
        case '\'':
          tb.addToken(new StringToken(T_STRING, delimited(cb, c, expr)));
          continue;
        // A leading "/" always opens a regex, so a bare path cannot start with "/"; %/a/b% can.
        case '/':
          tb.addToken(new StringToken(T_REGEX, delimited(cb, '/', expr)));
          continue;
        case '&':
        case '|':
          // Only doubled "&&" and "||" are accepted; a single "&" or "|" is malformed.
          if (cb.next() != c) {
            throw error(ExpressionEvaluatorExceptionBundle.NOT_EXPRESSION, expr);
          }
          tb.addToken(new ExpressionToken(c == '&' ? T_AND : T_OR));
          cb.advance();
          continue;
        case '=':
        case '!':
        case '<':
        case '>':
          cb.mark();
          // A following "=" makes a two-character operator such as "<=". Otherwise next() has
          // already stepped past the single character, so no advance is needed; a lone "=" is
          // stored as "==" and a lone "!" becomes not.
          if (cb.next() == '=') {
            tb.addToken(new StringToken(T_COMPARE, cb.getSelection(0)));
            cb.advance();
          } else if (c == '!') {
            tb.addToken(new ExpressionToken(T_NOT));
          } else {
            tb.addToken(new StringToken(T_COMPARE, c == '=' ? "==" : String.valueOf((char)c)));
          }
          continue;
        default:
      }
      // a word: number, keyword, $null or a bare variable path
      cb.mark();
      // A word runs to whitespace or one of these operator, quote or percent characters; "/" is
      // not among them, so doc/name[0] stays a single word. retreat steps back onto the word's
      // last character so the selection ends there.
      while ((c = cb.next()) != -1 && !Character.isWhitespace((char)c) && "()=!<>&|\"'%".indexOf(c) < 0) { }
      cb.retreat();
      String word = cb.getSelection(0);
      cb.advance();
      tb.addToken(wordToken(word));
    }
    return tb;
  }

  /** Reads from the opening delimiter at the current position through its closing one. */
  static String delimited(CharacterBuffer cb, int delim, String expr) throws MalformedExpressionException
  {
    cb.advance();
    cb.mark();
    cb.advanceTo(delim);
    if (cb.getCurrent() != delim) {
      throw error(ExpressionEvaluatorExceptionBundle.NO_CLOSING_DELIMITER, expr);
    }
    // getSelection(-1) leaves out the closing delimiter, and the advance then steps past it.
    String s = cb.getSelection(-1);
    cb.advance();
    return s;
  }

  static ExpressionToken wordToken(String word)
  {
    // Keywords match in any case, while $null must match exactly.
    if (word.equalsIgnoreCase("and")) return new ExpressionToken(T_AND);
    if (word.equalsIgnoreCase("or")) return new ExpressionToken(T_OR);
    if (word.equalsIgnoreCase("not")) return new ExpressionToken(T_NOT);
    if (word.equals(FlowIf.NULL_VALUE)) return new ExpressionToken(T_NULL);
    // Integer is tried first, so "12" is an integer and "1.5" a float. Float.parseFloat also
    // accepts words such as "NaN", "Infinity" or "1e3", so a variable with such a name must be
    // written as %NaN%.
    try {
      return new IntegerToken(T_INTEGER, Integer.parseInt(word));
    } catch (NumberFormatException e) { }
    try {
      return new FloatToken(T_FLOAT, Float.parseFloat(word));
    } catch (NumberFormatException e) { }
    return new StringToken(T_VAR, word);
  }

  // ---------------------------------------------------------------- parser and evaluation

  boolean orExpr() throws MalformedExpressionException
  {
    boolean result = andExpr();
    while (tokens.getCurrent() != null && tokens.getCurrent().getType() == T_OR) {
      tokens.advance();
      // The right side is always evaluated, not short-circuited, because its tokens must be
      // consumed; its lookups run even when the left side is already true.
      boolean right = andExpr();
      result = result || right;
    }
    return result;
  }

  boolean andExpr() throws MalformedExpressionException
  {
    boolean result = notExpr();
    while (tokens.getCurrent() != null && tokens.getCurrent().getType() == T_AND) {
      tokens.advance();
      // As in orExpr, the right side is evaluated even when the left is false.
      boolean right = notExpr();
      result = result && right;
    }
    return result;
  }

  boolean notExpr() throws MalformedExpressionException
  {
    ExpressionToken t = tokens.getCurrent();
    if (t != null && t.getType() == T_NOT) {
      tokens.advance();
      // The recursion lets "not not a" cancel out.
      return !notExpr();
    }
    return primary();
  }

  boolean primary() throws MalformedExpressionException
  {
    ExpressionToken t = tokens.getCurrent();
    if (t == null) {
      throw error(ExpressionEvaluatorExceptionBundle.UNEXPECTED_END, source);
    }
    if (t.getType() == T_LPAREN) {
      tokens.advance();
      boolean result = orExpr();
      ExpressionToken close = tokens.getCurrent();
      if (close == null || close.getType() != T_RPAREN) {
        throw error(ExpressionEvaluatorExceptionBundle.UNMATCHED_PARENS, source);
      }
      tokens.advance();
      return result;
    }
    Object left = operand();
    ExpressionToken op = tokens.getCurrent();
    // Without a comparison operator the operand stands alone and its truth is returned.
    if (op == null || op.getType() != T_COMPARE) {
      return truth(left);
    }
    tokens.advance();
    // An operator with nothing after it counts as an unexpected end.
    if (tokens.getCurrent() == null) {
      throw error(ExpressionEvaluatorExceptionBundle.UNEXPECTED_END, source);
    }
    Object right = operand();
    ExpressionFunctionIf f = comparison(text(op));
    return ((Boolean)f.function(new Object[] { left, right })).booleanValue();
  }

  Object operand() throws MalformedExpressionException
  {
    ExpressionToken t = tokens.getCurrent();
    // The token is consumed before it is examined, so a token of the wrong kind, such as ")" or
    // "and", in operand position fails with EXPECTED_EXPR.
    tokens.advance();
    try {
      switch (t.getType()) {
        case T_VAR:     return lookup(pipeline, t.getString());
        case T_STRING:  return t.getString();
        case T_INTEGER: return Integer.valueOf(t.getInteger());
        // Going through the float's decimal text keeps 0.1 as the double 0.1 rather than the
        // widened 0.10000000149011612, so it equals a pipeline "0.1" read by number.
        case T_FLOAT:   return Double.valueOf(Float.toString(t.getFloat()));
        case T_NULL:    return null;
        case T_REGEX:
          try {
            // The pattern is compiled again on every evaluation.
            return new Regex(new Perl5Compiler().compile(t.getString()));
          } catch (MalformedPatternException e) {
            throw error(ExpressionEvaluatorExceptionBundle.NOT_EXPRESSION, t.getString());
          }
        default:
          throw error(ExpressionEvaluatorExceptionBundle.EXPECTED_EXPR, source);
      }
    } catch (WattExpressionException e) {
      // A MalformedExpressionException from inside passes through unchanged; any other
      // WattExpressionException raised while reading the token becomes NOT_EXPRESSION.
      if (e instanceof MalformedExpressionException) throw (MalformedExpressionException)e;
      throw error(ExpressionEvaluatorExceptionBundle.NOT_EXPRESSION, source);
    }
  }

  static String text(ExpressionToken t)
  {
    try {
      return t.getString();
    } catch (WattExpressionException e) {
      return null;
    }
  }

  static boolean truth(Object v)
  {
    // Null and a regex are false and a Boolean gives its value; anything else is true unless its
    // text is "false" in any case, so "", "0" and the integer 0 are all true.
    if (v == null || v instanceof Regex) return false;
    if (v instanceof Boolean) return ((Boolean)v).booleanValue();
    String s = v.toString();
    if (s.equalsIgnoreCase(FlowIf.VAL_FALSE)) return false;
    return true;
  }

  /** The comparison operators, each a function of { left, right } giving a Boolean. */
  ExpressionFunctionIf comparison(final String op)
  {
    return new ExpressionFunctionIf() {
      public Object function(Object[] o) {
        boolean eq = op.equals("==");
        boolean ne = op.equals("!=");
        if (eq || ne) {
          // Equality and inequality are exact opposites through equal, so $null != $null is false.
          return Boolean.valueOf(equal(o[0], o[1]) == eq);
        }
        Integer c = compare(o[0], o[1]);
        // With a null or regex on either side there is no ordering, and every ordering operator is
        // false: both $null < 1 and $null >= 1 are false.
        if (c == null) return Boolean.FALSE;
        int r = c.intValue();
        if (op.equals("<"))  return Boolean.valueOf(r < 0);
        if (op.equals("<=")) return Boolean.valueOf(r <= 0);
        if (op.equals(">"))  return Boolean.valueOf(r > 0);
        // Any other operator text is treated as ">="; the tokenizer produces only these six
        // spellings.
        return Boolean.valueOf(r >= 0);
      }
    };
  }

  static boolean equal(Object a, Object b)
  {
    // Two nulls are equal; null and a value are not.
    if (a == null || b == null) return a == b;
    // A regex on either side matches by search, not against the whole text, so /ab/ equals "xaby";
    // two regexes are never equal.
    if (b instanceof Regex) return matches(a, (Regex)b);
    if (a instanceof Regex) return matches(b, (Regex)a);
    Double da = number(a), db = number(b);
    // Numeric equality needs at least one actual Number: 1 == "1.0" is true, but "1" == "1.0"
    // compares the texts and is false.
    if (da != null && db != null && (a instanceof Number || b instanceof Number)) {
      return da.doubleValue() == db.doubleValue();
    }
    return a.toString().equals(b.toString());
  }

  static boolean matches(Object v, Regex r)
  {
    return !(v instanceof Regex) && new Perl5Matcher().contains(v.toString(), r.pattern);
  }

  Integer compare(Object a, Object b)
  {
    if (a == null || b == null || a instanceof Regex || b instanceof Regex) return null;
    Double da = number(a), db = number(b);
    // Unlike equal, this orders two numeric strings as numbers: "10" > "9" is true, and "1" <=
    // "1.0" and "1" >= "1.0" both hold although the two are not equal.
    if (da != null && db != null) return Integer.valueOf(da.compareTo(db));
    // Non-numeric text is ordered by a collator for the locale, obtained on each call.
    return Integer.valueOf(Collator.getInstance(locale).compare(a.toString(), b.toString()));
  }

  static Double number(Object v)
  {
    if (v instanceof Number) return Double.valueOf(((Number)v).doubleValue());
    try {
      // Text counts as a number when Double.valueOf accepts it after trimming; " 3 " reads as 3.0.
      return Double.valueOf(v.toString().trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** The value at a '/'-separated path, with [n] selecting an array item; null when absent. */
  static Object lookup(IData data, String path)
  {
    Object cur = data;
    // A leading "/" is ignored, so "/a/b" and "a/b" name the same value.
    int start = path.startsWith("/") ? 1 : 0;
    while (cur != null && start <= path.length()) {
      int end = path.indexOf('/', start);
      if (end < 0) end = path.length();
      String name = path.substring(start, end);
      int index = -1;
      int b = name.indexOf('[');
      // The bracket must not start the segment; if n is not an integer, the whole segment,
      // brackets included, is used as the name.
      if (b > 0 && name.endsWith("]")) {
        try {
          index = Integer.parseInt(name.substring(b + 1, name.length() - 1).trim());
          name = name.substring(0, b);
        } catch (NumberFormatException e) { }
      }
      // Descending through a value that is not a document ends the lookup with null.
      if (!(cur instanceof IData)) return null;
      IDataCursor c = ((IData)cur).getCursor();
      // Only the first entry with that name is read, and the cursor is released right after.
      cur = c.first(name) ? c.getValue() : null;
      c.destroy();
      // A negative index such as a[-1] has already been stripped from the name but is not applied,
      // so the whole value of a results; an index past the end, or on something other than an
      // object array, gives null.
      if (index >= 0) {
        if (cur instanceof Object[] && index < ((Object[])cur).length) {
          cur = ((Object[])cur)[index];
        } else {
          cur = null;
        }
      }
      // After the last segment start passes the length and the loop stops; a trailing "/" adds one
      // more lookup, of an empty name.
      start = end + 1;
    }
    return cur;
  }
}
