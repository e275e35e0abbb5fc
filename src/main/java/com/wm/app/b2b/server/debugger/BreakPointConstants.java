package com.wm.app.b2b.server.debugger;

/**
 * Command names, status codes and pipeline variable names shared by the flow debugger.
 */
public interface BreakPointConstants {
	/**
	 * Debug Command - "run"
	 */
	public static final String RUN_COMMAND_STR = "run";

	/**
	 * Debug Command - "stepin"
	 */
	public static final String STEP_INTO_COMMAND_STR = "stepin";

	/**
	 * Debug Command - "stepover"
	 */
	public static final String STEP_OVER_COMMAND_STR = "stepover";

	/**
	 * Debug Command - "stepout"
	 */
	public static final String STEP_OUT_COMMAND_STR = "stepout";

	/**
	 * <p>
	 * integer status code indicating that a breakpoint is to be enabled
	 */
	public static final int STATUS_BREAK_POINT_ENABLED = 1;

	/**
	 * <p>
	 * integer status code indicating that a breakpoint is to be disabled
	 */
	public static final int STATUS_BREAK_POINT_DISABLED = 2;

	/**
	 * <p>
	 * integer status code indicating an implicit breakpoint
	 */
	public static final int STATUS_BREAK_POINT_IMPLICIT = 3;

	/**
	 * debugObjectId
	 */
	public static final String DEBUG_OBJECT_ID_VAR = "$debugoid";

	/**
	 * debugCommand
	 */
	public static final String DEBUG_COMMAND_VAR = "$debugCommand";

	/**
	 * debugBreakPoints
	 */
	public static final String DEBUG_BREAK_POINTS_VAR = "$breakpoints";

	/**
	 * debugBreakPoint
	 */
	public static final String DEBUG_BREAK_POINT_VAR = "$breakpoint";

	/**
	 * <p>
	 * var name for key used to indicate that breakpoints are ignored
	 */
	public static final String DEBUG_IGNORE_BREAK_POINTS_VAR = "$isIgnoreBreakPoints";

	/**
	 * <p>
	 * var name for key that determined if a breakpoint is triggered
	 */
	public static final String TRIGGERED_BREAK_POINT_VAR = "$triggeredBreakPoint";

	/**
	 * <p>
	 * var name for key used for the host name
	 */
	public static final String HOST_NAME_VAR = "$hostName";

	/**
	 * <p>
	 * var name for key used for the host port
	 */
	public static final String HOST_PORT_VAR = "$hostPort";

	/**
	 * <p>
	 * var name for key used to indicate the end of a map
	 */
	public static final String IS_END_OF_MAP_VAR = "$isEndOfMap";

	/**
	 * <p>
	 * var name for key used to indicate the end of a flow
	 */
	public static final String IS_END_OF_FLOW_VAR = "$isEndOfFlow";

	/**
	 * <p>
	 * var name for key used to indicate the end of the debug session
	 */
	public static final String IS_END_OF_SESSION_VAR = "$isEndOfSession";

	/**
	 * <p>
	 * var name for key used to indicate that the debugger can step into
	 * another flow
	 */
	public static final String CAN_STEP_IN_VAR = "$canStepIn";

	/**
	 * <p>
	 * var name for key used to indicate that the debugger can step out of
	 * another flow
	 */
	public static final String CAN_STEP_OUT_VAR = "$canStepOut";

	/**
	 * <p>
	 * var name for key used for the callStack
	 */
	public static final String CALL_STACK_VAR = "$callStack";

	/**
	 * <p>
	 * var name for key used for the stopAtStart
	 */
	public static final String STOP_AT_START_VAR = "$stopAtStart";
}
