/*
 * Checks the DatabaseMetaData of a live connection: it points back to the connection, echoes the
 * URL and user, reports the driver's version and claimed features, and follows the read-only flag.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;

import org.junit.Test;

/** Connection.getMetaData answers what the driver knows. */
public class DatabaseMetaDataTest {

	@Test
	public void answersForALiveConnection() throws Exception {
		String url = StandIn.url("SYSTEM") + "?schema=public";
		java.sql.Connection conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		java.sql.DatabaseMetaData md = conn.getMetaData();
		assertSame(conn, md.getConnection());
		// The URL is expected back unchanged, including its ?schema= query.
		assertEquals(url, md.getURL());
		assertEquals("GUEST", md.getUserName());
		assertEquals(new Driver().getMajorVersion(), md.getDriverMajorVersion());
		assertNotNull(md.getDriverName());
		assertTrue(md.supportsTransactions());
		assertTrue(md.supportsTransactionIsolationLevel(java.sql.Connection.TRANSACTION_SERIALIZABLE));
		assertFalse(md.supportsTransactionIsolationLevel(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED));
		assertTrue(md.supportsSavepoints());
		assertTrue(md.supportsBatchUpdates());
		assertTrue(md.supportsGetGeneratedKeys());
		assertFalse(md.isReadOnly());
		// The same metadata object is asked again after setReadOnly, so it must reflect the
		// connection's current state, not a snapshot taken when getMetaData was called.
		conn.setReadOnly(true);
		assertTrue(md.isReadOnly());
		conn.close();
	}
}
