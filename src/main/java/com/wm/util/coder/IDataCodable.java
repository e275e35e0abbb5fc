package com.wm.util.coder;

import com.wm.data.IData;

/** 
 * Objects that can be set from and exported as an IData.
 */
public interface IDataCodable
{
    /**
     * setIData loads state from data; getIData exports that state as an IData.
     */
    void setIData(IData data);
    IData getIData();
}
