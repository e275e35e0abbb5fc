/*
 * Implements report. It adds a pass or fail entry to the shared Simulator.results list, named by
 * the test case and set by whether the named pipeline variable is Boolean true or the string true.
 */
package com.wm.lang.schema.sim;

public class ReportExp extends Expression {

	static final String HELP_STRING = 
		"Performs reporting\n" + 
		"\n" + 
		"Syntax is\n" + 
		"report variable test-case-name\n" +
		"\n" + 
		"\t variable = name of a pipeline variable that is boolean valued\n" +
		"\t test-case-name is the name of the test name\n";
							  		  
	public ReportExp(Simulator simulator) {
		super(simulator);
		_minimumTokens = 3;		
		_help = HELP_STRING;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
		
		// When no results list exists, the command does nothing after the token check.
		if( Simulator.results == null ) return;
		
		String variable = tokens[1];
		String testCase = tokens[2];
		boolean evaluatesTo = false;
							
		Object value = _simulator.getPipeLineObject(variable);
		if( value != null ) {
			if( (value instanceof Boolean && ((Boolean) value).booleanValue()) ||
				(value instanceof String && value.toString().equals("true")) ) { 
				evaluatesTo = true;
			}
		}
			
		Simulator.results.add( new TestResult( testCase, evaluatesTo) );
	} 
	
	

}
