/*
 * Builds flow definitions as nested Values trees, turns them into a FlowRoot, runs them through
 * FlowState against an IData pipeline and checks the pipeline afterwards. The el helper gives each
 * node its type and child nodes, and map, seq, copy and set wrap it for common steps. run also
 * asserts that the flow ended without error, while start leaves the error for the test to inspect.
 * Field paths are written as name;n;m; in this data n is 1 for strings and 2 for documents, m is 1
 * for lists, and [i] selects a list item.
 */
package com.wm.lang.flow;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class FlowRunTest {

  static Values el(String type, Object[][] props, Values... nodes) {
    Values v = new Values(props);
    v.put("type", type);
    // Leaf steps get no nodes entry at all.
    if (nodes.length > 0) v.put("nodes", nodes);
    return v;
  }

  static Values set(String field, String value) {
    FlowMapSet s = new FlowMapSet(new Values(new Object[][] { { "type", "MAPSET" }, { "field", field } }));
    // The value goes through FlowMapSet so that it is stored in the form that class uses, and
    // getValues returns that form for the tree.
    s.setInput(value);
    return s.getValues();
  }

  static Values copy(String from, String to) {
    return el("MAPCOPY", new Object[][] { { "from", from }, { "to", to } });
  }

  static Values map(Values... steps) {
    return el("MAP", new Object[][] {}, steps);
  }

  static Values seq(String label, Values... nodes) {
    return el("SEQUENCE", new Object[][] { { "label", label } }, nodes);
  }

  static IData run(Values root, IData pipeline) {
    FlowRoot flow = FlowRoot.createRoot(root);
    FlowState state = new FlowState(flow, null, pipeline);
    IData out = state.invoke();
    // The error's text becomes the failure message.
    assertNull(state.getError(), String.valueOf(state.getError()));
    return out;
  }

  static Object get(IData d, String key) {
    IDataCursor c = d.getCursor();
    Object o = IDataUtil.get(c, key);
    c.destroy();
    return o;
  }

  @Test
  void runsAFlowBuiltFromItsValues() {
    // In order: the map substitutes %name% and deletes tmp, the first branch switches on kind, and
    // the second evaluates its labels as expressions. Then the loop copies each item of items into
    // copies, the sequence exits its parent before its last map runs, and the retry repeats on
    // success up to its count, copying $retries each time.
    Values root = el("ROOT", new Object[][] {},
        map(set("/greeting;1;0", "hello %name%"), copy("/name;1;0", "/copy;1;0"),
            el("MAPDELETE", new Object[][] { { "field", "/tmp;1;0" } })),
        el("BRANCH", new Object[][] { { "switch", "/kind;1;0" } },
            seq("a", map(set("/kindResult;1;0", "was a"))),
            seq("$default", map(set("/kindResult;1;0", "other")))),
        el("BRANCH", new Object[][] { { "evaluate-labels", "true" } },
            seq("%n% > 10", map(set("/size;1;0", "big"))),
            seq("$default", map(set("/size;1;0", "small")))),
        el("LOOP", new Object[][] { { "in-array", "/items;1;1" }, { "out-array", "/copies;1;1" } },
            map(copy("/items;1;0", "/copies;1;0"))),
        seq("leave", map(set("/before;1;0", "yes")),
            el("EXIT", new Object[][] { { "from", "$parent" }, { "signal", "SUCCESS" } }),
            map(set("/after;1;0", "no"))),
        el("RETRY", new Object[][] { { "count", "2" }, { "repeat-on", "SUCCESS" } },
            map(copy("/$retries;1;0", "/lastRetry;1;0"))));

    IData p = IDataFactory.create();
    IDataCursor c = p.getCursor();
    c.insertAfter("name", "Ann");
    c.insertAfter("tmp", "scratch");
    c.insertAfter("kind", "a");
    c.insertAfter("n", "42");
    c.insertAfter("items", new String[] { "x", "y", "z" });
    c.destroy();

    IData out = run(root, p);
    assertEquals("hello Ann", get(out, "greeting"));
    assertEquals("Ann", get(out, "copy"));
    assertNull(get(out, "tmp"));
    // kind is a and n is 42, so the labels a and %n% > 10 are chosen over $default.
    assertEquals("was a", get(out, "kindResult"));
    assertEquals("big", get(out, "size"));
    assertArrayEquals(new String[] { "x", "y", "z" }, (String[])get(out, "items"));
    assertArrayEquals(new String[] { "x", "y", "z" }, (Object[])get(out, "copies"));
    assertEquals("yes", get(out, "before"));
    // The EXIT left the sequence before the map that sets after.
    assertNull(get(out, "after"));
    // The last pass copied $retries as 2, and the counter is no longer in the pipeline.
    assertEquals("2", get(out, "lastRetry"));
    assertNull(get(out, "$retries"));
  }

  static FlowState start(Values root, IData pipeline) {
    FlowState state = new FlowState(FlowRoot.createRoot(root), null, pipeline);
    state.invoke();
    return state;
  }

  static Values failExit(String from) {
    return el("EXIT", new Object[][] { { "from", from }, { "signal", "FAILURE" }, { "failure-message", "stopped at %name%" } });
  }

  @Test
  void failureExitEndsTheFlowWithItsMessage() {
    IData p = IDataFactory.create();
    IDataUtil.put(p.getCursor(), "name", "Ann");
    // The failure exit from $flow stops the whole flow, with %name% substituted in its message.
    FlowState state = start(el("ROOT", new Object[][] {}, seq(null, failExit("$flow")), map(set("/after;1;0", "no"))), p);
    assertEquals("stopped at Ann", state.getError().getMessage());
    assertNull(get(state.getPipeline(), "after"));
  }

  @Test
  void sequenceExitingOnDoneSwallowsAFailureAndRestoresThePipeline() {
    // The inner sequence sets partial and then fails out of its parent. The outer sequence,
    // exiting on DONE, takes that failure, drops partial from the pipeline and goes on to next.
    Values inner = el("SEQUENCE", new Object[][] { { "exit-on", "DONE" } },
        seq(null, map(set("/partial;1;0", "x")), failExit("$parent")),
        map(set("/next;1;0", "ran")));
    IData out = run(el("ROOT", new Object[][] {}, inner), IDataFactory.create());
    assertNull(get(out, "partial"));
    assertEquals("ran", get(out, "next"));
  }

  @Test
  void retryOnFailureGivesUpAfterItsCount() {
    // Every pass fails, so after its one retry the flow ends with an error; $retries is removed
    // from the pipeline in this case too.
    Values retry = el("RETRY", new Object[][] { { "count", "1" }, { "repeat-on", "FAILURE" } },
        seq(null, map(copy("/$retries;1;0", "/seen;1;0")), failExit("$parent")));
    FlowState state = start(el("ROOT", new Object[][] {}, retry), IDataFactory.create());
    assertNotNull(state.getError());
    assertNull(get(state.getPipeline(), "$retries"));
  }

  @Test
  void loopWithoutInArrayFails() {
    FlowState state = start(el("ROOT", new Object[][] {}, el("LOOP", new Object[][] {}, map(set("/x;1;0", "1")))), IDataFactory.create());
    assertTrue(state.getError().getMessage().contains("in-array"), state.getError().getMessage());
  }

  @Test
  void mapCopiesThroughDocumentsListsAndIndices() {
    IData addr = IDataFactory.create();
    IDataUtil.put(addr.getCursor(), "city", "Paris");
    IData d1 = IDataFactory.create();
    IDataUtil.put(d1.getCursor(), "id", "1");
    IData d2 = IDataFactory.create();
    IDataUtil.put(d2.getCursor(), "id", "2");
    IData p = IDataFactory.create();
    IDataCursor c = p.getCursor();
    c.insertAfter("addr", addr);
    c.insertAfter("items", new String[] { "x", "y" });
    c.insertAfter("docs", new IData[] { d1, d2 });
    c.destroy();
    IData out = run(el("ROOT", new Object[][] {}, map(
        copy("/addr;2;0/city;1;0", "/out;2;0/town;1;0"),     // documents: target created
        copy("/items[1];1;1", "/second;1;0"),                // from a list item
        copy("/items[0];1;1", "/list[2];1;1"),               // into a list item, list grown
        copy("/docs;2;1/id;1;0", "/ids;2;1/key;1;0"))), p);  // through a document list
    assertEquals("Paris", get((IData)get(out, "out"), "town"));
    assertEquals("y", get(out, "second"));
    // Writing to index 2 grows the missing list to three items, with null in the first two.
    assertArrayEquals(new String[] { null, null, "x" }, (Object[])get(out, "list"));
    IData[] ids = (IData[])get(out, "ids");
    assertEquals("1", get(ids[0], "key"));
    assertEquals("2", get(ids[1], "key"));
  }

  @Test
  void exitFromLoopEndsItAndRestoresTheInArray() {
    IData p = IDataFactory.create();
    IDataUtil.put(p.getCursor(), "items", new String[] { "x", "y", "z" });
    // Inside the loop, /items;1;0 is the current item. The labeled EXIT fires when that item is y
    // and leaves the loop.
    Values loop = el("LOOP", new Object[][] { { "in-array", "/items;1;1" } },
        map(copy("/items;1;0", "/lastSeen;1;0")),
        el("BRANCH", new Object[][] { { "evaluate-labels", "true" } },
            el("EXIT", new Object[][] { { "label", "%items% == 'y'" }, { "from", "$loop" } })));
    IData out = run(el("ROOT", new Object[][] {}, loop, map(set("/after;1;0", "ran"))), p);
    assertEquals("y", get(out, "lastSeen"));
    // After the exit, items is again the whole array, and the step after the loop still ran.
    assertArrayEquals(new String[] { "x", "y", "z" }, (String[])get(out, "items"));
    assertEquals("ran", get(out, "after"));
  }

  @Test
  void mapRunsWhenATransformerOutputMapHoldsASet() {
    // The invoke step is disabled, and its output map holds a MAPSET next to a MAPCOPY. The test
    // checks only that the flow still runs on.
    Values invoke = el("MAPINVOKE", new Object[][] { { "service", "pkg:svc" }, { "disabled", "true" } },
        el("MAP", new Object[][] { { "mode", "INPUT" } }, copy("/a;1;0", "/b;1;0")),
        el("MAP", new Object[][] { { "mode", "OUTPUT" } }, copy("/r;1;0", "/c;1;0"), set("/d;1;0", "v")));
    IData out = run(el("ROOT", new Object[][] {}, map(invoke, set("/after;1;0", "ran"))), IDataFactory.create());
    assertEquals("ran", get(out, "after"));
  }

  @Test
  void tableDataShorterThanOneRowIsNotCopied() {
    String[][] table = new String[2][3];
    // A two-item row is shorter than the three-column table, so nothing is written and the table
    // stays all null.
    MapWmPathUtil.setData(table, new String[] { "a", "b" }, true, null);
    assertArrayEquals(new String[2][3], table);
  }
}
