/*
 * One pooled connection is opened for the whole class and given back afterwards. The tests check
 * that plain, prepared and callable statements from the pool pass the driver's SQLExceptions to
 * the caller and still return normal results.
 */
package com.beldelin.pool;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.sql.PooledConnection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pool's statement wrappers pass the driver's errors on to the caller. */
public class WrapperTest {

	private static PooledConnection pooled;
	private static Connection conn;

	@BeforeClass
	public static void open() throws Exception {
		pooled = PoolTest.source().getPooledConnection();
		conn = pooled.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists wrap_t");
		st.executeUpdate("create table wrap_t(id int primary key)");
		// wrap_p adds a to its INOUT b, so calling it with 2 and 3 gives back 5.
		st.executeUpdate("create or replace procedure wrap_p(in a int, inout b int) language plpgsql as $$ begin b := a + b; end $$");
		st.close();
	}

	@AfterClass
	public static void close() throws Exception {
		// the pool is static and shared: give the connection back, then empty the pool
		conn.close();
		pooled.close();
	}

	/**
	 * Runs the action and fails the test, labelled with what, if it throws no SQLException.
	 */
	private static void fails(String what, Action a) {
		try {
			a.run();
			fail(what + " reported no error");
		} catch (SQLException expected) {
		}
	}

	/**
	 * Lets lambdas throw the checked SQLException.
	 */
	private interface Action {
		void run() throws SQLException;
	}

	@Test
	public void statementPassesErrorsOn() throws Exception {
		final Statement st = conn.createStatement();
		fails("executeUpdate(sql, names)", () -> st.executeUpdate("update no_such_table set v = 1", new String[] {"v"}));
		assertFalse(st.execute("delete from wrap_t where id < 0"));
		assertNull("an update count has no result set", st.getResultSet());
		st.close();
	}

	@Test
	public void preparedStatementPassesErrorsOn() throws Exception {
		final PreparedStatement ps = conn.prepareStatement("insert into wrap_t(id) values(?)");
		ps.setInt(1, 7);
		assertEquals(1, ps.executeUpdate());
		// Id 7 is already present and id is the primary key, so the second insert must fail.
		fails("a duplicate key", () -> ps.executeUpdate());
		ps.close();
	}

	@Test
	public void callableStatementPassesErrorsOn() throws Exception {
		final CallableStatement cs = conn.prepareCall("{call wrap_p(?, ?)}");
		cs.setInt(1, 2);
		cs.setInt(2, 3);
		cs.registerOutParameter(2, Types.INTEGER);
		cs.execute();
		assertEquals(5, cs.getInt(2));
		// The call has only two parameters, so index 3 must fail.
		fails("getInt with a bad index", () -> cs.getInt(3));
		cs.close();
	}
}
