/*
 * Stand-in for the JDBC-driver extension interface
 * com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection of an outside JDBC
 * driver, which is not available. An embedded-licence connection of such
 * a driver implements it; JDBCConnectionPool unlocks connections that do with its
 * OEM id. Other drivers' connections do not implement it, and the pool skips the call.
 */
package com.merant.datadirect.jdbc.extensions;

import java.sql.SQLException;

public interface ExtEmbeddedConnection
{
    boolean unlock(String oemId) throws SQLException;
}
