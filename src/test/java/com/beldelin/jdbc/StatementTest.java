/*
 * Each test runs the driver's Statement against the shared server that StandIn starts, over its
 * own connection as GUEST on SYSTEM. The tests cover row counts from updates, typed getters and
 * metadata on query results, row limits set on the statement and the connection, server and driver
 * error codes, warnings and notices, and errors after the server goes away. aLostServerGivesErrors
 * starts a separate server, so stopping it leaves the shared one running for the other tests.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

/** executeUpdate, executeQuery and execute, getters, limits, errors, warnings and messages. */
public class StatementTest {

	@Test
	public void updatesQueriesAndGetters() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists st_t");
		assertEquals(0, st.executeUpdate("create table st_t(id int, big bigint, num numeric(10,2), dbl float8, name varchar(20), d date, t time, ts timestamp, ok boolean)"));
		assertEquals(1, st.executeUpdate("insert into st_t values(1, 9000000000, 12.50, 2.5, 'one', '2024-02-29', '13:14:15', '2024-02-29 13:14:15.25', true)"));
		assertEquals(1, st.executeUpdate("insert into st_t(id) values(2)"));
		// Setting dbl to itself changes nothing, yet both rows match, so the count is 2.
		assertEquals(2, st.executeUpdate("update st_t set dbl = dbl"));

		ResultSet rs = st.executeQuery("select * from st_t order by id");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals(9000000000L, rs.getLong("big"));
		// The label "NUM" finds column num regardless of case; BigDecimal.equals also compares
		// scale, so this only passes if the numeric(10,2) scale survives as 12.50 and not 12.5.
		assertEquals(new BigDecimal("12.50"), rs.getBigDecimal("NUM"));
		assertEquals(2.5, rs.getDouble(4), 0);
		assertEquals("one", rs.getString("name"));
		assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getDate("d"));
		assertEquals(java.sql.Time.valueOf("13:14:15"), rs.getTime(7));
		// The .25 fraction checks that sub-second precision of the timestamp is kept.
		assertEquals(java.sql.Timestamp.valueOf("2024-02-29 13:14:15.25"), rs.getTimestamp("ts"));
		assertTrue(rs.getBoolean("ok"));
		assertFalse(rs.wasNull());
		// getObject on an int column is expected to give an Integer, not a Long or BigDecimal.
		assertEquals(Integer.valueOf(1), rs.getObject(1));
		assertTrue(rs.next());
		// Row 2 was inserted with only id, so every other column is NULL.
		assertNull(rs.getString("name"));
		assertTrue(rs.wasNull());
		// getInt on NULL gives 0; only wasNull tells it apart from a stored 0.
		assertEquals(0, rs.getInt(2));
		assertTrue(rs.wasNull());
		assertFalse(rs.next());

		// Metadata is still readable after next has run past the last row.
		ResultSetMetaData md = rs.getMetaData();
		assertEquals(9, md.getColumnCount());
		assertEquals("name", md.getColumnLabel(5));
		assertEquals("st_t", md.getTableName(5));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals(Types.NUMERIC, md.getColumnType(3));
		assertEquals(2, md.getScale(3));
		try {
			rs.findColumn("nothing");
			fail();
		} catch (SQLException expected) {
		}

		assertTrue(st.execute("select id from st_t"));
		assertTrue(st.getResultSet().next());
		// The query had a single result, so there is no next one and false comes back.
		assertFalse(st.getMoreResults(java.sql.Statement.CLOSE_ALL_RESULTS));
		// execute returns false when the first result is an update count rather than rows.
		assertFalse(st.execute("delete from st_t where id = 2"));
		assertEquals(1, st.getUpdateCount());
		conn.close();
	}

	@Test
	public void rowLimits() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.setMaxRows(3);
		assertEquals(3, count(st.executeQuery("select generate_series(1,10)")));
		st.setMaxRows(0);
		((Connection) conn).setMaxRows(4);
		assertEquals(4, count(st.executeQuery("select generate_series(1,10)")));
		st.setMaxRows(2);
		assertEquals("the statement's limit wins", 2, count(st.executeQuery("select generate_series(1,10)")));
		conn.close();
	}

	/**
	 * Consumes the whole result set and returns how many rows it gave.
	 */
	private static int count(ResultSet rs) throws SQLException {
		int n = 0;
		while (rs.next())
			n++;
		return n;
	}

	@Test
	public void errorsWarningsAndMessages() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		try {
			st.executeQuery("select * from no_such_table");
			fail();
		} catch (SQLException e) {
			// The message is also the assertion text, so a failure shows what the server said.
			assertTrue(e.getMessage(), e.getMessage().contains("no_such_table"));
		}
		final List<String> messages = new ArrayList<String>();
		((Connection) conn).setMessageHandler(new MessageHandler() {
			public void handleMessage(String msg) {
				messages.add(msg);
			}
		});
		try {
			st.execute("do $$ begin raise exception '[E12345]custom failure'; end $$");
			fail();
		} catch (SQLException e) {
			// The bracketed [E12345] prefix in the raised text is expected back as the numeric
			// error code and inside the SQL state.
			assertEquals(12345, e.getErrorCode());
			assertEquals("kun :12345", e.getSQLState());
		}
		// The warning is expected on the statement's warnings and the notice at the message
		// handler, which gets only that one message.
		st.execute("do $$ begin raise warning 'look out'; raise notice 'hello there'; end $$");
		assertTrue(st.getWarnings().getMessage().contains("look out"));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("hello there"));
		st.clearWarnings();
		assertNull(st.getWarnings());
		assertEquals("the connection still works", 1, count(st.executeQuery("select 1")));
		conn.close();
	}

	@Test
	public void driverErrors() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		char[] longText = new char[70000];
		java.util.Arrays.fill(longText, 'x');
		// A statement of 70000 characters is expected to fail with driver code 50028 before
		// reaching the server.
		assertEquals(50028, code(st, "select '" + new String(longText) + "'"));
		assertEquals("nothing of it was sent", 1, count(st.executeQuery("select 1")));
		try {
			st.setMaxRows(-1);
			fail();
		} catch (SQLException e) {
			assertEquals(50064, e.getErrorCode());
		}
		st.close();
		// After close, using the statement gives 50060.
		assertEquals(50060, code(st, "select 1"));
		conn.close();
		try {
			conn.createStatement();
			fail();
		} catch (SQLException e) {
			// Once the connection is closed, creating a statement on it gives 50020.
			assertEquals(50020, e.getErrorCode());
		}
	}

	@Test
	public void aLostServerGivesErrors() throws Exception {
		// A private server, so stopping it cannot break the shared one used by the other tests.
		StandInServer server = StandInServer.start(0);
		java.sql.Statement[] st = new java.sql.Statement[4];
		for (int i = 0; i < st.length; i++)
			st[i] = DriverManager.getConnection("jdbc:beldelin://localhost:" + server.getPort() + "/SYSTEM", "GUEST", "GUEST").createStatement();
		// The batch is queued while the server is up; only executeBatch needs the server.
		st[3].addBatch("select 1");
		server.stop();
		try {
			st[0].executeUpdate("select 1");
			fail();
		} catch (SQLException e) {
			assertEquals(50061, e.getErrorCode());
		}
		try {
			st[1].execute("select 1");
			fail();
		} catch (SQLException e) {
			assertEquals(50061, e.getErrorCode());
		}
		try {
			((Statement) st[2]).executeUpdate("select 1", new byte[4]);
			fail();
		} catch (SQLException e) {
			assertEquals(50061, e.getErrorCode());
		}
		try {
			st[3].executeBatch();
			fail();
		} catch (BatchUpdateException e) {
			assertEquals(50061, e.getErrorCode());
		}
	}

	/**
	 * Returns -1 when the query succeeds, so an expected code fails the assertion with -1 shown.
	 */
	private static int code(java.sql.Statement st, String sql) {
		try {
			st.executeQuery(sql);
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		return -1;
	}
}
