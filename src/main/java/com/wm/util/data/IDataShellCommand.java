/*
 * A handler DataShell calls for each command line; it returns a result code.
 */
package com.wm.util.data;

public interface IDataShellCommand
{
	final int TRUE  = 1;
	final int FALSE = 2;
	final int SKIP  = 3;
	final int QUIT  = 4;
	public int command(DataShell shell,String[] args) throws Exception;
}
