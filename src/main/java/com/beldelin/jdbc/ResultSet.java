/*
 * Presents a server result as a JDBC result set whose rows sit in memory. The two reading
 * constructors pull every row off the connection through readRows. A result named only by a cursor
 * waits until checkOpen first runs, and then fetchCursor issues a fetch on a separate statement.
 * Navigation only moves one index forward through the row list, and the other positioning calls
 * accept only the place the cursor already holds. Getters that read a column go through getValue,
 * which checks state and index and records wasNull; most typed getters then convert getString's
 * text with KunUtils. LOB columns hold descriptors that become Blob or Clob objects carrying the
 * row's ROWID value.
 */
package com.beldelin.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The rows of a result, read whole from the connection when the result set is built, so the
 * connection is free again while the caller reads them. Forward-only and read-only.
 * <p>
 * A row is 'R', then for each column int len (-1: NULL) and len bytes. The values are converted
 * by KunUtils; BLOB and CLOB values are descriptors read through Blob and Clob, a CURSOR value is
 * the name of a cursor read as a result set of its own.
 */
public class ResultSet implements java.sql.ResultSet {

	/**
	 * SQL state prefix
	 */
	protected static String exc = "kun :";

	/**
	 * the statement that made this result set
	 */
	protected Statement statement = null;

	/**
	 * the pool's wrapper of the statement, when it handed this result set out
	 */
	private java.sql.Statement wrapperStatement = null;

	/**
	 * database connection object
	 */
	protected Connection connection = null;

	/**
	 * the columns (the statement's fields when this result set was built)
	 */
	Field[] fields = null;

	/**
	 * the rows, each one value per column (null: NULL)
	 */
	private List<byte[][]> rows = null;

	/**
	 * 0 before the first row, 1..rows.size() on a row, rows.size()+1 after the last row
	 */
	private int current = 0;

	/**
	 * the row the cursor is on, null when it is on none
	 */
	private byte[][] thisRow = null;

	/**
	 * 0-based index of the column labelled ROWID, -1 when there is none
	 */
	private int rowidIndex = -1;

	/**
	 * whether the last value read was NULL
	 */
	private boolean wasNull = false;

	/**
	 * is this result set closed?
	 */
	private boolean isClosed = false;

	/**
	 * the cursor whose rows are still to be fetched on first use, null once fetched
	 */
	private String cursorName = null;

	/**
	 * fetch size hint
	 */
	private int fetchSize = 0;

	/**
	 * The result of an 'A' or 'X' record: its rows end at the first byte that is not 'R', which is
	 * handed back to the connection for the statement to read.
	 */
	ResultSet(Statement stmt) throws SQLException {
		// Passing false makes readRows stop at the first byte that is not 'R' and push it back, so
		// the caller's statement goes on reading from there.
		this(stmt, false);
	}

	/**
	 * The result of a 'B' record when closing is true: the rows, then the closing 'K', or 'E' str
	 * 'K', which is thrown as an SQLException.
	 */
	ResultSet(Statement stmt, boolean closing) throws SQLException {
		// init must come first because it sets connection, which readRows reads from. fields must
		// be set before readRows because each row holds one value per field.
		init(stmt);
		fields = stmt.fields;
		readRows(closing);
		findRowid();
	}

	/**
	 * A cursor that a reply named. It is built while the reply is still arriving, so its rows are
	 * fetched with "fetch all from NAME" only when the result set is first used.
	 */
	ResultSet(Statement stmt, String cursorName) {
		// fields and rows stay null here. The accessors that read them call checkOpen first, and
		// checkOpen fills them by fetching the cursor.
		init(stmt);
		this.cursorName = cursorName;
	}

	private void init(Statement stmt) {
		statement = stmt;
		connection = stmt.connection;
		// The statement's fetch size is copied as a starting hint. Changing it later with
		// setFetchSize alters only this result set's copy.
		fetchSize = stmt.fetchSize;
	}

	/**
	 * Reads the rows that follow the fields of a result on the connection.
	 */
	private void readRows(boolean closing) throws SQLException {
		// A fresh list is made on each call, and it is set back to null on any failure.
		rows = new ArrayList<byte[][]>();
		// With no fields, each 'R' record gives an empty row and no lengths are read.
		int n = fields == null ? 0 : fields.length;
		SQLException err = null;
		try {
			while (true) {
				byte b = connection.readByte();
				if (b == 'R') {
					byte[][] row = new byte[n][];
					for (int i = 0; i < n; i++) {
						// A negative length marks NULL, and no bytes follow it. For example, with
						// two columns, 'R', 3, three bytes, -1 gives a row holding a 3-byte value
						// and null.
						int len = connection.readInt();
						row[i] = len < 0 ? null : connection.readBytes(len);
					}
					rows.add(row);
				} else if (!closing) {
					// the record after the rows belongs to the statement
					connection.backByte(b);
					return;
				} else if (b == 'K') {
					if (Connection.debug) {
						connection.lw.write(null, 10);
					}
					// An error seen earlier is thrown only after 'K', so the whole record has been
					// consumed before the exception leaves. Any rows read before the error are
					// dropped.
					if (err != null) {
						rows = null;
						throw err;
					}
					return;
				} else if (b == 'E' || b == 'F') {
					// The message is kept rather than thrown, and reading continues until 'K'; a
					// later 'E' or 'F' replaces an earlier one. The statement parses the code out
					// of the message, and the code forms the SQL state with the exc prefix, so
					// code 1234 gives "kun :1234".
					String errStr = connection.readStr();
					int code = statement.getErr_Code(errStr);
					err = Error.createSQLException(errStr, exc + code, code);
				}
			}
		} catch (IOException e) {
			// A read failure part-way through drops the rows and is reported as E50061, whatever
			// the underlying I/O error was.
			rows = null;
			throw Error.createSQLException("[E50061]Can't get the result from the server.", exc + 50061, 50061);
		}
	}

	/**
	 * Notes the column labelled ROWID, whose value is handed to the row's Blob and Clob.
	 */
	private void findRowid() {
		// The reset means a result with no fields, or with no matching column, reports -1. Only
		// the first column named ROWID, in any case, is used.
		rowidIndex = -1;
		if (fields == null)
			return;
		for (int i = 0; i < fields.length; i++) {
			if ("ROWID".equalsIgnoreCase(fields[i].getColumnName())) {
				rowidIndex = i;
				return;
			}
		}
	}

	/**
	 * Fetches the rows of a cursor result set, through a plain statement on the same connection.
	 */
	private void fetchCursor() throws SQLException {
		// The fetch runs on a new Statement over the same connection, so the connection must be
		// free of any reply still being read. That statement is closed in finally whether the
		// fetch succeeds or fails.
		Statement st = new Statement(connection);
		try {
			ResultSet rs = (ResultSet) st.executeQuery("fetch all from " + cursorName);
			if (rs == null) {
				throw Error.createSQLException("[E50061]Can't get the result from the server.", exc + 50061, 50061);
			}
			// The nested result's fields, rows and rowidIndex are taken over. cursorName is
			// cleared last, so if the query throws, the name stays set and the next checkOpen
			// tries the fetch again.
			fields = rs.fields;
			rows = rs.rows;
			rowidIndex = rs.rowidIndex;
			cursorName = null;
		} finally {
			st.close();
		}
	}

	/**
	 * Throws if the result set is closed; fetches a cursor's rows on first use.
	 */
	private void checkOpen() throws SQLException {
		// The closed check comes first, so a closed cursor result set never issues a fetch. close
		// also clears cursorName.
		if (isClosed) {
			throw Error.createSQLException("[E50120]ResultSet is closed", exc + 50120, 50120);
		}
		// fetchCursor is called only from here. That is why the methods that touch fields or rows
		// begin with checkOpen.
		if (cursorName != null) {
			fetchCursor();
		}
	}

	private void checkIndex(int columnIndex) throws SQLException {
		// Column indexes are 1-based, so with 3 fields, 1 to 3 pass and 0 or 4 throw E50121. A
		// null fields array puts every index out of range.
		if (fields == null || columnIndex < 1 || columnIndex > fields.length) {
			throw Error.createSQLException("[E50121]Column index out of range: " + columnIndex, exc + 50121, 50121);
		}
	}

	private SQLException forwardOnly() {
		return Error.createSQLException("[E50123]ResultSet is TYPE_FORWARD_ONLY", exc + 50123, 50123);
	}

	/**
	 * The raw value of a column of the current row; sets wasNull.
	 */
	private byte[] getValue(int columnIndex) throws SQLException {
		// The order matters because checkOpen may first fetch a cursor's fields, which checkIndex
		// then checks against.
		checkOpen();
		checkIndex(columnIndex);
		// thisRow is null before the first next() and once next() has returned false.
		if (thisRow == null) {
			throw Error.createSQLException("[E50124]ResultSet is not on a row", exc + 50124, 50124);
		}
		byte[] v = thisRow[columnIndex - 1];
		// wasNull is set on every read that gets this far. So getters built on getString leave it
		// describing this column even after they convert the value.
		wasNull = v == null;
		return v;
	}

	private int typeOf(int columnIndex) {
		// There is no bounds check here. Callers use it only after getValue has validated
		// columnIndex.
		return fields[columnIndex - 1].getType();
	}

	/**
	 * The current row's value of the ROWID column as a string, null when there is none.
	 */
	private String rowid() throws SQLException {
		// thisRow is non-null here because makeBlob and makeClob run only after getValue has
		// succeeded. A NULL ROWID value gives null, as does a result with no ROWID column.
		if (rowidIndex < 0 || thisRow[rowidIndex] == null)
			return null;
		return KunUtils.toString(thisRow[rowidIndex], connection.getCharSet());
	}

	private Blob makeBlob(int columnIndex, byte[] data) throws SQLException {
		// Blob receives the descriptor bytes, the column's Field and the row's ROWID string, and
		// it reads the actual data through the connection.
		return new Blob(connection, fields[columnIndex - 1], data, rowid());
	}

	private Clob makeClob(int columnIndex, byte[] data) throws SQLException {
		return new Clob(connection, fields[columnIndex - 1], data, rowid());
	}

	/**
	 * All the bytes of a BLOB.
	 */
	private static byte[] blobBytes(Blob blob) throws SQLException {
		// A length of zero or less gives an empty array without reading anything. Positions are
		// 1-based, so getBytes(1, len) asks for the whole value.
		long len = blob.length();
		if (len <= 0)
			return new byte[0];
		byte[] data = blob.getBytes(1, (int) len);
		if (data == null) {
			throw Error.createSQLException("[E50061]Can't get the result from the server.", exc + 50061, 50061);
		}
		return data;
	}

	/**
	 * The whole text of a CLOB.
	 */
	private static String clobText(Clob clob) throws SQLException {
		// The text is read to the end in chunks of 8192 chars. read returns -1 at the end of the
		// stream, which stops the loop.
		Reader r = clob.getCharacterStream();
		if (r == null) {
			throw Error.createSQLException("[E50061]Can't get the result from the server.", exc + 50061, 50061);
		}
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		int n;
		try {
			while ((n = r.read(buf)) > 0) {
				sb.append(buf, 0, n);
			}
		} catch (IOException e) {
			// An I/O failure during the read becomes an SQLException that carries the exception's
			// text.
			throw Error.createSQLException(e.toString());
		}
		return sb.toString();
	}

	/**
	 * The pool's wrapper statement, which getStatement then answers.
	 */
	public void setWrapperStatement(java.sql.Statement st) {
		// Only getStatement reads this field. Set it when a wrapper should be reported instead of
		// the driver's own statement.
		wrapperStatement = st;
	}

	// ----------------------navigation----------------------

	public boolean next() throws SQLException {
		checkOpen();
		// current stops at rows.size()+1. With 2 rows, successive calls move it 0 to 1, 2, then 3
		// and return false; further calls leave it at 3 and keep returning false.
		if (current <= rows.size())
			current++;
		thisRow = current <= rows.size() ? rows.get(current - 1) : null;
		return thisRow != null;
	}

	public boolean isBeforeFirst() throws SQLException {
		checkOpen();
		// An empty result is never before the first row, even with current at 0. isAfterLast and
		// isFirst also answer false for it.
		return current == 0 && !rows.isEmpty();
	}

	public boolean isAfterLast() throws SQLException {
		checkOpen();
		return current > rows.size() && !rows.isEmpty();
	}

	public boolean isFirst() throws SQLException {
		checkOpen();
		return current == 1 && !rows.isEmpty();
	}

	public boolean isLast() throws SQLException {
		checkOpen();
		// current > 0 rules out the empty case before any next(), where 0 equals rows.size().
		return current > 0 && current == rows.size();
	}

	public int getRow() throws SQLException {
		checkOpen();
		// Returns 0 both before the first row and after the last one, since thisRow is null in
		// both cases.
		return thisRow != null ? current : 0;
	}

	/**
	 * Only where the cursor already is before the first row.
	 */
	public void beforeFirst() throws SQLException {
		checkOpen();
		// Passes without effect while nothing has been read yet. Any later position throws,
		// because rows already passed cannot be revisited.
		if (current != 0)
			throw forwardOnly();
	}

	/**
	 * Only where the cursor already is after the last row.
	 */
	public void afterLast() throws SQLException {
		checkOpen();
		// Passes only once next() has returned false; with 2 rows, current must be 3.
		if (current <= rows.size())
			throw forwardOnly();
	}

	/**
	 * Only where the cursor already is on the first row.
	 */
	public boolean first() throws SQLException {
		checkOpen();
		// Passes only while current is 1 and a row is set, meaning the first row is the one being
		// read, so there is nothing to move.
		if (current != 1 || thisRow == null)
			throw forwardOnly();
		return true;
	}

	/**
	 * Only where the cursor already is on the last row.
	 */
	public boolean last() throws SQLException {
		checkOpen();
		// With 3 rows, passes only while the cursor is on row 3.
		if (thisRow == null || current != rows.size())
			throw forwardOnly();
		return true;
	}

	/**
	 * Only to the row the cursor already is on.
	 */
	public boolean absolute(int row) throws SQLException {
		checkOpen();
		// The requested row must equal current, for example absolute(2) while on row 2. Negative
		// row numbers always throw, because current is positive whenever a row is set.
		if (thisRow == null || row != current)
			throw forwardOnly();
		return true;
	}

	/**
	 * Only relative(0), on a row.
	 */
	public boolean relative(int rows) throws SQLException {
		checkOpen();
		// Any nonzero step throws, forward ones included, since the cursor moves only through
		// next().
		if (thisRow == null || rows != 0)
			throw forwardOnly();
		return true;
	}

	public boolean previous() throws SQLException {
		checkOpen();
		// checkOpen runs first, so a closed result set reports that it is closed rather than that
		// it is forward-only.
		throw forwardOnly();
	}

	public void setFetchDirection(int direction) throws SQLException {
		checkOpen();
		// FETCH_FORWARD is the only direction accepted; FETCH_REVERSE and FETCH_UNKNOWN throw.
		if (direction != FETCH_FORWARD)
			throw forwardOnly();
	}

	public int getFetchDirection() throws SQLException {
		checkOpen();
		return FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		checkOpen();
		// Zero is allowed and negative values throw E50084. The value is only stored and reported
		// by getFetchSize, since every row is already in memory once checkOpen returns.
		if (rows < 0) {
			throw Error.createSQLException("[E50084]每次取记录数不能少于0", exc + 50084, 50084);
		}
		fetchSize = rows;
	}

	public int getFetchSize() throws SQLException {
		checkOpen();
		return fetchSize;
	}

	public int getType() throws SQLException {
		// getType, getConcurrency and getHoldability pass straight to the statement without
		// checkOpen, so they still answer after close.
		return statement.getResultSetType();
	}

	public int getConcurrency() throws SQLException {
		return statement.getResultSetConcurrency();
	}

	public int getHoldability() throws SQLException {
		return statement.getResultSetHoldability();
	}

	/**
	 * Drops the rows.
	 */
	public void close() throws SQLException {
		// A second close changes nothing. Clearing cursorName means a cursor that was never
		// fetched is never fetched. Later calls that go through checkOpen throw E50120.
		isClosed = true;
		cursorName = null;
		rows = null;
		thisRow = null;
	}

	public boolean isClosed() throws SQLException {
		return isClosed;
	}

	public boolean wasNull() throws SQLException {
		// Reports the result of the last getValue, even after close, because close does not reset
		// it.
		return wasNull;
	}

	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever recorded, so this returns null and clearWarnings has nothing to
		// clear.
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public String getCursorName() throws SQLException {
		return null;
	}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		// checkOpen is needed so that a cursor result set has its fields before the metadata is
		// built from them.
		return new ResultSetMetaData(fields);
	}

	/**
	 * 1-based index of the first column with this label, in any case.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		// Calling checkOpen first matters for a cursor, whose fields stay null until fetched.
		// Duplicate labels resolve to the lowest index, and a null or unmatched label throws
		// E50122.
		checkOpen();
		if (fields != null && columnLabel != null) {
			for (int i = 0; i < fields.length; i++) {
				if (columnLabel.equalsIgnoreCase(fields[i].getColumnName()))
					return i + 1;
			}
		}
		throw Error.createSQLException("[E50122]No column labelled " + columnLabel, exc + 50122, 50122);
	}

	public java.sql.Statement getStatement() throws SQLException {
		// The wrapper takes precedence, so callers get back the object the pool gave them.
		return wrapperStatement != null ? wrapperStatement : statement;
	}

	// ----------------------getters by index----------------------

	public String getString(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		// A CLOB's text is read through its descriptor, and a BLOB's full bytes are decoded with
		// the connection's charset. The bytes of any other type are decoded directly.
		switch (typeOf(columnIndex)) {
			case Field.CLOB:
				return clobText(makeClob(columnIndex, data));
			case Field.BLOB:
				return KunUtils.toString(blobBytes(makeBlob(columnIndex, data)), connection.getCharSet());
			default:
				return KunUtils.toString(data, connection.getCharSet());
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		// The boolean and numeric getters parse getString's text with KunUtils, so a LOB column is
		// converted from its full content. byte, short and int are cast down from the long, and
		// float from the double.
		return KunUtils.toBoolean(getString(columnIndex));
	}

	public byte getByte(int columnIndex) throws SQLException {
		return (byte) KunUtils.toLong(getString(columnIndex));
	}

	public short getShort(int columnIndex) throws SQLException {
		return (short) KunUtils.toLong(getString(columnIndex));
	}

	public int getInt(int columnIndex) throws SQLException {
		return (int) KunUtils.toLong(getString(columnIndex));
	}

	public long getLong(int columnIndex) throws SQLException {
		return KunUtils.toLong(getString(columnIndex));
	}

	public float getFloat(int columnIndex) throws SQLException {
		return (float) KunUtils.toDouble(getString(columnIndex));
	}

	public double getDouble(int columnIndex) throws SQLException {
		return KunUtils.toDouble(getString(columnIndex));
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return KunUtils.toBigDecimal(getString(columnIndex));
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// Rounds half up to the requested scale, so 2.345 at scale 2 gives 2.35 and 2.344 gives
		// 2.34. A NULL stays null.
		BigDecimal v = getBigDecimal(columnIndex);
		return v == null ? null : v.setScale(scale, RoundingMode.HALF_UP);
	}

	/**
	 * The raw bytes; all the bytes of a BLOB, the text of a CLOB in the session charset.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		switch (typeOf(columnIndex)) {
			case Field.BLOB:
				return blobBytes(makeBlob(columnIndex, data));
			case Field.CLOB:
				// The CLOB's text is encoded back to bytes in the session charset, so the bytes
				// returned depend on that charset.
				return KunUtils.getBytes(clobText(makeClob(columnIndex, data)), connection.getCharSet());
			default:
				return data;
		}
	}

	public Date getDate(int columnIndex) throws SQLException {
		return KunUtils.toDate(getString(columnIndex));
	}

	public Time getTime(int columnIndex) throws SQLException {
		return KunUtils.toTime(getString(columnIndex));
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return KunUtils.toTimestamp(getString(columnIndex));
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar variants pass the plain getter's value, with null as the middle argument,
		// to KunUtils.inZone, where the adjustment is made.
		return KunUtils.inZone(getDate(columnIndex), null, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return KunUtils.inZone(getTime(columnIndex), null, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return KunUtils.inZone(getTimestamp(columnIndex), null, cal);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		// BLOB data streams through its descriptor. Every other type, CLOB included, goes through
		// getBytes, which reads the value again and, for a CLOB, encodes its text.
		if (typeOf(columnIndex) == Field.BLOB)
			return makeBlob(columnIndex, data).getBinaryStream();
		return new ByteArrayInputStream(getBytes(columnIndex));
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		// A CLOB uses the Clob's ASCII stream and a BLOB streams its raw bytes. Any other value is
		// decoded to text and then re-encoded as US-ASCII.
		switch (typeOf(columnIndex)) {
			case Field.CLOB:
				return makeClob(columnIndex, data).getAsciiStream();
			case Field.BLOB:
				return makeBlob(columnIndex, data).getBinaryStream();
			default:
				return new ByteArrayInputStream(KunUtils.getBytes(getString(columnIndex), "US-ASCII"));
		}
	}

	/**
	 * @deprecated
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Both getUnicodeStream overloads return null without reading the column, so wasNull keeps
		// its earlier value.
		return null;
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		if (typeOf(columnIndex) == Field.CLOB)
			return makeClob(columnIndex, data).getCharacterStream();
		// Values that are not CLOB come from getString, so a BLOB is read in full and decoded to
		// text before the reader is built.
		return new StringReader(getString(columnIndex));
	}

	/**
	 * A BLOB column's Blob, read through its descriptor and saved to the row when it has a rowid;
	 * any other value as a Blob in memory.
	 */
	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		// For a column that is not BLOB, the in-memory Blob holds getBytes' result, so a CLOB
		// gives its encoded text.
		if (typeOf(columnIndex) == Field.BLOB)
			return makeBlob(columnIndex, data);
		return new Blob(getBytes(columnIndex));
	}

	/**
	 * A CLOB column's Clob, read through its descriptor and saved to the row when it has a rowid;
	 * any other value as a Clob in memory.
	 */
	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		// For a column that is not CLOB, getString's text is wrapped, so a BLOB gives its decoded
		// bytes.
		if (typeOf(columnIndex) == Field.CLOB)
			return makeClob(columnIndex, data);
		return new Clob(getString(columnIndex));
	}

	/**
	 * The Java object of the value; a Blob or Clob for a LOB, a ResultSet for a cursor.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		byte[] data = getValue(columnIndex);
		if (data == null)
			return null;
		switch (typeOf(columnIndex)) {
			case Field.BLOB:
				return makeBlob(columnIndex, data);
			case Field.CLOB:
				return makeClob(columnIndex, data);
			case Field.CURSOR:
				// The value is a cursor name. The new result set shares this statement and fetches
				// its rows at its own first checkOpen, not here.
				return new ResultSet(statement, KunUtils.toString(data, connection.getCharSet()));
			default:
				// Every other type goes to KunUtils together with its type code and the session
				// charset.
				return KunUtils.toObject(data, typeOf(columnIndex), connection.getCharSet());
		}
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is not consulted; the value converts exactly as in getObject(int).
		return getObject(columnIndex);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		if (type == null) {
			// A null class is rejected up front, because the isInstance and cast calls below need
			// a class.
			throw Error.createSQLException("[E50125]Cannot convert a value to class null", exc + 50125, 50125);
		}
		Object v;
		if (type == String.class) {
			v = getString(columnIndex);
		} else if (type == Boolean.class) {
			// A primitive getter still returns a plain value for NULL. So each boxed branch reads
			// wasNull, which getValue set, and returns null instead.
			boolean x = getBoolean(columnIndex);
			v = wasNull ? null : Boolean.valueOf(x);
		} else if (type == Byte.class) {
			byte x = getByte(columnIndex);
			v = wasNull ? null : Byte.valueOf(x);
		} else if (type == Short.class) {
			short x = getShort(columnIndex);
			v = wasNull ? null : Short.valueOf(x);
		} else if (type == Integer.class) {
			int x = getInt(columnIndex);
			v = wasNull ? null : Integer.valueOf(x);
		} else if (type == Long.class) {
			long x = getLong(columnIndex);
			v = wasNull ? null : Long.valueOf(x);
		} else if (type == Float.class) {
			float x = getFloat(columnIndex);
			v = wasNull ? null : Float.valueOf(x);
		} else if (type == Double.class) {
			double x = getDouble(columnIndex);
			v = wasNull ? null : Double.valueOf(x);
		} else if (type == BigDecimal.class) {
			v = getBigDecimal(columnIndex);
		} else if (type == BigInteger.class) {
			BigDecimal x = getBigDecimal(columnIndex);
			// toBigInteger drops the fraction, so 12.9 becomes 12 and -12.9 becomes -12.
			v = x == null ? null : x.toBigInteger();
		} else if (type == byte[].class) {
			v = getBytes(columnIndex);
		} else if (type == Date.class) {
			v = getDate(columnIndex);
		} else if (type == Time.class) {
			v = getTime(columnIndex);
		} else if (type == Timestamp.class || type == java.util.Date.class) {
			// A java.util.Date request is answered with a Timestamp, which is a subclass, so the
			// instance check below passes.
			v = getTimestamp(columnIndex);
		} else if (type == LocalDate.class) {
			Date x = getDate(columnIndex);
			v = x == null ? null : x.toLocalDate();
		} else if (type == LocalTime.class) {
			Time x = getTime(columnIndex);
			v = x == null ? null : x.toLocalTime();
		} else if (type == LocalDateTime.class) {
			Timestamp x = getTimestamp(columnIndex);
			v = x == null ? null : x.toLocalDateTime();
		} else if (type == java.sql.Blob.class || type == Blob.class) {
			v = getBlob(columnIndex);
		} else if (type == java.sql.Clob.class || type == NClob.class || type == Clob.class) {
			v = getClob(columnIndex);
		} else {
			// Any other class falls back to getObject's own value, which must already be an
			// instance of type or E50125 is thrown.
			v = getObject(columnIndex);
		}
		// A null value passes for any type. A non-null value of the wrong class throws E50125 here
		// instead of letting cast raise ClassCastException.
		if (v != null && !type.isInstance(v)) {
			throw Error.createSQLException("[E50125]Cannot convert a value to " + type.getName(), exc + 50125, 50125);
		}
		return type.cast(v);
	}

	public String getNString(int columnIndex) throws SQLException {
		// The N variants read the same bytes as their plain counterparts, with the same session
		// charset.
		return getString(columnIndex);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return (NClob) getClob(columnIndex);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		// The Ref, Array, URL, RowId and SQLXML getters return null without reading the column or
		// checking whether the result set is open.
		return null;
	}

	public Array getArray(int columnIndex) throws SQLException {
		return null;
	}

	public URL getURL(int columnIndex) throws SQLException {
		return null;
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return null;
	}

	// ----------------------getters by label----------------------

	public String getString(String columnLabel) throws SQLException {
		// Each label getter resolves the label with findColumn, which runs checkOpen and so
		// fetches a cursor's fields before matching, and then calls the index form.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	/**
	 * @deprecated
	 */
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return null;
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	public Ref getRef(String columnLabel) throws SQLException {
		// Like their index forms, these return null without looking up the label, so an unknown
		// label raises no error.
		return null;
	}

	public Array getArray(String columnLabel) throws SQLException {
		return null;
	}

	public URL getURL(String columnLabel) throws SQLException {
		return null;
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return null;
	}

	// ----------------------updates: not supported (read-only result set)----------------------

	public boolean rowUpdated() throws SQLException {
		// rowUpdated, rowInserted and rowDeleted answer false because no row changes through this
		// result set.
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowDeleted() throws SQLException {
		return false;
	}

	/**
	 * The row and column update methods from here on return without effect or error, leaving the
	 * rows in memory unchanged.
	 */
	public void insertRow() throws SQLException {
	}

	public void updateRow() throws SQLException {
	}

	public void deleteRow() throws SQLException {
	}

	public void refreshRow() throws SQLException {
	}

	public void cancelRowUpdates() throws SQLException {
	}

	public void moveToInsertRow() throws SQLException {
	}

	public void moveToCurrentRow() throws SQLException {
	}

	public void updateNull(int columnIndex) throws SQLException {
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
	}

	public void updateString(int columnIndex, String x) throws SQLException {
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
	}

	/**
	 * The label forms do no lookup either, so an unknown label is accepted without error.
	 */
	public void updateNull(String columnLabel) throws SQLException {
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
	}

	public void updateString(String columnLabel, String x) throws SQLException {
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
	}

	// ----------------------wrapper----------------------

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Reports no wrapped interface for any class, and unwrap below returns null for any class,
		// this one included.
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}
}
