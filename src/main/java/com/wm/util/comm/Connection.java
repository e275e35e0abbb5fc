package com.wm.util.comm;

import com.wm.data.IData;
import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkListener;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.IMessage;
import com.wm.io.comm.IMessageHandler;
import com.wm.util.BasisRuntimeException;
import com.wm.util.pool.ThreadPool;
import com.wm.util.UUID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Default Connection class that can handle the opening
 * and closing of Connections and provide independant
 * layers of communication using the same underlying mechanism.
 */
public class Connection
{
	/**
	 * Initial bounds of the thread pool shared by every Connection for dispatching received
	 * messages.
	 */
	private static int poolMin = 10;
	private static int poolMax = 100;
	private static String MSG0023 = "BAC.0006.0023";
	private static String MSG0024 = "BAC.0006.0024";

	/**
	 * One polling thread shared by all poll-mode connections, created lazily by the first of them.
	 */
	private static MultiReader mlr = null;
	private static ThreadPool threadPool = new ThreadPool(poolMin, poolMax, "Connection");

	/**
	 * Affects the pool shared by all connections, not only one instance.
	 */
	public synchronized static void setThreadPoolBounds(int min, int max)
	{
		threadPool.setBounds(min,max);
	}

	private ILink link;
	private boolean poll;
	/**
	 * handleUUID holds both Request objects waiting for replies and handlers added by
	 * registerUUIDHandler.
	 */
	private Hashtable handleMsg;
	private Hashtable handleUUID;
	private Reader reader;
	private Thread readerThread;
	private IMessageHandler defHandle;
	private ILinkListener listener;

	public Connection(ILink link)
	{
		this(link, false);
	}

	public Connection(ILink link, boolean poll)
	{
		this.link = link;
		this.poll = poll;

		// Handlers keyed by command and by message uuid respectively
		handleMsg = new Hashtable(11);
		handleUUID = new Hashtable(11);
	}

	public String toString()
	{
		return link+" (UUIDHandlers="+handleUUID.size()+":Msg Handlers="+handleMsg.size()+")";
	}

	/* Notifies the link listener, if any, of a link error.
	 */
	public void handleLinkError(CommException err)
	{
		if (listener != null)
		{
			listener.linkError(err);
		}
	} // handleLinkError

	/* Notifies the default IMessageHandler of the new IMessage arrival.
	 */
	public void handleMessage(IMessage msg)
	{
		if (defHandle != null)
		{
			defHandle.handleMessage(link,msg);
		}
	}

	/**
	 * Set the handler for all IMessages received that
	 * are not otherwise directed.
	 * <P>
	 * If this IMessageHandler is null then messages that
	 * are received that cannot be officially handled will
	 * be tossed out. WARNING!
	 */
	public void setDefaultHandler(IMessageHandler mh)
	{
		defHandle = mh;
	}

	public void setLinkListener(ILinkListener cl)
	{
		listener = cl;
		// Also passed to the link so the link itself can report errors to the same listener.
		link.setLinkListener(cl);
	} // setLinkListener

	/**
	 * Retrieves the ILinkParameters used to open this
	 * Connection.
	 */
	public ILinkParameters getLinkInfo()
	{
		return link.getLinkInfo();
	} // getLinkInfo

	/* Register with the Reader routine so that we can pick up and distribute
	 * messages that arrive over the link.
	 */
	public synchronized void setLinkReady()
	{
		// Idempotent: a second call must not start a second reader on the same link.
		if(reader != null) // already set
			return;

		reader = new Reader();

		if(poll)
		{
			// Creation is guarded by this connection's lock only, which is a different object for
			// each connection.
			if(mlr == null)
			{
				mlr = new MultiReader();
				// Daemon so the shared reader does not keep the JVM alive.
				mlr.setDaemon(true);
				mlr.start();
			}
			mlr.add(reader);
		}
		else
		{
			readerThread = new Thread(reader);
			readerThread.setDaemon(true);
			readerThread.start();
		}
	} // setLinkReady

	/**
	 * This will send the message to the "remote" server and then wait for the reply
	 * associated with it (based on the uuid assignment).
	 *
	 * @return the data associated with the reply matched to the specified command.
	 */
	public IData sendReceive(String command, IData data)
		throws CommException
	{
		// Waits with 0, meaning it blocks until a reply, a disconnect error or an interrupt.
		return waitReply(send(command, null, data), 0).getData();
	}

	/**
	 * This will send the message to the "remote" server and register an IMessageHandler
	 * to be called at the return of the result with the specified command.
	 * <P>
	 * Note on UUIDHandler vs. associated MessageHandler registries:
	 * <BR>The UUIDHandler registry is used first to see if there is a valid
	 * handler waiting to be called. If not, then the MessageHandlers are
	 * tried. If no one is found the message is then passed to the default
	 * message handler.
	 *
	 * @return the uuid associated with the command (will match incoming message) that
	 *         is registered for notification.
	 */
	public String send(String command, Properties headers, IData data)
		throws CommException
	{
		String uuid = UUID.generate();

		// IMPORTANT: do this before attempting to send the message or
		// the reply might be received before we get control back!
		synchronized(handleUUID)
		{
			// The pending Request must exist before sending, or a fast reply finds no handler and
			// goes to the default handler.
			handleUUID.put(uuid,new Request());
		}

		link.send(uuid, command, headers, data);

		return uuid;
	}

	/**
	 * This will send the message to the "remote" server with the specified command.
	 */
	public void send(String uuid, String command, Properties headers, IData data)
		throws CommException
	{
		// No Request is registered, so a reply to this uuid goes only to a registered UUID
		// handler, a command handler or the default.
		link.send(uuid, command, headers, data);
	}

	/**
	 * Used to manually handle messages that arrive directly over
	 * this connection (and not a loaded back channel).
	 */
	public void handleSyncMsg(ILink lk, IMessage msg)
	{
		// Runs on the calling thread, not the pool.
		new PollRunner(lk,msg).run();
	} // handleSyncMsg


	/**
	 * Wait for the reply to the specified uuid.
	 *
	 * @param uuid of the message originally sent.
	 * @param wait number of milliseconds to wait, zero will wait indefinitely.
	 * @return result of the request.
	 * @exception BasisRuntimeException If uuid not found.
	 * @exception CommException If there was an exception waiting for the reply for the specified message.
	 */
	public IMessage waitReply(String uuid, long wait)
		throws CommException
	{
		Request mreq = null;
		IMessage msg = null;

		synchronized(handleUUID)
		{
			mreq = (Request)handleUUID.get(uuid);
			if(mreq == null)
				throw new BasisRuntimeException("BAC.0009.0031", new String[]{ "uuid:" + uuid });
		}

		// Waits outside the handleUUID lock so the dispatcher can deliver the reply meanwhile.
		msg = mreq.getData(wait);

		synchronized(handleUUID)
		{
			// Removed even on timeout, so a later reply to this uuid falls through to command or
			// default handlers.
			handleUUID.remove(uuid);
		}

		return msg;
	}

	/**
	 * Registers the specified IMessageHandler for the specified
	 * commnd, if no handler is specified then it removes any
	 * prior registry for the command.
	 * It's a basic command - handler registry.
	 */
	public void registerMessageHandler(String command, IMessageHandler handler)
	{
		// Locks the connection, not handleUUID, which send and waitReply lock.
		synchronized(this)
		{
			if(handler != null)
				handleMsg.put(command, handler);
			else
				handleMsg.remove(command);
		}
	}

	/**
	 * Registers the specified IMessageHandler for the specified
	 * uuid, if no handler is specified (null) then it removes any
	 * prior registry for the uuid.
	 */
	public void registerUUIDHandler(String uuid, IMessageHandler handler)
	{
		synchronized(this)
		{
			if(handler != null)
				handleUUID.put(uuid, handler);
			else
				handleUUID.remove(uuid);
		}
	}

	/**
	 * Disconnects the link, fails all pending requests and stops reading.
	 */
	public void disconnect()
	{
		CommException err = new CommException(MSG0023);

		link.disconnect();

		// notify all waiting threads that they don't have a chance
		synchronized(handleUUID)
		{
			Enumeration enumvar = handleUUID.keys();
			while ( enumvar.hasMoreElements() )
			{
				String uuid = (String)enumvar.nextElement();
				Object msg = handleUUID.get(uuid);
				// Only pending Request entries are failed; handlers added through
				// registerUUIDHandler are skipped.
				if(msg instanceof Request)
					((Request)msg).setError(err);
			}
		}

		// notify the reader that it is close for business
		if(reader != null)
		{
			reader.terminate();
		}
		if(readerThread != null && readerThread.isAlive())
		{
			readerThread.interrupt();
		}

		if(mlr != null)
		{
			// Removes the reader from the shared poller; the poller would also drop it once done.
			mlr.remove(reader);
		}

		// remove any specialized handlers
		handleMsg.clear();
		// Cleared after the waiters are failed, so they wake with the disconnect error.
		handleUUID.clear();
	}

	/**
	 * Put the incomming Runnable into the thread pool to run.
	 */
	public void runTarget(Runnable run)
	{
		threadPool.getThread().runTarget(run);
	}

	// Useful for poll and run processing.
	final class PollRunner implements Runnable
	{
		public PollRunner(IMessage msg)
		{
			this(link,msg);
		}

		public PollRunner(ILink lk, IMessage msg)
		{
			mylink = lk;
			this.msg = msg;
		}
		public void run()
		{
			try {
			String cmd = msg.getCommand();
			String uuid = msg.getUUID();

			// UUID handlers win over command handlers, which win over the default handler.
			IMessageHandler uuidrh = (IMessageHandler)handleUUID.get(uuid);
			if(uuidrh != null)
			{
				uuidrh.handleMessage(mylink,msg);
				return;
			}
			// No return, so we continue
			if(cmd == null)
			{
				// Messages without a command can only go to the default handler; with none set
				// they are dropped.
				Connection.this.handleMessage(msg);
				return;
			}
			IMessageHandler rh = (IMessageHandler)handleMsg.get(cmd);
			if(rh != null)
			{
				rh.handleMessage(mylink,msg);
			}
			else
			{
				Connection.this.handleMessage(msg);
			}
			} catch(RuntimeException re) {
				/*
				 * Handler failures are ignored.
				 */
			}
		}

		private ILink mylink;
		private IMessage msg;
	} // PollRunner

	// Keeps track of the reader - run async or poll.
	final class Reader implements Runnable
	{
		public Reader()
		{
		}
		public void run()
		{
			while(true)
			{
				if(!readLink()) return;
			}
		}

		public boolean done()
		{
			return done;
		} // done

		// Returns internal DONE status.
		public boolean readLink()
		{
			if(done)
			{
				return false;
			}
			try
			{
				// poll is passed through so a poll-mode link can return null instead of blocking.
				IMessage msg = link.receive(poll);
				if(msg != null)
				{
					Connection.this.runTarget(new PollRunner(msg));
				}
				// Only terminate stops the loop; a receive error is reported and reading
				// continues.
				return true; // only want internal DONE to tell us to quit
			}
			catch(CommException e)
			{
				// Notify the connection error listener
				Connection.this.handleLinkError(e);
			}
			return true;
		}

		public void terminate()
		{
			// Read by the reader thread without synchronisation.
			done = true;
		} // terminate

		boolean done = false;
	} // Reader


	final static class MultiReader extends Thread
	{
		private Vector readers = new Vector();

		public void add(Reader reader)
		{
			readers.addElement(reader);
		} // add

		public void remove(Reader reader)
		{
			readers.removeElement(reader);
		} // remove

		public void run()
		{
			while(true)
			{
				// Counts live readers; with none, the thread sleeps 100 ms instead of spinning.
				int reads = 0;
				Enumeration e = readers.elements();
				while(e.hasMoreElements())
				{
					Reader lr = (Reader)e.nextElement();
					if(!lr.done())
					{
						lr.readLink();
						reads++;
					}
					else
					{
						// Removes while enumerating the same Vector.
						readers.removeElement(lr);
					}
				}
				if(reads == 0)
				{
					// If no one needs to be read, then catch a cat nap.
					try { sleep(100); } catch(Exception ee) {}
				}
			}
		}
	}


	static final class Request implements IMessageHandler
	{
		private IMessage msg;
		private CommException err;

		synchronized void setData(IMessage msg)
		{
			this.msg = msg;
			notifyAll();
		}

		synchronized void setError(CommException err)
		{
			this.err = err;
			notifyAll();
		}

		synchronized IMessage getData(long wait)
			throws CommException
		{
			// One wait only: a timeout or spurious wakeup returns null when no reply has arrived.
			if(msg == null && err == null)
			{
				try { wait(wait); } catch(InterruptedException e)
				{
					// Interruption is turned into a CommException; the interrupt flag is not
					// restored.
					throw new CommException(MSG0024);
				}
			}
			// An error wins over data if both were set.
			if(err != null)
				throw err;
			return msg;
		}

		public void handleMessage(ILink conn, IMessage msg)
		{
			// A reply carrying an error wakes the waiter with that error instead of data.
			CommException err = msg.getError();
			if(err != null)
				setError(err);
			else
				setData(msg);
		}
	} // Request
}
