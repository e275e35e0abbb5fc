package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Values;

/**
 * A transformer: a service invoked inside a MAP. Its input map builds its own pipeline (the
 * pipelet) from the map's pipeline; its output map's copies, run by the MAP as SuperMapCopy
 * steps, read from the pipelet the service left.
 */
public class FlowMapInvoke extends FlowInvoke implements MapIf
{
  boolean found;
  IData pipelet;
  FlowMapInvoke donor;     // the invoke this one was cloned from, for a map run

  public FlowMapInvoke(Values val)
  {
    super(val);
    type = "MAPINVOKE";
  }

  /**
   * A transformer has no paths of its own to compile.
   */
  public void init(NSRecord source, NSRecord target)
  {
  }

  public boolean isValid()
  {
    return getService() != null;
  }

  /**
   * False when a copy of the input map reads through a document list: a transformer runs once
   * and cannot loop over list elements.
   */
  public boolean hasValidInputMap()
  {
    FlowMap in = getInputMap();
    FlowMapCopy[] copies = in == null ? null : in.getCopyMaps();
    if (copies == null) {
      return true;
    }
    for (int i = 0; i < copies.length; i++) {
      MapWmPathInfo from = copies[i].getParsedFrom();
      // PATH_GENERAL marks a source path that reads through a list.
      if (from != null && from.getPathCharacter() == MapWmPathInfo.PATH_GENERAL) {
        return false;
      }
    }
    return true;
  }

  public boolean isFound()
  {
    return found;
  }

  public void setFound(boolean found)
  {
    this.found = found;
  }

  public IData getPipelet()
  {
    return pipelet;
  }

  /** Builds the pipelet from the pipeline, invokes the service on it and keeps what it returns. */
  void transform(FlowState state, IData pipeline, IData source) throws Exception
  {
    if (!isEnabled()) {
      // Clearing the pipelet keeps the output copies from reading a previous run's result.
      pipelet = null;
      return;
    }
    FlowMap in = getInputMap();
    // Without an input map the service gets an empty pipeline.
    IData p = in != null ? in.mapInto(state, source) : IDataFactory.create();
    // The pipelet is passed through the state for the invoke. It is cleared afterwards so that
    // later steps never see it.
    state.setPipelet(p);
    invoke(state);
    pipelet = state.getPipelet();
    state.setPipelet(null);
  }

  /**
   * The step of the output map at the path of child indexes ("0", "1/0", ...), as a debugging
   * session names the steps inside a transformer; null when there is none.
   */
  public FlowElement getOutputNode(String path)
  {
    FlowElement next = getOutputMap();
    java.util.StringTokenizer st = new java.util.StringTokenizer(path, "/");
    while (next != null && st.hasMoreTokens()) {
      // A token that is not a number makes parseInt throw NumberFormatException.
      next = next.getNodeAt(Integer.parseInt(st.nextToken()));
    }
    return next;
  }
}
