/*
 * Implements reset, which stores Boolean false under the given pipeline key, so later if and
 * report commands on that key take the false path.
 */
package com.wm.lang.schema.sim;

public class ResetExp extends Expression {

	static final String HELP_STRING = 
		"Resets a pipline variable to false (if this variable does not exist, a new variable will be created\n" + 
		"Syntax is \n" + 
		"reset key\n" +
		"\n" + 
		"\t key = name of a pipeline variable\n";
							  		  
	public ResetExp(Simulator simulator) {
		super(simulator);
		_minimumTokens = 2;		
		_help = HELP_STRING;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
				
		_simulator.putPipeLine(tokens[1], new Boolean(false));
	} 
	
	
	

}
