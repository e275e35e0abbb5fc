/*
 * Contract for a pool of JDBC connections with statement caching per connection. Callers borrow a
 * connection with getConnection, may cache statements keyed by SQL text and connection, then hand
 * the connection back with releaseConnection or drop it from the pool with removeConnection.
 * start, stop and close bracket the pool's life, while size, avail and the minimum and maximum
 * limits report its state.
 */
package com.wm.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This interface defines the base connection pool class for
 * providing pooling over JDBC database connections.
 */
public interface IJDBCConnPool
{
    /**
     * Codes that getDBVendor returns to identify which database product the pool connects to.
     */
    public final static int VENDOR_DERBY = 0;
    public final static int VENDOR_ORACLE = 1;
    public final static int VENDOR_SQLSERVER = 2;
    public final static int VENDOR_DB2 = 3;
    public final static int VENDOR_SYBASE = 4;

    public int getDBVendor();

    public void releaseConnection(Connection con) throws SQLException;
    public void removeConnection(Connection con) throws SQLException;
    
    public Connection getConnection() throws SQLException ;
    public Connection getConnection(int isolationLevel) throws SQLException ;
    public Connection getConnection(int isolationLevel, Boolean autocommitOn) throws SQLException ;

    public void addCacheStatement(String sql, Connection con,
                                  Statement stmt) throws SQLException;
    public void removeCacheStatement(String sql, Connection con) throws SQLException;
    public Statement getCacheStatement(String sql, Connection con) throws SQLException;

    public void close() throws SQLException;

    public int getMaxConnections();
    public int getMinConnections();

    public int size();
    public int avail();

    public void start();
    public void stop();
}
