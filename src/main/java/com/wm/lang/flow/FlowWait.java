/*
 * Holds a WAIT step's two pipeline paths: the one naming the flows waited for and the one that
 * receives their output. They are parsed into MapWmPathInfo when loaded from Values or IData and
 * written back as path strings. The step does no waiting itself, since invoke only logs and
 * answers a pending exit.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * WAIT step, the counterpart of SPAWN and NOTIFY: names the pipeline path holding the flow ids
 * to wait for and the path that receives their output. Like them it keeps no state of its own.
 */
public class FlowWait extends FlowElement
{
  public static final String KEY_WAIT_OUTPUT = "output";
  public static final String KEY_WAIT_WAITFOR = "wait-for";

  /**
   * Only the parsed form is kept, so getValues and getAsData return the string it gives back, not
   * the text as it was loaded.
   */
  MapWmPathInfo outputPath;
  MapWmPathInfo waitForPath;

  public FlowWait(Values val)
  {
    super(val);
    type = "WAIT";
  }

  public NSRecord getProperties()
  {
    NSRecord params = super.getProperties();
    // Both paths are offered as scalar strings, the form in which setValues reads them.
    params.addField(new NSField(null, KEY_WAIT_OUTPUT, NSField.FIELD_STRING, NSField.DIM_SCALAR));
    params.addField(new NSField(null, KEY_WAIT_WAITFOR, NSField.FIELD_STRING, NSField.DIM_SCALAR));
    return params;
  }

  public String getOutputPath()
  { return outputPath == null ? null : outputPath.getPathString(); }

  public String getWaitForPath()
  { return waitForPath == null ? null : waitForPath.getPathString(); }

  public boolean hasNodes()
  {
    return false;
  }

  public Values getValues()
  {
    Object[][] pairs = { { KEY_WAIT_OUTPUT, getOutputPath() }, { KEY_WAIT_WAITFOR, getWaitForPath() } };
    return super.getValues().copyFrom(new Values(pairs));
  }

  public void setValues(Values val)
  {
    super.setValues(val);
    outputPath = MapWmPathInfo.create(val.getString(KEY_WAIT_OUTPUT));
    waitForPath = MapWmPathInfo.create(val.getString(KEY_WAIT_WAITFOR));
  }

  public IData getAsData()
  {
    IData val = super.getAsData();
    IDataCursor ic = val.getCursor();
    IDataUtil.put(ic, KEY_WAIT_OUTPUT, getOutputPath());
    IDataUtil.put(ic, KEY_WAIT_WAITFOR, getWaitForPath());
    ic.destroy();
    return val;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);
    IDataCursor ic = val.getCursor();
    outputPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_WAIT_OUTPUT));
    waitForPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_WAIT_WAITFOR));
    ic.destroy();
  }

  public void invoke(FlowState state)
  {
    if (JournalLogger.isLogEnabled(6, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(6, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, getDebugLabel(), state.toString());
    }
    // willExit clears a pending exit only once it has reached its target, and a failure exit then
    // becomes the flow error. An exit bound further out stays pending.
    if (state.shouldExit(this)) {
      state.willExit();
    }
  }
}
