package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

import standin.StandInServer;

/** J11: the servers property. */
public class FailoverTest {

	@Test
	public void aNodeThatIsDownIsSkipped() throws Exception {
		StandInServer first = StandInServer.start(0);
		StandInServer second = StandInServer.start(0);
		int secondPort = second.getPort();
		String url = "jdbc:beldelin://localhost:" + first.getPort() + "/SYSTEM?servers=localhost:" + secondPort;
		first.stop();
		java.sql.Connection conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();

		second.stop();
		try {
			DriverManager.getConnection(url, "GUEST", "GUEST");
			fail();
		} catch (SQLException e) {
			assertEquals("无可用服务节点", e.getMessage());
		}

		second = StandInServer.start(secondPort);
		conn = DriverManager.getConnection(url, "GUEST", "GUEST");
		assertTrue(conn.createStatement().executeQuery("select 1").next());
		conn.close();
		second.stop();
	}
}
