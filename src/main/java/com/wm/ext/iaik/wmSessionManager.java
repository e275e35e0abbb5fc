/*
 * Replaces the default IAIK SSL session manager with itself as soon as the class loads. It filters
 * caching so that client-mode sessions are stored and looked up only when a system property allows
 * it. It also mirrors every cached session in a weakly keyed set, so that invalidateSessions can
 * invalidate them all, and getSession prunes that set when the parent cache misses.
 */
package com.wm.ext.iaik;

import iaik.security.ssl.DefaultSessionManager;
import iaik.security.ssl.SSLTransport;
import iaik.security.ssl.Session;
import iaik.security.ssl.SessionID;
import iaik.security.ssl.SessionManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class wmSessionManager extends DefaultSessionManager
{
	static final String			CACHE_CLIENT_SESSIONS_PROP = "watt.security.ssl.cacheClientSessions";
	static final boolean		CACHE_CLIENT_SESSIONS_DEF = false;
	Set<Session>                localCachedSession;

	static final boolean		DEBUG = false;

	protected boolean			_cacheClientSessions;

	static {
		// Just loading the class replaces the process-wide default.
		init();
	}

	public final static void init() {
		SessionManager.setDefault(new wmSessionManager());
	}

	public wmSessionManager() {
		super();
		initProperties();
	}

	protected void initProperties() {
		String s = System.getProperty(CACHE_CLIENT_SESSIONS_PROP);
		// An unset or empty property falls back to false. Otherwise Boolean parsing is true only
		// for "true" in any case, so "yes" gives false.
		if (s == null || s.length() == 0)
			_cacheClientSessions = CACHE_CLIENT_SESSIONS_DEF;
		else
			_cacheClientSessions = new Boolean(s);
		// Weak keys let sessions that nothing else references be garbage collected. The
		// synchronized wrapper guards single calls, but iteration still needs the explicit lock
		// taken below.
		localCachedSession = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Session, Boolean>()));
	}

	/**
	 * Set the ability of client session handling.
	 * @param val New ability of client session handling.
	 */
	public void setCacheClientSessions(boolean val) {
		_cacheClientSessions = val;
	}

	/**
	 * Get the ability of client session handling.
	 * @return Ability of client session handling.
	 */
	public boolean getCacheClientSessions() {
		return _cacheClientSessions;
	}

	@Override
	public void cacheSession(SSLTransport socket, Session session) {
		if (socket == null)
			return;
		// A server-mode session is always cached. A client-mode session skips both the local set
		// and the parent cache unless caching is enabled.
		if (socket.getUseClientMode() && !_cacheClientSessions)
			return;

		localCachedSession.add(session);
		super.cacheSession(socket, session);
	}

	public Session getSession(SSLTransport socket, SessionID sessionID) {
		if (socket == null)
			return null;
		if (socket.getUseClientMode() && !_cacheClientSessions)
			return null;
		Session s = super.getSession(socket, sessionID);
		if (s == null) { // remove from localCachedSession
			// A miss removes every local entry with that ID, which keeps the set in line with the
			// parent cache.
			removeSession(sessionID);
		}
		return s;
	}
	
	final static void debug(String msg) {
		System.out.println("wmSessionManager> " + msg);
	}

	private void removeSession(SessionID sessionID){
		synchronized (localCachedSession) {
			for (Iterator<Session> iterator = localCachedSession.iterator(); iterator.hasNext();) {
				Session s = iterator.next();
				if(s.getID().equals(sessionID))
					iterator.remove();
			}
		}
	}

	public void invalidateSessions(){
		synchronized (localCachedSession) {
			for (Iterator<Session> iterator = localCachedSession.iterator(); iterator.hasNext();) {
				Session s = iterator.next();
				s.invalidate();
			}
			// Clearing only drops the references, so the sessions are invalidated first.
			localCachedSession.clear();
		}
	}
}
