/*
 * Implements help. With no argument it writes the command list; otherwise it looks up the named
 * command case-insensitively and writes that command's help, or a not-supported notice.
 */
package com.wm.lang.schema.sim;

public class HelpExp extends Expression {
	static final String HELP_STRING = 
	  "help [command-name]\n" +
	  "\n" +
	  "command-name may be one of:\n" +
	  "\n" +
	  "\thelp\n" +
	  "\tload\n" +
	  "\tprint\n" +
	  "\tvalidate\n" +
	  "\trun\n" +
	  "\ttype\n" +
	  "\tcreate\n" +
	  "\tdelete\n" +
	  "\tset\n" +
	  "\tshutdown\n";

	  static final String SHUTDOWN_HELP_STRING = "Shuts down the simulator\n";

	static final String COMMAND_NOT_SUPPORTED = " - this command is not supported\n";
		  
	public HelpExp(Simulator simulator) {
		super(simulator);
	  	_help = HELP_STRING;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length == 1 ) {
			help();
		} else {
			// Lowercased because every table key is lowercase; the notice below echoes the
			// original spelling.
			String command = tokens[1].toLowerCase();
			Expression exp = _simulator.getExpression(command);
			if( exp != null ) {
				exp.help();
			} else {				
				_simulator.write(tokens[1] + COMMAND_NOT_SUPPORTED);
			}
		}
	} 

}
