/*
 * Stand-in for the JDBC-driver extension interface com.merant.SlExtensionInterface
 * of an outside JDBC driver, which is not available. A connection of such
 * a driver implements it; JDBCConnectionPool sets the OEM id on connections that do.
 * Other drivers' connections do not implement it, and the pool skips the call.
 */
package com.merant;

import java.sql.SQLException;

public interface SlExtensionInterface
{
    void setOemId(String oemId) throws SQLException;
}
