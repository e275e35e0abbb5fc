/*
 * Implements the simulator's "create" command. interpret reads the second token: "schema" goes to
 * createSchema, and "script" goes to createScript. createSchema fetches a DTD or XSD, compiles it
 * into the simulator's namespace and puts the isSuccessful flag in the pipeline. createScript
 * validates an XML template against a workspace schema, then turns each case element of the
 * template into create, load, validate, report and delete commands in a .sim script file. A
 * successful createSchema saves the compiled schema names as a stack keyed by the requested name,
 * and the delete command later uses that stack to remove them together.
 */
package com.wm.lang.schema.sim;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.schema.gen.DTDCompiler;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDSource;
import com.wm.lang.schema.xsd.XSDSourceBuilder;
import com.wm.lang.xml.DTD;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Name;
import com.wm.util.Values;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class CreateExp extends Expression
{
    /**
     * Help text printed by usage() whenever the tokens don't match an accepted form.
     */
    static final String HELP_STRING =
      "Creates a schema or record from XSD or DTD\n" +
      "\n" +
      "Syntax is \n" +
      "create schema NSName -dtd url [-verbose] [-t]\n" +
      "create record NSName -xsd url -d domain [-verbose] [-t]\n" +
      "\n" +
      "\tNSName = name of the record or schema to be created\n" +
	  "\t-verbose = spits out verbose description\n" +
	  "\t-t = measure time taken for creation\n" +
      "\n" +
	  "create script inUrl outUrl\n" +
	  "\n" +
	  "\tinUrl is the input XML template file\n" +
	  "\toutUrl is the output .sim file\n";

    static final String DTD = "-dtd";
    static final String XSD = "-xsd";
    
    /**
     * Local names of the root's child elements that createScript treats as test cases.
     */
    static final Name CASE = Name.create("case");
    static final Name EDI_CASE = Name.create("edi-case");
    
    static final String OPTIONAL_VERBOSE = "-verbose";
    static final String OPTIONAL_MEASURE_TIME = "-t";
    static final String OPTIONAL_SAMPLING_RATE = "-s";
    static final String OPTIONAL_DOMAIN = "-domain";
    
    /**
     * Building blocks of the generated script: each command line ends with END_OF_LINE, and extra
     * NEW_LINE characters only add blank lines.
     */
    static final String BANNER = "Script created by the Simulator on ";
    static final char END_OF_LINE = '\n';
    static final char NEW_LINE = '\n';
    static final String SET_OUTCOME = "set outcome";
    static final String CREATE_SCHEMA_PREFIX = "create schema ";
    static final String CREATE_SCHEMA_SUFFIX = " -t";
    static final String LOAD_NODE = "load node $node ";
    static final String VALIDATE_NODE_PREFIX = "validate $node ";
    static final String VALIDATE_NODE_SUFFIX = " -maxerrors -1 -t";
    
    /**
     * Written after each validate line; they test the isValid value that validate leaves in the
     * pipeline, reset the outcome and print the errors on failure, then report the result under a
     * case-specific label.
     */
    static final String INTER_DECISION_1 = "if isValid type PASSED rOuNd TrIp PrOcCeSsInG else reset outcome";
    static final String INTER_DECISION_2 = "if isValid type ----------------------------- else print values errors";
    static final String INTER_DECISION_5 = "report isValid";
    static final String DELETE_SCHEMA = "delete schema ";
    
    /**
     * Closing lines of every generated script, printing a PASSED or FAILED banner from the outcome
     * set at its start.
     */
    static final String FINAL_DECISION_1 = "if outcome type ____________________ else type ____________________";
    static final String FINAL_DECISION_2 = "if outcome type PASSED PASSED PASSED else type FAILED FAILED FAILED";
    static final String FINAL_DECISION_3 = "if outcome type ____________________ else type ____________________";

    /**
     * Schema that the script template itself is validated against, with the path passed as
     * written.
     */
    static final String SCRIPT_XSD = " -xsd ../script.xsd";
    static final String SCRIPT_XSD_OPT1 = " -xsd ";
    
    static final String WORKSPACE = "workspace:";
    static final String SCRIPT_SCHEMA = "workspace:script";
            
	
	public CreateExp(Simulator simulator)
	{
		super(simulator);
		_help = HELP_STRING;
    	// Four tokens is the shortest accepted form, "create script inUrl outUrl"; the schema form
    	// needs a fifth token for the URL.
    	_minimumTokens= 4;
	}

	public void interpret(String [] context)
	{
		if(context.length >= _minimumTokens)
		{
			// Only the modifier is lower-cased here, so NSNames and file names in the other tokens
			// keep their case.
			String modifier= context[1].toLowerCase();
			
			if(modifier.equals("record") && context.length >= (_minimumTokens+1))
			{
				createRecord(context);
			}
			else if(modifier.equals("schema") && context.length >= (_minimumTokens+1))
			{
				createSchema(context);
			}
			else if(modifier.equals("script"))
			{
				createScript(context);
			}
			else
			{
                usage();
			}
		}
		else
		{
			usage();
		}
	}

	void createRecord(String [] context)
	{
        _simulator.writeln("Create record is not implemented");
	}

	void createSchema(String [] context)
	{
		// Tokens follow "create schema NSName qualifier url [options]", e.g. "create schema ns:po
		// -xsd po.xsd -t" gives qualifier "-xsd" and url "po.xsd"; lower-casing lets "-XSD" match
		// too.
		String qualifier= context[3].toLowerCase();
		boolean verbose= false;
		boolean measureTime= false;
		long startTime= 0L;
		String schemaDomain= null;
		
		if(context.length > _minimumTokens)
		{
			// Scanning starts at the url token, and unrecognised tokens are skipped without
			// complaint.
			for(int i= _minimumTokens; i < context.length; i++)
			{
				if(context[i].equals(OPTIONAL_VERBOSE))
				{
					verbose= true;
				}
				else if(context[i].equals(OPTIONAL_MEASURE_TIME))
				{
					measureTime= true;
				}
				else if(context[i].equals(OPTIONAL_DOMAIN))
				{
					// -domain takes the next token as its value.
					i++;
					if(i < context.length)
					{
						schemaDomain= context[i];
					}
					else
					{
						// "-domain" given as the last token has no value, so usage is shown and
						// nothing is compiled.
						usage();
						return;
					}
				}
			}
		}
		
		try
		{
			if(measureTime)
			{
				startTime= System.currentTimeMillis();
			}

			String url= qualify(context[4]);
			Values results;
			
			if(qualifier.equals(DTD))
			{
				InputStream is= Document.getHostServices().getInputStream(url);
		        Document document= new Document(is, url, null, true);
		        DTD dtd= document.getDTD();
		        
				// Restarting the clock here leaves fetching and parsing out of the reported time
				// for a DTD; the XSD branch's time also includes building the sources.
				if(measureTime)
				{
					startTime= System.currentTimeMillis();
				}
				
				// The DTD goes to the compiler in its string form, and the result is named after
				// the third token.
				results= DTDCompiler.compile(_simulator.getNamespace(), null, NSName.create(context[2]), null, dtd.getString(false), false, true);
			}
			else if(qualifier.equals(XSD))
			{
		        XSDSource[] XSDSourceArray= (XSDSource[]) XSDSourceBuilder.build(url);

				// schemaDomain stays null unless "-domain" was given.
				results= XSDCompiler.compileXSD(_simulator.getNamespace(), null, NSName.create(context[2]), XSDSourceArray, false, verbose, true, Locale.getDefault(), schemaDomain, false);
			}
			else
			{
                usage();
                return;
			}
			
			if(measureTime)
			{
				long finishTime= System.currentTimeMillis();
				_simulator.writeln("Creation time is " + (finishTime-startTime) + "ms");
			}
			
			// The flag is written on both outcomes, so script lines testing isSuccessful see the
			// latest attempt.
			boolean successful= results.getBoolean("isSuccessful");
			_simulator.putPipeLine("isSuccessful", new Boolean(successful));
			
			if(successful)
			{
				finish(context, results);
			}
			else
			{
				report(context, results);
			}
        }
        catch(Exception ex)
        {
            // Any exception, from fetching, parsing or compiling, ends up here, and isSuccessful
            // is set to false.
            _simulator.putPipeLine("isSuccessful", new Boolean(false));
            _simulator.writeln("FAILED to create schema using - " + context[4]);
            ex.printStackTrace();
        }
	}
	
	void finish(String [] context, Values results)
	{
		// Pushing every produced schema's NSName and saving the stack under the requested name
		// (context[2]) lets "delete schema" with that name remove everything this compile created;
		// with no schemaArray in the results, no stack is saved.
		NSSchema [] schemas= (NSSchema []) results.get("schemaArray");
		
		if(schemas != null)
		{
			Stack stack= new Stack();
			
			for(int i= 0; i < schemas.length; i++)
			{
				stack.push(schemas[i].getNSName().toString());
			}
			
		    _simulator.putStack(context[2], stack);
		}

		_simulator.writeln("Created schema from " + context[4] + " successfully");
	}
	
	void report(String [] context, Values results)
	{
		_simulator.writeln("Failed to create schema from " + context[4]);
		StringBuffer sb= new StringBuffer();
		// The whole results structure is written into the buffer and printed as one block.
		appendReport(sb, 0, results);
		_simulator.writeln(sb.toString());
	}

    /**
     * Passed to File.list to choose which files in a case's instance directory become test inputs.
     */
    static final FilenameFilter FILTER =
        new XMLFilter();

    /**
     * Used for EDI cases, which only create a schema without validating an instance, so they test
     * createSchema's isSuccessful instead of isValid.
     */
    static final String INTER_DECISION_3 = "if isSuccessful type PASSED rOuNd TrIp PrOcCeSsInG else reset outcome";
    static final String INTER_DECISION_4 = "if isSuccessful type ----------------------------- else print values errors";
        
    void createScript(String [] context)
    {
    	// File names are used as given; "-s rate" may follow them as tokens 4 and 5.
    	String iFile= context[2];
    	String oFile= context[3];
    	
    	// Only the first three commands run here; the final delete is issued in both branches
    	// below, so the workspace:script schema is removed whether or not a script is written.
    	String [] cmds= {CREATE_SCHEMA_PREFIX+SCRIPT_SCHEMA+SCRIPT_XSD+CREATE_SCHEMA_SUFFIX,
    	                 LOAD_NODE+iFile,
    	                 VALIDATE_NODE_PREFIX+SCRIPT_SCHEMA+VALIDATE_NODE_SUFFIX,
    	                 DELETE_SCHEMA+SCRIPT_SCHEMA};
    	
    	for(int i= 0; i < cmds.length-1; i++)
    	{
    		_simulator.interpret(cmds[i]);
    	}
    	
    	// "load node" leaves the parsed template in the pipeline under "$node", and "validate"
    	// leaves "isValid" there as a string.
    	Document doc= (Document) _simulator.getPipeLineObject("$node");

    	// The script is written only when the template schema exists and the template validated;
    	// the namespace check runs first because of the && order.
    	if(_simulator.getNamespace().nodeExists(NSName.create(SCRIPT_SCHEMA)) &&
    			((String)_simulator.getPipeLineObject("isValid")).equals("true") &&
    			(doc != null))
    	{
        	_simulator.writeln("Creating script ... ");
        	_simulator.interpret(cmds[cmds.length-1]);
    		
    		try
    		{
                ElementNode node= (ElementNode) doc.getFirstElement();
                StringBuffer sb= new StringBuffer();   		
                // Script header: a banner with the current time, then "set outcome" between blank
                // lines, before any case blocks.
                sb.append(BANNER + new Date().toString() + END_OF_LINE);
                sb.append(NEW_LINE);
                sb.append(NEW_LINE);
                sb.append(SET_OUTCOME + END_OF_LINE);
                sb.append(NEW_LINE);
                sb.append(NEW_LINE);
                
                // Each element child of the template's root is one test case; text and other
                // non-element children are skipped.
                for(Node testcase= node.getFirstChildWm(); testcase != null; testcase= testcase.getNextSiblingWm())
                {
                    // 1 = element node
                    if(testcase.getNodeType() == Node.ELEMENT_NODE)
                    {
                        if(testcase.getLocalNameWm() == CASE)
                    	{
                        	processCase(testcase, sb);
                        }
                        else if(testcase.getLocalNameWm() == EDI_CASE)
                        {
                        	int samplingRate= 1;
                        	
                        	// The rate applies only when tokens 4 and 5 are "-s" and a number,
                        	// e.g. "create script t.xml out.sim -s 10"; a bad number prints a
                        	// message and keeps rate 1. It is parsed again for every EDI case.
                        	if(context.length >= _minimumTokens + 2)
                        	{
                        		if(context[4].equals(OPTIONAL_SAMPLING_RATE))
                        		{
                        			try
                        			{
                        			    samplingRate= Integer.parseInt(context[5]);
                        			}
                        			catch(Exception exx)
                        			{
                        				_simulator.writeln("Error processing Sampling Rate");
                        			}
                        		}
                        	}
                        	
                        	processEDICase(testcase, sb, samplingRate);
                        }
                        else
                        {
                        	processUnknownCase(testcase, sb);
                        }
                    }
                }
    			
    			// add in the final decision code
                sb.append(FINAL_DECISION_1 + END_OF_LINE);
                sb.append(FINAL_DECISION_2 + END_OF_LINE);
                sb.append(FINAL_DECISION_3 + END_OF_LINE);
                
    	        // If an exception occurs before this call, no file is written.
    	        _simulator.writeToFile(oFile, sb.toString());
    		}
        	catch(Exception ex)
        	{
        		_simulator.writeln("Unable to create a script file");
        		ex.printStackTrace();
        	}
        }
    	else
    	{
			_simulator.interpret(cmds[cmds.length-1]);
    	}
    }

    /**
     * Reads a case's element children by position, not by name: the first is the case name, the
     * second the schema type, the third the schema URL and the fourth the instance directory under
     * the simulator's home; further elements are ignored. It then writes one block that creates
     * the schema, validates each instance file and finally deletes the schema.
     */
    void processCase(Node testcase, StringBuffer sb) throws WMDocumentException
    {
    	String name= null;
    	String B2BName= null;
    	String type= null;
    	String schema= null;
    	String instanceDirectory= null;
    	
    	Node item= testcase.getFirstChildWm();
    	int i= 0;
        
    	while(item != null)
    	{
    		// 1 = element node
    		if(item.getNodeType() == Node.ELEMENT_NODE)
    		{
    			// The position counter advances only on element children, so whitespace text
    			// between elements doesn't shift the fields.
    			switch(i)
    			{
    			    case(0): name= item.getText();
    			             i++;
    			             break;
    			    case(1): type= item.getText();
		                     i++;
		                     break;
    			    case(2): schema= item.getText();
		                     i++;
		                     break;
    			    case(3): instanceDirectory= item.getText();
	                         i++;
	                         break;
	                default: break;
    			}
    		}
    				
    		item= item.getNextSiblingWm();
    	}
    	
    	File file= new File(_simulator.getHomeDirectory(), instanceDirectory);
 		if(file.isDirectory())
		{
 			String [] xmlFiles= file.list(FILTER);

 			// A directory with no matching files adds nothing to the script and prints no message.
 			if((xmlFiles != null) && (xmlFiles.length > 0))
 			{
 				B2BName= WORKSPACE + name;

    	        // Type "xsd" selects -xsd and any other value selects -dtd; e.g. name "po", type
    	        // "xsd" and schema "po.xsd" give "create schema workspace:po -xsd po.xsd -t".
    	        sb.append(CREATE_SCHEMA_PREFIX + B2BName + ' ' + (type.equals("xsd") ? XSD : DTD) + ' ' + schema + CREATE_SCHEMA_SUFFIX + END_OF_LINE);
                sb.append(NEW_LINE);
                
                // Each instance file, e.g. a.xml, gets five lines: load into $node, validate
                // against workspace:po with no error limit, the two isValid decisions, and "report
                // isValid po_using_a.xml".
                for(i= 0; i < xmlFiles.length; i++)
                {
                    sb.append(LOAD_NODE+file.getPath() + File.separatorChar + xmlFiles[i] + END_OF_LINE);
                    sb.append(VALIDATE_NODE_PREFIX + B2BName + VALIDATE_NODE_SUFFIX + END_OF_LINE);
                    sb.append(INTER_DECISION_1 + END_OF_LINE);
                    sb.append(INTER_DECISION_2 + END_OF_LINE);
                    sb.append(INTER_DECISION_5 + " " + name + "_using_" + xmlFiles[i] + END_OF_LINE);
                }

                sb.append(NEW_LINE);
	            // The schema is deleted once, after all files, so a later case can create the same
	            // workspace name again.
	            sb.append(DELETE_SCHEMA + B2BName + END_OF_LINE);
	            sb.append(NEW_LINE);
	            sb.append(NEW_LINE);
 			}
 		}
 		else
 		{
 			_simulator.writeln("Unable to use this test case - " + name);
 		}
    }
    
    /**
     * Reads only name, type and a third element that names a directory of schema files rather than
     * one schema; each sampled file then gets a create-and-delete block with no instance
     * validation.
     */
    void processEDICase(Node testcase, StringBuffer sb, int samplingRate) throws WMDocumentException
    {
    	String name= null;
    	String B2BName= null;
    	String type= null;
    	String schema= null;
    	
    	Node item= testcase.getFirstChildWm();
    	int i= 0;
        
    	while(item != null)
    	{
    		// 1 = element node
    		if(item.getNodeType() == Node.ELEMENT_NODE)
    		{
    			switch(i)
    			{
    			    case(0): name= item.getText();
    			             i++;
    			             break;
    			    case(1): type= item.getText();
		                     i++;
		                     break;
    			    case(2): schema= item.getText();
		                     i++;
		                     break;
	                default: break;
    			}
    		}
    				
    		item= item.getNextSiblingWm();
    	}

 		B2BName= WORKSPACE + name;
 		
    	File file= new File(_simulator.getHomeDirectory(), schema);
 		if(file.isDirectory())
		{
 			// A fresh stack per case keeps sampling from mixing files of different cases; within
 			// one case the stack is shared across subdirectories.
 			walk(file.getPath(), B2BName, type, sb, new Stack(), samplingRate);
        }
		else
		{
			_simulator.writeln("Unable to use this test case - " + name);
		}
    }
    
    /**
     * Recurses depth-first through schemaDirectory in File.list order, pushing each plain file
     * onto the shared stack and walking any other entry as a directory.
     */
    void walk(String schemaDirectory, String B2BName, String type, StringBuffer sb, Stack stack, int samplingRate)
    {
 	    File file= new File(schemaDirectory);
	    if(file.isDirectory())
	    {
	        String [] xsdFiles= file.list();
	
	        if((xsdFiles != null) && (xsdFiles.length > 0))
	        {
	        	for(int i= 0; i < xsdFiles.length; i++)
	        	{
	        		String schema= file.getPath() + File.separatorChar + xsdFiles[i];
	        		File child= new File(schema);
	        		
	        		if(child.isFile())
	        		{
	        			stack.push(schema);
	        			
	        			// out of every samplingRate files, one picked at random gets a test
	        			if(stack.size() == samplingRate)
	        			{
	        				int sample;
	        				
	        				if(samplingRate == 1)
	        				{
	        					// Rate 1 takes the only file without calling Math.random.
	        					sample= 0;
	        				}
	        				else
	        				{
	        				    sample= (int) (Math.random() * samplingRate);
	        				}
	        				
	        				schema= (String) stack.elementAt(sample);
	        				
				    	    sb.append(CREATE_SCHEMA_PREFIX + B2BName + ' ' + (type.equals("xsd") ? XSD : DTD) + ' ' + schema + CREATE_SCHEMA_SUFFIX + END_OF_LINE);
				            sb.append(NEW_LINE);
				            sb.append(INTER_DECISION_3 + END_OF_LINE);
				            sb.append(INTER_DECISION_4 + END_OF_LINE);
				            sb.append(NEW_LINE);
				            sb.append(DELETE_SCHEMA + B2BName + END_OF_LINE);
				            sb.append(NEW_LINE);
				            sb.append(NEW_LINE);
				            stack.removeAllElements();
	        			}
	        		}
	        		else
	        		{
	        			walk(schema, B2BName, type, sb, stack, samplingRate);
	        		}
	        	}
	        }
	    }
    }
	
    void processUnknownCase(Node testcase, StringBuffer sb) throws WMDocumentException
    {
    	
    }
}
