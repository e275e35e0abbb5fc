package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * A map link: copies the value at one pipeline path to another, optionally only when its
 * condition holds on the pipeline. The copy itself is done by the MapCopyIf that MapCopyFactory
 * picks for the shapes of the two paths.
 */
public class FlowMapCopy extends FlowElement implements MapIf
{
  public static final String KEY_COPY_FROM = "from";
  public static final String KEY_COPY_TO = "to";
  public static final String KEY_COPY_CONDITION = "condition";

  String from;
  String to;
  String condition;

  // run-time members
  MapWmPathInfo fromPath;
  MapWmPathInfo toPath;
  MapCopyIf copier;

  public FlowMapCopy(Values val)
  {
    super(val);
    type = "MAPCOPY";
  }

  public void invoke(FlowState state)
  {
    // copies run inside their MAP, never as flow steps
    throw new RuntimeException("Cannot invoke " + getFlowType() + " elements");
  }

  public boolean hasNodes()
  {
    return false;
  }

  public String getMapFrom() { return from; }

  public String getMapTo() { return to; }

  public String getCondition() { return condition; }

  public void setMapFrom(String from)
  {
    this.from = from;
    // Clears the parsed path and the copier so they are rebuilt from the new path.
    fromPath = null;
    copier = null;
  }

  public void setMapTo(String to)
  {
    this.to = to;
    toPath = null;
    copier = null;
  }

  public Values getValues()
  {
    Object[][] o = { { KEY_COPY_FROM, from }, { KEY_COPY_TO, to }, { KEY_COPY_CONDITION, condition } };
    return super.getValues().copyFrom(new Values(o));
  }

  public void setValues(Values val)
  {
    if (val == null) {
      return;
    }
    super.setValues(val);
    setMapFrom(val.getString(KEY_COPY_FROM));
    setMapTo(val.getString(KEY_COPY_TO));
    condition = val.getNonEmptyString(KEY_COPY_CONDITION);
  }

  public IData getAsData()
  {
    IData d = super.getAsData();
    IDataCursor c = d.getCursor();
    IDataUtil.put(c, KEY_COPY_FROM, from);
    IDataUtil.put(c, KEY_COPY_TO, to);
    // The condition is written only when one is set.
    if (condition != null) IDataUtil.put(c, KEY_COPY_CONDITION, condition);
    c.destroy();
    return d;
  }

  public void setFromData(IData val)
  {
    super.setFromData(val);
    IDataCursor c = val.getCursor();
    setMapFrom(IDataUtil.getString(c, KEY_COPY_FROM));
    setMapTo(IDataUtil.getString(c, KEY_COPY_TO));
    condition = IDataUtil.getString(c, KEY_COPY_CONDITION);
    c.destroy();
  }

  public MapWmPathInfo getParsedFrom()
  {
    if (fromPath == null) fromPath = MapWmPathInfo.create(from);
    return fromPath;
  }

  public MapWmPathInfo getParsedTo()
  {
    if (toPath == null) toPath = MapWmPathInfo.create(to);
    return toPath;
  }

  /** Compiles the source path against the source record and the target path against the target one. */
  public void init(NSRecord source, NSRecord target)
  {
    fromPath = MapWmPathInfo.create(from);
    toPath = MapWmPathInfo.create(to);
    copier = null;
    // A path that does not parse leaves copier null, and copy then does nothing.
    if (fromPath == null || toPath == null) {
      return;
    }
    fromPath.compile(source);
    toPath.compile(target);
    copier = MapCopyFactory.create(fromPath, toPath);
  }

  public boolean isValid()
  {
    return getValidation(getParsedFrom(), getParsedTo()) == null;
  }

  /**
   * Null when a copy between the paths can be made, else why not: a missing path, or a source
   * with more list dimensions than the target can hold.
   */
  public static String getValidation(MapWmPathInfo fromPath, MapWmPathInfo toPath)
  {
    if (fromPath == null) {
      return "Invalid source path";
    }
    if (toPath == null) {
      return "Invalid target path";
    }
    // A source of dimension 2 into a target of dimension 1 is refused. Dimension 1 into 2, or
    // equal dimensions, pass.
    if (fromPath.getNodePathDimension() > toPath.getNodePathDimension()) {
      return "Dimension mismatch: " + fromPath.getPathDisplayString() + " has more dimensions than " + toPath.getPathDisplayString();
    }
    return null;
  }

  /**
   * Copies from the cloned pipeline into the original one when the condition, read on the
   * cloned pipeline, holds. A failed copy is logged and leaves the target as it was.
   */
  public void copy(IData original, IData cloned)
  {
    if (!isEnabled()) {
      return;
    }
    try {
      // The condition is read on the cloned pipeline, so earlier writes by the same map do not
      // change its outcome when the map clones.
      if (condition != null && !ExpressionEvaluator.evalToBoolean(condition, cloned)) {
        return;
      }
      // A copy that was never initialised through its map is compiled against no records.
      if (copier == null) {
        init(null, null);
      }
      if (copier != null) {
        copier.copy(original, cloned);
      }
    } catch (Exception e) {
      if (JournalLogger.isLogEnabled(5, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE3)) {
        JournalLogger.log(5, JournalLogger.FAC_FLOWMAP, JournalLogger.VERBOSE3, e.getMessage(), from + " -> " + to);
      }
      MapError mapError = MapError.create(original);
      if (mapError != null) {
        mapError.logError("Copy", e.getMessage() + "  from=" + from + " to=" + to);
      }
    }
  }
}
