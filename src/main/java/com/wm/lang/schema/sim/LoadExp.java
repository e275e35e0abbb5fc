/*
 * Implements load, which reads a file and stores the result either in the simulator's namespace
 * (record, schema) or in its pipeline under a key (values, node). interpret picks a loader from
 * tokens[1]. record, values and schema decode the file with XMLCoder from the simulator's home
 * directory, while node parses it as an XML Document. Errors are written to the simulator rather
 * than thrown.
 */
package com.wm.lang.schema.sim;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.xml.Document;
import com.wm.util.Values;
import com.wm.util.coder.XMLCoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LoadExp extends Expression {
	static final String HELP_STRING = 
	  "Loads a record object into the Namespace | Loads a values object into the PipeLine | Loads a node object into the PipeLine | Loads a schema into the Namespace\n" +
	  "\n" +
	  "Syntax is\n" +
	  "load object-type name filename\n" +
	  "\n" +
	  "object-type may be one of:\n" +
	  "\n" +
	  "\trecord\n" +
	  "\tvalues\n" +
	  "\tnode\n" +
	  "\tschema\n" +	  
	  "\n" +
	  "name may be one of:\n" +
	  "\n" +
	  "\tname = Not required if object-type=record\n" +
	  "\tname = Key (pipeline) if object-type=values\n" +
	  "\tname = Key (pipeline) if object-type=node\n" +
	  "\tname = Not requiried if object-type=schema\n" +	  	  
	  "\n" +	  
	  "filename = a valid file name\n";

	public LoadExp(Simulator simulator) {
		super(simulator);
		_help = HELP_STRING;
		// Three tokens cover load record file and load schema file; values and node check for four
		// tokens themselves.
		_minimumTokens = 3;
	}

	public void interpret( String[] tokens ) {
		// Only a bare "load" is rejected here. Each loader does its own length check.
		if( tokens.length == 1 ) {
			usage();
			return;
		}		
		String modifier = tokens[1].toLowerCase();

		if( modifier.equals(RECORD) ) {
			loadRecord( tokens );
		} else if( modifier.equals(VALUES) ) {
			loadValues( tokens );
		} else if( modifier.equals(NODE) ) {
			loadNode( tokens );
		} else if( modifier.equals(SCHEMA) ) {
			loadSchema( tokens );
		} else {
			usage();
		}
	} 

	/**
	 * Expects load record file. The decoded Values must hold the record definition under the
	 * record key, which NSField.create turns into a node added to the namespace.
	 */
	void loadRecord( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
		String filename = tokens[2];
		XMLCoder coder = new XMLCoder(true);
		try {
			File file = new File(_simulator.getHomeDirectory(), filename);		
			// The path is always joined to the home directory here, unlike loadNode, which falls
			// back to the bare name.
			Values val = coder.readFromFile(file);
			Namespace ns = _simulator.getNamespace();
			NSRecord nsr = (NSRecord) NSField.create(ns, val.getValues(RECORD));
			if( nsr != null ) {
				ns.putNode( nsr );
			} else {				
				_simulator.write("Couldn't create an NSRecord\n");
				return;
			}
			_simulator.write("Record '" + nsr.getNSName().getFullName() + "' loaded into the Namespace successfully\n");
		} catch( IOException e ) {
			if( e instanceof FileNotFoundException ) {
				_simulator.write("Load error: file not found: " + filename + "\n");
			} else {
				_simulator.write("Load error: " + e + "\n");				
			}
		} 
		
	}

	/**
	 * Expects load values key file; the whole decoded Values is stored in the pipeline under key.
	 */
	void loadValues( String[] tokens ){
		if( tokens.length < 4 ) {
			_simulator.write("Load error: no filename specified\n");
			return;
		}		
		String name = tokens[2];
		String filename = tokens[3];
		XMLCoder coder = new XMLCoder(true);
		try {
			File file = new File(_simulator.getHomeDirectory(), filename);		
			Values val = coder.readFromFile(file);
			_simulator.putPipeLine( name, val );
			_simulator.write("Values loaded into the PipeLine successfully\n");			
		} catch( IOException e ) {
			if( e instanceof FileNotFoundException ) {
				_simulator.write("Load error: file not found: " + filename + "\n");
			} else {
				_simulator.write("Load error: " + e + "\n");				
			}
		} 
	}

	/**
	 * Expects load node key file. qualify prefers a file of that name under the home directory and
	 * otherwise passes the name unchanged to the host services.
	 */
	void loadNode( String[] tokens ) {
		if( tokens.length < 4 ) {
			_simulator.write("Load error: no filename specified\n");
			return;
		}		
		try {
			InputStream is = Document.getHostServices().getInputStream( qualify(tokens[3]) );
			Document doc = new Document( is, qualify(tokens[3]), null, true, true);
			_simulator.putPipeLine( tokens[2], doc );
			_simulator.write("Loaded node, " + tokens[3] + ", into the PipeLine successfully\n");
		} catch( Exception ex ) {
			if( ex instanceof FileNotFoundException ) {
				_simulator.write("Load error: file not found: " + tokens[3] + "\n");
			} else {
				_simulator.write("Load error: " + ex + "\n");				
			}
			ex.printStackTrace();
		} 
	}
		
	/**
	 * Expects load schema file; the NDF must hold the definition under the schema key.
	 */
	void loadSchema( String[] tokens ) {
		if( tokens.length < _minimumTokens ) {
			usage();
			return;
		}
		Values val = loadNDF( tokens );
		if( val != null ) {
			 NSSchema schema = NSSchema.create(_simulator.getNamespace(), val.getValues( SCHEMA ));
			 if( schema != null ) {
			 	try {
					_simulator.getNamespace().makeNode( schema );
					_simulator.write(schema.getNSName().toString() + " (Schema) loaded into the Namespace successfully\n");
					return;
			 	} catch( Exception ex ) {
			 		ex.printStackTrace();
			 	}
			 }
			 
		}
		// Reached on every path except the success return, so after a read error the user sees
		// both the load error from loadNDF and this line.
		_simulator.writeln("Unable to load schema");
	}
	
	/**
	 * Reads tokens[2] under the home directory and returns the decoded Values, or null after
	 * writing a message when reading fails.
	 */
	Values loadNDF( String[] tokens ) {
		String filename = tokens[2];
		Values val = null;
		XMLCoder coder = new XMLCoder(true);
		try {
			File file = new File(_simulator.getHomeDirectory(), filename);		
			val = coder.readFromFile(file);
			return val;
		} catch( IOException e ) {
			if( e instanceof FileNotFoundException ) {
				_simulator.write("Load error: file not found: " + filename + "\n");
			} else {
				_simulator.write("Load error: " + e + "\n");				
			}
		}
		return null;
	}


}
