/*
 * Codes 1 to 4 identify the four debugger commands, and DebuggerCommand converts them to and from
 * their textual names.
 */
package com.wm.app.b2b.server.debugger.command;

import com.wm.app.b2b.server.debugger.BreakPointConstants;

/**
 * Constants for debugger commands
 */
public interface DebuggerCommandConstants extends BreakPointConstants
{
	public final static int STEP_OVER_COMMAND = 1;
	public final static int STEP_INTO_COMMAND = 2;
	public final static int RUN_COMMAND = 3;
	public final static int STEP_OUT_COMMAND = 4;
}
