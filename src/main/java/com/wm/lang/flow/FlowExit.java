/*
 * Represents an EXIT step that stops an enclosing scope (the nearest loop, the parent, the whole
 * flow, or an element with a given label) and can turn the exit into a failure. setValues and
 * setFromData read the configuration, parse the signal and pre-parse any variable references in
 * the failure message. At run time, invoke fills those references from the pipeline, registers
 * this exit on the FlowState and marks it done. shouldExit then tests an enclosing element against
 * the target and sets done once it is reached, and getFailure turns a FAILURE signal into a
 * FlowException.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedExceptionInfo;
import com.wm.util.Values;

public class FlowExit extends FlowElementSimple
{
  public static final String KEY_EXIT_FROM = "from";
  public static final String KEY_EXIT_SIGNAL = "signal";
  public static final String KEY_EXIT_FAILURE_MESSAGE = "failure-message";
  public static final String EXIT_SUCCESS = "SUCCESS";
  public static final String EXIT_FAILURE = "FAILURE";
  public static final String EXCEPTION_BUNDLE_BASE_NAME = "com.wm.lang.flow.resources.FlowExceptionBundle";
  /**
   * Index 0 is SUCCESS and index 1 is FAILURE, matching the int constants below; FlowInvoke passes
   * signalOptions[1] when it builds failing exits.
   */
  public static final String[] signalOptions = { "SUCCESS", "FAILURE" };
  public static final int SUCCESS = 0;
  public static final int FAILURE = 1;
  /**
   * Exit target: null or $loop, $parent, $flow, or any other string, which is treated as a label
   * and matched against element names in shouldExit.
   */
  String from;
  int signal;
  String message;
  LocalizedExceptionInfo localInfo;
  /**
   * Parsed variable references in message; null when MapSet.processPath finds nothing to
   * substitute.
   */
  Object[] msgSubList;
  /**
   * Failure text used by getFailure: set once from message when there is nothing to substitute,
   * otherwise rebuilt on each invoke.
   */
  String clonedMessage;
  /**
   * Becomes true in shouldExit once the target element has been reached; it is persisted through
   * the state values.
   */
  boolean done;
  static final String KEY_EXIT_STATE_DONE = "done";
 
  public FlowExit(Values val)
  {
    super(val);
    type = "EXIT";
  }

  public NSRecord getProperties()
  {
    NSRecord params = super.getProperties();
    NSField from = new NSField(null, "from", NSField.FIELD_STRING, NSField.DIM_SCALAR);
    IData hints = from.getHints();
    if (hints == null)
    {
      hints = IDataFactory.create();
      from.setHints(hints);
    }
 
    IDataCursor ic = hints.getCursor();
    // Marks the field user editable so a label can be typed in addition to the three fixed choices
    // below.
    ic.insertAfter("field_usereditable", String.valueOf(true));
    ic.destroy();
 
    from.setStringOptions(new String[] { "$parent", "$loop", "$flow" });
    params.addField(from);
    NSField signal = new NSField(null, "signal", NSField.FIELD_STRING, NSField.DIM_SCALAR);
    signal.setStringOptions(signalOptions);
    params.addField(signal);
    params.addField(new NSField(null, "failure-message", NSField.FIELD_STRING, NSField.DIM_SCALAR));

    return params;
  }
 
  public boolean hasNodes()
  {
    return false;
  }

  public Values getValues()
  {
    Object[][] o = { { "from", this.from }, { "signal", this.signal == FAILURE ? "FAILURE" : "SUCCESS" }, { "failure-message", this.message } };

    return super.getValues().copyFrom(new Values(o));
  }

  public void setValues(Values val)
  {
    super.setValues(val);
    this.from = val.getNonEmptyString("from");
    String ret = val.getString("signal");
    // Null or success in any case gives SUCCESS, and failure in any case gives FAILURE; any other
    // string leaves signal unchanged.
    if ((ret == null) || (ret.equalsIgnoreCase("success")))
      this.signal = SUCCESS;
    else if (ret.equalsIgnoreCase("failure")) {
      this.signal = FAILURE;
    }
    this.message = val.getString("failure-message");
    if (this.message != null)
    {
      // References are parsed once here so that invoke only has to substitute; when there are
      // none, the text is copied into clonedMessage straight away.
      this.msgSubList = MapSet.processPath(MapSet.parseVars(this.message));
      if (this.msgSubList == null)
        this.clonedMessage = new String(this.message);
    }
  }

  public IData getAsData()
  {
    IData result = super.getAsData();
    IDataCursor ic = result.getCursor();
    // from and failure-message are written only when set, while signal is always written.
    if (this.from != null)
      IDataUtil.put(ic, "from", this.from);
    IDataUtil.put(ic, "signal", this.signal == FAILURE ? "FAILURE" : "SUCCESS");
    if (this.message != null)
      IDataUtil.put(ic, "failure-message", this.message);
    ic.destroy();

    return result;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);

    IDataCursor ic = val.getCursor();
    this.from = IDataUtil.getString(ic, "from");

    String ret = IDataUtil.getString(ic, "signal");
    if ((ret == null) || (ret.equalsIgnoreCase("success")))
      this.signal = SUCCESS;
    else if (ret.equalsIgnoreCase("failure")) {
      this.signal = FAILURE;
    }
    this.message = IDataUtil.getString(ic, "failure-message");
    if (this.message != null)
    {
      this.msgSubList = MapSet.processPath(MapSet.parseVars(this.message));
      if (this.msgSubList == null)
        this.clonedMessage = new String(this.message);
    }
  }

  public Values getStateValues()
  {
    Object[][] o = { { "done", String.valueOf(this.done) } };

    return super.getStateValues().copyFrom(getValues()).copyFrom(new Values(o));
  }

  public void setStateValues(Values val)
  {
    super.setStateValues(val);
    // Reapplying the configuration reparses the message before done is restored.
    setValues(val);
    this.done = val.getBoolean("done");
  }

  public void invoke(FlowState state)
  {
    if (JournalLogger.isLogEnabled(14, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(14, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, this.name, state.toString());
    }
    // Substitution happens on each invocation, so the failure text reflects the pipeline at the
    // moment of exit.
    if (this.msgSubList != null)
      this.clonedMessage = MapSet.substituteVars(this.msgSubList, state
        .getPipeline());
    state.setExit(this);
    state.setDone(true);
  }

  boolean isExitFlow() {
    return (this.from != null) && (this.from.equals("$flow"));
  }

  boolean isExitParent() {
    return (this.from != null) && (this.from.equals("$parent"));
  }

  boolean isExitLoop() {
    return (this.from == null) || (this.from.equals("$loop"));
  }

  boolean isExitLabel()
  {
    return (!isExitFlow()) && (!isExitParent()) && (!isExitLoop());
  }

  public void setLocalizedExceptionInfo(String key, String sourceID, Object[] subs)
  {
    this.localInfo = new LocalizedExceptionInfo("com.wm.lang.flow.resources.FlowExceptionBundle", key, subs, getClass().getClassLoader());
  }

  public void setLocalizedExceptionInfo(String key, String sourceID, String sub)
  {
    setLocalizedExceptionInfo(key, sourceID, new Object[] { sub });
  }

  public LocalizedExceptionInfo getLocalizedExceptionInfo()
  {
    return this.localInfo;
  }

  /**
   * Returns false only for a null element. Example with from $loop: a SEQUENCE element returns
   * true with done still false, and a later LOOP or RETRY element sets done. With $parent, done is
   * set at any element; with a label, it is set at the element whose name equals it.
   */
  public boolean shouldExit(FlowElement current) {
    if (current == null) {
      return false;
    }
    boolean loop = (current.type.equals("LOOP")) || (current.type.equals("RETRY"));

    // A flow exit never sets done, so it reports true for every element.
    if (isExitFlow())
      return true;
    
    if (isExitLoop()) {
      if (loop)
        this.done = true;
    }
    else if (isExitParent()) {
      this.done = true;
    }
    else {
      String cname = current.getName();
      if (cname != null) {
        if (this.from.equals(current.getName()))
          this.done = true;
      }
    }
    return true;
  }

  public Exception getFailure() {
    if (this.signal == FAILURE) {
      // Localized info, such as FlowInvoke attaches, takes priority over the message text; a
      // SUCCESS signal yields null.
      if (this.localInfo != null)
        return new FlowException(this.localInfo);
      return new FlowException(this.clonedMessage);
    }
    return null;
  }
 
  public boolean isExitDone() {
    return this.done;
  }

  public Values getReportable()
  {
    Object[][] o = { { "from", this.from }, { "signal", this.signal == FAILURE ? "FAILURE" : "SUCCESS" }, { "failure-message", this.message } };

    return super.getReportable().copyFrom(new Values(o));
  }
}
