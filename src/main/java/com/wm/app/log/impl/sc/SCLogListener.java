/*
 * Callback that receives each logged event with its log4j level and logger name.
 */
package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;

import org.apache.log4j.Level;

public interface SCLogListener {
  public void processEntry(GlobalizedEvent inEvent, Level inLevel, String inTarget);
}
