/*
 * Keeps connection settings for a Beldelin database and opens connections through the driver
 * loaded once in the static block. The URL is either built from hostName, port and databaseName
 * or, after setUrl, taken from the stored url; getUrl and getConnection(Properties) make the same
 * choice. Both public getConnection methods go through the username and password overload, which
 * swaps null credentials for GUEST. getReference exports host, port, URL, user, password and
 * database name for KunDataSourceFactory to rebuild an instance.
 */
package com.beldelin.pool;

import com.beldelin.jdbc.Driver;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * Builds Beldelin JDBC URLs and opens connections through a single driver instance loaded once per
 * class.
 */
public class KunDataSource implements DataSource,Referenceable,Serializable{
	// Internals
	protected static Driver kunDriver = null;

	static {
		// If the driver class is absent or cannot be instantiated, the RuntimeException makes
		// class initialisation fail, so no KunDataSource or subclass can then be used.
		try {
			// TODO 这里需要在classpath中
			kunDriver = (Driver) Class.forName("com.beldelin.jdbc.Driver").newInstance();
		} catch (Exception E) {
			throw new RuntimeException("[E50073]" + "无法加载昆仑驱动com.beldelin.jdbc.Driver");
		}
	}
	
	protected String databaseName = "SYSTEM";

	protected String hostName="localhost";

	protected String user = null;

	protected String url = null;

	protected String password = null;

	protected int port=5138;

	protected PrintWriter logWriter;

	protected int loginTimeout =0;
	protected long maxWaitTime;//连接池资源耗尽时，等待的外连接时常
	protected int maxActive;//连接池最大的连接数
	protected int minIdle;//连接池最小空闲资源数

	/**
	 * Stays false until setUrl is called, and decides whether url or the host, port and database
	 * fields form the connection URL.
	 */
	protected boolean explicitUrl = false;

	public long getMaxWaitTime() {
		return maxWaitTime;
	}

	public void setMaxWaitTime(long maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public KunDataSource() {
				this.url="jdbc:beldelin://"+"127.0.0.1"+":"+5138+"/"+"SYSTEM"+"?"+"user=GUEST&password=GUEST&version=201";
			}

	public String getDatabaseName() {
				return databaseName;
			}

	public void setDatabaseName(String databaseName) {
				this.databaseName = databaseName;
			}

	public String getHostName() {
				return hostName;
			}

	public void setHostName(String hostName) {
				this.hostName = hostName;
			}

	public String getPassword() {
				return password;
			}

	public void setPassword(String password) {
				this.password = password;
			}

	public int getPort() {
				return port;
			}

	public void setPort(int port) {
				this.port = port;
			}

	public String getUrl() {
				if (!explicitUrl) {
					String myURL = "jdbc:beldelin://";
					myURL += getHostName();
					myURL += ":";
					myURL += getPort();
					myURL += "/";
					myURL += getDatabaseName();
					return myURL;
				} else {
					return url;
				}
			}

	/**
	 * Any call, even with null, makes every later connection use this value in place of host, port
	 * and database name.
	 */
	public void setUrl(String url) {
				this.url = url;
				explicitUrl = true;
			}

	public String getUser() {
				return user;
			}

	public void setUser(String user) {
				this.user = user;
			}

	/**
	 * Passes the configured credentials on; if either is still null it becomes GUEST in the
	 * overload below.
	 */
	public Connection getConnection() throws SQLException {
		return getConnection(this.user, this.password);
	}
	
	public Connection getConnection(String username, String password) throws SQLException {
				Properties pro = new Properties();
				if (username == null)
					username = "GUEST";
				if (password == null)
					password = "GUEST";
				pro.setProperty("user", username);
				pro.setProperty("password", password);
				return getConnection(pro);
			}

	/**
	 * Repeats the URL choice made in getUrl; the props carry only user and password to the driver.
	 */
	protected Connection getConnection(Properties props) throws SQLException {
				String useUrl = null;
				if (!explicitUrl) {
					StringBuffer jdbcUrl = new StringBuffer("jdbc:beldelin://");
					jdbcUrl.append(hostName);
					jdbcUrl.append(":");
					jdbcUrl.append(port);
					jdbcUrl.append("/");
					jdbcUrl.append(databaseName);
					useUrl = jdbcUrl.toString();
				} else
					useUrl = url;
				return kunDriver.connect(useUrl, props);
			}

	public PrintWriter getLogWriter() throws SQLException {
				return logWriter;
			}

	public int getLoginTimeout() {
				return loginTimeout;
			}

	public void setLogWriter(PrintWriter out) throws SQLException {
				logWriter = out;
			}

	public void setLoginTimeout(int seconds) {
				loginTimeout = seconds;
			}

	public boolean isWrapperFor(Class ifa) throws SQLException {
				return false;
			}
	
	public <T> T unwrap(Class<T> iface) throws SQLException {
				return null;
			}
	
	/**
	 * Reference addresses hold strings, so the port is written as text and parsed back by the
	 * factory; unset user or password is stored as null content.
	 */
	public Reference getReference() throws NamingException {
		String cname = "com.beldelin.pool.KunDataSourceFactory";
		Reference ref = new Reference(getClass().getName(),cname,null);
		ref.add(new StringRefAddr("HOST",getHostName()));
		ref.add(new StringRefAddr("PORT",String.valueOf(getPort())));
		ref.add(new StringRefAddr("URL",getUrl()));
		ref.add(new StringRefAddr("USER",getUser()));
		ref.add(new StringRefAddr("PASSWORD",getPassword()));
		ref.add(new StringRefAddr("DBNAME",getDatabaseName()));
		return ref;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
}
