package com.wm.msg;

import com.wm.data.IData;

/**
 * Factory class responsible for reconstructing <code>SimpleCondition</code>
 */
public class SimpleConditionFactory extends ConditionFactory
{
    /**
     * <p>create
     * Create a SimpleCondition from an IData object representing it.
     * @param data, the IData object containing the data to reconstruct
     * a SimpleCondition
     * @return the SimpleCondition
     */
    public ICondition create(IData data)
    {
        // A fresh condition is filled entirely from the data; fields absent from the data stay
        // null.
        ICondition cond = new SimpleCondition();
        cond.setFromData(data);
        return cond;
    }
}
