package com.wm.app.b2b.server.debugger.command;

/**
 * Class for the run command
 */
public class RunCommand extends DebuggerCommand {

	/**
	 * Fixed so serialized commands stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public RunCommand() {
	}

	@Override
	public int getCommandType() {
		return RUN_COMMAND;
	}
}
