/*
 * Symbols of the schema grammar: each pairs an identifier with a terminal flag, plus two indexes
 * that start at -1. The shared NULL symbol stands for a null identifier.
 */
package com.wm.lang.schema;

import com.wm.util.QName;

class Symbol 
{
	protected Symbol(Object id, boolean isTerminal)
	{
		_id = id;
		_terminal = isTerminal;
	}

	Object getID() { return _id; }
	boolean isTerminal() { return _terminal; }
	boolean isWildCard() { return false; }
	void contribute(QName name) {}
	
	public boolean equals(Object lhs)
	{
		if (this == lhs)
			return true;	
	
		// Equality is checked against a QName, not another Symbol: a Symbol matches a QName equal
		// to its identifier, and NULL matches none.
		if (lhs instanceof QName)
		{
			return _id != null && _id.equals(lhs);
		}
		
		return false;		
	}
	
	private Object _id;
	private boolean _terminal;
	
	int parsingTableIndex = -1;
	int grammarIndex = -1;
	
	/* package */ static final Symbol NULL;		
	
	/* package */ static final Symbol create(Object id, boolean terminal)
	{		
		// A null identifier always gets the single shared NULL instance, which is a terminal.
		if(id == null)
			return NULL;
		else
			return new Symbol(id, terminal);
	}
	
	static
	{
		NULL = new Symbol(null, true);
	}
	
	public String toString()
	{
		String id = null;
		if (_id!= null)
			id = _id.toString();
		return id;	
	}
}
