/*
 * Implements if. It splits the tokens after the variable name into a then-command and an optional
 * else-command, tests the named pipeline variable, and hands the chosen token array back to the
 * simulator to interpret as a full command line.
 */
package com.wm.lang.schema.sim;

public class IfExp extends Expression {

	static final String HELP_STRING = 
		"Performs conditional processiong\n" + 
		"\n" + 
		"Syntax is\n" + 
		"if variable command-t [else command-f]\n" +
		"\n" + 
		"\t variable = name of a pipeline variable\n" + 		
		"\t command-t = a valid simulator command\n" + 
		"\t command-f = a valid simulator command\n" +
		"\n" + 
		"if variable is true command-t is executed\n" +
		"if variable is false command-f is executed\n";
		
	static final String ELSE = "else";
	
	public IfExp(Simulator simulator) {
		super(simulator);
		_minimumTokens = 3;
		_help = HELP_STRING;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
		
		String variable = tokens[1];
		String[] commandT = null;
		String[] commandF = null;
	
		int startOfCommandT = 2;
		int endOfCommandT = 2;
				
		//If there is an else condition
		int startOfCommandF = -1;
		boolean evaluatesTo = false;
						
		//Compute the interval for the conditions
		for( int i = 2; i < tokens.length; i++ ) {
			if( tokens[i].toLowerCase().equals(ELSE) ) {
				startOfCommandF = i + 1;
				break;
			}
		}
						
		// Example: if ok print pipeline else reset ok has else at index 4, so startOfCommandF is
		// 5. The then-command is tokens 2 to 3 (print pipeline) and the else-command is reset ok.
		// With no else, the then-command runs to the last token.
		endOfCommandT = (startOfCommandF > 0) ? startOfCommandF-2 : tokens.length-1;
		commandT = new String[endOfCommandT - startOfCommandT + 1];
		int j = 0;
		for( int i = startOfCommandT; i <= endOfCommandT && j < commandT.length ; i++, j++ ) {
			commandT[j] = tokens[i];
		}			
		
		if( startOfCommandF > 0 ) {
			commandF = new String[tokens.length - startOfCommandF];
			for( int i = startOfCommandF, k=0; i < tokens.length && k < commandF.length; i++, k++ ) {
				commandF[k] = tokens[i];
			}			
		}
							
		Object value = _simulator.getPipeLineObject(variable);
		if( value != null ) {
			// True only for Boolean true or the exact string true; a missing variable or any other
			// value takes the else branch.
			if( (value instanceof Boolean && ((Boolean) value).booleanValue()) ||
				(value instanceof String && value.toString().equals("true")) ) { 
				evaluatesTo = true;
			}
		}
		
		if( evaluatesTo ) {
			_simulator.interpret( commandT );
		} else {
			if( commandF != null ) _simulator.interpret( commandF );
		} 	
	} 
	
	
	

}
