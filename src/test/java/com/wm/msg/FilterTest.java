/*
 * Checks that setSource recompiles a Filter, replacing both the earlier expression and its
 * {hint:...} clause.
 */
package com.wm.msg;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import org.junit.jupiter.api.Test;

class FilterTest {

  /**
   * Builds a minimal IMessage whose data is an IData with the single key a; every other accessor
   * returns null or does nothing.
   */
  private static IMessage msg(String a) {
    IData d = IDataFactory.create();
    d.getCursor().insertAfter("a", a);
    return new IMessage() {
      public Header getHeader(String name) { return null; }
      public Header[] getHeaders() { return null; }
      public String getType() { return null; }
      public Object getData() { return d; }
      public void setData(Object obj) {}
      public String getMsgID() { return null; }
    };
  }

  @Test
  void newSourceReplacesTheEarlierExpressionAndHints() {
    Filter f = new Filter("%a% == 1 {hint:LocalOnly=true}");
    assertTrue(f.selects(msg("1")));
    f.setSource("%a% == 2");
    assertFalse(f.selects(msg("1")));
    assertTrue(f.selects(msg("2")));
    // LocalOnly came only from the first source, so after setSource processHint no longer returns
    // true for it.
    assertFalse(f.processHint(Hint.LocalOnly_TRUE));
  }
}
