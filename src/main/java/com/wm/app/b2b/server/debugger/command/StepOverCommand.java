package com.wm.app.b2b.server.debugger.command;

/**
 * Class for the "Step over" command
 */
public class StepOverCommand extends DebuggerCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 */
	public StepOverCommand() {
	}

	@Override
	public int getCommandType() {
		return STEP_OVER_COMMAND;
	}

	/**
	 * Must stay in step with the name DebuggerCommand.getCommandName gives for STEP_OVER_COMMAND.
	 */
	@Override
	public String getCommandName() {
		return "stepover";
	}
}
