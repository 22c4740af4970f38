package com.beldelin.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

import standin.StandInServer;

/**
 * The stand-in server the tests talk to: started once per test run on a free port.
 */
public class StandIn {

	private static StandInServer server;

	/**
	 * Synchronized so that tests running at the same time start only one server; it then serves
	 * every test until the JVM exits.
	 */
	public static synchronized int port() {
		if (server == null) {
			try {
				Class.forName("com.beldelin.jdbc.Driver");
				server = StandInServer.start(0);
			} catch (Exception e) {
				// Any failure to load the driver or start the server fails every test that
				// connects.
				throw new IllegalStateException(e);
			}
		}
		return server.getPort();
	}

	public static String url(String database) {
		return "jdbc:beldelin://localhost:" + port() + "/" + database;
	}

	public static java.sql.Connection connect() throws SQLException {
		return DriverManager.getConnection(url("SYSTEM"), "GUEST", "GUEST");
	}
}
