package com.wm.util.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	* A Composite class, facilate the management of multiple 
	* Connection Pool Objects
	*
 */
public class JDBCConnectionPoolMgr {

	/**
	 * Singleton instance, created lazily under _syncObj.
	 */
	public static JDBCConnectionPoolMgr _connPoolMgr=null;
	public static Object _syncObj=new Object();
	private Hashtable _connPools=new Hashtable();

	/*
	 * creation of this singleton class is restricted to the class.
	 */
	private JDBCConnectionPoolMgr() {}
	
	/*
	 *	Returns the single Connection Pool Manager, creating it on first use.
	 */
	public static JDBCConnectionPoolMgr create() {
		synchronized(_syncObj)
		{
			if(_connPoolMgr == null) {
				_connPoolMgr=new JDBCConnectionPoolMgr();
			}
		}
		return _connPoolMgr;
	}
	
	/**
	 * Create a new Connection Pool and add it to the Connection Pool Manager.
	 * @param jdbcDriver	JDBC driver class name
	 * @param dbURL	URL of the Database
	 * @param userid	username to authenticate with the database
	 * @param pswd		password to authenticate with the database
	 * @param minconns	minimum connections to create
	 * @param maxconns	max connection the pool can increase to
	 * @param expiretime	expiration timeout for idle connections
	 * @return	connection pool handle 
	 * @exception SQLException
	 *	thrown if failed to add connection pool to the connection pool manager.
	 */
	public synchronized int createConnectionPool(String jdbcDriver,String dbURL, String userid, String pswd,
		int minconns, int maxconns, int expiretime) throws SQLException
	{
		JDBCConnectionPool pool=findConnPool(jdbcDriver,dbURL,userid,pswd);
		if(pool == null) {
			pool=addConnPool(jdbcDriver,dbURL,userid,pswd,minconns,maxconns,expiretime);
		} else {
			pool.setMaxConnections(maxconns);
			pool.setMinConnections(minconns);
			pool.setExpireTime(expiretime);
		}
		return pool.getHandle();
	}

	/**
	 * Retrieves a Connection from the specified Connection Pool.
	 * @param	handle	the connection pool handle to retrieve the <code>Connection<code> object from.
	 * @return	the connection object if connection is available.
	 * @exception SQLException
	 *		Thrown if connection pool handle is invalid.
	 */
	public Connection getConnection(int handle) throws SQLException
	{
		JDBCConnectionPool pool=(JDBCConnectionPool)_connPools.get(new Integer(handle));
		if(pool == null) {
			throw new SQLException("Invalid Connection pool handle");
		}
		return pool.getConnection();
	}

	/**
	 *	Search for a existing Connection Pool.
	 * @param jdbcDriver	the JDBC Driver class name
	 * @param dbURL	database URL
	 * @param userid	user name of the database
	 * @param password	password of the database
	 * @return	Connection Pool that match the search criteria, null if not found
	 */
	private JDBCConnectionPool findConnPool(String jdbcDriver,
		String dbURL, String userid, String password)
	{
		JDBCConnectionPool pool=null;
		synchronized(_connPools)
		{
			Enumeration enumvar=_connPools.elements();
			while(enumvar.hasMoreElements()) {
				pool=(JDBCConnectionPool) enumvar.nextElement();
				// A null URL, user or password never matches, so such a request always creates a
				// new pool.
				if(jdbcDriver.equals(pool.getJDBCDriver()) &&
				dbURL != null &&
				dbURL.equals(pool.getDBUrl()) &&
				userid != null &&
				userid.equals(pool.getUsername()) &&
				password != null &&
				password.equals(pool.getPassword())) {
					break;
				}
				// Cleared so that running out of entries returns null instead of the last pool
				// looked at.
				pool=null;
			}
		}
		return pool;
	}
	
	/**
	 * Add a new connection Pool to the Connection Pool Manager.
	 */
	private JDBCConnectionPool addConnPool(String jdbcDriver, String dbURL, String userid, String password,
	int minconns, int maxconns, int expiretime) throws SQLException
	{
		JDBCConnectionPool pool=new JDBCConnectionPool(jdbcDriver,dbURL,userid,password,minconns,maxconns,expiretime);
		synchronized(_connPools) {
			_connPools.put(new Integer(pool.getHandle()),pool);
		}
		return pool;
	}

	/**
	 *	Closed and remove all Connection pools.
	 *	<code>Connection</code> objects that are in used are not closed. 
	 *	Returns true is all Connection Pool objects have been closed and removed.
	 * @return	true all connection pool have been closed and removed, otherwise false
	 * @exception SQLException
	 *		throw by the <code>JDBCConnectionPool.close()</code> method
	 */
	public boolean removeAllConnPool() throws SQLException {
		synchronized(_connPools)
		{
			// Also returns true when there are no pools to close.
			if(_connPools.size() == 0) {
				return true;
			}

			Enumeration connpools=_connPools.elements();
			while(connpools.hasMoreElements()) {
				JDBCConnectionPool pool=(JDBCConnectionPool) connpools.nextElement();
				// A pool that still has connections in use keeps them and stays registered.
				pool.close();
				if(pool.size() == 0) {
					_connPools.remove(new Integer(pool.getHandle()));
				}
			} //end of while loop
		}
		return _connPools.size() == 0;
	}
	
	/**
	 *	Close Connection Pool with the specified handle.
	 *	Any Connection object that is still in use will not be close.
	 * @param handle	connection pool handle
	 * @return	true if connection has been closed, otherwise false
	 * @exception	SQLException
	 *		Thrown if handle is invlid.
	 */
	public boolean removeConnPool(int handle) throws SQLException {
		boolean rc=false;
		JDBCConnectionPool pool=(JDBCConnectionPool)_connPools.get(new Integer(handle));
		if(pool == null) {
			throw new SQLException("Invalid connection pool handle");
		}

		synchronized(_connPools) {
			pool.close();
			if(pool.size() == 0) {
				_connPools.remove(new Integer(pool.getHandle()));
				rc=true;
			}
		}
		return rc;
	}
	
	/**
	 *	Release the Connection object back to the Connection Pool
	 * @param handle	connection pool handle
	 * @param conn	<code>Connection</code> object to release back into the connection pool.
	 * @exception	SQLException
	 *			thrown if the handle is invalid.
	 */
	public void releaseConnection(int handle,Connection conn) throws SQLException
	{
		JDBCConnectionPool pool=(JDBCConnectionPool)_connPools.get(new Integer(handle));
		if(pool == null) {
			throw new SQLException("Invalid connection pool handle");
		}
		pool.releaseConnection(conn,false);
	}
	
	/**
	 * Remove/close the Connection object from the Connection Pool
	 * @param handle	connection pool handle
	 * @param conn	<code>Connection</code> object to close and remove from the connection pool.
	 * @exception	SQLException
	 *			thrown if the handle is invalid.
	 */
	public void removeConnection(int handle,Connection conn) throws SQLException
	{
		JDBCConnectionPool pool=(JDBCConnectionPool)_connPools.get(new Integer(handle));
		if(pool == null) {
			throw new SQLException("Invalid connection pool handle");
		}
		pool.releaseConnection(conn,true);
	}
	
}
