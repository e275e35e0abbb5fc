package com.wm.msg;

import com.wm.data.IDataPortable;
import com.wm.g11n.util.iContext;
import com.wm.lang.ns.NSName;
import com.wm.util.coder.ValuesCodable;

import java.util.List;
import java.util.Locale;

/**
 * A ICondition decides whether a message satisfies it, holds the
 * MessageType-Filter pairs it is built from and names the service to invoke.
 */

public interface ICondition extends IDataPortable, ValuesCodable {
	public String getType();

    public boolean isSatisfied(IMessage message);
    public boolean isSatisfied(IMessage message, Locale arg1);
    
    // The 'name' of the service to invoke.
    public NSName getServiceName();
    public void setServiceName(String attr);
    
    public String getName();
    public void setName(String name);
    
    public List getMessageTypes();
    public List getMessageTypeFilterPairs();
    public void setMessageTypeFilterPairs(List messageTypeFilterPairs);  

    public void updateReferences(NSName from, NSName to);   
    public iContext getIContextPolicy();
}
