package com.wm.lang.schema;

import com.wm.data.IData;

/**
 * Workspace for validating an IData tree.
 */
class ValuesWorkspace extends ValidationWorkspace{

	/**
	 * The top level data being validated.
	 */
	IData top;
	ValuesWorkspace() {
		this(null);
	}
	
	ValuesWorkspace(IData top) {
		// Type code 1 is set here; the no-arg form leaves top null.
		_workspaceType = VALUES_WORKSPACE;
		this.top = top;
	}
}
