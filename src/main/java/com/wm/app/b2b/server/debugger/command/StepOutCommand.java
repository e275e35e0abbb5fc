package com.wm.app.b2b.server.debugger.command;

/**
 * Class for the "Step out" command
 */
public class StepOutCommand extends DebuggerCommand {

	/**
	 * Fixed so serialized commands stay readable while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public StepOutCommand() {
	}

	@Override
	public int getCommandType() {
		return STEP_OUT_COMMAND;
	}
}
