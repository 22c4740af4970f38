/*
 * Wraps one driver connection for the pool. It subclasses the driver's own Connection class, so it
 * can stand wherever that class is expected and still offer its extra public methods. Each method
 * shown forwards to the held connection rather than to the state the superclass constructor set
 * up. Factory methods pair each new driver statement with this wrapper and the owning
 * KunPooledConnection. close() only notifies that pool, while close(false) ends the driver
 * connection.
 */
package com.beldelin.pool;

import java.io.IOException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import com.beldelin.jdbc.MessageHandler;

/**
 * The connection a KunPooledConnection hands out. Every call works on the wrapped driver
 * connection; statements come back wrapped, so their getConnection answers this wrapper.
 * close() gives the wrapper back to the pool instead of closing the wrapped connection.
 */
public class ConnectionWrapper extends com.beldelin.jdbc.Connection {

	/**
	 * The pool this wrapper belongs to; close() reports to it, and every statement wrapper is
	 * given it too.
	 */
	private KunPooledConnection pooledConn;
	/**
	 * The driver connection every forwarded call acts on; this class never reassigns it, so one
	 * wrapper serves one driver connection for its whole life.
	 */
	private com.beldelin.jdbc.Connection wrapperedConn;
	/** true when built outside the pool; MyTaskTimer drops such wrappers after a minute */
	private boolean isDirect;
	private long startTime;

	public ConnectionWrapper(KunPooledConnection pooledConn, com.beldelin.jdbc.Connection conn, boolean isDirect) {
		// Runs the superclass constructor only to satisfy inheritance; the work is done through
		// the conn passed in.
		super();
		this.pooledConn = pooledConn;
		this.wrapperedConn = conn;
		this.isDirect = isDirect;
		// Wall-clock milliseconds at construction, the same clock as System.currentTimeMillis();
		// subtracting it from the current time gives the wrapper's age.
		this.startTime = new Date().getTime();
	}

	public boolean getIsDirect() {
		return isDirect;
	}

	/**
	 * @return when the wrapper was made, in milliseconds
	 */
	public long getStartTime() {
		return startTime;
	}

	@Override
	public Statement createStatement() throws SQLException {
		// The driver statement is created first; if that throws, no wrapper is built and the
		// exception reaches the caller unchanged.
		return new StatementWrapper(this, pooledConn, wrapperedConn.createStatement());
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return new StatementWrapper(this, pooledConn,
				wrapperedConn.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return new StatementWrapper(this, pooledConn,
				wrapperedConn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// Prepared statements get the matching wrapper type so the returned object still
		// implements PreparedStatement.
		return new PreparedStatementWrapper(this, pooledConn, wrapperedConn.prepareStatement(sql));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return new PreparedStatementWrapper(this, pooledConn,
				wrapperedConn.prepareStatement(sql, resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new PreparedStatementWrapper(this, pooledConn,
				wrapperedConn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGenKeyIndex) throws SQLException {
		return new PreparedStatementWrapper(this, pooledConn,
				wrapperedConn.prepareStatement(sql, autoGenKeyIndex));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] autoGenKeyIndexes) throws SQLException {
		return new PreparedStatementWrapper(this, pooledConn,
				wrapperedConn.prepareStatement(sql, autoGenKeyIndexes));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] autoGenKeyColNames) throws SQLException {
		return new PreparedStatementWrapper(this, pooledConn,
				wrapperedConn.prepareStatement(sql, autoGenKeyColNames));
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		// Callable statements likewise get their own wrapper type.
		return new CallableStatementWrapper(this, pooledConn, wrapperedConn.prepareCall(sql));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return new CallableStatementWrapper(this, pooledConn,
				wrapperedConn.prepareCall(sql, resultSetType, resultSetConcurrency));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new CallableStatementWrapper(this, pooledConn,
				wrapperedConn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		// Settings changed from here on act on the shared driver connection; nothing in this class
		// restores them when the wrapper is closed.
		return wrapperedConn.nativeSQL(sql);
	}

	@Override
	public void setAutoCommit(boolean autoCommitFlag) throws SQLException {
		wrapperedConn.setAutoCommit(autoCommitFlag);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return wrapperedConn.getAutoCommit();
	}

	@Override
	public void commit() throws SQLException {
		wrapperedConn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		wrapperedConn.rollback();
	}

	/**
	 * Gives the wrapper back to the pool; the wrapped connection stays open for the next caller.
	 */
	@Override
	public void close() throws SQLException {
		// Passes this wrapper as the source and null for the exception. The driver connection is
		// not closed here, so what happens next is up to KunPooledConnection.callListener.
		pooledConn.callListener(KunPooledConnection.CONNECTION_CLOSED_EVENT, null, this);
	}

	/**
	 * @param toPool true gives the wrapper back to the pool as close() does; false closes the
	 *               wrapped connection, as KunPooledConnection.close does for idle wrappers
	 */
	public void close(boolean toPool) throws SQLException {
		// True goes through close() and the pool's listener; false closes the driver connection
		// directly, and the pool is not notified.
		if (toPool) {
			close();
		} else {
			wrapperedConn.close();
		}
	}

	@Override
	public boolean isClosed() {
		// Reports the driver connection, so after close() it can still answer false.
		return wrapperedConn.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return wrapperedConn.getMetaData();
	}

	@Override
	public void setReadOnly(boolean readOnlyFlag) throws SQLException {
		wrapperedConn.setReadOnly(readOnlyFlag);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return wrapperedConn.isReadOnly();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		wrapperedConn.setCatalog(catalog);
	}

	@Override
	public String getCatalog() throws SQLException {
		return wrapperedConn.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int isoLevel) throws SQLException {
		wrapperedConn.setTransactionIsolation(isoLevel);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return wrapperedConn.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return wrapperedConn.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		wrapperedConn.clearWarnings();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return wrapperedConn.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		wrapperedConn.setTypeMap(map);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		wrapperedConn.setHoldability(holdability);
	}

	@Override
	public int getHoldability() throws SQLException {
		return wrapperedConn.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		// Savepoints come back as the driver's own objects, unwrapped, and rollback(Savepoint) and
		// releaseSavepoint pass them straight back.
		return wrapperedConn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return wrapperedConn.setSavepoint(name);
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		wrapperedConn.rollback(savepoint);
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		wrapperedConn.releaseSavepoint(savepoint);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return wrapperedConn.createArrayOf(typeName, elements);
	}

	@Override
	public Blob createBlob() throws SQLException {
		// LOB and structured objects are the driver's own as well; they are not tied to this
		// wrapper.
		return wrapperedConn.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return wrapperedConn.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return wrapperedConn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return wrapperedConn.createSQLXML();
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return wrapperedConn.createStruct(typeName, attributes);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return wrapperedConn.getClientInfo();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return wrapperedConn.getClientInfo(name);
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return wrapperedConn.isValid(timeout);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// Declares only SQLClientInfoException, matching the driver method it forwards to.
		wrapperedConn.setClientInfo(properties);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		wrapperedConn.setClientInfo(name, value);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Both answer about the driver connection, not about this wrapper.
		return wrapperedConn.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return wrapperedConn.unwrap(iface);
	}

	@Override
	public void setSchema(String sche) throws SQLException {
		wrapperedConn.setSchema(sche);
	}

	@Override
	public String getSchema() throws SQLException {
		return wrapperedConn.getSchema();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		// Acts on the driver connection itself, unlike close(), and the pool's listener is not
		// called here.
		wrapperedConn.abort(executor);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		wrapperedConn.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return wrapperedConn.getNetworkTimeout();
	}

	// the public methods of com.beldelin.jdbc.Connection beyond java.sql.Connection

	@Override
	public String getDataBase() {
		// The driver-specific extras below are forwarded in the same way as the standard methods.
		return wrapperedConn.getDataBase();
	}

	@Override
	public void closeAllOpenStatements() throws SQLException {
		wrapperedConn.closeAllOpenStatements();
	}

	@Override
	public boolean reconnect() {
		// Answers the driver's result; the wrapper keeps the same driver connection reference
		// either way.
		return wrapperedConn.reconnect();
	}

	@Override
	public String getUser() throws SQLException {
		return wrapperedConn.getUser();
	}

	@Override
	public String getCharSet() {
		return wrapperedConn.getCharSet();
	}

	@Override
	public void setMaxRows(int max_rows) throws SQLException {
		wrapperedConn.setMaxRows(max_rows);
	}

	@Override
	public int getMaxRows() {
		return wrapperedConn.getMaxRows();
	}

	@Override
	public void setMessageHandler(MessageHandler msg_hdl) {
		wrapperedConn.setMessageHandler(msg_hdl);
	}

	@Override
	public void flush() throws IOException {
		wrapperedConn.flush();
	}

	@Override
	public boolean getIsClosed() {
		// Like isClosed, this reports the driver connection's state, not whether this wrapper was
		// given back.
		return wrapperedConn.getIsClosed();
	}

	@Override
	public void clearBuffer() {
		wrapperedConn.clearBuffer();
	}

	@Override
	public void repositionConState() {
		wrapperedConn.repositionConState();
	}
}
