/*
 * Runs a line-based command interpreter over an IData tree. run registers the built-in commands,
 * wraps the root in a DataTreeCursor and hands control to cmd, which reads one line at a time,
 * looks up its first word and passes the other words to the handler. Every handler shares the one
 * cursor field and answers TRUE, FALSE, SKIP or QUIT, which cmd turns into printed output or the
 * end of the loop. _export and _import map a tree level to a directory of files and back.
 */
package com.wm.util.data;

import com.wm.data.DataTreeCursor;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.util.BasisRuntimeException;
import com.wm.util.codec.TextDataCodec;
import com.wm.util.io.Files;
import com.wm.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataShell implements Runnable
{
	/**
	 * Runs on the calling thread over System.in and System.out with a fresh MData root; -s or
	 * --shell turns on echo mode.
	 */
	public static void main(String[] args) throws Exception
	{
		new DataShell(args, new MData()).run();
	}
	private IData          data;
	/**
	 * Echo mode: no prompt is printed and each input line is printed back under the SHELL-CMD
	 * header.
	 */
	private boolean        shell;
	/**
	 * When true, run leaves the streams open at the end; the args constructor sets it, the stream
	 * constructor clears it.
	 */
	private boolean        server;
	private InputStream    in   = System.in;
	private PrintStream    out  = System.out;

	/**
	 * The stream constructor replaces the platform value with CRLF.
	 */
	private String         nl   = System.getProperty("line.separator");

	/**
	 * Command name to handler; two-name entries such as d and delete share one handler instance.
	 */
	private Hashtable      cmds = new Hashtable();
	private Hashtable	   newcmds = new Hashtable();
	/**
	 * The single cursor all handlers move and read; null until run creates it.
	 */
	private DataTreeCursor cursor;
	
	/**
	 * The description goes only to the help listing. run registers the built-ins each time it
	 * starts, so a custom command with a built-in name added before that is overridden, though
	 * help still lists it.
	 */
	public void addCommand(String key, String desc,IDataShellCommand cmd)
	{
		newcmds.put(key,desc);
		_addCommand(key,cmd);
	}
	
	public void setServer(boolean set)
	{
		this.server = set;
	}

	private void _addCommand(String key,IDataShellCommand cmd)
	{
		cmds.put(key,cmd);
	}
	
	private void _addCommand(String k1,String k2,IDataShellCommand cmd)
	{
		cmds.put(k1,cmd);
		cmds.put(k2,cmd);
	}
	
	
	public DataTreeCursor getCursor()
	{
		return cursor;
	}
	
	/**
	 * Synchronized, so a second call on the same instance waits for the first session to end; the
	 * command table is rebuilt on every call.
	 */
	public synchronized void run()
	{
		_addCommand("pe",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { if (cursor.hasMoreErrors()) { cursor.getLastError().printStackTrace(); }; return SKIP; } } );
		_addCommand("vm",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { long mem = Runtime.getRuntime().totalMemory(); long fre = Runtime.getRuntime().freeMemory(); println("System",System.getProperty("os.name")+" "+System.getProperty("os.arch")+" "+System.getProperty("os.version")); println("JVM",System.getProperty("java.version")+" "+System.getProperty("java.vendor")+" "+"mem="+(mem/1024)+"k "+"free="+(fre/1024)+"k"); return SKIP; } } );
		_addCommand("pk",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { println("key",cursor.getKey()); return SKIP; } } );
		_addCommand("pv",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { println("value",cursor.getValue()); return SKIP; } } );
		_addCommand("pwd",       new IDataShellCommand() { public int command(DataShell shell, String[] args) { println("path",cursor.getPath()); return SKIP; } } );
		_addCommand("sk",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { cursor.setKey(args[0]); return SKIP; } } );
		_addCommand("sv",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { cursor.setValue(args[0]); return SKIP; } } );
		_addCommand("n",         new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.next()) ? TRUE : FALSE; } } );
		_addCommand("p",         new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.previous()) ? TRUE : FALSE; } } );
		_addCommand("f",         new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.first()) ? TRUE : FALSE; } } );
		_addCommand("l",         new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.last()) ? TRUE : FALSE; } } );
		_addCommand("ls",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { list(cursor,false); return SKIP; } } );
		_addCommand("lsv",       new IDataShellCommand() { public int command(DataShell shell, String[] args) { list(cursor,true); return SKIP; } } );
		_addCommand("d","delete",new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.delete()) ? TRUE : FALSE; } } );
		_addCommand("cc",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { cursor.home(); return SKIP; } } );
		_addCommand("cd",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.navigate(args[0])) ? TRUE : FALSE; } } );
		// Stores the file's raw bytes under key args[1]; a missing file answers false without
		// touching the cursor.
		_addCommand("cpi",       new IDataShellCommand() { public int command(DataShell shell, String[] args) throws Exception { File f = new File(args[0]); if (!f.exists()) { return FALSE; } cursor.insertAfter(args[1],Files.readFully(f)); return TRUE; } } );
		// Deletes through a clone set to the first item; delete returns false once the level is
		// empty, which ends the loop.
		_addCommand("dall",      new IDataShellCommand() { public int command(DataShell shell, String[] args) { IDataCursor cc = cursor.getCursorClone(); cc.first(); while (cc.delete()) { }; cc.destroy(); return SKIP; } } );
		_addCommand("ia",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { cursor.insertAfter(args[0],args[1]); return SKIP; } } );
		_addCommand("ib",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { cursor.insertBefore(args[0],args[1]); return SKIP; } } );
		_addCommand("ida",       new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.insertDataAfter(args[0]) != null) ? TRUE : FALSE; } } );
		_addCommand("idb",       new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.insertDataBefore(args[0]) != null) ? TRUE : FALSE; } } );
		// The && chain navigates to args[0] only after the directory check passes, so a bad
		// directory leaves the cursor where it was; the directory defaults to the current one.
		_addCommand("dexport",   new IDataShellCommand() { public int command(DataShell shell, String[] args) throws Exception { File f = (args.length > 1) ? new File(args[1]) : new File("."); if (!(f.exists() && f.isDirectory() && cursor.navigate(args[0]))) { return FALSE; } _export(f,cursor); return TRUE; } } );
		// Unlike dexport, the optional navigation to args[1] runs before the directory check, so
		// the cursor can move even when the answer is false.
		_addCommand("dimport",   new IDataShellCommand() { public int command(DataShell shell, String[] args) throws Exception { File f = new File(args[0]); boolean nav = (args.length > 1) ? cursor.navigate(args[1]) : true; if (!(nav && f.exists() && f.isDirectory())) { return FALSE; } _import(f,cursor); return TRUE; } } );
		// The text encoding is turned into bytes with the platform default charset.
		_addCommand("fexport",   new IDataShellCommand() { public int command(DataShell shell, String[] args) throws Exception { if (!(cursor.navigate(args[0]))) { return FALSE; } Files.write(new File(args[1]), TextDataCodec.encode(cursor).getBytes()); return TRUE; } } );
		// With one argument the file is decoded at the current position; the || short circuit
		// navigates to args[1] only when it is given.
		_addCommand("fimport",   new IDataShellCommand() { public int command(DataShell shell, String[] args) throws Exception { if (!(args.length == 1 || cursor.navigate(args[1]))) { return FALSE; } TextDataCodec.decode(cursor,new String(Files.readFully(new File(args[0])))); return TRUE; } } );
		_addCommand("tk",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { if (cursor.getKey().equals(args[0])) { return TRUE; } return FALSE; } } );
		_addCommand("tv",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { if (cursor.getValue().equals(args[0])) { return TRUE; } return FALSE; } } );
		_addCommand("dn",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.down()) ? TRUE : FALSE; } } );
		_addCommand("up",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { return (cursor.up()) ? TRUE : FALSE; } } );
		// Each value is y characters cycling '0' to '9', 48 being the code of '0'; e.g. bli 2 12
		// inserts keys 0 and 1, each holding 012345678901.
		_addCommand("bli",       new IDataShellCommand() { public int command(DataShell shell, String[] args) { int count = Integer.parseInt(args[0]); byte[] foo = new byte[Integer.parseInt(args[1])]; for (int i = 0; i < foo.length; i++) foo[i] = (byte) (48 + (i % 10)); for (int i = 0; i < count; i++) { cursor.insertAfter(Integer.toString(i),new String(foo) ); } return SKIP; } } );
		// Keys run from 0 to x-1 and each value is the current time in milliseconds as text.
		_addCommand("bi",        new IDataShellCommand() { public int command(DataShell shell, String[] args) { int count = Integer.parseInt(args[0]); for (int i = 0; i < count; i++) { cursor.insertAfter(Integer.toString(i),Long.toString(System.currentTimeMillis()) ); } return SKIP; } } );
		_addCommand("?","help",     new IDataShellCommand() { public int command(DataShell shell, String[] args) { _printHelp(); return SKIP; } } );
		// System.exit ends the JVM, so neither the QUIT return nor run's stream closing is
		// reached.
		_addCommand("x","exit",     new IDataShellCommand() { public int command(DataShell shell, String[] args) { System.exit(1); return QUIT; } } );
		_addCommand("q","quit",     new IDataShellCommand() { public int command(DataShell shell, String[] args) { return QUIT; } } );
		try
		{
			println("DataShell",new Date());
			cursor = DataTreeCursor.create(data);
			cmd();
			// With server set, the System.in and System.out of the args constructor stay open
			// after the session.
			if (!server)
			{
				in.close();
				out.close();
			}
			cursor.destroy();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the session on a new thread at once; arguments are not parsed here, so echo mode
	 * stays off.
	 */
	public DataShell(InputStream in,OutputStream out,IData data) throws IOException
	{
		this.data   = data;
		this.server = false;
		this.in  = in;
		this.out = new PrintStream(out);
		this.nl  = "\r\n";
		
		new Thread(this).start();
	}
	
	public DataShell(String[] args,IData data) throws Exception
	{
		this.data = data;
		// processArg returns how many following arguments it consumed; adding that and then one
		// moves past the option, e.g. an option with one value returns 1 and i advances by 2.
		for (int i = 0; i < args.length;)
		{
			i += processArg(args,args[i],i,args.length-i-1);
			i++;
		}
		this.server = true;
	}
	
	private void usage()
	{
		System.out.println("DataShell [-s]");
	}

	private String hdr(String hdr)
	{
		return Strings.lpad(hdr,' ',15);
	}
	
	private void print(String msg)
	{
		print("",msg);
	}

	private void println(String msg)
	{
		println("",msg);
	}

	public void print(String hdr,Object msg)
	{
		out.print(hdr(hdr)+" | "+msg);
	}

	public void println(String hdr,Object msg)
	{
		print(hdr,msg+nl);
	}

	/**
	 * Unknown arguments are ignored and consume nothing; a subclass can override this and return
	 * the count of extra values it used.
	 */
	protected int processArg(String[] args,String arg,int index,int left) throws Exception
	{
		int used = 0;
		if (arg.equals("-s") || arg.equals("--shell"))
		{
			shell = true;
			used = 0;
		}
		return used;
	}

	private void cmd()
	{
		DataTreeCursor c = cursor;
		BufferedReader in = new BufferedReader(new InputStreamReader(this.in));
		String key = null;
		String cmd = null;
		boolean done = false;
		int line = 0;
		while (!done)
		{
			try
			{
				// The prompt shows the current key, e.g. <null> when no key could be read.
				if (!shell)
				{
					print("<"+key+">","");
				}
				String raw = in.readLine(); line++;
				if (shell) println("SHELL-CMD","***** "+raw+" *****");
				if (raw == null)
				{
					break;
				}
				else if (raw.length() == 0)
				{
					continue;
				}
				// The first whitespace-separated word names the command; the rest go into opt,
				// which stays null when there are none.
				StringTokenizer st = new StringTokenizer(raw);
				cmd = st.nextToken();
				Vector v = new Vector();
				while (st.hasMoreTokens())
				{
					v.addElement(st.nextElement());
				}
				String[] opt = null;
				if (v.size() > 0)
				{
					opt = new String[v.size()];
					v.copyInto(opt);
				}
				IDataShellCommand CMD = (IDataShellCommand) cmds.get(cmd);
					if (CMD != null)
					{
					switch (CMD.command(this,opt))
					{
						// TRUE prints true and then falls through to SKIP's break.
						case IDataShellCommand.TRUE:
							println("","true");
						case IDataShellCommand.SKIP:
							break;
						case IDataShellCommand.FALSE:
							println("","false");
							break;
						case IDataShellCommand.QUIT:
							done = true;
							break;
						// Any other code becomes an exception handled by the catch blocks below.
						default:
							throw new BasisRuntimeException("BAC.0001.0032");
					}
					// After a command that does not quit, an error the cursor recorded is thrown
					// so the catch blocks report it; otherwise the key is read for the next
					// prompt.
					if (done)
					{
						continue;
					}
					else
					if (c.hasMoreErrors())
					{
						throw c.getLastError();
					}
					else
					{
						key = c.getKey();
						// If getKey itself recorded an error, it is read with getLastError and
						// discarded, and the prompt falls back to <null>.
						if (c.hasMoreErrors())
						{
							key = null;
							c.getLastError();
						}
					}
				}
				else
				{
					println("Unknown command: '"+cmd+"'");
				}
			}
			catch (NullPointerException npe)
			{
				// A command given no arguments gets a null args array, so indexing it lands here.
				println("not enough arguments to '"+cmd+"' command.");
				npe.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException ai)
			{
				// Too few arguments, e.g. ia with only a key, so args[1] is out of range.
				println("not enough arguments to '"+cmd+"' command.");
			}
			catch (RuntimeException ex)
			{
				// Any other unchecked exception ends the loop, while checked ones below only print
				// and continue.
				ex.printStackTrace();
				break;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private void _printHelp()
	{
		println("command line help:");
		println(" ?, h                  = this help message");
		println(" q                     = quit");
		println(" x                     = exit Java VM");
		println("-( cursor )-------------------------------------------------");
		println(" cc                    = clear cursor to home (unpositioned)");
		println(" cd <path>             = navigate with abs or rel path");
		println(" cpi <src> [dst]       = copy from local filesystem");
		println(" cpo <src> <dst>       = copy to local filesystem");
		println(" d                     = delete current");
		println(" f                     = first item in IData");
		println(" ib <key> <val>        = insert before");
		println(" ia <key> <val>        = insert after");
		println(" idb <key>             = insert data before <key>");
		println(" ida <key>             = insert data after <key>");
		println(" l                     = last item in IData");
		println(" n                     = next");
		println(" p                     = previous");
		println(" pk                    = print current key");
		println(" up                    = step 'up' out of IData");
		println(" dn                    = step 'down' into IData");
		println(" pv                    = print current value");
		println(" sk <key>              = set current key");
		println(" sv <value>            = set current value");
		println("-( utility )------------------------------------------------");
		println(" dall                  = delete all items in current dir");
		println(" dexport <src> [dst]   = export items to directory tree");
		println(" dimport <src> [dst]   = import items from directory tree");
		println(" fexport <src> <dst>   = export items to ascii file");
		println(" fimport <src> <dst>   = import items from ascii file");
		println(" ls                    = list all keys in dir");
		println(" lsv                   = list all keys and values in dir");
		println(" pwd                   = print tree path to current position");
		println(" tk <key>              = test for key equals <key>");
		println(" tv <key>              = test for value equals <key>");
		println("-( debug )--------------------------------------------------");
		println(" pe                    = print next error");
		println(" sync                  = clones cursor and calls destroy");
		println(" vm                    = print Java VM stats");
		println("-( macro )--------------------------------------------------");
		println(" bi <x>                = bulk insert x random items");
		println(" bli <x> <y>           = bulk insert x items of y bytes");
		if (newcmds.size() > 0)
		{
			println("-( custom )-------------------------------------------------");
			for (Enumeration e = newcmds.keys(); e.hasMoreElements();)
			{
				String k = (String) e.nextElement();
				String d = (String) newcmds.get(k);
				println(Strings.rpad(" "+k,' ',24)+" = "+d);
			}
		}
	}

	/**
	 * Walks a clone so the shell cursor keeps its position; numbering starts at 1, an empty level
	 * prints nothing, and with pv each line reads key = value.
	 */
	private void list(IDataCursor c,boolean pv)
	{
		IDataCursor cc = c.getCursorClone();
		if (cc.first())
		{
			for (int i = 1;;)
			{
				println("#"+(i++),pv ? cc.getKey()+" = "+cc.getValue() : cc.getKey());
				if (!cc.next())
				{
					break;
				}
			}
		}
		cc.destroy();
	}

	/**
	 * Moves the given cursor to the first item and walks every item at this level: nested IData
	 * becomes a subdirectory filled by recursion, byte[] a file of raw bytes, and any other value
	 * a Java-serialized file whose name ends in ~.
	 */
	private void _export(File f,IDataCursor c) throws IOException
	{
		if (c.first() && f.exists() && f.isDirectory())
		{
			Hashtable store = new Hashtable();
			do {
				String key = c.getKey();
				Object val = c.getValue();
				File nf = new File(f,key);
				// store counts how often each key has appeared at this level.
				MInteger num = (MInteger) store.get(key);
				if (num == null)
				{
					num = new MInteger(0);
					store.put(key, num);
				}
				int nval = num.getValue();
				println("export",nf);
				if (val instanceof IData)
				{
					nf.mkdirs();
					IDataCursor nc = ((IData)val).getCursor();
					_export(nf,nc);
					nc.destroy();
				}
				else
				if (val instanceof byte[])
				{
					FileOutputStream os = new FileOutputStream(nf);
					os.write((byte[]) val);
					os.close();
				}
				else
				{
					// Names are key~ the first time and key#n~ after, e.g. three values under a
					// give a~, a#1~ and a#2~; a value that is not Serializable makes writeObject
					// throw.
					ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(nf+((nval > 0) ? "#"+nval : "")+"~"));
					os.writeObject(val);
					os.close();
				}
				num.setValue(nval + 1);
			} while (c.next());
		}
	}

	/**
	 * Inserts each entry after the cursor in File.list order, which the JDK leaves unspecified;
	 * subdirectories become nested IData filled by recursion.
	 */
	private void _import(File f,IDataCursor c) throws IOException, ClassNotFoundException
	{
		if (f.exists() && f.isDirectory())
		{
			String[] l = f.list();
			for (int i = 0; i < l.length; i++)
			{
				File nf = new File(f,l[i]);
				if (nf.isDirectory())
				{
					IData d = c.insertDataAfter(l[i]);
					IDataCursor dc = d.getCursor();
					_import(nf,dc);
					dc.destroy();
				}
				else
				if (nf.isFile())
				{
					Object data;
					// The ~ suffix and any #n part are removed, e.g. a#2~ becomes a, but #x~
					// becomes #x because indexOf must be above 0.
					if (l[i].endsWith("~"))
					{
						l[i] = l[i].substring(0,l[i].length()-1);
						if (l[i].indexOf("#") > 0)
						{
							l[i] = l[i].substring(0,l[i].indexOf("#"));
						}
						data = new ObjectInputStream(new FileInputStream(nf)).readObject();
					}
					else
					{
						// Any other file is inserted as its raw bytes.
						data = Files.readFully(nf);
					}
					println("import",nf);
					c.insertAfter(l[i], data);
				}
			}
		}
	}
}
