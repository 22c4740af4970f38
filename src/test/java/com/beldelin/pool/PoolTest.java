package com.beldelin.pool;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.PooledConnection;

import org.junit.Test;

import com.beldelin.jdbc.StandIn;

/** J15: KunConnectionPoolDataSource and the wrapped connections and statements. */
public class PoolTest {

	@Test
	public void wrappedConnectionsWorkAndComeBack() throws Exception {
		KunConnectionPoolDataSource ds = new KunConnectionPoolDataSource();
		ds.setHostName("localhost");
		ds.setPort(StandIn.port());
		ds.setUser("GUEST");
		ds.setPassword("GUEST");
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
		assertEquals(1, st.executeUpdate("insert into pool_t(v) values(3)", Statement.RETURN_GENERATED_KEYS));
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(3, keys.getInt("id"));
		assertEquals(1, st.executeUpdate("update pool_t set v = 0 where id = 3", new String[] {"v"}));
		st.addBatch("insert into pool_t(v) values(4)");
		st.addBatch("delete from pool_t where v = 0");
		assertArrayEquals(new int[] {1, 1}, st.executeBatch());
		assertFalse(st.execute("delete from pool_t where v = 4"));
		assertEquals(1, st.getUpdateCount());
		PreparedStatement ps = conn.prepareStatement("select v from pool_t where v > ? order by v");
		ps.setInt(1, 1);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertSame(ps, rs.getStatement());
		conn.close();
		assertFalse(conn.isClosed());

		// minIdle filled the pool with two connections; the closed one went back behind them
		ConnectionWrapper idle = (ConnectionWrapper) pooled.getConnection();
		assertFalse(idle.getIsDirect());
		assertSame(conn, pooled.getConnection());
		assertTrue(idle.createStatement().executeQuery("select 1").next());
		idle.close();
		conn.close();
		pooled.close();
		assertTrue(conn.isClosed());
	}
}
