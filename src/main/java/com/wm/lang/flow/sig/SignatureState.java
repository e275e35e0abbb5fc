package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowBranch;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowInvoke;
import com.wm.lang.flow.FlowLoop;
import com.wm.lang.flow.FlowMap;
import com.wm.lang.flow.FlowRetry;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;

/**
 * Works out the pipeline as it stands before a chosen step of a flow: starting from the flow's
 * input signature, each step before it adds what it writes (its map targets, its service output,
 * ...), walking the flow the way it runs.
 */
public class SignatureState
{
  FlowRoot root;
  Namespace namespace;
  NSSignature signature;

  public SignatureState(FlowRoot root, Namespace ns, NSSignature sig)
  {
    this.root = root;
    this.namespace = ns;
    this.signature = sig;
  }

  /**
   * The pipeline signature before the selected step (after the whole flow when it is null or not
   * in the flow). The flow's own signature is not changed.
   */
  public NSSignature collectSignature(FlowElement selected)
  {
    // Deep clones keep the walk from changing the flow's signature; a missing input or output
    // starts as an empty record.
    NSRecord in = signature == null ? null : signature.getInput();
    NSRecord out = signature == null ? null : signature.getOutput();
    in = in == null ? new NSRecord(namespace) : (NSRecord)in.deepClone();
    out = out == null ? new NSRecord(namespace) : (NSRecord)out.deepClone();
    NSSignature scope = new NSSignature(in, out);
    collectSignature(scope, root, selected, namespace);
    return scope;
  }

  /**
   * Adds what one step does to the pipeline signature. Returns true once the selected step is
   * reached, which ends the walk.
   */
  public static boolean collectSignature(NSSignature scope, FlowElement node, FlowElement selected, Namespace ns)
  {
    if (node == null || scope == null) {
      return false;
    }
    Signature sig = create(node, ns);
    if (sig == null) {
      // A step of any other type adds nothing and ends the walk only if it is the selected step.
      return node == selected;
    }
    sig.addSignature(scope, selected);
    return sig.isDone();
  }

  static Signature create(FlowElement node, Namespace ns)
  {
    // These classes are matched before the flow type string, so they get their own handling
    // whatever type they report.
    if (node instanceof FlowBranch) return new BranchSignature((FlowBranch)node, ns);
    if (node instanceof FlowLoop) return new LoopSignature((FlowLoop)node, ns);
    if (node instanceof FlowRetry) return new RetrySignature((FlowRetry)node, ns);
    if (node instanceof FlowMap) return new MapSignature((FlowMap)node, ns);
    if (node instanceof FlowInvoke) return new InvokeSignature((FlowInvoke)node, ns);
    String type = node.getFlowType();
    // Only sequences and the root fall back to the plain signature walk.
    if (FlowElement.TYPE_SEQUENCE.equals(type) || FlowElement.TYPE_ROOT.equals(type)) {
      return new Signature(node, ns);
    }
    return null;
  }
}
