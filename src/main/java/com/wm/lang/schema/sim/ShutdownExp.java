/*
 * Implements the shutdown command, which prints a notice and raises the flag that ends the
 * simulator's read loop.
 */
package com.wm.lang.schema.sim;

public class ShutdownExp extends Expression {

  static final String HELP_STRING =
  "Shuts down the simulator\n" +
  "\n" +
  "Syntax is\n" +
  "shutdown\n";

  public ShutdownExp(Simulator simulator) {
        super(simulator);
        _help = HELP_STRING;
  }

  @Override
  public void interpret(String[] context) {
      _simulator.write("Preparing for a shutdown\n");
      _simulator.setShutdown();
  }

}
