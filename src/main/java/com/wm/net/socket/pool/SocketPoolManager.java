/*
 * Keeps one process-wide registry of SocketPool objects, keyed by protocol, port, host and
 * optional cert key, or by local port for RG pools, and runs a daemon thread that sweeps them.
 * getCurrent builds the single instance lazily and starts the monitor; callers borrow through
 * getSocketWrapper and return through put, and both create the pool on first use of a key. Every
 * borrow copies the keep-alive cap and timeout from the caller's Values into the pool, as does a
 * return that creates the pool, so the latest caller's settings apply. Each sweep closes stale
 * sockets and removes pools left empty.
 */
package com.wm.net.socket.pool;

import com.wm.net.socket.ISocketFactory;
import com.wm.net.socket.SocketFactories;
import com.wm.util.Config;
import com.wm.util.Values;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SocketPoolManager implements Runnable {

	public static final String PROP_MAX_KEEPALIVE_CONNS = "watt.net.maxClientKeepaliveConns";
	public static final String PROP_KEEPALIVE_TIMEOUT = "watt.net.clientKeepaliveTimeout";
	public static final String PROP_SWEEPER_INTERVAL = "watt.net.socketpool.sweeperInterval";
	private static final String PROP_DEBUG = "watt.net.socketpool.debug";
	private static final String PROP_DEBUG_FILE = "watt.net.socketpool.debugFile";
	public static final String DEFAULT_MAX_KEEPALIVE_CONNS = "5";
	public static final String DEFAULT_KEEPALIVE_TIMEOUT = "180";
	/**
	 * Keys read from the caller's Values with getInt to set a pool's cap and idle timeout.
	 */
	public static final String KEY_MAX_KEEPALIVE_CONNS = "maxKeepAliveConns";
	public static final String KEY_KEEPALIVE_TIMEOUT = "clientKeepAliveTimeout";
	/**
	 * Boolean.getBoolean is true only when the named JVM system property equals "true", ignoring
	 * case.
	 */
	public static boolean DEBUG = Boolean.getBoolean(PROP_DEBUG);
	private static String debugFile;
	private static final int DEFAULT_SWEEPER_INTERVAL = 60;
	private static SocketPoolManager _instance;
	private static Object lock = new Object(); 
	private static SocketPoolMonitor poolMonitor = null;
	protected static int sweeperInterval;
	private static PrintWriter fileWriter = null;
	
	private ConcurrentHashMap<String, SocketPool> socketPools = new ConcurrentHashMap<String, SocketPool>();
	
	/**
	 * Sets the shared statics: sweeperInterval comes from configuration as a positive int and
	 * falls back to 60 seconds; if the debug file cannot be opened, log writes only to standard
	 * out.
	 */
	public SocketPoolManager() {
		sweeperInterval = Config.getPositiveIntProperty(DEFAULT_SWEEPER_INTERVAL, PROP_SWEEPER_INTERVAL);
		debugFile = Config.getProperty(PROP_DEBUG_FILE);
		if(debugFile != null) {
			try {
				fileWriter = new PrintWriter(debugFile);
			} catch (FileNotFoundException e) {
				// do nothing
			}
		}
	}
	
	/**
	 * The unlocked check skips synchronization once the instance exists; the check repeated under
	 * the lock means only one thread constructs the manager and starts its monitor.
	 */
	public static SocketPoolManager getCurrent() {
		if(_instance != null)
			return _instance;
		
		synchronized(lock) {
			if(_instance == null) {
				_instance = new SocketPoolManager();
				_instance.startPoolMonitor();
			}
		}
		return _instance;
	}
	
	/**
	 * Interrupting an earlier monitor ends its loop, so only the newly started thread keeps
	 * sweeping; _instance is its target, so each wake-up sweeps the singleton's pools.
	 */
	public void startPoolMonitor() {
		if(poolMonitor != null)
			poolMonitor.interrupt();
		poolMonitor = new SocketPoolMonitor("SocketPool Monitor", _instance);
		poolMonitor.start();
	}
	
	public SocketWrapper getSocketWrapper(String host, int port, String protocol, boolean handshake, Values context) throws IOException {
		String key = makeKey(host, port ,protocol);
		return _getSocketWrapper(host, port ,protocol, handshake, null, key, context);
	}
	
	public SocketWrapper getSocketWrapper(String host, int port, String protocol, boolean handshake, String certKey, Values context) throws IOException {
		String key = makeKey(host, port ,protocol, certKey);
		return _getSocketWrapper(host, port ,protocol, handshake, certKey, key, context);
	}

	/**
	 * context must be non-null because its limits are read on both paths; handshake reaches the
	 * new pool's factory through setAutoHandshake, and cachePool may return another thread's pool
	 * for the same key instead of the one just built.
	 */
	private SocketWrapper _getSocketWrapper(String host, int port, String protocol, boolean handshake, String certKey, String key, Values context) throws IOException {
		if(DEBUG)
			log("<SockPool> sock request for key " + key);
		
		SocketPool pool = socketPools.get(key);
		if(pool != null) {
			pool.setMaxKeepAliveConns(context.getInt(KEY_MAX_KEEPALIVE_CONNS));
			pool.setKeepAliveTimeout(context.getInt(KEY_KEEPALIVE_TIMEOUT));
			return pool.getSocketWrapper();
		}
		
		if(DEBUG)
			log("	socket pool NOT found... creating a new one for key " + key);
		
		if(certKey == null)
			pool = createPool(host, port, protocol, key, handshake);
		else pool = createPool(host, port, protocol, certKey, key, handshake);
		
		pool.setMaxKeepAliveConns(context.getInt(KEY_MAX_KEEPALIVE_CONNS));
		pool.setKeepAliveTimeout(context.getInt(KEY_KEEPALIVE_TIMEOUT));
		return pool.getSocketWrapper();
	}
	
	public void put(String host, int port, String protocol, SocketWrapper socketwrap, Values context) {
		String key = makeKey(host, port, protocol);
		_put(host, port, protocol, socketwrap, null, key, context);
	}
	
	public void put(String host, int port, String protocol, SocketWrapper socketwrap, String certKey, Values context) {
		String key = makeKey(host, port, protocol, certKey);
		_put(host, port, protocol, socketwrap, certKey, key, context);
	}
	
	/**
	 * Stamping lastused with the current time and clearing the new flag before pooling means the
	 * sweeper measures idle time from the moment of return; a pool missing here is created with
	 * auto handshake on.
	 */
	public void _put(String host, int port, String protocol, SocketWrapper socketwrap, String certKey, String key, Values context) {
		SocketPool pool = socketPools.get(key);
		socketwrap.setLastused(System.currentTimeMillis());
		socketwrap.setIsNew(false);
		if(pool != null) {
			pool.put(socketwrap);
		} else {
			if(DEBUG)
				log("	socket pool NOT found... creating a new one - key " + key);
			if(certKey == null)
				pool = createPool(host, port, protocol, key, true);
			else pool = createPool(host, port, protocol, certKey, key, true);
			pool.setMaxKeepAliveConns(context.getInt(KEY_MAX_KEEPALIVE_CONNS));
			pool.setKeepAliveTimeout(context.getInt(KEY_KEEPALIVE_TIMEOUT));
			pool.put(socketwrap);
		}	
	}
	
	/**
	 * RG pools are keyed by the port's decimal string, e.g. 8080 becomes "8080".
	 */
	public Socket get(int port) {
		SocketPool pool = socketPools.get(new Integer(port).toString());
		if(pool != null) {
			return pool.getSocket();
		}
		return null;	
	}
	
	public void put(String hostAddress, int localPort, Socket socket) {
		// Wraps the raw socket together with its host address and local port for an RG pool.
		SocketWrapper sockwrap = new SocketWrapper(hostAddress, localPort, socket);
		SocketPool pool = socketPools.get(localPort);
		if(pool != null) {
			pool.put(sockwrap);
		} else {
			// first time init of this resource governing monitor. so create the pool.		
			pool = createPool(localPort);
			pool.put(sockwrap);
		}	
	}
	
	public void flush(int localPort) {
		SocketPool pool = socketPools.get(new Integer(localPort).toString());
		if(pool != null)
			pool.flush();
	}
	
	public void flush(String host, int port, String protocol) {
		String key = makeKey(host, port, protocol);
		SocketPool pool = socketPools.get(key);
		if(pool != null)
			pool.flush();
	}
	
	/**
	 * Empties each pool but leaves it registered; the next sweep removes pools whose size is zero.
	 */
	public void flush() {
		if(DEBUG)
			log("<SocketPoolManager> flushing all pools");
		Collection<SocketPool> pools = socketPools.values();
		Iterator<SocketPool> itr = pools.iterator();
		while(itr.hasNext()) {
			itr.next().flush();
		}
	}
	
	public static int getSweeperInterval() {
		return sweeperInterval;
	}
	
	public Collection<SocketPool> getPools() {
		return this.socketPools.values();
	}
	
	public static void enableDebug() {
		DEBUG = true;
	}
	
	public static void disableDebug() {
		DEBUG = false;
	}
	
	private SocketPool createPool(String host, int port, String protocol, String key, boolean handshake) {

		ISocketFactory fac = SocketFactories.getFactory(protocol, new Values());
		fac.setAutoHandshake(handshake);
		SocketPool pool = new SocketPool(host, port, protocol, fac);
		return cachePool(key, pool);
	}
	
	private SocketPool createPool(String host, int port, String protocol, String certKey, String key, boolean handshake) {
		ISocketFactory fac = SocketFactories.getFactory(protocol, new Values());
		fac.setAutoHandshake(handshake);
		SocketPool pool = new SocketPool(host, port, protocol, fac, certKey);
		return cachePool(key, pool);
	}
	
	private SocketPool createPool(int port) {
		SocketPool pool = new SocketPool(port);
		return cachePool(new Integer(port).toString(), pool);
	}
	
	/**
	 * putIfAbsent is atomic, so threads racing on one key all end up with the same pool and the
	 * losing thread's pool and factory are dropped.
	 */
	private SocketPool cachePool(String key, SocketPool pool) {
		SocketPool existingPool = socketPools.putIfAbsent(key, pool); 
		if(existingPool != null) {
			// some one else just put a pool in the map. use that pool instead.
			return existingPool;
		}
		return pool;
	}
	
	private String makeKey(String host, int port, String protocol) {
		StringBuilder sb = new StringBuilder(protocol);
		sb.append('@');
		sb.append(port);
		sb.append('@');
		sb.append(host);
		return sb.toString();
	}
	
	/**
	 * A non-null cert key adds "@" and the key, so one endpoint gets a separate pool per
	 * certificate; a null cert key yields the same key as the three-argument form.
	 */
	private String makeKey(String host, int port, String protocol, String certKey) {
		StringBuilder sb = new StringBuilder(protocol);
		sb.append('@');
		sb.append(port);
		sb.append('@');
		sb.append(host);
		if(certKey != null) {
			sb.append('@');
			sb.append(certKey);
		}
		return sb.toString();
	}
	
    /**
     * ConcurrentHashMap's iterator allows removal while other threads read or insert, so empty
     * pools are dropped during the walk.
     */
    private void removeStaleSockets() {
    	if(DEBUG)
			log("<SocketMonitor> sweeping for stale sockets");
    	
    	Collection<SocketPool> pools = socketPools.values();
    	Iterator<SocketPool> itr = pools.iterator();
    	SocketPool pool = null;
    	while(itr.hasNext()) {
    		pool = itr.next();
    		pool.removeStaleSockets();
    		if(pool.getSize() == 0)
    			itr.remove();
    	}
    }
    
    /**
     * Each line carries a timestamp and goes to standard out, and also to the debug file when one
     * is open; that file is flushed after every line.
     */
    public static void log(String msg) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("SocketPool> ");
    	sb.append(new Timestamp(System.currentTimeMillis()).toString());
    	sb.append(" : ");
    	sb.append(msg);
    	System.out.println(sb.toString());
    	if(fileWriter != null) {
    		fileWriter.println(sb.toString());
    		fileWriter.flush();
    	}	
    }

	/**
	 * Entry point the monitor thread calls after each sleep.
	 */
	public void run() {
		removeStaleSockets();
	}

	/**
	 * Daemon thread, so it does not keep the JVM alive. It sleeps sweeperInterval seconds, e.g. 60
	 * gives 60000 ms, and reads the interval again on each pass. An interrupt during sleep or
	 * between passes ends the loop; any other Throwable is swallowed and printed only in debug
	 * mode, so one failed sweep does not stop later ones.
	 */
	static class SocketPoolMonitor extends Thread {
		
		Runnable target = null;
		
		public SocketPoolMonitor(String name, Runnable target) {
			super();
			setName(name);
			this.target = target;
			setDaemon(true);
		}
		
		@Override
		public void run() {
			while(!isInterrupted()) {
				try { 
					sleep(sweeperInterval * 1000);
					target.run();
				} catch (InterruptedException e) {
					break;
				} catch (Throwable t) {
					if(SocketPoolManager.DEBUG)
						t.printStackTrace();
				}	
			}
		}
	}
}
