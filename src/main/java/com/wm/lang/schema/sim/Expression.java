/*
 * Base type for the simulator's console commands. Each subclass parses a token array in interpret,
 * where tokens[0] is the command word, and reports through the shared Simulator. createExpressions
 * builds the lookup table that maps every command name and alias to one instance per command.
 * Subclass constructors set _help and, where they check length, _minimumTokens; help and usage
 * write that text. appendReport, appendKey and qualify are helpers that subclasses use to format
 * pipeline data and to find files under the simulator's home directory.
 */
package com.wm.lang.schema.sim;

import com.wm.data.IData;
import com.wm.data.IDataCursor;

import java.io.File;

public abstract class Expression {
	/**
	 * Simulator that every command reads from and writes to; the constructor sets it once.
	 */
	Simulator _simulator;
	/**
	 * Text that help writes; each subclass fills it in its constructor.
	 */
	String _help;
	/**
	 * Fewest tokens, counting the command word, that a subclass accepts; stays 0 unless the
	 * subclass constructor sets it.
	 */
	int _minimumTokens;

	/**
	 * Prefix that usage writes before the command's own help text.
	 */
	static final String INCORRECT_SYNTAX = "Syntax of this command is incorrect\ncorrect usage is - \n\n";

	static final String HELP = "help"; 
	static final String LOAD = "load"; 
	static final String PRINT = "print"; 
	static final String VALIDATE = "validate"; 
	static final String SHUTDOWN = "shutdown"; 
	static final String RUN = "run";
	static final String TYPE = "type";
	static final String DELETE = "delete";
	static final String CREATE = "create";
	static final String SET = "set";
	static final String RESET = "reset";	
	static final String IF = "if";	
	static final String REPORT = "report";

	static final String HELP_ALIAS_1 = "h";
	static final String HELP_ALIAS_2 = "?";	
	static final String LOAD_ALIAS_1 = "l";
	static final String PRINT_ALIAS_1 = "p";
	static final String VALIDATE_ALIAS_1 = "v";
	static final String SHUTDOWN_ALIAS_1 = "q";
	static final String SHUTDOWN_ALIAS_2 = "s";
	static final String SHUTDOWN_ALIAS_3 = "quit";
	static final String SHUTDOWN_ALIAS_4 = "exit";
	static final String RUN_ALIAS_1 = "r";
	static final String RUN_ALIAS_2 = "execute";
	static final String TYPE_ALIAS_1 = "t";
	static final String TYPE_ALIAS_2 = "echo";
	static final String DELETE_ALIAS_1 = "d";
	static final String CREATE_ALIAS	= "c";
	static final String SET_ALIAS	= 	"s";	

	/**
	 * Object-type modifiers that load and print read from tokens[1]; RECORD and SCHEMA are also
	 * the keys read from a decoded NDF file.
	 */
	static final String RECORD = "record";
	static final String VALUES = "values";
	static final String NODE = "node";
	static final String SCHEMA = "schema";
	static final String PIPELINE = "pipeline";
	static final String REGISTRY = "registry";	
	static final String HISTORY = "history";
	static final String RESULT = "result";
	static final String SCRIPT = "script";	

		
	Expression(Simulator simulator) {
		_simulator = simulator;
	}
	
	public abstract void interpret( String[] context );

	public void help() {
		_simulator.write(_help);
	}
	
	public void usage() {
		_simulator.write(INCORRECT_SYNTAX);
		help();
	}

	/** Factory method that creates the expressions used by the simulator
	 */
	public static Expressions createExpressions(Simulator simulator) {
		Expressions expressions = new Expressions();
		// Each key array becomes several table entries pointing at the same instance, so a
		// command's aliases and its main name share one object.
		String[] helpKeys = { HELP, HELP_ALIAS_1, HELP_ALIAS_2 };
		expressions.put(helpKeys, new HelpExp( simulator ));

		String[] loadKeys = { LOAD, LOAD_ALIAS_1 };
		expressions.put(loadKeys, new LoadExp( simulator ));

		String[] printKeys = { PRINT, PRINT_ALIAS_1  };
		expressions.put(printKeys, new PrintExp( simulator ));

		String[] validateKeys = { VALIDATE, VALIDATE_ALIAS_1 };
		expressions.put(validateKeys, new ValidateExp( simulator ));

		String[] shutdownKeys = { SHUTDOWN, SHUTDOWN_ALIAS_1, SHUTDOWN_ALIAS_2, SHUTDOWN_ALIAS_3, SHUTDOWN_ALIAS_4 };
		expressions.put(shutdownKeys, new ShutdownExp( simulator ));

		String[] runKeys = { RUN,  RUN_ALIAS_1, RUN_ALIAS_2 };
		expressions.put(runKeys, new RunExp( simulator ));

		String[] typeKeys = { TYPE,  TYPE_ALIAS_1, TYPE_ALIAS_2 };
		expressions.put(typeKeys, new TypeExp( simulator ));

		String[] deleteKeys = { DELETE,  DELETE_ALIAS_1 };
		expressions.put(deleteKeys, new DeleteExp( simulator ));

		String[] createKeys = { CREATE,  CREATE_ALIAS };
		expressions.put(createKeys, new CreateExp( simulator ));

		// These keys are put after the shutdown keys, so the shared alias s (also
		// SHUTDOWN_ALIAS_2) is replaced in the table and resolves to SetExp.
		String[] setKeys = { SET,  SET_ALIAS };
		expressions.put(setKeys, new SetExp( simulator ));

		String[] resetKeys = { RESET };
		expressions.put(resetKeys, new ResetExp( simulator ));
		
		String[] ifKeys = { IF };
		expressions.put(ifKeys, new IfExp( simulator ));
				
		String[] reportKeys = { REPORT };	
		expressions.put(reportKeys, new ReportExp( simulator ));

		return expressions;
	}


	/**
	 * Writes a text dump of values into sb, one line per key, and recurses into nested IData with
	 * the indent raised by 2. Arrays of IData print as key[i] followed by each element's dump.
	 * String arrays print inline as key = {a, b}, other arrays print only their size, and other
	 * non-string values print with toString and their class. For example, a key items holding two
	 * IData gives items[0] and items[1] at the current indent, each followed by its contents two
	 * spaces deeper.
	 */
	void appendReport( StringBuffer sb, int indent, IData values ) {
		IDataCursor cursor = values.getCursor();
		
		while( cursor.next() ) {
			String key = cursor.getKey();
			Object object = cursor.getValue();

			if( object == null ) {
				appendKey( sb, indent, key + " = null\n" );
			} else if( object instanceof Object[] ) {

				if( object instanceof com.wm.data.IData[] ) {
					com.wm.data.IData[] data = (com.wm.data.IData[]) object;
					for( int columns = 0; columns < data.length; columns++ ) {
						appendKey( sb, indent, key + '[' + columns + ']' + '\n' );
						appendReport( sb, indent + 2, data[columns] );
					}
				} else if( object instanceof String[] ) {
					String[] data = (String[]) object;
					appendKey( sb, indent, key + " = {" );
					for( int columns = 0; columns < data.length; columns++ ) {
						sb.append(data[columns]);
						if( columns + 1 < data.length ) sb.append(", ");
					}
					sb.append("}\n");
				} else {
					Object[] data = (Object[]) object;
					appendKey( sb, indent, key + " = *object[], size=" + data.length + '\n' );
				}

			} else if( object instanceof IData ) {
				appendKey( sb, indent, key + " = \n" );
				appendReport( sb, indent + 2, (IData) object );
			} else if( object instanceof String) {
				String string = (String) object;
				appendKey( sb, indent, key + " = " + string + "\n" );
			} else {
				appendKey( sb, indent, key + " = " + object.toString() + " (" + object.getClass() + ")\n" );
			}
		}
	}

	/**
	 * Writes indent spaces and then key; an indent of 0 writes nothing before the key, and key
	 * carries its own newline when one is needed.
	 */
	void appendKey( StringBuffer sb, int indent, String key ) {
		char[] spaces = new char[indent];
		for( int i = 0; i < spaces.length; i++ ) {
			spaces[i] = ' ';
		}
		sb.append(spaces);
		sb.append(key);
	}

	/** Returns an absolute path to a file in the simulator's home directory, if the file exists. Otherwise
	    it just returns the given name */
	String qualify( String name ) {
		// The name is resolved against the home directory. When no such file exists the bare name
		// is returned, and the caller's own lookup decides how it is resolved.
		File portrait = new File(_simulator.getHomeDirectory(), name);
		if( portrait.exists() ) return portrait.getAbsolutePath();
		return name;
	}


}
