/*
 * Opens connections through DriverManager and Driver.connect, checking how URL query settings and
 * Properties combine. It also checks that refused logins raise SQLException with the expected
 * error code: an unknown database, a missing user or password, and a server that resets the socket
 * during the handshake.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

/** Driver.connect, the URL query and Properties as settings, refused logins. */
public class ConnectTest {

	@Test
	public void urlQueryAndPropertiesBecomeSettings() throws Exception {
		Class.forName("com.beldelin.jdbc.Driver");
		Properties props = new Properties();
		props.setProperty("user", "GUEST");
		props.setProperty("password", "GUEST");
		props.setProperty("char_set", "GBK");
		// The URL query and the Properties both name user and char_set. The asserts expect the
		// Properties values to win: char_set GBK, and a login as GUEST rather than NOBODY.
		java.sql.Connection conn = DriverManager.getConnection(StandIn.url("SYSTEM") + "?user=NOBODY&auto_commit=off&max_rows=2&char_set=UTF8", props);
		try {
			assertFalse(conn.getAutoCommit());
			assertEquals("GBK", ((Connection) conn).getCharSet());
			assertEquals("SYSTEM", conn.getCatalog());
			// The query asks for five rows, but max_rows=2 stops the result after two.
			ResultSet rs = conn.createStatement().executeQuery("select '中文', g from generate_series(1,5) g");
			assertTrue(rs.next());
			assertEquals("中文", rs.getString(1));
			assertTrue(rs.next());
			assertFalse("max_rows=2 limits the rows", rs.next());
		} finally {
			conn.close();
		}
	}

	@Test
	public void refusedLoginsGiveTheDriversErrors() {
		// The expected codes are 0 for an unknown database, and 50016 or 50017 when the user or
		// the password is left out.
		assertEquals(0, failure(StandIn.url("NO_SUCH_DB"), "GUEST", "GUEST"));
		assertEquals(50016, failure(StandIn.url("SYSTEM"), null, "GUEST"));
		assertEquals(50017, failure(StandIn.url("SYSTEM"), "GUEST", null));
	}

	@Test
	public void aHandshakeCutOffIsNoConnection() throws Exception {
		final ServerSocket server = new ServerSocket(0);
		Thread resetter = new Thread() {
			public void run() {
				try {
					while (true) {
						// Each accepted socket reads the client's first bytes and then closes with
						// linger 0, so the client gets a reset instead of an orderly close.
						Socket s = server.accept();
						s.getInputStream().read(new byte[4096]);
						s.setSoLinger(true, 0);
						s.close();
					}
				} catch (IOException e) {
					// the server socket was closed
				}
			}
		};
		resetter.start();
		try {
			// The port comes from the ServerSocket bound to port 0, which takes any free port.
			assertEquals(0, failure("jdbc:beldelin://localhost:" + server.getLocalPort() + "/SYSTEM", "GUEST", "GUEST"));
		} finally {
			server.close();
		}
	}

	/**
	 * A null user or password leaves that property unset rather than empty. The method returns the
	 * SQLException's error code; if connect succeeds, it closes the connection and throws
	 * AssertionError.
	 */
	private static int failure(String url, String user, String password) {
		Properties props = new Properties();
		if (user != null)
			props.setProperty("user", user);
		if (password != null)
			props.setProperty("password", password);
		try {
			new Driver().connect(url, props).close();
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		throw new AssertionError("connected to " + url + " as " + user);
	}
}
