/*
 * Contract for a handler that receives errors during a flow together with a label lookup, exposes
 * the recorded error as IData, and can clear it.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.util.Values;

public abstract class FlowExceptionHandler 
{
    public abstract IData getException();
    
    public abstract void resetException();
    
    public abstract void handleError(Exception e, Values labelLookup); 
}
