/*
 * Implements run, which passes a script file name, plus any extra tokens as script arguments, to
 * the simulator.
 */
package com.wm.lang.schema.sim;

public class RunExp extends Expression {
	static final String HELP_STRING = 
	  "Runs a script file\n" +
	  "\n" +
	  "Syntax is\n" +
	  "run filename\n" +
	  "\n" +
	  "filename is a valid filename that contains a sequence of Simulator commands\n";

	public RunExp(Simulator simulator) {
		super(simulator);
		_help = HELP_STRING;
		_minimumTokens = 2;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
		String[] scriptArgs = null;
		// For run t.txt a b, scriptArgs is {a, b}; with no extra tokens it stays null.
		if( tokens.length > _minimumTokens ) {
			scriptArgs = new String[tokens.length-2];
			System.arraycopy(tokens, 2, scriptArgs, 0, scriptArgs.length);
		}
		
		_simulator.run( tokens[1], scriptArgs );
	} 

}
