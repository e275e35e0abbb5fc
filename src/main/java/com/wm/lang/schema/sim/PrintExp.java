/*
 * Implements print. It formats a namespace entry, a pipeline entry, the whole pipeline, the schema
 * registry or the command history. The output goes to the console or, when a trailing filename is
 * given, to a file through the simulator. interpret dispatches on tokens[1]. Where the filename
 * sits depends on whether the object type takes a name, so each printer checks the token count
 * against _minimumTokens itself.
 */
package com.wm.lang.schema.sim;

import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

public class PrintExp extends Expression {
	static final String HELP_STRING = 
	  "Prints a record object | values object | node object | schema object | contents of pipeline | contents of schema registry | history of commands to the console | file\n" +
	  "\n" +
	  "Syntax is\n" +
	  "print object-type name [filename]\n" +
	  "\n" +
	  "object-type may be one of:\n" +
	  "\n" +
	  "\trecord\n" +
	  "\tvalues\n" +
	  "\tnode\n" +
	  "\tschema\n" +
	  "\tpipeline\n" +
	  "\tregistry\n" +
	  "\thistory\n" +
	  "\n" + 
	  "name has one of the following values:\n" + 
	  "\n" +
	  "\tname = NSName (namespace) if object-type=record\n" +
	  "\tname = Key (pipeline) if object-type=values\n" +
	  "\tname = Key (pipeline) if object-type=node\n" +
	  "\tname = NSName (namespace) if object-type=schema\n" +
	  "\tname = Not required if object-type=pipeline\n" +
	  "\tname = Not required if object-type=registry\n" +	  
	  "\tname = Not required if object-type=history\n" +	  	  	  
	  "\n" + 	  
	  "filename is optional, if not specified then the output is re-directed to console\n";
	  
	public PrintExp(Simulator simulator) {
		super(simulator);
		_help = HELP_STRING;
		// Two tokens are enough for print pipeline, print registry and print history; the named
		// types need a third.
		_minimumTokens = 2;
	}

	public void interpret( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}	
		String modifier = tokens[1].toLowerCase();

		// With a third token every type is accepted. With exactly two, only the types that take no
		// name are accepted, and the rest get usage.
		if( tokens.length > _minimumTokens ) {	
			
			if( modifier.equals(RECORD) ) {
				printRecord( tokens );
			} else if( modifier.equals(VALUES) ) {
				printValues( tokens );
			} else if( modifier.equals(NODE) ) {
				printNode( tokens );
			} else if( modifier.equals(SCHEMA) ) {
				printSchema( tokens );
			} else if( modifier.equals(PIPELINE) ) {
				printPipeline( tokens );
			} else if( modifier.equals(REGISTRY) ) {
				printRegistry( tokens );
			} else if( modifier.equals(HISTORY) ) {
				printHistory( tokens );
			} else {
				usage();
			}
		} else {
			if( modifier.equals(PIPELINE) ) {
				printPipeline( tokens );
			} else if( modifier.equals(REGISTRY) ) {
				printRegistry( tokens );
			} else if( modifier.equals(HISTORY) ) {
				printHistory( tokens );
			} else {
				usage();
			}
		}
				
	} 

	/**
	 * Token layout is print record name [file]; more than three tokens means tokens[3] is the
	 * output file.
	 */
	void printRecord( String[] tokens ) {
		NSRecord nsr = _simulator.getRecord( tokens[2] );
		if( nsr != null ) {
			if( tokens.length > _minimumTokens + 1 ) {
				_simulator.writeToFile( tokens[3], nsr.toString() );
			} else {
				_simulator.write(nsr.toString()+"\n");
			}			
		} else {
			_simulator.write("Error: record \""+tokens[2]+"\" not found\n");
		}
	}

	/**
	 * Looks the name up as Values first. If that fails and the pipeline entry is a Values array,
	 * the array is wrapped in a new Values under the same key, so appendReport prints it as
	 * name[0], name[1] and so on.
	 */
	void printValues( String[] tokens ) {
		Values val = _simulator.getValues( tokens[2] );
		if( val == null ) {
			Object o = _simulator.getPipeLineObject(tokens[2]);
			if( o instanceof Values[] ) {
				val = new Values();
				val.put(tokens[2], o);
			}
		}
		if( val != null ) {
			StringBuffer sb = new StringBuffer();
			appendReport( sb, 0, val );
			if( tokens.length > _minimumTokens + 1 ) {
				_simulator.writeToFile( tokens[3], sb.toString() );
			} else {	
				 _simulator.write(sb.toString()+"\n");
			}	
		} else {
			 _simulator.write("Error: values \""+tokens[2]+"\" not found\n");
		}
	}

	/**
	 * Only a Document entry can be printed. It is serialised again with appendGeneratedMarkup, and
	 * a failure there only prints a stack trace.
	 */
	void printNode( String[] tokens ) {
		Object o = _simulator.getPipeLineObject( tokens[2] );
		
		if( o == null ) {
			_simulator.write("Error: node \""+tokens[2]+"\" not found\n");
			return;
		}
		if( o instanceof Document ) {
			StringBuffer sb = new StringBuffer();
			Document doc = (Document) o;
			try {
				doc.appendGeneratedMarkup( sb );
				if( tokens.length > _minimumTokens + 1 ) {
					_simulator.writeToFile( tokens[3], sb.toString() );
				} else {	
					_simulator.writeln(sb.toString());
				}									
			} catch( Exception ex ) {
				ex.printStackTrace();
			}
			
		} else {
			_simulator.writeln("Error: \""+tokens[2]+"\" is not a node");
		}
	}
	
	void printSchema( String[] tokens ){
		// The namespace entry is cast to NSSchema, so the name must refer to a schema.
		NSSchema nss = (NSSchema) _simulator.getNamespaceObject( tokens[2] );
		if( nss != null ) {
			if( tokens.length > _minimumTokens + 1 ) {
				_simulator.writeToFile( tokens[3], nss.toString() );
			} else {			
				_simulator.write(nss.toString()+"\n");
			}	
		} else {
			_simulator.write("Error: schema \""+tokens[2]+"\" not found\n");
		}
	}

	/**
	 * History, like pipeline and registry, takes no name, so tokens[2] is the output file when
	 * present.
	 */
	void printHistory( String[] tokens ) {
		if( tokens.length > _minimumTokens ) {
			_simulator.writeToFile( tokens[2], _simulator.getHistory() );
		} else {	
			_simulator.write( _simulator.getHistory() );
		}		
	}

	void printRegistry( String[] tokens ) {
		print( tokens, SchemaRegistry.current().toString() );
	}

	void printPipeline( String[] tokens ) {
		StringBuffer sb = new StringBuffer();
		appendReport( sb, 0, _simulator.getPipeLine() );
		print( tokens, sb.toString() );		
	}
	
	/**
	 * Shared by the printers that take no name. print pipeline out.txt has three tokens, more than
	 * two, so the data goes to out.txt; print pipeline alone goes to the console.
	 */
	void print( String[] tokens, String data ) {	
		if( tokens.length > _minimumTokens ) {
			_simulator.writeToFile( tokens[2], data );
		} else {	
			_simulator.write( data );
		}	
	}
	

}
