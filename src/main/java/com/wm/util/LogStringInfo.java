/*
 * Holder for one log entry's text, severity and component, filled by direct field writes.
 */
package com.wm.util;

class LogStringInfo {
	
	public String gLogString;
	public int 	gSeverity;
	public String    gComponent;
	
}
