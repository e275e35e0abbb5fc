/*
 * A ClientService variant for plug-ins that keeps the Values it was built from and, on each read,
 * merges the current service values into them.
 */
package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSService;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

class ClientPlugInService extends ClientService {
	
	private Values _dataVal;
	
		public static NSService create(Namespace aNamespace, Values aValues, ContextWrapper aContext) {
			return new ClientPlugInService(aNamespace, aValues, aContext);
		}
		
		

		ClientPlugInService(Namespace ns, Values vals, ContextWrapper aContextWrapper)
		{
			 super(ns, vals, aContextWrapper);
			 _dataVal = vals;
		}
	
		public Values getValues()
		{
			// With no stored values, this falls back to the parent's values unchanged.
			if(_dataVal != null) 
				return _dataVal.copyFrom(super.getValues());
			else
				return super.getValues();
		} 

	    public void setValues(Values val)
		{
			super.setValues(val);
		}
}
