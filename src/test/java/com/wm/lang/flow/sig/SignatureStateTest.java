/*
 * Builds a two-step flow from Values descriptions and checks which input fields SignatureState
 * reports before each step and at the end. It also checks that the flow's input record keeps its
 * original fields.
 */
package com.wm.lang.flow.sig;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.flow.FlowMapSet;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class SignatureStateTest {

  /**
   * Builds one flow element as Values from the given properties, its type and, only when children
   * are given, its child nodes.
   */
  static Values el(String type, Object[][] props, Values... nodes) {
    Values v = new Values(props);
    v.put("type", type);
    if (nodes.length > 0) v.put("nodes", nodes);
    return v;
  }

  /**
   * Builds a MAPSET element through FlowMapSet, with its input set to "v", and returns its Values
   * form for use as a child node.
   */
  static Values set(String field) {
    FlowMapSet s = new FlowMapSet(new Values(new Object[][] { { "type", "MAPSET" }, { "field", field } }));
    s.setInput("v");
    return s.getValues();
  }

  static String names(NSSignature sig) {
    StringBuilder sb = new StringBuilder();
    for (NSField f : sig.getInput().getFields()) sb.append(f.getName()).append(' ');
    return sb.toString().trim();
  }

  @Test
  void collectsThePipelineBeforeEachStep() {
    FlowRoot flow = FlowRoot.createRoot(el("ROOT", new Object[][] {},
        el("MAP", new Object[][] {}, set("/greeting;1;0"),
            el("MAPCOPY", new Object[][] { { "from", "/name;1;0" }, { "to", "/copy;1;0" } }),
            el("MAPDELETE", new Object[][] { { "field", "/tmp;1;0" } })),
        el("MAP", new Object[][] {}, set("/last;1;0"))));
    NSRecord in = new NSRecord(null);
    in.addField(new NSField(null, "name", 1, 0));
    in.addField(new NSField(null, "tmp", 1, 0));
    // The flow's input record holds "name" and "tmp"; the output record is empty.
    SignatureState state = flow.getSignatureState(null, new NSSignature(in, new NSRecord(null)));

    // Before the first step, only the flow's inputs are present. After it, "greeting" is set,
    // "copy" is added and "tmp" is deleted. Null asks for the state after the last step, which
    // adds "last".
    assertEquals("name tmp", names(state.collectSignature(flow.getNodeAt(0))));
    assertEquals("name greeting copy", names(state.collectSignature(flow.getNodeAt(1))));
    assertEquals("name greeting copy last", names(state.collectSignature(null)));
    // Collecting signatures leaves the record passed in unchanged.
    assertEquals("name tmp", names(new NSSignature(in, null)));   // the flow's own signature is untouched
  }
}
