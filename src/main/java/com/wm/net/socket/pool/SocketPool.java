/*
 * Caches reusable client sockets, each held in a SocketWrapper, for one host, port and protocol
 * (and optionally one cert key), or in RG mode for one local port. Callers borrow with
 * getSocketWrapper, which reuses a cached socket or opens one through the ISocketFactory, and hand
 * it back with put; the manager's sweeper calls removeStaleSockets to close idle ones. count
 * mirrors the queue length and is adjusted with every add or removal, and both getSize and the cap
 * in addToCache depend on it.
 */
package com.wm.net.socket.pool;

import com.wm.net.socket.ISocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketPool {

	private static boolean DEBUG = SocketPoolManager.DEBUG;
	private ConcurrentLinkedQueue<SocketWrapper> socketCache;
	private String hostname;
	private int port;
	private String protocol;
	private String certKey;
	private ISocketFactory fac;
	private boolean isRG = false;
	private AtomicInteger count;
	private int maxKeepAliveConns;
	private int keepAliveTimeout;

	public SocketPool(String host, int port, String protocol, ISocketFactory factory) {
		this.hostname = host;
		this.port = port;
		this.protocol = protocol;
		this.fac = factory;
		this.socketCache = new ConcurrentLinkedQueue<SocketWrapper>();
		this.count = new AtomicInteger();
	}
	
	public SocketPool(String host, int port, String protocol, ISocketFactory factory, String certKey) {
		this.hostname = host;
		this.port = port;
		this.protocol = protocol;
		this.certKey = certKey;
		this.fac = factory;
		this.socketCache = new ConcurrentLinkedQueue<SocketWrapper>();
		this.count = new AtomicInteger();
	}
	
	/**
	 * RG pool, keyed only by local port: it has no host, protocol or factory, and it returns only
	 * sockets that were placed into it with put, through getSocket.
	 */
	public SocketPool(int port) {
		this.port = port;
		setRG(true);
		this.socketCache = new ConcurrentLinkedQueue<SocketWrapper>();
		this.count = new AtomicInteger();
	}
	
	public String getHostname() {
		return this.hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public String getCertKey() {
		return certKey;
	}

	public void setCertKey(String certKey) {
		this.certKey = certKey;
	}

	public void setRG(boolean isRG) {
		this.isRG = isRG;
	}

	public boolean isRG() {
		return isRG;
	}

	public int getMaxKeepAliveConns() {
		return maxKeepAliveConns;
	}

	public void setMaxKeepAliveConns(int maxKeepAliveConns) {
		this.maxKeepAliveConns = maxKeepAliveConns;
	}

	public int getKeepAliveTimeout() {
		return keepAliveTimeout;
	}

	public void setKeepAliveTimeout(int keepAliveTimeout) {
		this.keepAliveTimeout = keepAliveTimeout;
	}

	public int getSize() {
		return count.intValue();
	}
	
	public void put(SocketWrapper sockwrap) {
		addToCache(sockwrap);
	}

	/**
	 * Outside RG mode a returned socket is closed instead of cached when the cap is 0 or already
	 * reached, e.g. with maxKeepAliveConns 5 and count 5 the sixth socket is closed; RG pools
	 * accept every socket.
	 */
	private void addToCache(SocketWrapper sockwrap) {

		// outside resource governing mode, do not pool the socket once the cache is full.
		if(!isRG() &&
				(maxKeepAliveConns == 0 || count.intValue() >= maxKeepAliveConns)) {
			if(DEBUG) {
				if(maxKeepAliveConns == 0)
					log("<SocketPool> Discarding socket; max cache size is set to 0");
				else log("<SocketPool> Discarding socket; already pooled " + count.intValue() + " sockets");
			}
			// kill the socket
			sockwrap.close();
			return;
		}

		socketCache.add(sockwrap);
		count.incrementAndGet();

	}

	/**
	 * Reuses the head of the queue when there is one, without checking staleness (only the sweeper
	 * does that); otherwise it opens a socket through the factory and wraps it with the new flag
	 * set. If another thread drains the queue between isEmpty and remove, the catch retries, and
	 * the next pass opens a fresh socket.
	 */
	public SocketWrapper getSocketWrapper() throws IOException {
		SocketWrapper sw = null;
		Socket sock;
		while(true) {
			if(socketCache.isEmpty()) {
				sock = fac.createSocket(hostname, port);
				// Turns off Nagle's algorithm so small writes go out without waiting to be merged.
				sock.setTcpNoDelay(true);
				if(DEBUG)
					log("	Socketpool is empty... created new socket " + sock.hashCode());	
				sw = new SocketWrapper(sock, true);
				break;
			}	
			try {
				sw = removeFromCache();
			} catch (NoSuchElementException ne) {
				// another thread emptied the cache in between; retry
				continue;
			}
			if(DEBUG)
				log("	Socketpool is not empty... returning existing socket " + sw.getSocket().hashCode());
			break;
		}	
		return sw;
	}

	/**
	 * Returns null on an empty pool instead of opening a socket, which suits RG pools that have no
	 * factory.
	 */
	public Socket getSocket() {
		if(socketCache.isEmpty())
			return null;
		return removeFromCache().getSocket();
	}

	/**
	 * Queue.remove throws NoSuchElementException on an empty queue; getSocketWrapper catches that
	 * to retry.
	 */
	private SocketWrapper removeFromCache() {
		SocketWrapper sw = socketCache.remove();
		count.decrementAndGet();
		return sw;
	}

	public void removeStaleSockets() {
		if(socketCache.isEmpty())
			return;

		if(DEBUG)
			log("<SocketMonitor> Now processing pool " + hostname + "@" + port);

		SocketWrapper sw;
		Iterator<SocketWrapper> itr = socketCache.iterator();
		// Read once per sweep; SocketWrapper.isStale judges each socket from this timeout and the
		// RG flag.
		int timeout = getKeepAliveTimeout();
		// The ConcurrentLinkedQueue iterator tolerates concurrent adds and removals, so itr.remove
		// is allowed while other threads borrow and return sockets.
		while(itr.hasNext()) {
			sw = itr.next();
			if(sw.isStale(timeout, isRG())) {
				if(DEBUG)
					log("<SocketMonitor> socket " + sw.getSocket().hashCode() + " is Stale; closing it");

				sw.close();
				itr.remove();
				count.decrementAndGet();
			} else {
				if(DEBUG)
					log("<SocketMonitor> socket " + sw.getSocket().hashCode() + " is NOT Stale");
			}
		}
	}

	/**
	 * Closes and drops each cached socket, then sets count back to zero; the pool object remains
	 * in use.
	 */
	public void flush() {
		SocketWrapper sw;
		Iterator<SocketWrapper> itr = socketCache.iterator();
		while(itr.hasNext()) {
			sw = itr.next();
			sw.close();
			itr.remove();
		}
		count = new AtomicInteger();
	}
	
	private void log(String msg) {
		SocketPoolManager.log(msg);
	}
}
