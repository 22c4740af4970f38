/*
 * Checks that setSchema and setCatalog change what later statements see, by asking the server for
 * current_schema() and current_database(). It also checks that a schema= URL setting takes effect
 * at login.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** setCatalog, setSchema and schema= at login. */
public class CatalogSchemaTest {

	/**
	 * Ignores the result of next(), so the query must return at least one row.
	 */
	private static String one(java.sql.Connection conn, String sql) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void laterStatementsRunThere() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		conn.createStatement().executeUpdate("create schema if not exists cat_s");
		conn.setSchema("cat_s");
		assertEquals("cat_s", conn.getSchema());
		assertEquals("cat_s", one(conn, "select current_schema()::varchar"));
		conn.setCatalog("KUNTEST");
		assertEquals("KUNTEST", conn.getCatalog());
		assertEquals("KUNTEST", one(conn, "select current_database()::varchar"));
		conn.close();

		// The schema named in the URL must already exist; the first half of the test creates
		// cat_s.
		java.sql.Connection login = DriverManager.getConnection(StandIn.url("SYSTEM") + "?schema=cat_s", "GUEST", "GUEST");
		assertEquals("cat_s", one(login, "select current_schema()::varchar"));
		login.close();
	}
}
