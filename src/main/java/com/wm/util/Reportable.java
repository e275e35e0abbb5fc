/*
 * Declares one method, getReportable, through which an implementer returns its state as Values.
 */
package com.wm.util;

public interface Reportable
{
    Values getReportable();
}
