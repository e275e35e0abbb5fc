/*
 * Keeps a shared table of FTP and FTPS sessions keyed by generated IDs and removes idle ones. Both
 * create methods build a session, give it an ID from getFTPSessionID plus a running counter, copy
 * the manager's idle timeout onto it and store it; callers later look it up by that ID. run is a
 * sweeper: each pass disconnects and drops sessions that are not busy and whose idle time has
 * reached their timeout.
 */
package com.wm.net;

import com.wm.util.Config;
import com.wm.util.Debug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FTPSessionManager
	implements Runnable
{
	// Lets discard the session after 10 minutes (Default value)    
	private static final int minute = 60000;    
	private static final int seconds = 1000;
	/**
	 * Keys are session IDs and values are FTPSession objects; the get, add and remove methods lock
	 * on this table.
	 */
	public static Hashtable sessions = new Hashtable(10);
	static long timeout  = 600000;
	static boolean running = false;  
	static boolean quiesced = false;
	private static int oneUpNumber = 0;
	/**
	 * Idle timeout in milliseconds given to each new session; a session whose timeout is zero is
	 * left alone by both the sweeper and deleteSession.
	 */
	private static long idleTimeout;
	
	static {
			// Reads the timeout in seconds from watt.net.ftpClientTimeout; a missing or
			// non-numeric value falls back to 600 seconds, which is 600000 ms.
			try
			{
			   long tmout;
			   tmout = Long.valueOf(Config.getProperty("watt.net.ftpClientTimeout")).longValue();
			   setIdleTimeout(tmout);
			}
			catch(Exception e){ setIdleTimeout(600); } 
	}
	   
	public static FTPSession createFTPSession(
	String serverhost,
	int sport,
	String username,
	String password, 
	String acct,
	int dport,
	boolean active,
	int timeout,
	String encoding,
	String svrEnc,
	String proxyAlias) throws Exception
	{
	  FTPSession session = new FTPSession(serverhost,sport,username,password,acct,dport,active,timeout,encoding,svrEnc,proxyAlias);
	  if (oneUpNumber == Long.MAX_VALUE)
	  {
	  	// Roll over
	  	oneUpNumber = 0;
	  }
	  
	  // The counter suffix keeps IDs distinct when the same thread opens several sessions to the
	  // same server and user, e.g. A:21:u:H_0 and then A:21:u:H_1.
	  session.setID(getFTPSessionID(serverhost,sport,username) + "_" + (oneUpNumber++));
	  
	  session.setIdleTimeout(idleTimeout);
	  // Now Add the session to the session collection
	  addFTPSession(session.getID(), session);
	  return session;
	}
	
	public static FTPSSession createFTPSSession(
		String serverhost,
		int sport,
		String username,
		String password, 
		String acct,
		int dport,
		boolean active,
		int timeout,
		String enc,
		String svrEnc,
		boolean secureDataChannel,
		String authMechanism) throws Exception
	{
	  FTPSSession session = new FTPSSession(serverhost,sport,username,password,acct,dport,active,timeout,enc,svrEnc,secureDataChannel,authMechanism);
	  if (oneUpNumber == Long.MAX_VALUE)
	  {
		// Roll over
		oneUpNumber = 0;
	  }
	  
	  session.setID(getFTPSessionID(serverhost,sport,username) + "_" + (oneUpNumber++));
	  session.setIdleTimeout(idleTimeout);
	  // Now Add the session to the session collection
	  addFTPSession(session.getID(), session);
	  return session;
	}   
 
	public static FTPSession getFTPSession(String id) 
	{
	  FTPSession session;
	  synchronized(sessions)
	  {
		// IDs are stored trimmed, so this lookup trims too; getSession and removeFTPSession use
		// the ID exactly as given.
		session = (FTPSession)(sessions.get(id.trim()));
	  }
	  return session;
	}

	public static void addFTPSession(String id,FTPSession session) 
	{
	  synchronized(sessions)
	  {
		sessions.put(id.trim(),session);
	  }
	}

	public static void removeFTPSession(String id)
	{
		synchronized(sessions)
		{
		  sessions.remove(id);
		}
	}

	public static String getFTPSessionID(String serverhost,int sport,String username)
	{
		String serverKey = null;
		try {
			// Resolving the host gives different names for the same address the same key prefix;
			// if resolution fails, the lowercased host name is used instead.
			InetAddress ip = InetAddress.getByName(serverhost);
			serverKey = ip.getHostAddress();
		}
		catch (UnknownHostException e) 
		{
			serverKey = serverhost.toLowerCase();
		}
		
		// The calling thread's hashCode ties the key to the thread that created the session.
		String sessionkey = serverKey + ":" + sport + ":" + username + ":" + Thread.currentThread().hashCode();
	  return sessionkey;
	}
	
	public static void setIdleTimeout(long tm)
	{
		// Converts seconds to milliseconds, so 600 becomes 600000.
		idleTimeout = tm*seconds;
	}
	
	public static long getIdleTimeout()
	{
		return idleTimeout;
	}

	public static void setQuiesced(boolean b)
	{
		quiesced = b;
	}
   	
	public static boolean isQuiesced()
	{
		return quiesced;
	}

	public static int getNumContexts()
	{
		return sessions.size();
	}

	public static FTPSession getSession(String sid) 
	{
		return  sid == null ? null : (FTPSession)sessions.get(sid);
	}
   	
	public static Enumeration getSessionIDs()
	{
		return sessions.keys();
	}

	public void run()
	{
		FTPSession next;
		Enumeration e;
	  
		String ssnid;
	  
		debug = Boolean.getBoolean("watt.net.ftpDebug"); 

		if (debug)
		{
	  		Debug.log(1, "");
	  		Debug.log(1, "Running FTPSession Sweeper");
		}

		for (e = sessions.keys(); e.hasMoreElements(); )
		{
		  
			ssnid = (String)e.nextElement();
		  
			next = (FTPSession)sessions.get(ssnid);
			if (next == null)
				continue;

			if (debug)
			{
				Debug.log(1, "   FTP session " + next.getID());
				Debug.log(1, "     last is " + next.getLast());
				Debug.log(1, "     tmout is " + next.getIdleTimeout() + " ms");
				Debug.log(1, "     busy is " + next.isBusy());
			}
			// Lets see how long the session has been idle
			// ok, Give it the specified timeout and then clean it up.
			long last = next.getLast();
			long tmout = next.getIdleTimeout();
		  
			// Example: with a 600000 ms timeout, a session that is not busy and was last used
			// 600000 ms or more ago is removed; a timeout of 0 never expires.
			if (tmout > 0 && System.currentTimeMillis() - last >= tmout && !next.isBusy())
			{
				if (debug)
					Debug.log(1,"     deleting session");
			  	deleteSession(ssnid);
			}
		}
	  
		if (debug)
			Debug.log(1, "Leaving FTPSession Sweeper\n");
	}

	public static void deleteSession(String ssnid)
	{
		if (ssnid != null)
		{
			FTPSession session = (FTPSession)sessions.get(ssnid);
			// A session with a zero idle timeout is kept even when its deletion is requested
			// directly.
			if (session != null && session.getIdleTimeout()==0L) return;
			if (session != null)
			{
				// Disconnect failures are ignored so that the entry is still removed from the
				// table.
				try{session.disconnect();}catch (Exception e){ }
				sessions.remove(ssnid);
			}
		}
	}

	static boolean debug = false;
}
