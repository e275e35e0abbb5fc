/*
 * MemData subclass whose create() and newInstance() each return a fresh empty BreakPointData.
 */
package com.wm.app.b2b.server.debugger;

import com.wm.data.IData;
import com.wm.util.data.MemData;

public class BreakPointData extends MemData{

	public BreakPointData() {
	}

	public static IData create() {
		return new BreakPointData();
	}

	public MemData newInstance() {
		return new BreakPointData();
	}
}
