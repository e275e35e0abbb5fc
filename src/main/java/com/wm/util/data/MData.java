/*
 * MemData subtype whose newInstance yields another MData; DataShell.main uses one as root.
 */
package com.wm.util.data;

class MData extends MemData {

	MData() {

	}

	public MemData newInstance() {

		return new MData();
	}
}
