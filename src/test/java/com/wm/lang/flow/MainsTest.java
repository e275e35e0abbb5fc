/*
 * Runs the main methods of CastTest and FlowMapSet and checks what they print to standard output.
 */
package com.wm.lang.flow;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class MainsTest {

  /**
   * Captures System.out while the runnable runs and restores it in finally, even if the runnable
   * throws.
   */
  static String out(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      r.run();
    } finally {
      System.setOut(old);
    }
    return buf.toString();
  }

  @Test
  void castTestTimesItsChecks() {
    String s = out(() -> CastTest.main(new String[] { "1000" }));
    assertTrue(s.contains("Unsuccessful instanceof check: ") && s.contains("Successful class cast: "), s);
    // A non-numeric argument yields a message on standard output rather than an exception.
    assertEquals("argument must be a number", out(() -> CastTest.main(new String[] { "x" })).trim());
  }

  @Test
  void flowMapSetMainListsTheVariablePieces() {
    String s = out(() -> FlowMapSet.main(new String[0]));
    // Carriage returns are stripped so the expected text matches on any line-ending convention.
    assertEquals("i=select * from =\ni=value table=\ni= where id >= 0=", s.trim().replace("\r", ""));
  }
}
