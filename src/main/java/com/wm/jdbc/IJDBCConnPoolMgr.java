package com.wm.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This interface defines the back-end JDBC package runtime operations:
 * 	managing the loaded JDBC drivers, the connection pool definitions
 * 	pointing to a JDBC driver, and connection reuse for any function
 * 	that has been associated with the registered connection pools.
 *	
 * 	IJDBCConnPoolAdmin -- the interface to the backing store used for
 * 	maintaining the JDBC connection pool, function, and driver registrations.
 *	 
 * 	IJDBCConnPoolMgr -- the interface that deals with the runtime
 * 	registration of a connection pool, function, and driver triplet.
 *	 
 *	IJDBCConnPoolConfig -- encapsulates the properties of a specific
 *	connection pool configuration registration.
 *
 *	IJDBCFunctionConfig -- encapsulates the properties of a function
 *	registered with the pool.  
 * 	
 *	IJDBCDriverConfig -- encapsulates the properties of a JDBC driver
 *	type configuration.
 * 	 		 
 *	IJDBCConnPool -- defines the operations on a connection pool
 *	implementation.
 *
 * @see IJDBCConnPoolAdmin
 * @see IJDBCFunctionConfig
 * @see IJDBCDriverConfig
 * @see IJDBCConnPoolConfig
 * @see IJDBCConnPool
 */
public interface IJDBCConnPoolMgr 
{
    /**
     *  Returns the connection pool for the given function alias.
     *
     *  @param jdbcFunctionName
     *  @return IJDBCConnPool
     *  @throws Exception
     */
    public IJDBCConnPool getConnPool(String jdbcFunctionName) throws Exception;

    /**
     *  Return a connection for the corresponding function alias.
     *
     *  @param jdbcFunctionName
     *  @return Connection 
     *  @throws SQLException
     */
    public Connection getConnection(String jdbcFunctionName) throws SQLException;

    /**
     * 	Returns a connection for the given alias name. 
     *	@param jdbcFunctionName -- JDBC function alias. 
     *	@param isolationLevel -- JDBC isolationlevel. 
     *	@return Connection 
     *	@throws SQLException
     */
    public Connection getConnection(String jdbcFunctionName, int isolationLevel) throws SQLException;

    /**
     *  Return back the connection to the pool.
     *  
     *  @param jdbcFunctionName
     *  @param con
     *  @throws SQLException 
     */
    public void releaseConnection(String jdbcFunctionName, Connection con) throws SQLException;
 
    /** 
     * 	Remove a connection from the pool. 
     * 	@param jdbcFunctionName -- JDBC function alias. 
     * 	@param con -- JDBC connection object. 
     * 	@throws SQLException
     */
    public void removeConnection(String jdbcFunctionName, Connection con) throws SQLException;

    /**
     * 	Associate a statement with a connection for the given alias.
     * 	@param jdbcFunctionName -- JDBC function alias. 
     * 	@param sql -- SQL that has been created through prepareStatement.
     * 	@param con -- JDBC connection object. 
     * 	@param stmt -- JDBC statement object. 
     * 	@throws SQLException
     */
    public void addCacheStatement(String jdbcFunctionName, 
                                  String sql, 
                                  Connection con, 
                                  Statement stmt) throws SQLException;

    /**
     * 	Retrieve a statement associated with a given sql string and connection.
     * 	@param jdbcFunctionName -- JDBC function alias. 
     * 	@param sql -- SQL that has been created through prepareStatement. 
     * 	@param con -- JDBC connection object. 
     * 	@return Statement 
     * 	@throws SQLException
     */
    public Statement getCacheStatement(String jdbcFunctionName, String sql, Connection con) throws SQLException;

    /**
     * 	Remove a statement from the pool.
     * 	@param jdbcFunctionName -- JDBC function alias. 
     * 	@param sql -- SQL that has been created through prepareStatement. 
     * 	@param con -- JDBC connection object. 
     * 	@throws SQLException
     */
    public void removeCacheStatement(String jdbcFunctionName, String sql, Connection con) throws SQLException;

    /**
     * 	Close the database handler. 
     * 	@throws SQLException
     */
    public void close() throws SQLException;

    /**
     * 	Creates a connection pool from the specified IJDBCDriverConfig,
     * 	IJDBCConnPoolConfig and IJDBCFunctionConfig objects.
     *
     * @param driver -- JDBC driver configuration object.
     * @param connPool -- JDBC connection pool configuration object. 
     * @param function -- expanded function alias definition. 
     * @param replace -- flag that determines whether the current registration should override or add to an existing alias of the same name. 
     * @throws SQLException
     */ 
    public void createConnPool(IJDBCDriverConfig driver, 
                               IJDBCConnPoolConfig connPool, 
                               IJDBCFunctionConfig function, 
                               boolean replace) throws SQLException;

    /**
     * 	Given a connection pool alias, remove it from the list of connection pools.
     * 	@param connPoolAlias -- alias of connection pool to remove. 
     * 	@throws SQLException
     */
    public void removeConnPool(String connPoolAlias) throws SQLException;

    /** 
     * 	Remove all connection pools 
     * 	@throws SQLException
     */
    public void removeAllConnPools() throws SQLException;

    /** 
     * 	Remove all connection pools and reinit from the backing store.
     * 	@throws SQLException
     */
    public void reinitAllPools() throws SQLException;
    
    /** 
     * 	Reinit the given connection pool.
     * 	@param connPoolAlias
     *	@throws SQLException
     */
    public void reinitPool(String connPoolAlias) throws SQLException;
    
    /** 
     * 	Start the connection pool manager.
     */
    public void start();

    /** 
     * 	Stop the connection pool manager
     */	
    public void stop();

}
