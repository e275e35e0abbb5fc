/*
 * Exercises the JDBC connection pool and its manager against named H2 in-memory databases: handles
 * from the manager, lending, returning and closing connections, a caller blocking on a full pool
 * until another thread returns a connection, and an expiry that closes idle connections without
 * any call from the test. The trailing constructor arguments act as minimum, maximum and idle time
 * in milliseconds, as the cases below show. Each case uses its own database name, so no data is
 * shared between them.
 */
package com.wm.util.pool;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class JDBCConnectionPoolTest
{
    private static final String DRIVER = "org.h2.Driver";

    @Test
    void managerHandsOutTakesBackAndReusesConnections() throws Exception
    {
        JDBCConnectionPoolMgr mgr = JDBCConnectionPoolMgr.create();
        // DB_CLOSE_DELAY=-1 keeps this H2 in-memory database alive while no connection is open.
        // The repeated call with identical arguments returns the same handle, so the manager
        // reuses that pool instead of building a second one.
        int h = mgr.createConnectionPool(DRIVER, "jdbc:h2:mem:pool1;DB_CLOSE_DELAY=-1", "sa", "", 1, 2, 60000);
        assertEquals(h, mgr.createConnectionPool(DRIVER, "jdbc:h2:mem:pool1;DB_CLOSE_DELAY=-1", "sa", "", 1, 2, 60000));

        Connection c1 = mgr.getConnection(h);
        try (Statement st = c1.createStatement()) {
            st.execute("create table t(v int)");
            st.execute("insert into t values (42)");
        }
        // With c1 still out and a maximum of 2, this opens a second connection. It sees c1's row
        // because both name the same in-memory database and H2 commits each statement by default.
        Connection c2 = mgr.getConnection(h);
        assertNotSame(c1, c2);
        try (Statement st = c2.createStatement(); ResultSet rs = st.executeQuery("select v from t")) {
            assertTrue(rs.next());
            assertEquals(42, rs.getInt(1));
        }
        mgr.releaseConnection(h, c1);
        // The returned c1 is idle and c2 fills the other slot, so the pool hands out the very same
        // object again.
        assertSame(c1, mgr.getConnection(h));

        mgr.removeConnection(h, c2);
        assertTrue(c2.isClosed());
        // With c1 back and c2 closed and dropped, the pool has nothing lent out, and removing it
        // succeeds; afterwards the handle is unknown and getConnection throws SQLException.
        mgr.releaseConnection(h, c1);
        assertTrue(mgr.removeConnPool(h));
        assertThrows(SQLException.class, () -> mgr.getConnection(h));
    }

    @Test
    void fullPoolWaitsForARelease() throws Exception
    {
        JDBCConnectionPool pool = new JDBCConnectionPool(DRIVER, "jdbc:h2:mem:pool2", "sa", "", 0, 1, 60000);
        Connection c = pool.getConnection();
        Thread t = new Thread(() -> {
            try { Thread.sleep(200); } catch (InterruptedException e) { }
            // Passing false puts the connection back for reuse; the size check in the next case
            // relies on this.
            pool.releaseConnection(c, false);
        });
        t.start();
        long start = System.currentTimeMillis();
        assertSame(c, pool.getConnection());
        // The helper returns the connection after 200 ms, so the second getConnection must have
        // blocked; a 150 ms bound leaves room for coarse clocks.
        assertTrue(System.currentTimeMillis() - start >= 150);
        pool.releaseConnection(c, true);
        pool.close();
    }

    @Test
    void idleConnectionsExpire() throws Exception
    {
        JDBCConnectionPool pool = new JDBCConnectionPool(DRIVER, "jdbc:h2:mem:pool3", "sa", "", 0, 2, 100);
        Connection c = pool.getConnection();
        pool.releaseConnection(c, false);
        assertEquals(1, pool.size());
        // The loop polls every 50 ms, 50 times, for up to 2.5 s, waiting for the 100 ms idle time
        // to expire the connection.
        for (int i = 0; i < 50 && pool.size() > 0; i++)
            Thread.sleep(50);
        assertEquals(0, pool.size());
        assertTrue(c.isClosed());
    }

    @Test
    void purgeStopsAtTheMinimum() throws Exception
    {
        JDBCConnectionPool pool = new JDBCConnectionPool(DRIVER, "jdbc:h2:mem:pool4", "sa", "", 2, 3, 100);
        Connection[] c = { pool.getConnection(), pool.getConnection(), pool.getConnection() };
        for (Connection x : c)
            pool.releaseConnection(x, false);
        for (int i = 0; i < 50 && pool.size() > 2; i++)
            Thread.sleep(50);
        // The three connections are returned, expiry trims the pool to 2, and sleeping three more
        // idle periods shows that it stops at that minimum.
        Thread.sleep(300);
        assertEquals(2, pool.size());
    }

    @Test
    void removeAllAnswersFalseWhileAPoolIsInUse() throws Exception
    {
        JDBCConnectionPoolMgr mgr = JDBCConnectionPoolMgr.create();
        mgr.createConnectionPool(DRIVER, "jdbc:h2:mem:pool5", "sa", "", 0, 1, 60000);
        int h = mgr.createConnectionPool(DRIVER, "jdbc:h2:mem:pool6", "sa", "", 0, 1, 60000);
        Connection c = mgr.getConnection(h);
        // pool6 has a connection out, so removeAllConnPool answers false; once that connection is
        // returned the call succeeds.
        assertFalse(mgr.removeAllConnPool());
        mgr.releaseConnection(h, c);
        assertTrue(mgr.removeAllConnPool());
    }
}
