package com.wm.app.b2b.server.debugger;

import java.rmi.server.UID;
import java.util.Hashtable;
import java.util.Map;

/**
* Manager for BreakPoint Sessions.
*/
public class BreakPointManager {

	// A collection of open BreakPoint Sessions.
	// The key is the unique Client key.
	//
	private static Map<String,BreakPointSession> _sessions = new Hashtable<String,BreakPointSession>();
	    	
	/**
	 * Generates a String that represents a lexically unique identifier.
	 * 
	 * @return A String that represents a lexically unique identifier.
	 */
	private static String getClientId() {
		// UID values are unique only within the host that made them.
		return (new UID()).toString(); // e.g. 3f0ff1:139b6f32290:-8000
	}
	
	/**
	 * Returns a BreakPointSession based on the unique client identifier.
	 * @param session A BreakPointSession identifier.
	 * 
	 * @return The Session found in the collection.
	 * @throws Throws a BreakPointSessionNotFoundException when no matching session is found.
	 */
	public static BreakPointSession getSession( String session ) 
			throws BreakPointSessionNotFoundException {
		
		// A Hashtable does not allow null keys, so a null session id throws NullPointerException
		// here instead of the not-found exception.
		BreakPointSession bps = null;
		bps = _sessions.get(session);
		if ( bps == null ) {
			throw new BreakPointSessionNotFoundException(session);
		}
		return bps;
	}
	
	/**
	 * Create a new Session to Break Points.
	 * @param sessionId A Session Id.
	 * @param clientData Client Data want to associate to this session.
	 * @return The created Session.
	 */
	public static BreakPointSession createSession(String sessionId, BreakPointClientData clientData) {
		// A session id that is already in use replaces the old session without closing it.
		BreakPointSession bps = new BreakPointSessionImpl(sessionId, clientData);
		_sessions.put(sessionId, bps);
		return bps;
	}
	
	/**
	 * Stop this Session from debugging Break Points. Destroy Break Points for this Session.
	 * 
	 * @param session A Session Id for which you want to terminate.
	 * @throws BreakPointSessionNotFoundException when the Session is not found. The session
	 *                                            may have been terminated in the past.
	 */
	public static void endSession(String session) 
			throws BreakPointSessionNotFoundException {
		
		BreakPointSession s = _sessions.remove(session);
		if (s == null) {
			throw new BreakPointSessionNotFoundException(session);
		}
		s.close();
	}
	
}
