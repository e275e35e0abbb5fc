/*
 * Condition factory whose create ignores its IData and returns null.
 */
package com.wm.msg;

import com.wm.data.IData;

public class JMSJoinConditionFactory extends ConditionFactory {
	public ICondition create(IData data)
	{
		return null;
	}
}
