package com.wm.app.b2b.server.debugger.command;

/**
 * Class for the "Step into" command
 */
public class StepIntoCommand extends DebuggerCommand {

	/**
	 * Fixed so serialized commands stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public StepIntoCommand() {
	}

	@Override
	public int getCommandType() {
		return STEP_INTO_COMMAND;
	}
}
