/*
 * Runs a LOOP step as a small state machine that the flow engine drives through init and then
 * repeated invoke calls. init takes a snapshot of the value at the in-array path. Each invoke then
 * reports a missing in-array, stops early on exit or error, keeps pushing child nodes within the
 * current pass, or starts the next pass. Starting a pass records the previous pass's out value,
 * writes the next item under the in-array name and rewinds the children. finish writes the
 * snapshot back and, after a complete run, stores the collected values. init resets the run
 * fields, so it must run before the first invoke.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.WmPathItem;
import com.wm.util.JournalLogger;
import com.wm.util.Values;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * LOOP step: runs its children once for each item of the in-array. During a pass the in-array's
 * name holds the current item; with an out-array, the value under the out-array's name after each
 * pass is collected, and the collected list is left there at the end. The in-array is restored
 * when the loop ends.
 */
public class FlowLoop extends FlowElement
{
  public static final String KEY_LOOP_INARRAY = "in-array";
  public static final String KEY_LOOP_OUTARRAY = "out-array";

  String inArray;
  String outArray;

  // run state
  Object inValue;     // the in-array as found when the loop started
  int index;          // the item of the pass being run, -1 before the first
  /**
   * One entry per finished pass, possibly null, in pass order.
   */
  List outList;

  public FlowLoop(Values val)
  {
    super(val);
    type = "LOOP";
  }

  public NSRecord getProperties()
  {
    NSRecord params = super.getProperties();
    params.addField(new NSField(null, KEY_LOOP_INARRAY, NSField.FIELD_STRING, NSField.DIM_SCALAR));
    params.addField(new NSField(null, KEY_LOOP_OUTARRAY, NSField.FIELD_STRING, NSField.DIM_SCALAR));
    return params;
  }

  public String getInArray() { return inArray; }

  public String getOutArray() { return outArray; }

  public Values getValues()
  {
    Object[][] o = { { KEY_LOOP_INARRAY, inArray }, { KEY_LOOP_OUTARRAY, outArray } };
    return super.getValues().copyFrom(new Values(o));
  }

  public void setValues(Values val)
  {
    // A null argument leaves every setting unchanged, including the inherited ones.
    if (val == null) {
      return;
    }
    super.setValues(val);
    inArray = val.getNonEmptyString(KEY_LOOP_INARRAY);
    outArray = val.getNonEmptyString(KEY_LOOP_OUTARRAY);
  }

  public IData getAsData()
  {
    IData d = super.getAsData();
    IDataCursor c = d.getCursor();
    IDataUtil.put(c, KEY_LOOP_INARRAY, inArray);
    IDataUtil.put(c, KEY_LOOP_OUTARRAY, outArray);
    c.destroy();
    return d;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);
    IDataCursor c = val.getCursor();
    inArray = IDataUtil.getString(c, KEY_LOOP_INARRAY);
    outArray = IDataUtil.getString(c, KEY_LOOP_OUTARRAY);
    c.destroy();
  }

  public void init(FlowState state)
  {
    index = -1;
    outList = new ArrayList();
    inValue = null;
    // The snapshot is read with the path's indexes as written, while read and write address the
    // whole entry. A path that MapWmPathInfo cannot parse leaves inValue null, which gives zero
    // passes.
    MapWmPathInfo in = MapWmPathInfo.create(inArray);
    if (in != null) {
      inValue = IDataWmPathProcessor.getNode(state.getPipeline(), in.getPathItems());
    }
  }

  public void invoke(FlowState state)
  {
    if (JournalLogger.isLogEnabled(10, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(10, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, getDebugLabel(), state.toString());
    }
    if (inArray == null) {
      // A loop with no in-array ends the step with an exit signal whose localized message names
      // this step.
      FlowExit err = new FlowExit(new Values(new Object[][] { { "from", "$flow" }, { "signal", FlowExit.signalOptions[1] } }));
      err.setLocalizedExceptionInfo(FlowExceptionBundle.NO_PROP_IN_ARRAY, "", getVerboseName(state.getLocale()));
      state.setExit(err);
      state.setDone(true);
      return;
    }
    // On an exit request or a pending error the in-array is restored, but no out-array is written.
    if (state.shouldExit(this) || state.getError() != null) {
      finish(state, false);
      state.willExit();
      return;
    }
    // still inside a pass
    if (index >= 0 && state.hasMoreNodes()) {
      if (state.pushNextNode() == null) {
        state.setDone(true);
      }
      return;
    }
    if (index >= 0 && outArray != null) {
      // The previous pass has ended, so its out value is collected now, before the in-array name
      // is overwritten with the next item.
      outList.add(read(state.getPipeline(), outArray));
    }
    index++;
    // A non-array value counts as one item: a String "x" gives a single pass with "x".
    int count = inValue == null ? 0 : (inValue.getClass().isArray() ? Array.getLength(inValue) : 1);
    if (index >= count) {
      finish(state, true);
      return;
    }
    Object item = inValue.getClass().isArray() ? Array.get(inValue, index) : inValue;
    write(state.getPipeline(), inArray, item);
    // Rewinds to the first child for the new pass.
    state.setNextNode(0);
    if (getNodeCount() > 0) {
      state.pushNextNode();
    }
  }

  /** Puts the in-array back and, after a full run, the out-array list. */
  void finish(FlowState state, boolean complete)
  {
    IData pipeline = state.getPipeline();
    // When the exit comes before any pass began, the pipeline was never changed and is left alone.
    if (index >= 0 && inValue != null) {
      write(pipeline, inArray, inValue);
    }
    // Here index equals the item count, so index > 0 means at least one pass ran; with no items
    // the out-array name is left untouched.
    if (complete && outArray != null && index > 0) {
      write(pipeline, outArray, toArray(outList));
    }
    state.setDone(true);
  }

  static Object read(IData pipeline, String path)
  {
    MapWmPathInfo p = MapWmPathInfo.create(path);
    return p == null ? null : IDataWmPathProcessor.getNode(pipeline, plain(p.getPathItems()));
  }

  static void write(IData pipeline, String path, Object value)
  {
    MapWmPathInfo p = MapWmPathInfo.create(path);
    if (p == null) {
      return;
    }
    WmPathItem[] items = plain(p.getPathItems());
    IData parent = pipeline;
    // Walks the parent documents; if any step is not a document, nothing is written.
    for (int i = 0; i < items.length - 1 && parent != null; i++) {
      Object o = IDataWmPathProcessor.get(parent, items[i], pipeline);
      parent = o instanceof IData ? (IData)o : null;
    }
    if (parent != null) {
      IDataWmPathProcessor.put(parent, value, items[items.length - 1], pipeline);
    }
  }

  /** The items with the data item's index taken off, so the whole entry is addressed. */
  static WmPathItem[] plain(WmPathItem[] items)
  {
    // The array and its last item are cloned so the caller's path items keep their indexes; the
    // other items are shared.
    WmPathItem[] out = items.clone();
    WmPathItem last = (WmPathItem)out[out.length - 1].clone();
    last.setArrayIndex(WmPathItem.INDEX_NONE);
    last.setTableIndex(WmPathItem.INDEX_NONE);
    out[out.length - 1] = last;
    return out;
  }

  static Object toArray(List list)
  {
    // The element type is the common class of the non-null entries, with IData standing for any
    // document and Object for mixed types: [String, null, String] becomes String[3], while
    // [String, Integer] or all nulls give Object[].
    Class ct = null;
    for (int i = 0; i < list.size(); i++) {
      Object o = list.get(i);
      if (o == null) continue;
      Class c = o instanceof IData ? IData.class : o.getClass();
      ct = ct == null || ct == c ? c : Object.class;
    }
    Object[] out = (Object[])Array.newInstance(ct == null ? Object.class : ct, list.size());
    return list.toArray(out);
  }
}
