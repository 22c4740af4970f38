/*
 * A KunDataSource is pointed at the shared server once by host, port and database and once by URL;
 * each must reach the database it names. Its JNDI Reference is then turned back into a data source
 * that keeps the same URL and credentials.
 */
package com.beldelin.pool;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import org.junit.Test;

import com.beldelin.jdbc.StandIn;

/** KunDataSource, and the same data source rebuilt through JNDI. */
public class DataSourceTest {

	/**
	 * Checks which database the connection reached, then closes it.
	 */
	private static void works(Connection conn, String database) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select current_database()::varchar");
		assertTrue(rs.next());
		assertEquals(database, rs.getString(1));
		conn.close();
	}

	@Test
	public void connectsWhereItIsPointed() throws Exception {
		KunDataSource ds = new KunDataSource();
		ds.setHostName("localhost");
		ds.setPort(StandIn.port());
		ds.setDatabaseName("KUNTEST");
		ds.setUser("GUEST");
		ds.setPassword("GUEST");
		works(ds.getConnection(), "KUNTEST");

		KunDataSource byUrl = new KunDataSource();
		byUrl.setUrl(StandIn.url("SYSTEM"));
		works(byUrl.getConnection("GUEST", "GUEST"), "SYSTEM");

		Reference ref = ds.getReference();
		// NamingManager builds the object through the factory named in the Reference; no context
		// or environment is needed.
		Object rebuilt = NamingManager.getObjectInstance(ref, null, null, null);
		assertTrue(rebuilt instanceof KunDataSource);
		assertEquals(ds.getUrl(), ((KunDataSource) rebuilt).getUrl());
		// Connecting without arguments shows that user and password came through the Reference as
		// well.
		works(((KunDataSource) rebuilt).getConnection(), "KUNTEST");
	}
}
