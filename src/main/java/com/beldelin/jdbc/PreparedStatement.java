package com.beldelin.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * A statement with '?' parameters. The values are kept in paramList and sent as the parameter
 * block of each execution; with prepare_on_server the statement is prepared on the server once
 * (prepare stN) and every execution sends "execute stN" instead of the SQL.
 */
public class PreparedStatement extends Statement implements java.sql.PreparedStatement {

	/**
	 * buffer size used when a stream is read whole (Blob)
	 */
	public static int byteSize = 8192;

	/**
	 * first and last entry of the batch (addBatch)
	 */
	private Command batchHead = null;
	private Command batchTail = null;

	/**
	 * number of entries in the batch
	 */
	private int batchSize = 0;

	/**
	 * Creates the statement; with prepare_on_server on the connection it is prepared on the
	 * server at once.
	 * 
	 * @param conn
	 *            the connection
	 * @param database
	 *            the connection's database
	 * @param sql
	 *            the SQL with '?' parameters
	 */
	PreparedStatement(Connection conn, String database, String sql) throws SQLException {
		// Without a connection the statement is never prepared on the server.
		this(conn, database, sql, conn != null && conn.prepare_on_server);
	}

	/**
	 * @param prepare
	 *            prepare the statement on the server (a call is not)
	 */
	PreparedStatement(Connection conn, String database, String sql, boolean prepare) throws SQLException {
		super(conn);
		checkSQLNull(sql);
		this.originalSql = sql;
		this.sql = sql;

		if (prepare) {
			prepare_on_server = true;
			// The counter is shared by every statement, so the name stN comes from one sequence
			// for all of them.
			stId = ++Statement.stIdGen;
			// paramList is still null, so the command goes with an empty parameter block; the
			// server answers the number of parameters as an update count.
			paramCount = executeUpdate("prepare st" + stId + " " + sql);
			// The parameter list is sized by the count the server returned, not by counting '?' in
			// the SQL.
			paramList = new ParamList(paramCount);
			isPrepared = true;
		}
	}

	/**
	 * The text sent for an execution: "execute stN" once prepared on the server, else the SQL.
	 */
	String getExecSql() {
		// Once prepared, an execution never sends the SQL text again.
		return isPrepared ? "execute st" + stId : originalSql;
	}

	/**
	 * Stores a value in the parameter at index (1-based): its type id and the bytes the block
	 * carries (text in the session charset, raw for byte[]); null is NULL.
	 */
	void setValue(int parameterIndex, int type, Object x) throws SQLException {
		// Bytes are made with the charset in effect now; a later charset change does not convert
		// stored values.
		byte[] dat = x == null ? null : KunUtils.toBytes(x, connection.getCharSet());
		Parameter p = param(parameterIndex, type);
		p.dat = dat;
		// Clears the length of any stream set before at this index.
		p.datLen = 0;
	}

	/**
	 * Stores a stream or a reader in the parameter at index: the block carries its mark and the
	 * server asks for the data (Statement.sendStream); length 0 or less is unknown.
	 */
	void setStream(int parameterIndex, int type, Object x, long length) throws SQLException {
		// A null stream is stored as NULL, exactly as a null value is.
		if (x == null) {
			setValue(parameterIndex, type, null);
			return;
		}
		Parameter p = param(parameterIndex, type);
		// Only the reference is kept. The stream is read when the statement runs, so it must stay
		// open until then.
		p.dat = x;
		p.datLen = length;
	}

	/**
	 * The parameter at index (1-based), given the type of its new value; a registered OUT
	 * parameter becomes INOUT.
	 */
	private Parameter param(int parameterIndex, int type) throws SQLException {
		checkClosed();
		checkParamIdx(parameterIndex);
		Parameter p = paramList.params[parameterIndex - 1];
		p.type = type;
		// Setting a value on a registered OUT parameter makes it INOUT; anything else becomes IN.
		p.mode = (p.mode == Parameter.OUT || p.mode == Parameter.INOUT) ? Parameter.INOUT : Parameter.IN;
		return p;
	}

	// ----------------------execution----------------------

	public java.sql.ResultSet executeQuery() throws SQLException {
		return executeQuery(getExecSql());
	}

	public int executeUpdate() throws SQLException {
		return executeUpdate(getExecSql());
	}

	public boolean execute() throws SQLException {
		return execute(getExecSql());
	}

	/**
	 * Adds the current parameters to the batch: the SQL, the parameter block and a copy of the
	 * parameters (a stream is read from the copy when the entry runs).
	 */
	public void addBatch() throws SQLException {
		checkClosed();
		Command cmd = new Command();
		cmd.setOriginalSql(originalSql);
		// The block is built now, so later setter calls do not change this entry. A stream in it
		// is only a mark, though, and is read at execution.
		cmd.setParamBytes(KunUtils.makeParamBuff(paramList, paramCount));
		cmd.setParamCount(paramCount);
		cmd.setPrepared(isPrepared);
		if (paramList != null) {
			ParamList copy = new ParamList(paramCount);
			for (int i = 0; i < paramCount; i++) {
				Parameter from = paramList.params[i];
				Parameter to = copy.params[i];
				to.type = from.type;
				to.mode = from.mode;
				// The same stream or byte array object is shared with the entry, not copied.
				// Result fields are left out.
				to.dat = from.dat;
				to.datLen = from.datLen;
				to.outType = from.outType;
			}
			cmd.setParamList(copy);
		}

		// Appending at the tail keeps the entries in the order they were added.
		if (batchTail == null)
			batchHead = cmd;
		else
			batchTail.setNext(cmd);
		batchTail = cmd;
		batchSize++;
	}

	public void clearBatch() throws SQLException {
		super.clearBatch();
		batchHead = null;
		batchTail = null;
		batchSize = 0;
	}

	/**
	 * Runs the batch entries one by one; a failing entry stops the batch with a
	 * BatchUpdateException holding the counts of the entries before it. The batch is cleared
	 * either way.
	 */
	public int[] executeBatch() throws SQLException {
		checkClosed();
		// SQL added with addBatch(String) runs as a plain statement's batch
		if (batchHead == null)
			return super.executeBatch();

		// batchSize always equals the number of linked entries, so each entry has a slot.
		int[] counts = new int[batchSize];
		int done = 0;
		ParamList current = paramList;
		try {
			for (Command cmd = batchHead; cmd != null; cmd = cmd.getNext()) {
				// A prepared entry runs as "execute st" with this statement's stId, and its own
				// block carries its values.
				String cmdSql = cmd.isPrepared() ? "execute st" + stId : cmd.getOriginalSql();
				// The entry's copy stands in as paramList, so streams are read from that entry's
				// parameters. The finally block restores the live list.
				paramList = cmd.getParamList();
				try {
					counts[done] = executeUpdate(cmdSql, cmd.getParamBytes());
				} catch (SQLException e) {
					// Holds only the counts of the entries that finished; a failure on the third
					// entry gives two.
					throw Error.createBatchUpdateException(e.getMessage(), Arrays.copyOf(counts, done));
				}
				done++;
			}
		} finally {
			paramList = current;
			// Runs on failure too, so a failed batch is gone and cannot be run again.
			clearBatch();
		}
		return counts;
	}

	/**
	 * Clears the values of the parameters; an OUT registration stays.
	 */
	public void clearParameters() throws SQLException {
		checkClosed();
		if (paramList == null)
			return;
		for (int i = 0; i < paramList.paramNum; i++) {
			Parameter p = paramList.params[i];
			p.type = 0;
			p.dat = null;
			p.datLen = 0;
			// OUT and INOUT fall back to OUT, keeping the registration. IN falls back to 0, which
			// makeParamBuff sends as an IN NULL of type 0.
			p.mode = (p.mode == Parameter.OUT || p.mode == Parameter.INOUT) ? Parameter.OUT : 0;
		}
	}

	/**
	 * not known before execution
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return null;
	}

	/**
	 * not yet implemented in the driver
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		return null;
	}

	// ----------------------setters----------------------

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		// An unknown sqlType is sent as VARCHAR.
		setValue(parameterIndex, Field.getTypeId(sqlType), null);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		setNull(parameterIndex, sqlType);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		setValue(parameterIndex, Field.BOOLEAN, Boolean.valueOf(x));
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		// byte and short both go as SMALLINT, in their decimal text.
		setValue(parameterIndex, Field.SMALLINT, Byte.valueOf(x));
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		setValue(parameterIndex, Field.SMALLINT, Short.valueOf(x));
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		setValue(parameterIndex, Field.INTEGER, Integer.valueOf(x));
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		setValue(parameterIndex, Field.BIGINT, Long.valueOf(x));
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		// Sent as Float.toString text, so 0.1f goes as "0.1" rather than its double expansion.
		setValue(parameterIndex, Field.REAL, Float.valueOf(x));
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		setValue(parameterIndex, Field.DOUBLE, Double.valueOf(x));
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		setValue(parameterIndex, Field.NUMERIC, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		setValue(parameterIndex, Field.VARCHAR, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		setString(parameterIndex, value);
	}

	/**
	 * raw bytes, type BINARY
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		// A null array is stored as NULL.
		setValue(parameterIndex, Field.BINARY, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		setValue(parameterIndex, Field.DATE, x);
	}

	/**
	 * The value goes as the text form of its wall-clock fields in the Calendar's time zone.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		// The shifted value is sent with no Calendar, so its default-zone text shows the wall
		// clock it had in cal.
		setDate(parameterIndex, KunUtils.inZone(x, cal, null));
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		setValue(parameterIndex, Field.TIME, x);
	}

	/**
	 * The value goes as the text form of its wall-clock fields in the Calendar's time zone.
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		setTime(parameterIndex, KunUtils.inZone(x, cal, null));
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		setValue(parameterIndex, Field.TIMESTAMP, x);
	}

	/**
	 * The value goes as the text form of its wall-clock fields in the Calendar's time zone.
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		setTimestamp(parameterIndex, KunUtils.inZone(x, cal, null));
	}

	/**
	 * The type follows the value's class; a Blob, Clob, InputStream or Reader goes as with
	 * setBlob, setClob, setBinaryStream and setCharacterStream.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {
		// Without a type, null goes as a VARCHAR NULL.
		if (x == null)
			setValue(parameterIndex, Field.VARCHAR, null);
		else if (x instanceof java.sql.Blob)
			setBlob(parameterIndex, (java.sql.Blob) x);
		else if (x instanceof java.sql.Clob)
			setClob(parameterIndex, (java.sql.Clob) x);
		else if (x instanceof InputStream)
			setBinaryStream(parameterIndex, (InputStream) x);
		else if (x instanceof Reader)
			setCharacterStream(parameterIndex, (Reader) x);
		else
			setValue(parameterIndex, KunUtils.typeOf(x), x);
	}

	/**
	 * The value goes with the type id of targetSqlType; a date, time or timestamp target takes
	 * that part of the value.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		int type = Field.getTypeId(targetSqlType);
		if (x == null) {
			setValue(parameterIndex, type, null);
			return;
		}
		// LOB objects keep their own types and ignore targetSqlType. A stream given here has an
		// unknown length.
		if (x instanceof java.sql.Blob)
			setBlob(parameterIndex, (java.sql.Blob) x);
		else if (x instanceof java.sql.Clob)
			setClob(parameterIndex, (java.sql.Clob) x);
		else if (x instanceof InputStream)
			setStream(parameterIndex, type, x, 0);
		else if (x instanceof Reader)
			setStream(parameterIndex, type, x, 0);
		else if (type == Field.DATE && !(x instanceof byte[]))
			setValue(parameterIndex, type, KunUtils.toDate(KunUtils.toText(x)));
		else if (type == Field.TIME && !(x instanceof byte[]))
			setValue(parameterIndex, type, KunUtils.toTime(KunUtils.toText(x)));
		else if (type == Field.TIMESTAMP && !(x instanceof byte[]))
			setValue(parameterIndex, type, KunUtils.toTimestamp(KunUtils.toText(x)));
		else
			setValue(parameterIndex, type, x);
	}

	/**
	 * As setObject(int, Object, int); a NUMERIC target is rounded to scale digits after the
	 * point.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
		// Only a Number or String is rounded. For example, "2.345" with scale 2 gives 2.35, and
		// 1234 with scale -2 goes as "1200".
		if (Field.getTypeId(targetSqlType) == Field.NUMERIC && (x instanceof Number || x instanceof String)) {
			BigDecimal dec = KunUtils.toBigDecimal(KunUtils.toText(x)).setScale(scale, RoundingMode.HALF_UP);
			setValue(parameterIndex, Field.NUMERIC, dec);
		} else
			setObject(parameterIndex, x, targetSqlType);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		setStream(parameterIndex, Field.BINARY, x, 0);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setStream(parameterIndex, Field.BINARY, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setStream(parameterIndex, Field.BINARY, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, x, 0);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, x, length);
	}

	/**
	 * deprecated; not yet implemented in the driver
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, reader, 0);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		setStream(parameterIndex, Field.VARCHAR, reader, length);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		setCharacterStream(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		setCharacterStream(parameterIndex, value, length);
	}

	/**
	 * the whole content of the Blob, type BLOB
	 */
	public void setBlob(int parameterIndex, java.sql.Blob x) throws SQLException {
		if (x == null) {
			setValue(parameterIndex, Field.BLOB, null);
			return;
		}
		long len = x.length();
		// The whole Blob is read into memory from position 1. An empty Blob is sent as empty
		// bytes, not NULL.
		setValue(parameterIndex, Field.BLOB, len > 0 ? x.getBytes(1, (int) len) : new byte[0]);
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		setStream(parameterIndex, Field.BLOB, inputStream, 0);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		setStream(parameterIndex, Field.BLOB, inputStream, length);
	}

	/**
	 * the whole text of the Clob, type CLOB
	 */
	public void setClob(int parameterIndex, java.sql.Clob x) throws SQLException {
		if (x == null) {
			setValue(parameterIndex, Field.CLOB, null);
			return;
		}
		long len = x.length();
		// An empty Clob is sent as "", not NULL.
		setValue(parameterIndex, Field.CLOB, len > 0 ? x.getSubString(1, (int) len) : "");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		setStream(parameterIndex, Field.CLOB, reader, 0);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setStream(parameterIndex, Field.CLOB, reader, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		setClob(parameterIndex, value);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		setClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setClob(parameterIndex, reader, length);
	}

	/*
	 * not yet implemented in the driver
	 */
	public void setRef(int parameterIndex, Ref x) throws SQLException {
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
	}
}
