/*
 * Holds a QName identifier and a terminal flag; the public constructor always makes a terminal.
 */
package com.wm.lang.schema;

import com.wm.util.QName;

public class Terminal 
{
	
	QName _id = null;
	boolean _terminal;
		
	public Terminal(QName id)
	{
		this(id, true);
	}
	
	Terminal(QName id, boolean terminal)
	{
		_id = id;
		_terminal = terminal;
	}
	
	public QName getID() { return _id; }
	public boolean isTerminal() { return _terminal; }
	
	/**
	 * Does nothing here.
	 */
	public void pushProduction(QName prefix, NodeWorkspace workspace)
	{
		
	}
}
