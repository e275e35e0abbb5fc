/*
 * Evaluates condition strings against a small pipeline of strings, a nested document and a string
 * array. It also checks that malformed expressions raise MalformedExpressionException.
 */
package com.wm.lang.flow;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import org.junit.jupiter.api.Test;

class ExpressionEvaluatorTest {

  /**
   * All scalar values are strings, so numeric comparisons below depend on the evaluator converting
   * them. The cursors are destroyed once filling is done.
   */
  static IData pipeline() {
    IData doc = IDataFactory.create();
    IDataCursor dc = doc.getCursor();
    dc.insertAfter("city", "Paris");
    dc.destroy();
    IData p = IDataFactory.create();
    IDataCursor c = p.getCursor();
    c.insertAfter("n", "42");
    c.insertAfter("rate", "1.1");
    c.insertAfter("name", "order-17");
    c.insertAfter("addr", doc);
    c.insertAfter("items", new String[] { "a", "b" });
    c.destroy();
    return p;
  }

  @Test
  void evaluatesConditions() throws Exception {
    IData p = pipeline();
    assertTrue(ExpressionEvaluator.evalToBoolean("%n% == 42", p));
    assertTrue(ExpressionEvaluator.evalToBoolean("%n% > 9", p));          // numeric, not text order
    assertTrue(ExpressionEvaluator.evalToBoolean("%rate% == 1.1 and %rate% >= 1.1", p));
    // Slash paths reach into the nested document, and items[1] is the second element, "b", so
    // indexes start at zero. Both quote styles are accepted for literals.
    assertTrue(ExpressionEvaluator.evalToBoolean("%addr/city% = \"Paris\" and %items[1]% == 'b'", p));
    assertTrue(ExpressionEvaluator.evalToBoolean("%n% < 10 or not (%name% != 'order-17')", p));
    // A /.../ operand is matched as a regular expression against the value.
    assertTrue(ExpressionEvaluator.evalToBoolean("%name% == /^order-[0-9]+$/", p));
    assertFalse(ExpressionEvaluator.evalToBoolean("%name% == /^x/", p));
    // An absent variable compares equal to $null, while a present one does not.
    assertTrue(ExpressionEvaluator.evalToBoolean("%missing% == $null && %n% != $null", p));
    assertTrue(ExpressionEvaluator.evalToBoolean("n >= 42", p));           // bare path, as filters write it
    // An absent variable used alone as the condition evaluates to false.
    assertFalse(ExpressionEvaluator.evalToBoolean("%missing%", p));
  }

  @Test
  void malformedExpressionsAreRejected() {
    IData p = pipeline();
    // The cases are: an operator missing its right side, an unclosed parenthesis, an extra
    // operand, an unterminated quote, an empty expression, and a stray closing parenthesis.
    for (String bad : new String[] { "%n% ==", "(%n% == 1", "%n% == 1 2", "%n% == 'x", "", "%n% == )" }) {
      assertThrows(MalformedExpressionException.class, () -> ExpressionEvaluator.evalToBoolean(bad, p), bad);
    }
  }
}
