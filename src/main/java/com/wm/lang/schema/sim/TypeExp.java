/*
 * Implements the type command, echoing every token after the command word back to the console.
 */
package com.wm.lang.schema.sim;

public class TypeExp extends Expression {

  static final String HELP_STRING =
  "Types a message\n" +
  "\n" +
  "Syntax is \n" +
  "type message\n" +
  "\n" +
  "\tmessage = message to be typed\n";

  public TypeExp(Simulator simulator) {
        super(simulator);
        _help = HELP_STRING;
        _minimumTokens = 2;
  }

  @Override
  public void interpret(String[] context) {
      if (context.length < _minimumTokens) {
          usage();
          return;
      }

      StringBuffer sb = new StringBuffer();

      // Each token gets a trailing space, so "type a  b" prints "a b " and a newline; tokenizing
      // has already collapsed the original spacing.
      for (int i=1; i<context.length; i++)
           sb.append(context[i]+' ');

      _simulator.writeln(sb.toString());
  }

}
