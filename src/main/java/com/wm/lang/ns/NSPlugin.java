/*
 * Builds a namespace node that keeps the raw data it was created from next to the base node
 * fields, so keys the base class does not read are still carried. The constructors let NSNode
 * parse the data, then store it, and getValues and getAsData combine base fields with that stored
 * data.
 */
package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

public class NSPlugin extends NSNode implements ValuesCodable, IDataPortable
{

    Values _dataVal;
    IData _dataIData;
    
    protected NSPlugin(Namespace ns, IData data)
    {
        super(ns, data);
        if(data != null)
        {
            // A clone is stored, so later changes to the caller's data do not reach this node.
            _dataIData = IDataUtil.clone(data);            
            _dataVal = Values.use(_dataIData);
        }
    }

    protected NSPlugin(Namespace ns, Values values)
    {
        super(ns, values);
        if(values != null)
        {
            _dataVal = (Values)values.clone();
            _dataIData = values.getIData();
        }
    }
    
    public static NSPlugin create(Namespace ns, IData data) {
        return new NSPlugin(ns, data);
    }

    public static NSPlugin create(Namespace ns, Values val) {
        return new NSPlugin(ns, val);
    }   

    
    public Values getValues() {
        if(_dataVal != null){
             return _dataVal.copyFrom(super.getValues());
        } else {
        return super.getValues();
	  }
    }

    public void setValues(Values val) {
        super.setValues(val);
    }

    public IData getAsData() {
        IData val = super.getAsData();
        if(_dataIData != null){
             // The merge writes base fields into the stored data itself, and that same object is
             // returned.
             IDataUtil.merge(val, _dataIData);
             return _dataIData;
        } else {
        return val;
        }    
    }

    /**
     * Only base fields change; the stored data from construction keeps its previous keys.
     */
    public void setFromData(IData val) {
        super.setFromData(val);
    }

}
