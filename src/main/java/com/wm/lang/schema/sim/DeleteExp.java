/*
 * Implements the simulator's "delete" command. interpret picks a handler from the lower-cased
 * second token and shows usage for an unknown type or fewer than three tokens. Schema deletion
 * removes either every schema name recorded by "create schema" under the given name, or the single
 * named namespace object.
 */
package com.wm.lang.schema.sim;

import java.util.Stack;

public class DeleteExp extends Expression
{
    static final String HELP_STRING =
      "Deletes a record object from the Namespace | values object from the PipeLine | node object from the PipeLine | schema from the Namespace\n" +
      "\n" +
      "Syntax is\n" +
      "Delete object-type name\n" +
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
	  "\tname = NSName (namespace) if object-type=record\n" +
	  "\tname = Key (pipeline) if object-type=values\n" +
	  "\tname = Key (pipeline) if object-type=node\n" +
	  "\tname = NSName (namespace) if object-type=schema\n";
	
	public DeleteExp(Simulator simulator)
	{
		super(simulator);
		_help = HELP_STRING;
    	_minimumTokens= 3;
	}

	public void interpret(String [] context)
	{
		if(context.length < _minimumTokens)
		{
			usage();
			return;
		}

		String modifier= context[1].toLowerCase();
		
		if(modifier.equals("record"))
		{
			deleteRecord(context);
		}
		else if(modifier.equals("values"))
		{
			deleteValues(context);
		}
		else if(modifier.equals("node"))
		{
			deleteNode(context);
		}
	    else if(modifier.equals("schema"))
	    {
	    	deleteSchema(context);
	    }
		else
		{
            usage();
		}
	}

	void deleteRecord(String [] context)
	{
		_simulator.writeln("Not implemented");
	}

	void deleteValues(String [] context)
	{
		_simulator.writeln("Not implemented");
	}
	
	void deleteNode(String [] context)
	{
		_simulator.writeln("Not implemented");
	}
	
	void deleteSchema(String [] context)
	{
		// "create schema" saves, under the requested NSName, a stack of every schema name its
		// compile produced.
		Stack stack= _simulator.getStack(context[2]);
		
		if(stack != null)
		{
			String [] names= new String[stack.size()];
			// Names are copied into an array first and the stack entry is removed afterwards; e.g.
			// a stack holding two names gives two removals and two "Deleted" lines, and then the
			// stack is dropped.
			stack.copyInto(names);
			
			for(int i= 0; i < names.length; i++)
			{
			    _simulator.removeNamespaceObject(names[i]);
				_simulator.writeln("Deleted - " + names[i] + " successfully");
			}
			
		    _simulator.removeStack(context[2]);
		}
		else
		{
		    // With no stack under this name, the token itself is removed as a namespace name.
		    _simulator.removeNamespaceObject(context[2]);
			_simulator.writeln("Deleted - " + context[2] + " successfully");
		}
	}
}
