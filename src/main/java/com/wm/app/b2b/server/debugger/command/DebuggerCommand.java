/*
 * Maps debugger command names to integer type codes and back. Subclasses supply only
 * getCommandType, and both getCommandName and equals derive their results from that code.
 */
package com.wm.app.b2b.server.debugger.command;

import java.io.Serializable;

/**
 * Base class for debugger commands
 */
public abstract class DebuggerCommand implements DebuggerCommandConstants, Serializable
{	
	/**
	 * Default constructor
	 */
	public DebuggerCommand()
	{
	}
	
	public abstract int getCommandType();

	/**
	 * Matching ignores case, so "StepIn" gives STEP_INTO_COMMAND. A null or unrecognized name
	 * returns -1.
	 */
	public static int getCommandType(String cmdName)	
	{
		if ("run".equalsIgnoreCase(cmdName))
		{
			return RUN_COMMAND;
		}
		else if ("stepin".equalsIgnoreCase(cmdName))
		{
			return STEP_INTO_COMMAND;
		}
		else if ("stepover".equalsIgnoreCase(cmdName))
		{
			return STEP_OVER_COMMAND;
		}
		else if ("stepout".equalsIgnoreCase(cmdName))
		{
			return STEP_OUT_COMMAND;
		}
		else
		{
			return -1;
		}
	}

	public String getCommandName()
	{
		return getCommandName(getCommandType());
	}

	/**
	 * Inverse of getCommandType(String). Any code outside the four constants, including -1, yields
	 * null.
	 */
	public static String getCommandName(int commandType)
	{
		switch (commandType)
		{
			case STEP_INTO_COMMAND:
				return "stepin";
			case STEP_OVER_COMMAND:
				return "stepover";
			case STEP_OUT_COMMAND:
				return "stepout";
			case RUN_COMMAND:
				return "run";
			default:
				return null;
		}
	}

	/**
	 * Only the command types are compared, so two separate RunCommand instances are equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof DebuggerCommand))
		{
			return false;
		}
		else
		{
			DebuggerCommand passedCommand = (DebuggerCommand)obj;
			return (passedCommand.getCommandType() == this.getCommandType());
		}
	}
}
