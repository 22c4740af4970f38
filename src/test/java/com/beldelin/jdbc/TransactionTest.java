/*
 * Two connections to SYSTEM share table tx_t: conn does the work and other counts the rows, so
 * other sees only what conn has committed. The test walks through auto-commit off, rollback,
 * unnamed and named savepoints, commit, auto-commit on again, the isolation levels accepted and
 * reported, and URL options that start a connection without auto-commit.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** Auto-commit, commit, rollback, savepoints, isolation, and close with work pending. */
public class TransactionTest {

	/**
	 * Counts tx_t through the given connection, so the result is what that connection's
	 * transaction can see.
	 */
	private static int count(java.sql.Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from tx_t");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void workIsKeptOrUndone() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Connection other = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists tx_t");
		st.executeUpdate("create table tx_t(id int)");
		conn.setAutoCommit(false);
		st.executeUpdate("insert into tx_t values(1)");
		assertEquals(0, count(other));
		conn.rollback();
		// Rollback undid the uncommitted insert, so even conn sees no rows.
		assertEquals(0, count(conn));
		st.executeUpdate("insert into tx_t values(1)");
		java.sql.Savepoint unnamed = conn.setSavepoint();
		st.executeUpdate("insert into tx_t values(2)");
		// Rolling back to the unnamed savepoint drops row 2 but keeps row 1; row 3 then survives
		// the release, so the commit leaves 1 and 3.
		conn.rollback(unnamed);
		java.sql.Savepoint named = conn.setSavepoint("sp_named");
		assertEquals("sp_named", named.getSavepointName());
		st.executeUpdate("insert into tx_t values(3)");
		conn.releaseSavepoint(named);
		conn.commit();
		assertEquals(2, count(other));
		conn.setAutoCommit(true);
		// With auto-commit back on, row 4 is committed at once, so other counts 3.
		st.executeUpdate("insert into tx_t values(4)");
		assertEquals(3, count(other));

		try {
			// Read uncommitted is expected to be refused.
			conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);
			fail();
		} catch (java.sql.SQLException expected) {
		}
		conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_SERIALIZABLE);
		assertEquals(java.sql.Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation());
		ResultSet rs = st.executeQuery("select current_setting('transaction_isolation')::varchar");
		rs.next();
		assertEquals("serializable", rs.getString(1));
		conn.close();

		// URL options turn auto-commit off and set the isolation level, with %20 for the space in
		// REPEATABLE READ.
		java.sql.Connection pending = DriverManager.getConnection(StandIn.url("SYSTEM") + "?auto_commit=off&iso_level=REPEATABLE%20READ", "GUEST", "GUEST");
		assertFalse(pending.getAutoCommit());
		assertEquals(java.sql.Connection.TRANSACTION_REPEATABLE_READ, pending.getTransactionIsolation());
		rs = pending.createStatement().executeQuery("select current_setting('transaction_isolation')::varchar");
		rs.next();
		assertEquals("repeatable read", rs.getString(1));
		pending.createStatement().executeUpdate("insert into tx_t values(5)");
		pending.close();
		assertEquals("closing rolls back what was pending", 3, count(other));
		other.close();
	}
}
