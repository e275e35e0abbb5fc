/*
 * Pairs a FlowMapInvoke with a FlowMapCopy. The found flag lives on the invoke, and the
 * constructor resets it to false. copy applies the FlowMapCopy from a pipeline to the invoke's
 * pipelet and does nothing while that pipelet is null.
 */
package com.wm.lang.flow;

import com.wm.data.IData;

public class SuperMapCopy implements java.lang.Cloneable {
	FlowMapInvoke invoke;
	FlowMapCopy copy;
	
	public SuperMapCopy(FlowMapInvoke invoke, FlowMapCopy copy) 
	{
			this.invoke = invoke;
			this.copy = copy;
			invoke.setFound(false);
	}

	public boolean isFound() 
	{
		return invoke.isFound();
	}

	public void setFound(boolean found) 
	{
		invoke.setFound(found);
	}


	public FlowMapInvoke getInvokeNode() 
	{
		return invoke;
	}

	public void copy(IData pipeline) 
	{
		if(invoke.getPipelet() == null)
				return;
	
		copy.copy(pipeline, invoke.getPipelet());
	}


	public FlowMapCopy getMapCopy() 
	{
		return copy;	
	}

	public FlowMapInvoke getMapInvoke() 
	{
		return invoke;	
	}

	/**
	 * Shallow copy through Object.clone: the clone shares the same invoke and copy objects, so
	 * found state set through either one is shared.
	 */
	public Object clone() 
	{
		Object o = null;
		try 
		{
			o = super.clone();
		} catch(CloneNotSupportedException e) 
		{
		}
		return o;
	}
}
