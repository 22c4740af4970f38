/*
 * Round-trips values through PreparedStatement. The first row sets every column with a typed
 * setter; the second uses setObject, setNull and a 70 000-character ASCII stream; both are read
 * back, the first by a parameterised query. The test also checks a Calendar passed to
 * setTimestamp, how a failing batch reports counts, and, with prepare_on_server, parameter index
 * bounds and release of the statement on close.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** Parameters of every common type, streams, batches and prepare_on_server. */
public class PreparedStatementTest {

	/**
	 * txt is wide enough for the 70 000-character stream inserted as row 2.
	 */
	private static final String TABLE = "create table ps_t(id int, ok boolean, small smallint, big bigint, r real, d float8, num numeric(12,3), name varchar(20), bin bytea, day date, tm time, ts timestamp, txt varchar(100000))";

	@Test
	public void parametersComeBackIntact() throws Exception {
		java.sql.Connection conn = DriverManager.getConnection(StandIn.url("KUNTEST"), "GUEST", "GUEST");
		conn.createStatement().executeUpdate("drop table if exists ps_t");
		conn.createStatement().executeUpdate(TABLE);
		java.sql.PreparedStatement ps = conn.prepareStatement("insert into ps_t values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		ps.setInt(1, 1);
		ps.setBoolean(2, true);
		ps.setShort(3, (short) -7);
		// Long.MAX_VALUE shows that bigint values are not narrowed on the way.
		ps.setLong(4, Long.MAX_VALUE);
		ps.setFloat(5, 1.5f);
		ps.setDouble(6, -2.25);
		// numeric(12,3) allows 9 digits before the point and 3 after, so 123456789.125 fits
		// exactly.
		ps.setBigDecimal(7, new BigDecimal("123456789.125"));
		// Non-ASCII text with single quotes; the later query matches on this value as a parameter,
		// so the quotes must survive.
		ps.setString(8, "名字 'quoted'");
		ps.setBytes(9, new byte[] {0, -1, 127});
		ps.setDate(10, Date.valueOf("1999-12-31"));
		ps.setTime(11, Time.valueOf("23:59:58"));
		ps.setTimestamp(12, Timestamp.valueOf("2000-01-01 00:00:00.5"));
		ps.setCharacterStream(13, new StringReader("长文本"));
		assertEquals(1, ps.executeUpdate());
		// clearParameters drops all 13 values, so the second row sets each position again.
		ps.clearParameters();
		ps.setObject(1, 2);
		// The string "false" must be converted to a boolean because of the target type.
		ps.setObject(2, "false", Types.BOOLEAN);
		for (int i = 3; i <= 12; i++)
			ps.setNull(i, Types.INTEGER);
		StringBuilder big = new StringBuilder();
		while (big.length() < 70000)
			big.append("0123456789");
		// 7000 copies of ten digits make 70 000 characters, and the stream length is passed
		// explicitly.
		ps.setAsciiStream(13, new ByteArrayInputStream(big.toString().getBytes()), big.length());
		assertEquals(1, ps.executeUpdate());

		java.sql.PreparedStatement query = conn.prepareStatement("select * from ps_t where id = ? and name = ?");
		query.setInt(1, 1);
		query.setString(2, "名字 'quoted'");
		ResultSet rs = query.executeQuery();
		assertTrue(rs.next());
		assertTrue(rs.getBoolean(2));
		assertEquals(-7, rs.getShort(3));
		assertEquals(Long.MAX_VALUE, rs.getLong(4));
		assertEquals(1.5f, rs.getFloat(5), 0);
		assertEquals(-2.25, rs.getDouble(6), 0);
		assertEquals(new BigDecimal("123456789.125"), rs.getBigDecimal(7));
		assertArrayEquals(new byte[] {0, -1, 127}, rs.getBytes(9));
		assertEquals(Date.valueOf("1999-12-31"), rs.getDate(10));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime(11));
		assertEquals(Timestamp.valueOf("2000-01-01 00:00:00.5"), rs.getTimestamp(12));
		assertEquals("长文本", rs.getString(13));
		// Only row 1 has this name, so exactly one row matches.
		assertFalse(rs.next());

		rs = conn.createStatement().executeQuery("select ok, small, num, txt from ps_t where id = 2");
		assertTrue(rs.next());
		assertFalse(rs.getBoolean(1));
		assertNull(rs.getObject(2));
		assertNull(rs.getBigDecimal(3));
		assertEquals(big.toString(), rs.getString(4));
		conn.close();
	}

	@Test
	public void aCalendarsValueComesBackWithTheSameCalendar() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The JVM default zone becomes UTC+8 so that it differs from the UTC calendar; it is
		// restored in finally because the default is shared by the whole JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			java.sql.Connection conn = StandIn.connect();
			conn.createStatement().executeUpdate("drop table if exists psc_t");
			conn.createStatement().executeUpdate("create table psc_t(ts timestamp)");
			Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			Timestamp ts = Timestamp.valueOf("2024-03-01 12:30:00.25");
			java.sql.PreparedStatement ps = conn.prepareStatement("insert into psc_t values(?)");
			// ts is 12:30:00.25 in Shanghai time, which is 04:30:00.25 UTC. With the UTC calendar
			// that is the stored wall-clock value (checked as text below), and reading with the
			// same calendar gives back the original instant.
			ps.setTimestamp(1, ts, utc);
			ps.executeUpdate();
			ResultSet rs = conn.createStatement().executeQuery("select ts, ts::text from psc_t");
			assertTrue(rs.next());
			assertEquals(ts, rs.getTimestamp(1, utc));
			assertEquals("2024-03-01 04:30:00.25", rs.getString(2));
			conn.close();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void batches() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		conn.createStatement().executeUpdate("drop table if exists psb_t");
		conn.createStatement().executeUpdate("create table psb_t(id int primary key, name varchar(10))");
		java.sql.PreparedStatement ps = conn.prepareStatement("insert into psb_t values(?, ?)");
		for (int i = 1; i <= 3; i++) {
			ps.setInt(1, i);
			ps.setString(2, "n" + i);
			ps.addBatch();
		}
		// Three rows with ids 1 to 3, each entry counting 1 row.
		assertArrayEquals(new int[] {1, 1, 1}, ps.executeBatch());
		ps.setInt(1, 4);
		ps.addBatch();
		// Id 1 repeats, so the second entry fails. Only the first entry's count is reported, and
		// its row 4 stays, leaving 4 rows.
		ps.setInt(1, 1);
		ps.addBatch();
		try {
			ps.executeBatch();
			fail();
		} catch (BatchUpdateException e) {
			assertArrayEquals(new int[] {1}, e.getUpdateCounts());
		}
		ResultSet rs = conn.createStatement().executeQuery("select count(*) from psb_t");
		assertTrue(rs.next());
		assertEquals(4, rs.getInt(1));
		conn.close();
	}

	@Test
	public void preparedOnTheServer() throws Exception {
		java.sql.Connection conn = DriverManager.getConnection(StandIn.url("SYSTEM") + "?prepare_on_server=on", "GUEST", "GUEST");
		java.sql.PreparedStatement ps = conn.prepareStatement("select ?::int + ?::int");
		// With two placeholders, index 0 and index 3 are both out of range, and each bound gives
		// its own code, 50032 and 50033.
		assertEquals(50032, failure(ps, 0));
		assertEquals(50033, failure(ps, 3));
		ps.setInt(1, 40);
		ps.setInt(2, 2);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		ps.close();
		java.sql.Statement st = conn.createStatement();
		try {
			// stId is the statement's id. After close, executing "st" plus that id must fail
			// because the server's prepared statement has been released.
			st.executeQuery("execute st" + ((Statement) ps).stId);
			fail("the statement was deallocated");
		} catch (SQLException expected) {
		}
		conn.close();
	}

	/**
	 * Returns the error code of the SQLException from setInt, or -1 if it did not throw.
	 */
	private static int failure(java.sql.PreparedStatement ps, int index) {
		try {
			ps.setInt(index, 1);
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		return -1;
	}
}
