/*
 * Lets DriverManager open connections to a beldelin server: loading the class registers one
 * instance, and connect splits a URL into host, port, database and properties before building a
 * Connection. The URL is parsed in a fixed order: the query is cut off first, then the database
 * after the first slash, then the port after the last colon of what remains. Properties passed to
 * connect are applied last.
 */
package com.beldelin.jdbc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Takes URLs of the form jdbc:beldelin://HOST[:PORT]/DATABASE[?key=value&...]; the query pairs
 * become connection properties, and the Properties given to connect win over them.
 */
public class Driver implements java.sql.Driver {

	public static final String URL_PREFIX = "jdbc:beldelin://";
	public static final int DEFAULT_PORT = 5138;
	static final int MAJOR_VERSION = 3;
	static final int MINOR_VERSION = 0;

	static {
		try {
			// Loading the class registers it; if registration fails, the RuntimeException makes
			// class initialisation fail.
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new RuntimeException("[E50073]无法注册驱动 com.beldelin.jdbc.Driver");
		}
	}

	public Driver() {
	}

	public java.sql.Connection connect(String url, Properties info) throws SQLException {
		// Returning null for another driver's URL lets DriverManager go on to the next driver.
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(URL_PREFIX.length());
		Properties props = new Properties();
		int query = rest.indexOf('?');
		if (query >= 0) {
			for (String pair : rest.substring(query + 1).split("&")) {
				int eq = pair.indexOf('=');
				// A pair with no '=' or with an empty key is skipped: "a=1&b&=x" sets only a.
				if (eq > 0)
					props.setProperty(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
			// The query is removed first so that none of its text ends up in the host or database.
			rest = rest.substring(0, query);
		}
		String host = rest;
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			host = rest.substring(0, slash);
			// "host/" with nothing after the slash leaves database unset.
			if (slash + 1 < rest.length())
				props.setProperty("database", decode(rest.substring(slash + 1)));
		}
		int port = DEFAULT_PORT;
		int colon = host.lastIndexOf(':');
		if (colon >= 0) {
			try {
				// "h:" or "h:x" makes parseInt fail, which becomes error 50027.
				port = Integer.parseInt(host.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw Error.createSQLException("[E50027]URL 端口号错误: " + url, "kun :50027", 50027);
			}
			host = host.substring(0, colon);
		}
		if (info != null)
			props.putAll(info);
		return new Connection(host, port, url, props);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this fallback is not reached in
			// practice.
			return s;
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
}
