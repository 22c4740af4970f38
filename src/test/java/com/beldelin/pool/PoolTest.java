/*
 * KunConnectionPoolDataSource is pointed at the shared server. Its PooledConnection hands out
 * wrapper connections whose close returns them to the pool, while closing the PooledConnection
 * closes them for real. The tests cover the settings minIdle, maxActive and maxWaitTime, a waiter
 * woken by a freed connection, credentials given to getPooledConnection, an unreachable server,
 * and connection event listeners.
 */
package com.beldelin.pool;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.Test;

import com.beldelin.jdbc.StandIn;

/** KunConnectionPoolDataSource and the wrapped connections and statements. */
public class PoolTest {

	@Test
	public void wrappedConnectionsWorkAndComeBack() throws Exception {
		KunConnectionPoolDataSource ds = source();
		// Two idle connections at start, at most five in use, and up to 1000 ms to wait for one.
		ds.setMinIdle(2);
		ds.setMaxActive(5);
		ds.setMaxWaitTime(1000);
		PooledConnection pooled = ds.getPooledConnection();

		Connection conn = pooled.getConnection();
		Statement st = conn.createStatement();
		assertTrue(st instanceof StatementWrapper);
		st.executeUpdate("drop table if exists pool_t");
		st.executeUpdate("create table pool_t(id serial, v int)");
		assertEquals(2, st.executeUpdate("insert into pool_t(v) values(1),(2)"));
		// Rows 1 and 2 took serial ids 1 and 2, so the generated key is 3.
		assertEquals(1, st.executeUpdate("insert into pool_t(v) values(3)", Statement.RETURN_GENERATED_KEYS));
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(3, keys.getInt("id"));
		assertEquals(1, st.executeUpdate("update pool_t set v = 0 where id = 3", new String[] {"v"}));
		st.addBatch("insert into pool_t(v) values(4)");
		st.addBatch("delete from pool_t where v = 0");
		// The insert adds one row and the delete removes only id 3, the single row with v = 0,
		// giving {1, 1}.
		assertArrayEquals(new int[] {1, 1}, st.executeBatch());
		// The rows left hold v 1, 2 and 4; this delete takes 4, so the query below first returns
		// 2.
		assertFalse(st.execute("delete from pool_t where v = 4"));
		assertEquals(1, st.getUpdateCount());
		PreparedStatement ps = conn.prepareStatement("select v from pool_t where v > ? order by v");
		ps.setInt(1, 1);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		// The result set reports the object the caller holds, not another statement behind it.
		assertSame(ps, rs.getStatement());
		conn.close();
		// close only returns the connection to the pool, so the wrapper stays open.
		assertFalse(conn.isClosed());

		// minIdle filled the pool with two connections; the closed one went back behind them
		ConnectionWrapper idle = (ConnectionWrapper) pooled.getConnection();
		assertFalse(idle.getIsDirect());
		// The connection closed above is handed out again as the same wrapper object.
		assertSame(conn, pooled.getConnection());
		assertTrue(idle.createStatement().executeQuery("select 1").next());
		idle.close();
		conn.close();
		pooled.close();
		// Only closing the PooledConnection closes the wrapped connections.
		assertTrue(conn.isClosed());
	}

	/**
	 * Port and guest credentials of the shared server; each test adds its own pool limits.
	 */
	static KunConnectionPoolDataSource source() {
		KunConnectionPoolDataSource ds = new KunConnectionPoolDataSource();
		ds.setPort(StandIn.port());
		ds.setUser("GUEST");
		ds.setPassword("GUEST");
		return ds;
	}

	/** pool settings whose url names a port on localhost where nothing listens */
	private static Properties unreachable() throws Exception {
		// Port 0 picks a free port; closing the socket at once leaves that port with no listener.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		Properties pro = new Properties();
		pro.setProperty("url", "jdbc:beldelin://localhost:" + socket.getLocalPort() + "/SYSTEM");
		pro.setProperty("user", "GUEST");
		pro.setProperty("password", "GUEST");
		return pro;
	}

	@Test(timeout = 20000)
	public void waiterGetsTheConnectionFreedMeanwhile() throws Exception {
		KunConnectionPoolDataSource ds = source();
		// One connection at most, so the waiter thread blocks until first is closed; 5000 ms is
		// far longer than the 300 ms pause.
		ds.setMaxActive(1);
		ds.setMaxWaitTime(5000);
		final PooledConnection pooled = ds.getPooledConnection();
		Connection first = pooled.getConnection();
		final Connection[] got = new Connection[1];
		Thread waiter = new Thread() {
			public void run() {
				try {
					got[0] = pooled.getConnection();
				} catch (SQLException e) {
				}
			}
		};
		waiter.start();
		// Gives the waiter time to block in getConnection before the connection is freed.
		Thread.sleep(300);
		first.close();
		waiter.join();
		// An SQLException in the waiter leaves got[0] null, which fails here.
		assertSame(first, got[0]);
		first.close();
		pooled.close();
	}

	@Test(timeout = 20000)
	public void givenCredentialsServeThePool() throws Exception {
		KunConnectionPoolDataSource ds = new KunConnectionPoolDataSource();
		ds.setPort(StandIn.port());
		// NOBODY on the data source is overridden by the GUEST credentials passed below; minIdle 1
		// makes the pool connect with them at once.
		ds.setUser("NOBODY");
		ds.setMinIdle(1);
		PooledConnection pooled = ds.getPooledConnection("GUEST", "GUEST");
		Connection conn = pooled.getConnection();
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();
		pooled.close();
	}

	@Test(timeout = 10000)
	public void unreachableServerFailsTheFill() throws Exception {
		Properties pro = unreachable();
		// minIdle 1 makes the constructor connect, so an unreachable URL fails construction.
		pro.setProperty("minIdle", "1");
		try {
			new KunPooledConnection(null, pro);
			fail("constructed without a server");
		} catch (SQLException expected) {
		}
	}

	@Test
	public void failedConnectReachesTheCallerAndSparesThePool() throws Exception {
		// A live connection goes in, but the settings point nowhere, so the next new connection
		// fails; a fresh pool must still work afterwards.
		KunPooledConnection broken = new KunPooledConnection((com.beldelin.jdbc.Connection) StandIn.connect(), unreachable());
		try {
			broken.getConnection();
			fail("a connection without a server");
		} catch (SQLException expected) {
		}
		broken.close();
		PooledConnection pooled = source().getPooledConnection();
		pooled.getConnection().close();
		pooled.close();
	}

	@Test
	public void plainListenerHearsTheClose() throws Exception {
		PooledConnection pooled = source().getPooledConnection();
		final int[] closed = new int[1];
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) {
				closed[0]++;
			}
			public void connectionErrorOccurred(ConnectionEvent event) {
			}
		});
		pooled.getConnection().close();
		// One close of a wrapper is heard exactly once.
		assertEquals(1, closed[0]);
		pooled.close();
	}
}
