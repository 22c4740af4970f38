/*
 * Inserts into a table with a serial id and a defaulted code column, reading getGeneratedKeys
 * after four kinds of call: the RETURN_GENERATED_KEYS flag on executeUpdate and on execute, column
 * names, and column indexes.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.ResultSet;

import org.junit.Test;

/** Generated keys through executeUpdate and execute. */
public class GeneratedKeysTest {

	@Test
	public void keysOfTheInsertedRow() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists keys_t");
		st.executeUpdate("create table keys_t(id serial primary key, name varchar(10), code int default 7)");
		// The SQL ends with a semicolon, which must still yield the key.
		assertEquals(1, st.executeUpdate("insert into keys_t(name) values('a');", java.sql.Statement.RETURN_GENERATED_KEYS));
		ResultSet keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(1, keys.getInt(1));
		// With the flag alone, the key set has a single column, the serial id.
		assertEquals(1, keys.getMetaData().getColumnCount());

		st.execute("insert into keys_t(name) values('b')", java.sql.Statement.RETURN_GENERATED_KEYS);
		keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(2, keys.getInt("id"));

		// Named columns come back with the values the row was given: id 3 from the serial, and
		// code 7 from the column default.
		assertEquals(1, st.executeUpdate("insert into keys_t(name) values('c')", new String[] {"id", "code"}));
		keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals(3, keys.getInt("id"));
		assertEquals(7, keys.getInt("code"));

		// Index 2 selects the name column, so the key set holds the inserted "d".
		st.executeUpdate("insert into keys_t(name) values('d')", new int[] {2});
		keys = st.getGeneratedKeys();
		assertTrue(keys.next());
		assertEquals("d", keys.getString(1));
		conn.close();
	}
}
