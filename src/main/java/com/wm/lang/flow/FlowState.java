package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.Namespace;
import com.wm.util.JournalLogger;
import java.util.Locale;
import java.util.Stack;

/**
 * The run state of a flow: the pipeline, the stack of elements being executed, and the pending
 * exit and error. Each element's invoke is called again after each child it pushes has finished;
 * an element that calls setDone(true) is popped and becomes last().
 */
public class FlowState
{
  IData pipeline;
  IData pipelet;
  Namespace namespace;
  Locale locale;
  public boolean ignoreTimeouts;

  FlowElement root;
  Stack stack = new Stack();          // FlowElements being executed, root at the bottom
  Stack saved = new Stack();          // pipelines replaced by a scoped element, one per element
  FlowElement last;

  FlowExit exit;
  Throwable error;
  FlowExceptionHandler handler;
  IData lastErrorInfo;
  boolean mapInvokeError;

  protected FlowState()
  {
  }

  public FlowState(FlowElement root, Namespace ns, IData pipeline)
  {
    this(root, ns, pipeline, null, null);
  }

  public FlowState(FlowElement root, Namespace ns, IData pipeline, Locale locale, FlowExceptionHandler handler)
  {
    this.root = root;
    this.namespace = ns;
    // A null pipeline is replaced by a new, empty one.
    this.pipeline = pipeline == null ? IDataFactory.create() : pipeline;
    this.locale = locale;
    this.handler = handler;
    // Without a root nothing is pushed, and invoke returns the pipeline unchanged.
    if (root != null) {
      root.init(ns);
      push(root);
    }
  }

  // ------------------------------------------------------------ running

  /**
   * Runs the flow to its end and returns the pipeline it leaves. A failure that nothing caught
   * is left in getError().
   */
  public IData invoke()
  {
    while (step()) { }
    return pipeline;
  }

  /**
   * Invokes the element on top of the stack once, popping it when it is done.
   * Returns false once the stack is empty.
   */
  public boolean step()
  {
    FlowElement fe = current();
    if (fe == null) {
      return false;
    }
    // A disabled element is popped without running.
    if (!fe.isEnabled()) {
      fe.setDone(true);
    } else if (fe.isExpired()) {
      // A timed-out element is not run. It records the timeout as the error and is popped.
      setError(new FlowException(com.wm.lang.flow.resources.FlowExceptionBundle.class,
          com.wm.lang.flow.resources.FlowExceptionBundle.TIMEOUT, "", fe.getVerboseName(getLocale())));
      fe.setDone(true);
    } else {
      fe.invoke(this);
      // a step without children that pushed nothing has run
      if (current() == fe && fe.getNodeCount() == 0) {
        fe.setDone(true);
      }
    }
    if (fe.isDone()) {
      pop();
    }
    return !stack.isEmpty();
  }

  void push(FlowElement fe)
  {
    // Resets the element so that one pushed again, such as a loop body, starts from its first
    // child.
    fe.setDone(false);
    fe.setNodeIndex(0);
    fe.cancelTimer();
    if (!ignoreTimeouts) {
      fe.startTimer(this);
    }
    IData scoped = getScope(fe, pipeline);
    // Exactly one entry is pushed per element, null when there is no scope. This keeps saved the
    // same height as stack, and pop restores a pipeline only for scoped elements.
    saved.push(scoped == null ? null : pipeline);
    if (scoped != null) {
      pipeline = scoped;
    }
    stack.push(fe);
    // Init runs after the scoped pipeline is in place and before the input map reads it.
    fe.init(this);
    applyMap(fe.getInputMap());
  }

  /** Runs an element's input or output map on the pipeline; a failure becomes the flow error. */
  void applyMap(FlowMap map)
  {
    if (map == null || !map.isEnabled()) {
      return;
    }
    try {
      map.map(this, pipeline);
    } catch (Exception e) {
      setError(e);
    }
  }

  void pop()
  {
    FlowElement fe = (FlowElement)stack.pop();
    fe.cancelTimer();
    // The output map is skipped while an error is pending.
    if (error == null) {
      applyMap(fe.getOutputMap());
    }
    // The outer pipeline is restored only after the output map, so that map runs inside the scope.
    IData outer = (IData)saved.pop();
    if (outer != null) {
      pipeline = outer;
    }
    last = fe;
    if (stack.isEmpty()) {
      // leaving the flow: an exit still pending ends here
      if (exit != null) {
        Exception failure = exit.getFailure();
        exit = null;
        // A pending FAILURE exit does not replace an error that is already set.
        if (failure != null && error == null) {
          setError(failure);
        }
      }
    }
  }

  // ------------------------------------------------------------ node stack

  public FlowElement current()
  {
    return stack.isEmpty() ? null : (FlowElement)stack.peek();
  }

  public FlowElement last()
  {
    return last;
  }

  /**
   * Pushes the current element's next child and returns it; null when the current element is
   * done or has no more children.
   */
  public FlowElement pushNextNode()
  {
    FlowElement cur = current();
    // A finished element pushes no more children.
    if (cur == null || cur.isDone()) {
      return null;
    }
    FlowElement next = cur.getNodeAt(cur.getNodeIndex());
    if (next == null) {
      return null;
    }
    // The parent's index moves before the push, because push resets only the child's index.
    cur.nextNodeIndex();
    push(next);
    return next;
  }

  public boolean hasMoreNodes()
  {
    FlowElement cur = current();
    return cur != null && cur.getNodeIndex() < cur.getNodeCount();
  }

  public void setNextNode(int index)
  {
    FlowElement cur = current();
    if (cur != null) {
      cur.setNodeIndex(index);
    }
  }

  public void setDone(boolean done)
  {
    FlowElement cur = current();
    if (cur != null) {
      cur.setDone(done);
    }
  }

  public static boolean isRoot(FlowElement fe)
  {
    return fe != null && fe.getParent() == null;
  }

  // ------------------------------------------------------------ pipeline

  public IData getPipeline()
  {
    return pipeline;
  }

  public void setPipeline(IData pipeline)
  {
    this.pipeline = pipeline;
  }

  public IData getPipelet()
  {
    return pipelet;
  }

  public void setPipelet(IData pipelet)
  {
    this.pipelet = pipelet;
  }

  /**
   * The document an element's scope names within the given pipeline, or null when the element
   * has no scope or the document is not there.
   */
  public IData getScope(FlowElement fe, IData pipeline)
  {
    String scope = fe == null ? null : fe.getScope();
    // An empty scope counts as no scope.
    if (scope == null || scope.length() == 0 || pipeline == null) {
      return null;
    }
    Object o = ExpressionEvaluator.lookup(pipeline, scope);
    // When the scope names something that is not a document, the element runs in the outer
    // pipeline.
    return o instanceof IData ? (IData)o : null;
  }

  public Namespace getNamespace()
  {
    return namespace;
  }

  /** The locale messages are given in; the default locale when none was set. */
  public Locale getLocale()
  {
    return locale != null ? locale : Locale.getDefault();
  }

  public FlowElement getRoot()
  {
    return root;
  }

  // ------------------------------------------------------------ exit

  /**
   * True when an exit is pending; the exit notes whether this element is the one it leaves.
   */
  public boolean shouldExit(FlowElement fe)
  {
    return exit != null && exit.shouldExit(fe);
  }

  /**
   * Called by an element that leaves because of an exit. Once the exit has reached its target it
   * is cleared, and a FAILURE exit becomes the flow error.
   */
  public void willExit()
  {
    // An exit that has not reached its target stays pending.
    if (exit == null || !exit.isExitDone()) {
      return;
    }
    Exception failure = exit.getFailure();
    exit = null;
    if (failure != null) {
      // Unlike the end of the flow in pop, this replaces any error already set.
      setError(failure);
    }
  }

  public void setExit(FlowExit exit)
  {
    this.exit = exit;
    if (JournalLogger.isLogEnabled(14, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3)) {
      JournalLogger.log(14, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, exit == null ? null : exit.getName(), toString());
    }
  }

  // ------------------------------------------------------------ errors

  public Throwable getError()
  {
    return error;
  }

  public void setError(Throwable e)
  {
    this.error = e;
    // Only Exceptions reach the handler. Other Throwables are just stored.
    if (e instanceof Exception && handler != null) {
      handler.handleError((Exception)e, null);
    }
  }

  public void clearError()
  {
    error = null;
    // Also clears the transformer error flag.
    mapInvokeError = false;
  }

  public FlowExceptionHandler getFlowExceptionHandler()
  {
    return handler;
  }

  public void setLastErrorInfo(IData info)
  {
    lastErrorInfo = info;
  }

  public void clearLastErrorInfo()
  {
    lastErrorInfo = null;
  }

  public void setMapInvokeError(boolean b)
  {
    mapInvokeError = b;
  }

  /** The path of the running elements, e.g. "ROOT/SEQUENCE/MAP", then the error if any. */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < stack.size(); i++) {
      if (i > 0) sb.append('/');
      FlowElement fe = (FlowElement)stack.elementAt(i);
      sb.append(fe.getName() != null ? fe.getFlowType() + "(" + fe.getName() + ")" : fe.getFlowType());
    }
    if (error != null) {
      sb.append(" error=").append(error);
    }
    return sb.toString();
  }
}
