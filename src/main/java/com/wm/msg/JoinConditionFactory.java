/*
 * Builds a JoinCondition and fills it from the given IData through setFromData.
 */
package com.wm.msg;

import com.wm.data.IData;

public class JoinConditionFactory extends ConditionFactory {
	public ICondition create(IData data)
	{
		ICondition cond = new JoinCondition();
		cond.setFromData(data);
		return cond;
	}
}
