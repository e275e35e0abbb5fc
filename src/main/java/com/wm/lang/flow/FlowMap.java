package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * MAP step: a set of copies (links), sets, deletes and transformers (map invokes) run against the
 * pipeline. As the input or output map of an invoke it maps the pipeline into the service's input
 * or its output back. The steps run in the order MapCompiler gives, deletes last.
 */
public class FlowMap extends FlowElement
{
  public static final String KEY_MAP_MODE = "mode";
  public static final String MODE_STANDALONE = "STANDALONE";
  public static final String MODE_INPUT = "INPUT";
  public static final String MODE_OUTPUT = "OUTPUT";
  public static final String MODE_INVOKEINPUT = "INVOKEINPUT";
  public static final String MODE_INVOKEOUTPUT = "INVOKEOUTPUT";

  String mode;
  MapValidator validator;
  MapCompiler compiler;

  public FlowMap(Values val)
  {
    super(val);
    type = "MAP";
    // Falls back to STANDALONE when construction leaves no mode set.
    if (mode == null) {
      mode = MODE_STANDALONE;
    }
  }

  public void setMode(String mode)
  {
    this.mode = mode == null ? MODE_STANDALONE : mode;
  }

  public Values getValues()
  {
    return super.getValues().copyFrom(new Values(new Object[][] { { KEY_MAP_MODE, mode } }));
  }

  public void setValues(Values val)
  {
    if (val == null) {
      return;
    }
    super.setValues(val);
    setMode(val.getString(KEY_MAP_MODE));
    // Drops the compiled steps so that getCompiler rebuilds them from the new values on next use.
    compiler = null;
  }

  public MapValidator getValidator()
  {
    if (validator == null) {
      validator = new MapValidator(this);
    }
    return validator;
  }

  public FlowMapCopy[] getCopyMaps()
  {
    return getValidator().getCopyMaps();
  }

  public FlowMapDelete[] getDeleteMaps()
  {
    return getValidator().getDeleteMaps();
  }

  /** The record the map reads from: the service output for an invoke's output map, else none. */
  public NSRecord getSource(Namespace ns)
  {
    NSSignature sig = serviceSignature(ns);
    // Only an output map reads from the service's output record. A map that is not under an invoke
    // has no source record.
    if (sig != null && (MODE_OUTPUT.equals(mode) || MODE_INVOKEOUTPUT.equals(mode))) {
      return sig.getOutput();
    }
    return null;
  }

  /** The record the map writes: the service input for an invoke's input map, else none. */
  public NSRecord getTarget(Namespace ns)
  {
    NSSignature sig = serviceSignature(ns);
    if (sig != null && (MODE_INPUT.equals(mode) || MODE_INVOKEINPUT.equals(mode))) {
      return sig.getInput();
    }
    return null;
  }

  NSSignature serviceSignature(Namespace ns)
  {
    // Only a map whose parent is an invoke has a service signature to compile against.
    if (ns == null || !(parent instanceof FlowInvoke)) {
      return null;
    }
    FlowInvoke inv = (FlowInvoke)parent;
    NSService svc = inv.getService(ns, inv.getService());
    return svc == null ? null : svc.getSignature();
  }

  public void init(Namespace ns)
  {
    super.init(ns);
    MapCompiler mc = new MapCompiler(this);
    // Compiles against the signature's records. getCompiler's lazy path compiles against none.
    mc.init(getSource(ns), getTarget(ns));
    compiler = mc;
  }

  MapCompiler getCompiler()
  {
    if (compiler == null) {
      MapCompiler mc = new MapCompiler(this);
      mc.init(null, null);
      compiler = mc;
    }
    return compiler;
  }

  public void invoke(FlowState state)
  {
    if (JournalLogger.isLogEnabled(9, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(9, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, getDebugLabel(), state.toString());
    }
    try {
      map(state, state.getPipeline());
    } catch (Exception e) {
      state.setError(e);
    }
    state.setDone(true);
  }

  /** Runs the map's steps on the pipeline. */
  void map(FlowState state, IData pipeline) throws Exception
  {
    // Each run works on a clone of the cached compiler, never on the cached one itself.
    MapCompiler mc = (MapCompiler)getCompiler().clone();
    Object[] exec = mc.getExecNodes();
    // With clonePipeline, every read comes from a snapshot taken before this map wrote anything.
    // Without it, reads and writes share one pipeline, so a later copy sees the result of an
    // earlier one.
    IData source = mc.clonePipeline() ? IDataUtil.clone(pipeline) : pipeline;
    FlowMapDelete[] deletes = mc.getDeleteMaps();
    if (exec != null) {
      for (int i = 0; i < exec.length; i++) {
        Object o = exec[i];
        if (o instanceof FlowMapCopy) {
          ((FlowMapCopy)o).copy(pipeline, source);
        } else if (o instanceof FlowMapSet) {
          // Sets are skipped here when disabled. Copies check their own enabled state inside copy.
          if (((FlowElement)o).isEnabled()) {
            ((FlowMapSet)o).set(pipeline, source);
          }
        } else if (o instanceof FlowMapInvoke) {
          ((FlowMapInvoke)o).transform(state, pipeline, source);
        } else if (o instanceof SuperMapCopy) {
          ((SuperMapCopy)o).copy(pipeline);
        }
      }
    }
    if (deletes != null) {
      // All marks are made before anything is removed. Removing an entry shifts the positions
      // after it, so a positional path marked later would hit the wrong entry.
      for (int i = 0; i < deletes.length; i++) {
        if (deletes[i].isEnabled()) deletes[i].markDelete(pipeline);
      }
      for (int i = 0; i < deletes.length; i++) {
        if (deletes[i].isEnabled()) deletes[i].deleteMarker(pipeline);
      }
    }
  }

  /** Applies the map to a new, empty pipeline reading from the given one (an invoke's input). */
  IData mapInto(FlowState state, IData from) throws Exception
  {
    // Only copies and sets run here, into a pipeline that starts empty. Transformers and deletes
    // are skipped.
    IData to = IDataFactory.create();
    MapCompiler mc = (MapCompiler)getCompiler().clone();
    Object[] exec = mc.getExecNodes();
    if (exec != null) {
      for (int i = 0; i < exec.length; i++) {
        if (exec[i] instanceof FlowMapCopy) {
          ((FlowMapCopy)exec[i]).copy(to, from);
        } else if (exec[i] instanceof FlowMapSet) {
          if (((FlowElement)exec[i]).isEnabled()) {
            ((FlowMapSet)exec[i]).set(to, from);
          }
        }
      }
    }
    return to;
  }
}
