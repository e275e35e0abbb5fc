/*
 * Implements the set command: stores Boolean true in the simulator pipeline under the key given as
 * the second token.
 */
package com.wm.lang.schema.sim;

public class SetExp extends Expression {

  static final String HELP_STRING =
  "Sets a pipline variable to true (if this variable does not exist, a new variable will be created\n" +
  "Syntax is \n" +
  "set key\n" +
  "\n" +
  "\t key = name of a pipeline variable\n";

  public SetExp(Simulator simulator) {
        super(simulator);
        _minimumTokens = 2;
        _help = HELP_STRING;
  }

  @Override
  public void interpret(String[] context) {
      // Without a key it only prints usage; tokens after the key are ignored.
      if (context.length < _minimumTokens) {
          usage();
          return;
      }

      _simulator.putPipeLine(context[1], new Boolean(true));
  }

}
