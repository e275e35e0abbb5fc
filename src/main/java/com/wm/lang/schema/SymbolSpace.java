/*
 * A Schema's symbol table that keeps stored components tied to their owner. Storing a tag or type
 * through put sets its owner to this table's Schema, and remove clears that link again. Tags also
 * get marked as being in the top symbol space.
 */
package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.schema.util.CodableHashtable;

/**
 * A symbol table of a Schema; components put into it are
 * attached to the owning Schema and detached again on removal.
 */
public class SymbolSpace extends CodableHashtable
{

	Schema _owner = null;

	public SymbolSpace(Schema owner, IData values)
	{
		_owner = owner;
		// With null values the table starts empty.
		if (values != null)
			setFromData(values);
	}

	public SymbolSpace(Schema owner, int initialCapacity)
	{
		super(initialCapacity);
		_owner = owner;
	}

	/**
	 * A WmTag, SimpleType or ComplexType value gets this table's Schema as owner; a WmTag is also
	 * flagged as top-level. Any other object is stored unchanged.
	 */
	public void customize( Object o )
	{
		if (o instanceof WmTag)
		{
		  WmTag tag = (WmTag)o;
		  tag.setOwner(_owner);
		  tag.setIsInTopSymbolSpace();
		}
		else if (o instanceof SimpleType)
		{
			((SimpleType)o).setOwner(_owner);
		}
		else if (o instanceof ComplexType)
		{
			((ComplexType)o).setOwner(_owner);
		}
	}
	
	/**
	 * Undoes customize: clears the owner and, for a WmTag, the top-level flag.
	 */
	private void reverse( Object o )
	{
		if ( o instanceof WmTag )
		{
		  WmTag tag = ( WmTag ) o;
		  tag.setOwner( null );
		  tag.resetIsInTopSymbolSpace();
		}
		else if ( o instanceof SimpleType )
		{
			( ( SimpleType ) o ).setOwner( null );
		}
		else if ( o instanceof ComplexType )
		{
			( ( ComplexType ) o ).setOwner( null );
		}
	}
	
	public synchronized Object put(Object key, Object value)
	{
		customize( value );
		return super.put( key, value );
	}
	
	public synchronized Object remove(Object key)
	{
	    Object o = super.remove(key);
	    // A missing key yields null, so there is nothing to detach.
	    if (o != null) 
	    {
	      reverse( o );
	    }
	    return(o);
	}	
}
