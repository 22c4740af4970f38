/*
 * Turns on the static Connection.debug flag with System.err sent to a buffer, runs one query, and
 * checks that the log holds the SQL text and a "reply end" marker.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Connection.debug. */
public class DebugLogTest {

	@Test
	public void commandsAndReplyEndsAreLogged() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		Connection.debug = true;
		try {
			java.sql.Connection conn = StandIn.connect();
			assertTrue(conn.createStatement().executeQuery("select 42").next());
			conn.close();
		} finally {
			Connection.debug = false;
			System.setErr(err);
		}
		String text = log.toString();
		assertTrue(text, text.contains("select 42"));
		assertTrue(text, text.contains("reply end"));
	}
}
