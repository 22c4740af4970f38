/*
 * Drives the driver's import calls on Statement. importBegin opens an import into a table,
 * importRow sends a row as delimited text or as one byte array per column, importLob supplies the
 * bytes of a flagged column, and importStop returns the number of rows imported. The test checks
 * that mode 1 empties the table, that empty fields become NULL, that a label remembers its rows,
 * and that a missing table fails.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

/** Bulk import of text and binary rows. */
public class ImportTest {

	private static ResultSet one(java.sql.Connection conn, String sql) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		assertTrue(rs.next());
		return rs;
	}

	@Test
	public void rowsLandInTheTable() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		Statement st = (Statement) conn.createStatement();
		st.executeUpdate("drop table if exists imp_t");
		st.executeUpdate("create table imp_t(id int, name varchar(20), doc bytea)");
		st.executeUpdate("insert into imp_t values(0, 'old', null)");

		// Mode 1 with "|" as the delimiter; importBegin returns 0 for this unlabelled import.
		assertEquals(0, st.importBegin(null, "imp_t", 1, "|", false));
		for (int i = 1; i <= 350; i++)
			st.importRow(i + "|row " + i + "|");
		assertEquals(350, st.importStop());
		ResultSet rs = one(conn, "select count(*), count(name), count(doc), min(id) from imp_t");
		assertEquals(350, rs.getInt(1));
		assertEquals(350, rs.getInt(2));
		assertEquals("empty fields are NULL", 0, rs.getInt(3));
		assertEquals("mode 1 emptied the table first", 1, rs.getInt(4));

		// Mode 0 keeps the existing rows. The third column, the only one flagged 1 in the array,
		// receives its bytes from importLob.
		assertEquals(0, st.importBegin("imp-label", "imp_t", 0, new int[] {0, 0, 1}, false));
		for (int i = 1; i <= 2500; i++) {
			st.importRow(new byte[][] {String.valueOf(1000 + i).getBytes(), null, new byte[0]});
			byte[] lob = {(byte) i, 1, 2};
			// Each row's lob is sent as its bytes followed by a call with (null, 0). In row 7 the
			// first byte is 7, which is read back below for id 1007.
			st.importLob(lob, lob.length);
			st.importLob(null, 0);
		}
		assertEquals(2500, st.importStop());
		rs = one(conn, "select count(*), count(name) from imp_t where id > 1000");
		assertEquals(2500, rs.getInt(1));
		assertEquals(0, rs.getInt(2));
		assertArrayEquals(new byte[] {7, 1, 2}, one(conn, "select doc from imp_t where id = 1007").getBytes(1));
		// Reopening with the same label returns the 2500 rows already imported under it; stopping
		// at once imports 0 more.
		assertEquals("the label remembers its rows", 2500, st.importBegin("imp-label", "imp_t", 0, new int[] {0, 0, 1}, false));
		assertEquals(0, st.importStop());

		try {
			st.importBegin(null, "no_such_table", 0, ",", false);
			fail();
		} catch (java.sql.SQLException expected) {
		}
		// 350 text rows plus 2500 binary rows; the failed import added none.
		assertEquals(2850, one(conn, "select count(*) from imp_t").getInt(1));
		conn.close();
	}
}
