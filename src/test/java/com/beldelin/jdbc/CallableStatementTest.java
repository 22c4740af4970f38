/*
 * Calls a plpgsql procedure, an SQL function and a function returning a refcursor through the JDBC
 * call escape syntax. It checks INOUT and OUT values by index and by name, a numeric return value,
 * and a cursor read as a ResultSet.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;

/** Procedures with IN, OUT and INOUT parameters, functions, and a cursor OUT value. */
public class CallableStatementTest {

	@Test
	public void outValuesComeBack() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("create or replace procedure call_p(in a int, inout b int, out c varchar) language plpgsql as $$ begin b := a + b; c := 'sum ' || b; end $$");
		st.executeUpdate("create or replace function call_f(x numeric) returns numeric language sql as $$ select x * 2 $$");
		st.executeUpdate("create or replace function call_cur(n int) returns refcursor language plpgsql as $$ declare c refcursor; begin open c for select g from generate_series(1, n) g; return c; end $$");

		// b is INOUT, so it is both set and registered: with a=2 and b=3 it comes back as 5, and c
		// as "sum 5".
		CallableStatement cs = conn.prepareCall("{call call_p(?, ?, ?)}");
		cs.setInt(1, 2);
		cs.setInt(2, 3);
		cs.registerOutParameter(2, Types.INTEGER);
		cs.registerOutParameter(3, Types.VARCHAR);
		cs.execute();
		assertEquals(5, cs.getInt(2));
		assertEquals("sum 5", cs.getString(3));
		assertFalse(cs.wasNull());

		cs = conn.prepareCall("{call call_p(?, ?, ?)}");
		// Names are first used in the order b, a, c; a=10 and b=1 give b=11 and c="sum 11".
		cs.registerOutParameter("b", Types.INTEGER);
		cs.setInt("a", 10);
		cs.setInt("b", 1);
		cs.registerOutParameter("c", Types.VARCHAR);
		cs.execute();
		assertEquals("names take positions in the order of first use", 11, cs.getInt("b"));
		assertEquals("sum 11", cs.getString("c"));
		try {
			// A name that was never set or registered has no position, so reading it must throw.
			cs.getInt("never_seen");
			fail();
		} catch (SQLException expected) {
		}

		// In "{? = call ...}" the return value takes position 1 and the argument position 2.
		// BigDecimal equality also compares scale, so 1.25 * 2 must come back as 2.50, not 2.5.
		cs = conn.prepareCall("{? = call call_f(?)}");
		cs.registerOutParameter(1, Types.NUMERIC);
		cs.setBigDecimal(2, new java.math.BigDecimal("1.25"));
		cs.execute();
		assertEquals(new java.math.BigDecimal("2.50"), cs.getBigDecimal(1));

		// A refcursor can only be read inside the transaction that opened it, so autocommit stays
		// off until the rows are read and committed.
		conn.setAutoCommit(false);
		cs = conn.prepareCall("{? = call call_cur(?)}");
		cs.registerOutParameter(1, Types.REF_CURSOR);
		cs.setInt(2, 3);
		cs.execute();
		ResultSet rs = (ResultSet) cs.getObject(1);
		int sum = 0;
		while (rs.next())
			sum += rs.getInt(1);
		// generate_series(1, 3) yields 1, 2 and 3, which sum to 6.
		assertEquals(6, sum);
		conn.commit();
		conn.close();
	}
}
