package com.beldelin.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * Copies its pool settings into a Properties object that configures each KunPooledConnection it
 * creates.
 */
public class KunConnectionPoolDataSource extends KunDataSource implements
		ConnectionPoolDataSource {
	
	/**
	 * One Properties instance is reused and overwritten on every call, so all pooled connections
	 * see the latest settings.
	 */
	private Properties pro = new Properties();
	private int maxConn;
	private int minIdle;
	private long maxWaitTime;
	private String user; 
	private String password; 
	private String url;
	
	public KunConnectionPoolDataSource() {
		
	}
	
	public PooledConnection getPooledConnection() throws SQLException {
		Connection conn = getConnection();
		// Must run after getConnection so a failed connect never touches the properties; a null
		// url makes setProperty throw NullPointerException.
		setPro(getUser(), getPassword());
		// The returned connection must be a com.beldelin.jdbc.Connection or this cast fails.
		return new KunPooledConnection((com.beldelin.jdbc.Connection)conn,pro);
	}


	public PooledConnection getPooledConnection(String user, String password)
			throws SQLException {
		Connection conn = getConnection(user,password);
		setPro(user, password);
		return new KunPooledConnection((com.beldelin.jdbc.Connection)conn,pro);
	}
	
	/**
	 * Null credentials fall back to GUEST/GUEST, as KunDataSource.getConnection does, so the pool
	 * connects as the physical connection did.
	 */
	private void setPro(String givenUser, String givenPassword){
		if(pro != null){
			maxConn = getMaxActive();
			maxWaitTime = getMaxWaitTime();
			minIdle = getMinIdle();
			user = givenUser != null ? givenUser : "GUEST";
			password = givenPassword != null ? givenPassword : "GUEST";
			url = getUrl();
			
			pro.setProperty("user", user);
			pro.setProperty("password", password);
			pro.setProperty("maxConn", String.valueOf(maxConn));
			pro.setProperty("minIdle", String.valueOf(minIdle));
			pro.setProperty("maxWaitTime", String.valueOf(maxWaitTime));
			pro.setProperty("url", url);
		}
		
	}

}
