package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

import standin.StandInServer;

/** The servers property. */
public class FailoverTest {

	@Test
	public void aNodeThatIsDownIsSkipped() throws Exception {
		Class.forName("com.beldelin.jdbc.Driver");
		StandInServer first = StandInServer.start(0);
		StandInServer second = StandInServer.start(0);
		int firstPort = first.getPort(), secondPort = second.getPort();
		// servers names a further node to try after the one in the host part.
		String url = "jdbc:beldelin://localhost:" + firstPort + "/SYSTEM?servers=localhost:" + secondPort;
		// The first node is stopped before connecting, so the connect has to fall through to the
		// second.
		first.stop();
		java.sql.Connection conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();

		// the first node is up again and the second down: the first is tried again
		first = StandInServer.start(firstPort);
		second.stop();
		conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();

		first.stop();
		try {
			DriverManager.getConnection(url, "GUEST", "GUEST");
			fail();
		} catch (SQLException e) {
			// This is the message when no listed node answers.
			assertEquals("无可用服务节点", e.getMessage());
		}

		second = StandInServer.start(secondPort);
		conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();

		// one open connection: when its node goes it moves to the other, and when that one goes
		// it moves back to the first
		first = StandInServer.start(firstPort);
		conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		first.stop();
		// The query that meets the dead node fails with 50061, and the next query on the same
		// connection runs on the other node.
		assertEquals(50061, lost(conn));
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		first = StandInServer.start(firstPort);
		second.stop();
		assertEquals(50061, lost(conn));
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();
		first.stop();
	}

	/** the query that meets the lost node fails; the connection has moved on by then */
	private static int lost(java.sql.Connection conn) {
		try {
			conn.createStatement().executeQuery("select 1");
		} catch (SQLException e) {
			return e.getErrorCode();
		}
		// -1 means the query did not fail.
		return -1;
	}
}
