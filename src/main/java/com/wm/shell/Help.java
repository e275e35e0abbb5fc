/*
 * Implements the shell's help command. Its pattern accepts "help" with one optional word, but
 * execute ignores the input and always prints the same thing: the usage text, then one line per
 * keyword in the console's Expressions registry. Each of those lines shows the keyword, two tabs
 * and that expression's describe() text.
 */
package com.wm.shell;

import com.wm.data.IData;

public class Help
	extends Expression
{
	private static final String	REG_EX		= "help( \\w*)?";
	private static final String	USAGE		= "help [command-name]\n\ncommand-name may be one of:\n";
	private static final String	DESCRIBE	= "help [command-name]";
	private static final String	KEYWORD		= "help";
	/**
	 * Three aliases are returned by getKeywords, while getKeyword gives only the primary "help".
	 */
	private static final String[] KEYWORDS	= {KEYWORD, "h", "?"};

	protected void printUsage()
	{
		Console console = getConsole();
		console.writeln(USAGE);
		// Now print out a description of each expression.
		Expressions exps = console.getExpressions();
		String[] keywords = exps.getKeywords();

		StringBuffer sb = new StringBuffer();
		// The newline is added only between entries, so the listing has no trailing blank line;
		// three keywords give two separators.
		for (int i = 0; i < keywords.length; i++) {
			sb.append(keywords[i] + "\t\t" + exps.getExpression(keywords[i]).describe());
			if (i + 1 != keywords.length) {
				sb.append('\n');
			}
		}

		console.writeln(sb);
	}

	protected String getRegularExpression()
	{
		return REG_EX;
	}

	public String getKeyword()
	{
		return KEYWORD;
	}

	public String describe()
	{
		return DESCRIBE;
	}

	protected boolean execute(IData input, IData output)
	{
		printUsage();
		return true;
	}

	/**
	 * Retrun an array mapping the possible keywords to said command.
	 */
	public String[] getKeywords()
	{
		return KEYWORDS;
	}

	protected Object[][] getSchemaForValues()
	{
		return null;
	}

	protected Object[][] getSchemaForOptions()
	{
		return null;
	}
}
