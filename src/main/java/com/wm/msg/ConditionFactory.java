/*
 * Keeps a static registry from name to condition factory, filled when the class loads with one
 * factory under SIMPLE and one under COMPLEX. getInstance looks a factory up by name, and each
 * subclass builds an ICondition from IData.
 */
package com.wm.msg;

import com.wm.data.IData;

import java.util.HashMap;

public abstract class ConditionFactory {
	public static final String SIMPLE = "simple";
	public static final String COMPLEX = "join";

	static HashMap Factories;
	static boolean initialized;
	static {
		initialize();
	}

	public static synchronized void initialize() {
		// The flag makes repeat calls return at once, so entries registered later are kept.
		if (initialized)
			return;
		else {
			Factories = new HashMap();
			register(SIMPLE, new SimpleConditionFactory());
			register(COMPLEX, new JoinConditionFactory());
			initialized = true;
		}
	}

	public static void register(String name, ConditionFactory fac) {
		Factories.put(name, fac);
	}

	public static void unregister(String name, ConditionFactory fac) {
		// Only the name is used to remove the entry.
		Factories.remove(name);
	}

	public static ConditionFactory getInstance(String name) {
		return (ConditionFactory) Factories.get(name);
	}

	abstract public ICondition create(IData data);
}
