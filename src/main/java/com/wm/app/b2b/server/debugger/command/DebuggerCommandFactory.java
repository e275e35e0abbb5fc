package com.wm.app.b2b.server.debugger.command;

/**
 * Factory for debugger commands
 */
public class DebuggerCommandFactory implements DebuggerCommandConstants 
{

	private static DebuggerCommand _runCmd;
	private static DebuggerCommand _stepIntoCmd;
	private static DebuggerCommand _stepOverCmd;
	private static DebuggerCommand _stepOutCmd;

	/**
	 * Default constructor for the factory
	 */
	public DebuggerCommandFactory()
	{
	}

	/**
	 * Returns a command given a command name
	 * @param cmd Debugger command name
	 * @return DebuggerCommand instance for the specified command
	 */
	public static DebuggerCommand getCommand(String cmd)
	{
		// Unknown or null names give -1 here and so fall through to the default.
		int cmdType = DebuggerCommand.getCommandType(cmd);

		switch (cmdType)
		{
		case STEP_OVER_COMMAND:
			return getStepOverCommand();
		case STEP_INTO_COMMAND:
			return getStepIntoCommand();
		case STEP_OUT_COMMAND:
			return getStepOutCommand();
		// Anything not recognised, including -1, is treated as run.
		default:
			return getRunCommand();
		}
	}

	/**
	 * Returns a command representing an instance of "run"
	 * @return DebuggerCommand instance representing "run"
	 */
	public static DebuggerCommand getRunCommand()
	{
		// Lazy creation with no locking; two threads racing here may each build an instance, which
		// is harmless because equals compares only the command type.
		if (_runCmd == null)
		{
			_runCmd = new RunCommand();
		}

		return _runCmd;
	}

	/**
	 * Returns a command representing an instance of "step into"
	 * @return DebuggerCommand instance representing "step into"
	 */
	public static DebuggerCommand getStepIntoCommand()
	{
		if (_stepIntoCmd == null)
		{
			_stepIntoCmd = new StepIntoCommand();
		}

		return _stepIntoCmd;
	}

	/**
	 * Returns a command representing an instance of "step one out"
	 * @return DebuggerCommand instance representing "step out"
	 */
	public static DebuggerCommand getStepOutCommand()
	{
		if (_stepOutCmd == null)
		{
			_stepOutCmd = new StepOutCommand();
		}

		return _stepOutCmd;
	}

	/**
	 * Returns a command representing an instance of "step one over"
	 * @return DebuggerCommand instance representing "step over"
	 */
	public static DebuggerCommand getStepOverCommand()
	{
		if (_stepOverCmd == null)
		{
			_stepOverCmd = new StepOverCommand();
		}
		return _stepOverCmd;
	}
}
