package com.wm.shell;

class SampleConsole
	extends Console
{

	/**
	 * Creates the default expressions for this console.
	 */
	protected Expressions createExpressions()
	{
		// Binds the default expression set to this console.
		return Expressions.createExpressions(this);
	}
}
