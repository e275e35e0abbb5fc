package com.wm.lang.schema.sim;

import java.util.Hashtable;

/** <P>
 *  Datastructure that stores the expressions processed by the simulator
 *  keys are the command names and their aliases and values are 
 *  Expression objects
 */ 
public class Expressions extends Hashtable {

	/**
	 * Every alias is a separate key, so the table holds more entries than there are commands.
	 */
	public Expressions() {
		super(10);
	}

	public Expression getExpression( String key ) {
		Object o = get(key);
		if( o == null ) return null;
		if( o instanceof Expression ) return (Expression) o;
		return null;
	}

	/** Locate the expression to interpret. Comments, when lines begin with the asterisk character,
	 *  are completely ignored here and return true.
	 *  @return true if the interpretation was valid (includes comments) or false if the interpretation fails
	 */
	public boolean interpret(String[] token) {
		// Lookup is case-insensitive because keys are stored in lower case. An empty token array
		// would throw here.
		Expression exp = getExpression(token[0].toLowerCase());
		if( exp != null ) {
			exp.interpret(token);
			return true;
		} else if( token[0].startsWith("*") ) {
			return true;
		}
		return false;
	}

	/**
	 * Maps each alias to the same Expression instance. A key that is already present is silently
	 * overwritten.
	 */
	public void put( String[] keys, Expression exp ) {
		for( int i = 0; i < keys.length; i++ ) {
			put(keys[i], exp);
		}
	}
}
