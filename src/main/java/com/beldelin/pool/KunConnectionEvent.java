package com.beldelin.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;

/**
 * A ConnectionEvent that also carries the wrapper it is about, so KunConnectionEventListener can
 * give that wrapper back to the pool.
 */
public class KunConnectionEvent extends ConnectionEvent {

	/**
	 * Left out of serialization, so a deserialized event returns null from getConnectionW.
	 */
	private static final long serialVersionUID = 1L;

	private transient ConnectionWrapper connW;

	public KunConnectionEvent(PooledConnection pooledConn, ConnectionWrapper cw) {
		super(pooledConn);
		this.connW = cw;
	}

	/**
	 * Used for error events; the exception goes to ConnectionEvent and the wrapper is kept beside
	 * it.
	 */
	public KunConnectionEvent(PooledConnection pooledConn, SQLException ex, ConnectionWrapper cw) {
		super(pooledConn, ex);
		this.connW = cw;
	}

	/**
	 * @return the wrapper the event is about, or null
	 */
	public ConnectionWrapper getConnectionW() {
		return connW;
	}
}
