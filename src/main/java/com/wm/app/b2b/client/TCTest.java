/*
 * A command-line driver that exercises a TContext transaction client against a server at
 * localhost:5555. main connects once, then either runs a single command taken from its arguments
 * or reads commands from stdin until EOF or "quit", sending each to perform. Static fields
 * (service name, input data, last tid, prompt) are shared by every command and every thread. The
 * auto command runs the scripted doWork sequence in three worker threads plus the calling thread,
 * all on one TContext. The static TContext.init runs before the context is created, and disconnect
 * runs before TContext.shutdown at exit.
 */
package com.wm.app.b2b.client;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.Debug;
import com.wm.util.Values;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class TCTest extends Thread
{
	/**
	 * The context this thread's run passes to doWork; the workers made by threadTest all receive
	 * the same instance.
	 */
	TContext tc;
	final static String TID = "tid";
	/**
	 * Written by start and chain in perform and by main's tid bookkeeping; main reads it to
	 * replace the literal word "tid".
	 */
	static String lastTid;
	/**
	 * Interface and service used by the invoke, submit and send commands; the set command
	 * overwrites both, with null when an argument is absent.
	 */
	static String ifc = "pub.web", svc = "documentToRecord";
	/**
	 * Input passed to invoke, submit and send; the static block gives it three entries, and "data"
	 * with no arguments replaces it with an empty Values.
	 */
	static Values data = new Values();

	static {
		data.put("msg", "howdy");
		data.put("talisman", "666");
		data.put("$xmldata", "<invoice><item>tutu</item><user>jsmith</user></invoice>");
	}

	/**
	 * Prompt text; main sets it to null unless the first argument is exactly "-i", which in stdin
	 * mode suppresses both the usage text and the prompt.
	 */
	public static String PS1 = "> ";

	public TCTest(TContext tc)
	{
		this.tc = tc;
	}

	/**
	 * Any exception goes to stdout via the redirected err stream, and System.exit ends the whole
	 * JVM, stopping the other threads as well.
	 */
	public void run()
	{
		try {
			doWork(tc);
		} catch (Exception e) {
			System.setErr(System.out);
			e.printStackTrace();
			System.exit(-1);
		}
	}

	public static void printUsage()
	{
		System.out.println("usage: TCTest [-[i]] | [ start | chain <tid> | end <tid> | ");
		System.out.println("\tinvoke <tid> | submit <tid> | send <tid> |");
		System.out.println("\tretrieve <tid> [block] | restart <tid> | dump | data | ");
		System.out.println("\tstatus <tid> | rmtid <tid> | followid <tid> | ");
		System.out.println("\tresetLog <logfile> | resetMgr <joblog> <logfile> | ");
		System.out.println("\tset <ifc> <svc> | data <key> <val> | auto ]");
		System.out.println("\t[ -debug <level> ]");
		System.out.println();
		System.out.println("In interactive mode, 'tid' uses last entered tid value");
		System.out.println();
		System.out.println("       -\t\t\tTake input from stdin");
		System.out.println("       -i\t\t\tInteractive mode");
		System.out.println();
		System.out.println("       set\t<ifc> <svc>\tset service to invoke");
		System.out.println("       data\t<key> <val>\tadd data to inputs; no args reset inputs");
		System.out.println("       start\t<ttl>\t\tcreate a transaction with optional time-to-live");
		System.out.println("\t\t\t\tand return a new tid");
		System.out.println("       chain\t<tid> <ttl>\tcreate a chained transaction with a");
		System.out.println("\t\t\t\ttime-to-live and return a new tid");
		System.out.println("       end\t<tid>\t\tcleanup/delete transaction");
		System.out.println("       invoke\t<tid>\t\tperform synchronous service invocation");
		System.out.println("       submit\t<tid>\t\tperform asynchronous service invocation");
		System.out.println("       retrieve\t<tid> <block>\tperform asynchronous data retrieval,");
		System.out.println("\t\t\t\toptionally block");
		System.out.println("       send\t<tid>\t\tperform asynchronous one-way service invocation");
		System.out.println("       restart\t<tid>\t\trestart an expired/failed transaction");
		System.out.println("       rmtid\t<tid>\t\tget remote transaction id");
		System.out.println("       followid\t<tid>\t\tget follow transaction id");
		System.out.println("       dump\t\t\tlist all existing transactions");
		System.out.println("       status\t<tid>\t\tdisplay transaction status");
		System.out.println("       resetLog\t< file>\t\treset log file");
		System.out.println("       resetMgr\t<jobdir><logfile>\treset job mgr");
		System.out.println();
		System.out.println("       auto\t\t\tautomatic threaded test");
		System.out.println();
		System.out.println("       -debug\t<level>\t\tSpecify debug level" );
	}
	
	/**
	 * Three workers start before the caller runs its own doWork, so four copies of the script run
	 * at once; the joins make the method return only after all of them finish, unless the caller's
	 * doWork throws first.
	 */
	public static void threadTest(TContext tc) throws Exception
	{
		final TCTest w = new TCTest(tc);
		final TCTest w1 = new TCTest(tc);
		final TCTest w2 = new TCTest(tc);

		w.start();
		w1.start();
		w2.start();

		doWork(tc);
		w.join();
		w1.join();
		w2.join();
	}

	/**
	 * A fixed script: synchronous invokes, a one-way send, four asynchronous submits, then a chain
	 * of three dependent transactions, with dumpJobs between stages to show job state.
	 */
	public static void doWork(TContext tc) throws Exception
	{
		String tid = null;
		Values in = null;
		Values out = null;
		
		tc.dumpJobs();
		tid = tc.startTx(3L);

		out = tc.invokeTx(tid, "wm.server", "ping", new Values());
		System.out.println("out="+out.toString());
		tc.endTx(tid);

		tid = tc.startTx(3L);
		in = new Values();
		in.put("nsName", "pub.remote:invokeTX");
		out = tc.invokeTx(tid, "wm.server.ns", "isNameValid", in);
		System.out.println("OUT======" + out.toString());
		tc.endTx(tid);
		
		IData id = IDataFactory.create();
		IDataCursor idc = id.getCursor();
		// insertAfter adds at the cursor's position, so the document holds key=v1, other=vo,
		// key=v2, then $xmldata, two entries sharing the name "key".
		idc.insertAfter("key", "v1");
		idc.insertAfter("other", "vo");
		idc.insertAfter("key", "v2");
		idc.insertAfter("$xmldata","<invoice><item>tutu</item><user>jsmith</user></invoice>");
		idc.destroy();
		
		tid = tc.startTx(3L);
		IData od=tc.invokeTx(tid,"pub.web","documentToRecord",id);
		System.out.println("Result IData=> "+od);
		tc.endTx(tid);
		
		tid = tc.startTx(3L);
		System.out.println("Fire-and-forget tid="+tid);
		// This tid is not passed to endTx anywhere in the script.
		tc.sendTx(tid, "wm.server", "ping", new Values());
		
		final String tid1 = tc.startTx(3L);
		final String tid2 = tc.startTx(4L);
		final String tid3 = tc.startTx(5L);
		final String tid4 = tc.startTx(6L);
		System.out.println("Started 4 jobs");
		tc.dumpJobs();

		tc.submitTx(tid1, "wm.server", "ping", new Values());
		tc.submitTx(tid2, "wm.server", "ping", new Values());
		tc.submitTx(tid3, "wm.server", "ping", new Values());
		tc.submitTx(tid4, "wm.server", "ping", new Values());
		System.out.println("Submitted 4 jobs");
		tc.dumpJobs();

		// Retrieved with blocking on, in the order 2, 4, 1, unlike the submit order; tid3 is left
		// for the polling loop below.
		out = tc.retrieveTx(tid2, true);
		System.out.println("out="+out.toString());
		out = tc.retrieveTx(tid4, true);
		System.out.println("out="+out.toString());
		out = tc.retrieveTx(tid1, true);
		System.out.println("out="+out.toString());
		tc.endTx(tid2);
		tc.endTx(tid4);
		tc.endTx(tid1);
		System.out.println("Retrieved/Ended 3 jobs");
		tc.dumpJobs();

		// Non-blocking retrieve returns null until a result exists, so this loop repeats with no
		// pause until tid3 completes.
		do {
			out = tc.retrieveTx(tid3, false);
		} while (out == null);
		System.out.println("out="+out.toString());
		tc.endTx(tid3);
		System.out.println("Retrieved/Ended 1 job");
		tc.dumpJobs();
		
		// Each start after the first names the previous tid, forming the chain 0 -> 1 -> 2; the
		// chained ids are printed after each step to show how the chain state changes as jobs run.
		String[] tids = new String[3];
		tids[0] = tc.startTx(3L);
		tids[1] = tc.startTx(tids[0], 4L);
		tids[2] = tc.startTx(tids[1], 5L);
		System.out.println("Started 3 chained jobs:");
		System.out.println(tids[0]+": chained wait ("+tc.getChainedTxId(tids[0])+")");
		System.out.println(tids[1]+": chained wait ("+tc.getChainedTxId(tids[1])+")");
		System.out.println(tids[2]+": chained wait ("+tc.getChainedTxId(tids[2])+")");
		System.out.println("Submit third job");
		tc.submitTx(tids[2], "wm.server", "ping", new Values());
		System.out.println(tids[0]+": chained wait ("+tc.getChainedTxId(tids[0])+")");
		System.out.println(tids[1]+": chained wait ("+tc.getChainedTxId(tids[1])+")");
		System.out.println(tids[2]+": chained wait ("+tc.getChainedTxId(tids[2])+")");
		System.out.println("Invoke first job: "+ tc.invokeTx(tids[0], "wm.server", "ping", new Values()));
		System.out.println(tids[0]+": chained wait ("+tc.getChainedTxId(tids[0])+")");
		System.out.println(tids[1]+": chained wait ("+tc.getChainedTxId(tids[1])+")");
		System.out.println(tids[2]+": chained wait ("+tc.getChainedTxId(tids[2])+")");
		// A non-blocking retrieve of the third job is tried before the second job has been
		// invoked.
		System.out.println("Try to retrieve third job:" + tc.retrieveTx(tids[2], false));
		System.out.println("Invoke second job:" + tc.invokeTx(tids[1], "wm.server", "ping", new Values()));
		System.out.println(tids[0]+": chained wait ("+tc.getChainedTxId(tids[0])+")");
		System.out.println(tids[1]+": chained wait ("+tc.getChainedTxId(tids[1])+")");
		System.out.println(tids[2]+": chained wait ("+tc.getChainedTxId(tids[2])+")");
		System.out.println("Retrieve third job:" + tc.retrieveTx(tids[2]));
		
		tc.endTx(tids[0]);
		tc.endTx(tids[1]);
		tc.endTx(tids[2]);
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1) {
			printUsage();
			System.exit(-1);
		}

		// Any first argument that starts with "-" selects stdin input, so "-", "-i" and "-debug"
		// all do.
		boolean useStdin = args[0].startsWith("-");
		if (!args[0].equals("-i"))
			PS1 = null;

		Debug.setLevel(Debug.OFF);
		// Every argument is scanned, so -debug may appear anywhere; it needs a following integer,
		// or parseInt or the array access throws.
		for (int i=0; i < args.length; i++) {
			if ( args[i].equals( "-debug" ) ) {
				Debug.setLevel( Integer.parseInt( args[i+1] ) );
			}
		}

		String arg0 = args[0];
		String arg1 = null;
		if (args.length > 1)
			arg1 = args[1];
		String arg2 = null;
		if (args.length > 2)
			arg2 = args[2];

		// assign TC
		TContext tc = null;
		try {
			// On a failed init or connect, the message is printed and the process exits with -1
			// before any command runs.
			TContext.init("./jobs", "./tx.log");
			tc = new TContext();
			tc.connect("localhost:5555", "Administrator", "manage");
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			System.exit(-1);
		}


		if (useStdin) {
			// read stdin
			String cmd = null;
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

			if (PS1 != null) {
				printUsage();
				System.out.print(PS1);
			}
			// "quit" is matched ignoring case; only the first three tokens of a line are kept, and
			// a blank line runs nothing.
			for (cmd = in.readLine(); cmd != null && !cmd.equalsIgnoreCase("quit"); cmd = in.readLine()) {
				StringTokenizer st = new StringTokenizer(cmd);
				if (st.hasMoreTokens())
					arg0 = st.nextToken();
				else
					arg0 = null;
				if (st.hasMoreTokens())
					arg1 = st.nextToken();
				else 
					arg1 = null;
				if (st.hasMoreTokens())
					arg2 = st.nextToken();
				else
					arg2 = null;
				if (arg0 != null) {
					// Commands that take a tid record it as lastTid; the literal "tid" is replaced
					// by the last one.
					if (" chain end invoke submit send retrieve restart status rmtid followid ".indexOf(" " + arg0 + " ") >= 0
						&& arg1 != null) {
						if (arg1.equals(TID) && lastTid != null)
							arg1 = lastTid;
						else
							lastTid = arg1;
					}
					perform(tc, arg0, arg1, arg2);
				}
				if (PS1 != null)
					System.out.print(PS1);
			}
		} else
			perform(tc, arg0, arg1, arg2);

		// disconnect
		try {
			tc.disconnect();
			TContext.shutdown();
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			System.exit(-1);
		}
	}

	/**
	 * Branches are tested in order and the first match wins; every exception is caught and
	 * printed, so in stdin mode a failing command leaves the loop running.
	 */
	public static void perform(final TContext tc, final String arg0, final String arg1, final String arg2)
	{
		String tid = null;
		Values in = null;
		Values out = null;
		
		try {
		if (arg0.equals("invoke")) {
			out = tc.invokeTx(arg1, ifc, svc, data);
			System.out.println("out="+out.toString());
		} else if (arg0.equals("start")) {
			String ttl = arg1 == null ? "5" : arg1;
			// With no argument the ttl is "5"; a non-numeric ttl makes the Integer constructor
			// throw, which the outer catch prints as an error.
			tid = tc.startTx(new Integer(ttl).intValue(), 2);
			lastTid = tid;
			System.out.println("Started tid=" + tid + " with ttl of " + ttl + " minutes");
		} else if (arg0.equals("chain")) {
			if (arg1 == null) {
				System.out.println("Must supply a tid");
			} else {
				String ttl = arg2 == null ? "5" : arg2;
				tid = tc.startTx(arg1, new Integer(ttl).intValue(), 2);
				lastTid = tid;
				System.out.println("Started chained tid=" + tid + " with ttl of " + ttl + " minutes to follow tid=" + arg1);
			}
		} else if (arg0.equals("set")) {
			ifc = arg1;
			svc = arg2;
		} else if (arg0.equals("data") && (arg1 == null || arg2 != null)) {
			if (arg1 == null) {
				// With no key, the data command clears the inputs; a single argument is a tid,
				// whose data the later data branch shows.
				data = new Values();
			} else {
				data.put(arg1, arg2);
			}
		} else if (arg0.equals("end")) {
			tc.endTx(arg1);
		} else if (arg0.equals("restart")) {
			tc.restartTx(arg1);
		} else if (arg0.equals("dump")) {
			tc.dumpJobs();
		} else if (arg0.equals("send")) {
			tc.sendTx(arg1, ifc, svc, data);
		} else if (arg0.equals("submit")) {
			tc.submitTx(arg1, ifc, svc, data);
		} else if (arg0.equals("retrieve")) {
			// Any third token turns blocking on; its value is not read, so "retrieve T1 x" blocks.
			boolean b = arg2 != null;
			out = tc.retrieveTx(arg1, b);
			if (out == null)
				System.out.println("No data returned");
			else
				System.out.println("out="+out.toString());
		} else if (arg0.equals("status")) {
			System.out.println(tc.getTxStatus(arg1)+" ("+tc.getTxStatusVal(arg1)+")");
		} else if (arg0.equals("data")) {
			System.out.println(tc.getTxData(arg1));
		} else if (arg0.equals("rmtid")) {
			String id = tc.getRemoteTxId(arg1);
			if (id == null)
				System.out.println("No rmt id");
			else
				System.out.println("Rmt tid="+id);
		} else if (arg0.equals("followid")) {
			String id = tc.getChainedTxId(arg1);
			if (id == null)
				System.out.println("No follow id");
			else
				System.out.println("Follow tid="+id);
		} else if (arg0.equals("resetLog")) {
			TContext.resetLogFile(arg1);
		} else if (arg0.equals("resetMgr")) {
			// Shutdown runs before the reset, with the job directory and log file taken from the
			// two arguments.
			TContext.shutdown(true);
			TContext.resetJobMgr(arg1, arg2);
		} else if (arg0.equals("auto")) {
			threadTest(tc);
		} else {
			printUsage();
		}
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		}
	}
}
