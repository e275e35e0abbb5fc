package com.wm.util.pool;

import com.merant.SlExtensionInterface;
import com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection;
import com.wm.util.sync.LatchedSemaphore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
	* A pool of JDBC Connection Objects
	* A JDBC Connection Pool is <code>Connection</code> pool implement usings the JDBC specifications.
	* <p>
	* <code>JDBCConnectionPool</code> provides support to automatically close out unused
	* <code>Connection</code> object after it has been idle longer than the expire time.
	* All the user need to do is obtain <code>Connection</code> from the object pool and <b>make sure</b>
	* return the <code>Connection</code> to the pool when user all operations has been completed.
	* The primary methods of interest to end users are:
	*		<ol>
	*		<li><code>getConnection()</code> to get a <code>Connection</code> object from the pool.
	*		<li><code>releaseConnection</code> to return back the <code>Connection</code> object to the
	*		pool for later reuse, or to close it and remove it from the pool.
	*		</ol>
	*<p>
	* Applications can raise the expire time using the <code>setExpireTime()</code> method.
 */
public class JDBCConnectionPool {
	/**
	 * Passed as the OEM id and unlock value to driver connections that support those extensions.
	 */
	private static final String MERANT_OEM="webMethods";
	private final int AVAIL=1;
	private final int INUSE=2;

	private int _maxConns=1;
	private int _minConns=0;
	private int _expireTime=0;
	/**
	 * Count of idle entries; it must rise and fall with each AVAIL/INUSE change or
	 * getAvailConnection will miscount.
	 */
	private int _availConns=0;
	private String _jdbcDriver=null;
	private String _dbURL=null;
	private String _userid=null;
	private String _pswd=null;
	private Vector _connections= new Vector();
	private LatchedSemaphore _latch=new LatchedSemaphore(true);
	private ConnectionTimeoutMgr _timeoutMgr=null;
	private int _poolHandle=0;
	/**
	 * Shared across all pools so each pool gets a distinct handle, starting at 1.
	 */
	private static int _handles=0;

	public JDBCConnectionPool (String jdbcDriver, String dbURL, String userid, String password,
	int minconns, int maxconns, int expiretime) throws SQLException
	{
		// Called before the minimum is applied; like setMinConnections it only ever raises the
		// current value.
		setMaxConnections(maxconns);
		_userid=userid;
		_pswd=password;
		_jdbcDriver=jdbcDriver;
		_dbURL=dbURL;
		setMinConnections(minconns);
		_expireTime=expiretime;
		_poolHandle=getNextHandle();

		try {
			// Loads the driver class so DriverManager can resolve the URL; any failure is rethrown
			// as SQLException.
			Class.forName(_jdbcDriver);
		}
		catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		// create minimun number of connection objects in the pool
		if(_minConns > 0) {
			for (int i=0;i<_minConns;i++)
			{
				// Each entry opens a real connection now, so a bad URL or bad credentials fail the
				// constructor.
				_connections.addElement(new ConnectionEntry());
			}
			_availConns=_minConns;
		}
		// start timeout manager.
		initTimeoutMgr();
	}

	public String getUsername() {
		return _userid;
	}
	
	public String getPassword() {
		return _pswd;
	}
	
	public int getMaxConnections() {
		return _maxConns;
	}

	/**
	 * Only raises the limit; a smaller value is ignored.
	 */
	public void setMaxConnections(int m) {
		if(m > _maxConns) {
			_maxConns=m;
		}
	}

	public void setMinConnections(int m) {
		if(m > _minConns) {
			_minConns=m;
		}
	}

	public int getMinConnections() {
		return _minConns;
	}

	public int getExpireTime() {
		return _expireTime;
	}

	public String getJDBCDriver() {
		return _jdbcDriver;
	}

	public String getDBUrl() {
		return _dbURL;
	}

	public int size() {
		return _connections.size();
	}

	public int getHandle() {
		return _poolHandle;
	}

	private synchronized int getNextHandle() {
		_handles++;
		return _handles;
	}

	/**
	 * Only raises the timeout, then recomputes the purge interval to match.
	 */
	public void setExpireTime(int t) {
		if(t > _expireTime) {
			_expireTime=t;
			// Have the timeout manger adjust to new timeout.
			_timeoutMgr.setIntervalTime();
		}
	}

	/**
	 * Blocks until a connection is free; the latch is reset on a miss and posted by
	 * releaseConnection.
	 */
	public synchronized Connection getConnection() throws SQLException
	{
		Connection conn=null;

		while(true) {
			conn=getAvailConnection();
			if(conn != null) break;
			// wait for the next avail connection
			try {
				_latch.semWait();
			}
			catch (InterruptedException e) {
				throw new SQLException("Interrupted while waiting for next available connection");
			}
		}
		return conn;
	}

	/**
	 * Matches by reference, so only a Connection handed out by this pool is recognised; an unknown
	 * one is silently ignored.
	 */
	public void releaseConnection(Connection conn,boolean close)
	{
		synchronized(_connections){
			for (int i=0;i<_connections.size();i++) {
					ConnectionEntry entry=(ConnectionEntry) _connections.elementAt(i);
					if(entry.getConnection() == conn) {
						entry.setAvail();
						if(close) {
							// Close errors are swallowed so the entry is still dropped and waiters
							// are still woken.
							try {conn.close();} catch(SQLException sqex) {}
							_connections.removeElement(entry);
						}
						else {
							_availConns++;
						}
						_latch.semPost();
						break;
					}
			}
		}
	}

	private Connection getAvailConnection() throws SQLException
	{
		ConnectionEntry entry=null;

		// make sure timeout mgr is still active
		checkTimeoutMgr();
		// if no connection is available, create a new one unless the pool is full.
		synchronized(_connections) {
			// Both idle and at capacity, so the caller must wait on the latch.
			if(_availConns == 0 && _connections.size() >= _maxConns)
			{
				_latch.semReset();
				return null;
			}
			// Nothing idle but room left: open a new connection outside the idle count and hand it
			// out at once.
			if(_availConns == 0) {
				entry=new ConnectionEntry();
				entry.setInUse();
				_connections.addElement(entry);
				return entry.getConnection();
			}

			for (int i=0;i<_connections.size();i++)
			{
				entry=(ConnectionEntry) _connections.elementAt(i);
				if(entry.isAvail()) {
					entry.setInUse();
					// Guard keeps the counter from going negative if it drifted from the entry
					// states.
					if(_availConns > 0) _availConns--;
					return entry.getConnection();
				}
			}
		}

		_latch.semReset();
		return null;
	}

	/*
	 * just remove the unused connection, the use one are not touched.
	 */
	public void close() throws SQLException {
		synchronized(_connections)
		{
			for (int i=0;i<_connections.size();i++) {
				ConnectionEntry entry=(ConnectionEntry) _connections.elementAt(i);
				if(entry.isAvail()) {
					if(entry.getConnection() != null)
					{
						try { entry.getConnection().close(); } catch(SQLException sqlex) {}
					}
					_connections.removeElement(entry);
					if(_availConns > 0) _availConns--;
					// Step back because removal shifted the next element into this slot.
					i--;
				}
			}
	
			if(_connections.size() == 0) {
				// close down timeout manager if we don't have any connections objects.
				_timeoutMgr.shutdown();
			} else {
				// let the timeout manager purge the remaining connections once they are released
				_minConns=0;
			}
		}
	}
	
	/**
	 *	Make sure the Timeout Manager is still active.
	 */
	private void checkTimeoutMgr() {
		// Restarts the purge thread if it has ended, for example after close shut it down.
		if(_timeoutMgr == null || !_timeoutMgr.isAlive()) {
			initTimeoutMgr();
		}
	}

	/**
	 *	Initialize connection pool timemout manager
	 */
	private void initTimeoutMgr() {
		// start timeout manager.
		_timeoutMgr=new ConnectionTimeoutMgr();
		// Daemon so an open pool does not keep the JVM alive.
		_timeoutMgr.setDaemon(true);
		_timeoutMgr.start();
	}
	
	/**
	 *	Connection object used by the <code>JDBCConnectionPool</code> object.
	 */
	class ConnectionEntry {
		
		private int _state=AVAIL;
		private long _lastUsed=0;
		private Connection _connection=null;

		public ConnectionEntry() throws SQLException
		{
			_state=AVAIL;
			_connection=DriverManager.getConnection(_dbURL,_userid,_pswd);
			// OEM Code
			try {
				if(_connection instanceof SlExtensionInterface) {
					((SlExtensionInterface)_connection).setOemId(MERANT_OEM);
				}
			}
			catch(NoClassDefFoundError ex) {
			}
			try {
				if(_connection instanceof ExtEmbeddedConnection) {
					((ExtEmbeddedConnection)_connection).unlock(MERANT_OEM);
				}
			}
			catch(NoClassDefFoundError ex) {
			}
		}
		
		public Connection getConnection() {
			return _connection;
		}
		
		public boolean isAvail() {
			return (_state == AVAIL);
		}
		
		public void setInUse() {
			_state=INUSE;
		}
		
		public void setAvail() {
			_state=AVAIL;
			_lastUsed=System.currentTimeMillis();
		}
		
		public boolean isExpired() {
			long _dur=System.currentTimeMillis()-_lastUsed;
			// Only idle entries expire; for an entry never released, _lastUsed is 0, so any
			// positive timeout has long passed.
			if(isAvail() && _dur >= _expireTime) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Idle Connection Timeout Manager
	 * Purges connection objects that have timeout
	 */
	class ConnectionTimeoutMgr extends Thread
	{
		private int _interval=0;
		private boolean _state=true;
		
		public ConnectionTimeoutMgr() {
			setIntervalTime();
		}
		
		public void shutdown() {
			_state=false;
		}
		
		public void setIntervalTime() {
			// interval equals 1.2 of timeout time
			_interval=_expireTime+(_expireTime/5);
		}
		
		public void run() {
			while(_state) {
				synchronized(this) {
					try {
						wait(_interval);
					} catch (InterruptedException e) { }
				}
				// Purge connections that have outlive it's idle time
				synchronized(_connections)
				{
					// Purges expired entries only while the pool is above the minimum.
					if(_connections.size() > _minConns) {
						for (int i=0;i<_connections.size() && _connections.size() > _minConns;i++) {
							ConnectionEntry entry=(ConnectionEntry)_connections.elementAt(i);
							if(entry.isExpired()) {
								_connections.removeElementAt(i);
								i--;
								if(_availConns > 0) _availConns--;
								try
								{
									entry.getConnection().close();
								}
								catch(SQLException sqlex)  { }
							}
						}
					}
				}
			}
		} //end of run()
	}
} // end of class JDBCConnectionPool
