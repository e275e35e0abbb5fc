package com.wm.util;

public class OIDTable extends FastHash
{
	/**
	 * Keys match only by identity, so two distinct but equal keys are separate entries.
	 */
	protected boolean equals(Object rhs,Object lhs)
	{
		// better use == not equals
		return (rhs==lhs);
	}
}
