/*
 * Tests the debugger's breakpoint support in three ways. BreakPoint.main prints its breakpoints to
 * standard output. A session made by BreakPointManager keeps breakpoints, pipelines and a stack
 * until it is ended. A call stack turned into IData is read back by BreakPointHelper.
 */
package com.wm.app.b2b.server.debugger;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.app.b2b.server.debugger.command.DebuggerCommand;
import com.wm.app.b2b.server.debugger.command.DebuggerCommandFactory;
import com.wm.data.IData;
import com.wm.util.Values;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class BreakPointManagerTest {

    @Test
    void mainRoundTripsFourBreakPoints() throws Exception {
        // System.out is swapped for an in-memory stream so the printed text can be checked, and
        // the finally block puts the old stream back even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            BreakPoint.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // The whole output is passed as the failure message, so a failing run shows what main
        // printed.
        assertTrue(out.toString().contains("Service Name : service2 Path : /4"), out.toString());
    }

    @Test
    void sessionFromCreateToEnd() throws Exception {
        BreakPointClientData client = new BreakPointClientData("devhost", 5555);
        BreakPointSession s = BreakPointManager.createSession("s1", client);
        assertSame(s, BreakPointManager.getSession("s1"));

        BreakPoint bp = new BreakPoint(client.getHostName(), client.getPort(), "a:flow", "/0");
        s.insertEnabledBreakPoints(new ArrayList<BreakPoint>(Arrays.asList(bp)), true);
        // A new breakpoint with the same host, port, service and path is found, so the lookup
        // matches these values, not the same object.
        assertTrue(s.hasBreakPoint(new BreakPoint("devhost", 5555, "a:flow", "/0")));
        s.setPipeline(bp, new Values(new Object[][] {{"x", "1"}}));
        assertEquals("1", ((Values) s.getPipeline(bp)).getString("x"));

        s.push(bp);
        assertFalse(s.isInMap());
        DebuggerCommand step = DebuggerCommandFactory.getCommand("stepover");
        // The result of execute carries the name of the command that was requested.
        assertEquals("stepover", s.execute(step).getCommandName());
        assertSame(bp, s.pop());

        BreakPointManager.endSession("s1");
        // Once ended, the id is unknown: both a lookup and a second end throw
        // BreakPointSessionNotFoundException.
        assertThrows(BreakPointSessionNotFoundException.class, () -> BreakPointManager.getSession("s1"));
        assertThrows(BreakPointSessionNotFoundException.class, () -> BreakPointManager.endSession("s1"));
    }

    @Test
    void callStackKeepsEachPipeline() {
        BreakPoint bp = new BreakPoint("h", 1, "a:flow", "/1", true);
        List<BreakPointIData> stack = new ArrayList<BreakPointIData>();
        stack.add(new BreakPointIData(bp, new Values(new Object[][] {{"k", "v"}})));

        IData data = BreakPointIData.getIData(stack);
        // getCallStack reads the stack from the CALL_STACK_VAR key of the pipeline it is given.
        List<BreakPointIData> back = BreakPointHelper.getCallStack(
            new Values(new Object[][] {{BreakPointConstants.CALL_STACK_VAR, data}}));

        // The entry read back equals the original breakpoint and still holds its own pipeline.
        assertEquals(bp, back.get(0));
        assertEquals("v", Values.use(back.get(0).getPipeline()).getString("k"));
    }
}
