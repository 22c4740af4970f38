/*
 * Adds the callable side on top of PreparedStatement: values and OUT registrations go into
 * paramList before execution, and after it the getters read the same slots back. Every index
 * getter that reads a value passes through getParam, which checks the position and records
 * NULL-ness in lastWasNull, so wasNull reports the read that last went through it. Most getters
 * then decode the bytes with the connection's character set and convert the text through KunUtils.
 * Named access shares paramNameToIndex with the superclass: setters and registerOutParameter may
 * add a name, while getters may only look one up, so a name must be set or registered before it is
 * read.
 */
package com.beldelin.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A call of a procedure "{call p(?,?)}" or a function "{? = call f(?)}". It is sent without the
 * braces and with every parameter in the block, the OUT ones as NULL; the server answers a 'P'
 * record for each OUT or INOUT parameter (Statement.recvResults stores it in paramList), which
 * the getters read. A parameter named in a setter, getter or registerOutParameter takes the
 * next free position the first time its name is used.
 */
public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement {

	/**
	 * was the last value read NULL
	 */
	private boolean lastWasNull = false;

	/**
	 * Creates the call; it is not prepared on the server.
	 * 
	 * @param conn
	 *            the connection
	 * @param database
	 *            the connection's database
	 * @param sql
	 *            "{call p(?,?)}" or "{? = call f(?)}"
	 */
	CallableStatement(Connection conn, String database, String sql) throws SQLException {
		// The superclass receives the text without braces, as callText returns it.
		super(conn, database, callText(sql), false);
		// Both flags are set after super returns, so the superclass constructor ran with them at
		// whatever values it gave them.
		isCallable = true;
		// A text that starts with "?" is taken as the function form "? = call f(?)".
		isFunction = originalSql.startsWith("?");
	}

	/**
	 * The call without its braces: "{call p(?,?)}" gives "call p(?,?)".
	 */
	static String callText(String sql) {
		// A null text is handed on as null instead of failing here.
		if (sql == null)
			return null;
		// Trimming first keeps surrounding spaces from hiding the braces: "  {call p}  " gives
		// "call p". A text with only one brace, such as "{call p", is returned trimmed but
		// otherwise unchanged.
		String text = sql.trim();
		if (text.startsWith("{") && text.endsWith("}"))
			text = text.substring(1, text.length() - 1).trim();
		return text;
	}

	/**
	 * Position of a parameter name: a name not seen before takes the next free position when
	 * add is true, else it is an error.
	 */
	int nameIndex(String parameterName, boolean add) throws SQLException {
		// The map is made on the first named access, and isBuildingMap is raised at the same
		// moment, so both stay unset while the call uses only indexes.
		if (paramNameToIndex == null) {
			paramNameToIndex = new HashMap<String, Integer>();
			isBuildingMap = true;
		}
		// Names are matched trimmed and lower-cased, so " Total " and "total" share one position.
		String key = parameterName.trim().toLowerCase();
		Integer idx = paramNameToIndex.get(key);
		// An unknown name is an error when reading (add false) and a new entry when setting or
		// registering. With names "a", "b", "a" the positions come out 1, 2, 1, counted from the
		// names seen so far and not from the call text.
		if (idx == null) {
			if (!add)
				throw Error.createSQLException("[E50037]未知的参数名: " + parameterName, exc + 50037, 50037);
			idx = Integer.valueOf(paramNameToIndex.size() + 1);
			paramNameToIndex.put(key, idx);
		}
		return idx.intValue();
	}

	/**
	 * The parameter at index (1-based) as the last execution left it; notes whether it is NULL.
	 */
	Parameter getParam(int parameterIndex) throws SQLException {
		checkClosed();
		// An index outside 1..paramCount, or a call with no paramList, throws E50034; with two
		// placeholders, indexes 0 and 3 both fail.
		if (paramList == null || parameterIndex < 1 || parameterIndex > paramCount)
			throw Error.createSQLException("[E50034]参数位置错误: " + parameterIndex, exc + 50034, 50034);
		Parameter p = paramList.params[parameterIndex - 1];
		// A value counts as NULL only when both the bytes and the object form are missing, so a
		// value held only as an object, such as a cursor's ResultSet, is not NULL.
		lastWasNull = p.result == null && p.resultData == null;
		return p;
	}

	/**
	 * text of the value at index, null for NULL
	 */
	String getText(int parameterIndex) throws SQLException {
		// The bytes are decoded with the connection's character set, so every text-based getter
		// below shares one decoding.
		return KunUtils.toString(getParam(parameterIndex).result, connection.getCharSet());
	}

	// ----------------------OUT parameters----------------------

	/**
	 * Marks the parameter OUT, or INOUT when it has a value.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		checkClosed();
		checkParamIdx(parameterIndex);
		Parameter p = paramList.params[parameterIndex - 1];
		// The JDBC type is turned into the driver's own type id before it is stored.
		p.outType = Field.getTypeId(sqlType);
		// A parameter already IN or INOUT becomes INOUT, and anything else becomes OUT.
		// Registering the same position twice leaves the mode the first call gave it.
		p.mode = (p.mode == Parameter.IN || p.mode == Parameter.INOUT) ? Parameter.INOUT : Parameter.OUT;
	}

	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		// The scale is dropped; only the type reaches the parameter.
		registerOutParameter(parameterIndex, sqlType);
	}

	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		// The type name is dropped, as the scale is in the overload above.
		registerOutParameter(parameterIndex, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		// With add true, registering by name claims a position even when no value has been set
		// under that name.
		registerOutParameter(nameIndex(parameterName, true), sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		registerOutParameter(nameIndex(parameterName, true), sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		registerOutParameter(nameIndex(parameterName, true), sqlType);
	}

	public boolean wasNull() throws SQLException {
		// The flag is per statement, not per parameter: reading position 2 after position 1 makes
		// wasNull describe position 2.
		checkClosed();
		return lastWasNull;
	}

	// ----------------------getters by index----------------------

	public String getString(int parameterIndex) throws SQLException {
		return getText(parameterIndex);
	}

	public String getNString(int parameterIndex) throws SQLException {
		// NString and String are the same reading here; no separate national character set is
		// applied.
		return getString(parameterIndex);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {
		return KunUtils.toBoolean(getText(parameterIndex));
	}

	public byte getByte(int parameterIndex) throws SQLException {
		// The text is parsed as a long and then narrowed, so out-of-range values wrap: 300 becomes
		// 44 as a byte.
		return (byte) KunUtils.toLong(getText(parameterIndex));
	}

	public short getShort(int parameterIndex) throws SQLException {
		return (short) KunUtils.toLong(getText(parameterIndex));
	}

	public int getInt(int parameterIndex) throws SQLException {
		// Narrowing keeps the low 32 bits: 4294967297 comes back as 1.
		return (int) KunUtils.toLong(getText(parameterIndex));
	}

	public long getLong(int parameterIndex) throws SQLException {
		return KunUtils.toLong(getText(parameterIndex));
	}

	public float getFloat(int parameterIndex) throws SQLException {
		// The text is parsed as a double first, then rounded to the nearest float.
		return (float) KunUtils.toDouble(getText(parameterIndex));
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return KunUtils.toDouble(getText(parameterIndex));
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return KunUtils.toBigDecimal(getText(parameterIndex));
	}

	/**
	 * @deprecated
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		BigDecimal dec = getBigDecimal(parameterIndex);
		// HALF_UP rounds ties away from zero: 2.345 at scale 2 gives 2.35 and -2.345 gives -2.35.
		// A NULL stays null.
		return dec == null ? null : dec.setScale(scale, RoundingMode.HALF_UP);
	}

	/**
	 * the bytes the server sent: raw for BINARY and BLOB, else the text's bytes
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		// The stored array itself is returned, so a caller's change to it shows in later reads of
		// this parameter.
		return getParam(parameterIndex).result;
	}

	public Date getDate(int parameterIndex) throws SQLException {
		// Dates, times and timestamps are all parsed from the decoded text, not from a binary
		// form.
		return KunUtils.toDate(getText(parameterIndex));
	}

	/**
	 * The value whose wall-clock fields in the Calendar's time zone are those of its text form.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return KunUtils.inZone(getDate(parameterIndex), null, cal);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return KunUtils.toTime(getText(parameterIndex));
	}

	/**
	 * The value whose wall-clock fields in the Calendar's time zone are those of its text form.
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return KunUtils.inZone(getTime(parameterIndex), null, cal);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return KunUtils.toTimestamp(getText(parameterIndex));
	}

	/**
	 * The value whose wall-clock fields in the Calendar's time zone are those of its text form.
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return KunUtils.inZone(getTimestamp(parameterIndex), null, cal);
	}

	/**
	 * The value as the Java object of its type; a cursor gives its ResultSet, a BLOB a Blob and
	 * a CLOB a Clob.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		Parameter p = getParam(parameterIndex);
		// The object form wins over the bytes, so a cursor answers its ResultSet before any NULL
		// check.
		if (p.resultData != null)
			return p.resultData;
		if (p.result == null)
			return null;
		// BLOB keeps the raw bytes and CLOB is decoded to text first.
		if (p.resultType == Field.BLOB)
			return new Blob(p.result);
		if (p.resultType == Field.CLOB)
			return new Clob(KunUtils.toString(p.result, connection.getCharSet()));
		// The remaining types are converted from the raw bytes, using the resultType the server
		// reported and the connection's character set.
		return KunUtils.toObject(p.result, p.resultType, connection.getCharSet());
	}

	/**
	 * The type map is not used.
	 */
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return getObject(parameterIndex);
	}

	/**
	 * The value converted to type.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		Object x = getObject(parameterIndex);
		// A NULL gives null for every target, wrapper classes included, and a value already of the
		// wanted class is cast unchanged.
		if (x == null || type.isInstance(x))
			return type.cast(x);
		Object v;
		// Otherwise the value is read again through the matching typed getter, so a numeric value
		// asked for as Integer.class goes through getInt.
		if (type == String.class)
			v = getString(parameterIndex);
		else if (type == Boolean.class)
			v = Boolean.valueOf(getBoolean(parameterIndex));
		else if (type == Byte.class)
			v = Byte.valueOf(getByte(parameterIndex));
		else if (type == Short.class)
			v = Short.valueOf(getShort(parameterIndex));
		else if (type == Integer.class)
			v = Integer.valueOf(getInt(parameterIndex));
		else if (type == Long.class)
			v = Long.valueOf(getLong(parameterIndex));
		else if (type == Float.class)
			v = Float.valueOf(getFloat(parameterIndex));
		else if (type == Double.class)
			v = Double.valueOf(getDouble(parameterIndex));
		else if (type == BigDecimal.class)
			v = getBigDecimal(parameterIndex);
		else if (type == Date.class)
			v = getDate(parameterIndex);
		else if (type == Time.class)
			v = getTime(parameterIndex);
		else if (type == Timestamp.class)
			v = getTimestamp(parameterIndex);
		else if (type == byte[].class)
			v = getBytes(parameterIndex);
		else if (type == java.sql.Blob.class)
			v = getBlob(parameterIndex);
		else if (type == java.sql.Clob.class || type == NClob.class)
			v = getClob(parameterIndex);
		else
			throw Error.createSQLException("[E50038]不能转换为 " + type.getName(), exc + 50038, 50038);
		return type.cast(v);
	}

	public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
		// The bytes of any type are wrapped, not only BLOB ones, since no type check is made here.
		byte[] dat = getParam(parameterIndex).result;
		return dat == null ? null : new Blob(dat);
	}

	public java.sql.Clob getClob(int parameterIndex) throws SQLException {
		// The Clob is built over the decoded text, so its content is characters rather than the
		// server's bytes.
		String text = getText(parameterIndex);
		return text == null ? null : new Clob(text);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		// The same Clob class is returned as the NClob.
		String text = getText(parameterIndex);
		return text == null ? null : new Clob(text);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		String text = getText(parameterIndex);
		// The Reader wraps the full decoded text, held in memory.
		return text == null ? null : new StringReader(text);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return getCharacterStream(parameterIndex);
	}

	/*
	 * not yet implemented in the driver
	 */
	public Ref getRef(int parameterIndex) throws SQLException {
		// Returns null without going through getParam, so the index is not checked and the wasNull
		// flag is not updated.
		return null;
	}

	public Array getArray(int parameterIndex) throws SQLException {
		return null;
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return null;
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return null;
	}

	// ----------------------getters by name----------------------

	public String getString(String parameterName) throws SQLException {
		// With add false, the name must already have been used by a setter or registerOutParameter
		// on this statement, or E50037 is thrown.
		return getString(nameIndex(parameterName, false));
	}

	public String getNString(String parameterName) throws SQLException {
		return getNString(nameIndex(parameterName, false));
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		// Each named getter resolves the name before reading by index, so an unknown name fails
		// before lastWasNull is touched.
		return getBoolean(nameIndex(parameterName, false));
	}

	public byte getByte(String parameterName) throws SQLException {
		return getByte(nameIndex(parameterName, false));
	}

	public short getShort(String parameterName) throws SQLException {
		return getShort(nameIndex(parameterName, false));
	}

	public int getInt(String parameterName) throws SQLException {
		return getInt(nameIndex(parameterName, false));
	}

	public long getLong(String parameterName) throws SQLException {
		return getLong(nameIndex(parameterName, false));
	}

	public float getFloat(String parameterName) throws SQLException {
		return getFloat(nameIndex(parameterName, false));
	}

	public double getDouble(String parameterName) throws SQLException {
		return getDouble(nameIndex(parameterName, false));
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return getBigDecimal(nameIndex(parameterName, false));
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return getBytes(nameIndex(parameterName, false));
	}

	public Date getDate(String parameterName) throws SQLException {
		return getDate(nameIndex(parameterName, false));
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return getDate(nameIndex(parameterName, false), cal);
	}

	public Time getTime(String parameterName) throws SQLException {
		return getTime(nameIndex(parameterName, false));
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return getTime(nameIndex(parameterName, false), cal);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return getTimestamp(nameIndex(parameterName, false));
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return getTimestamp(nameIndex(parameterName, false), cal);
	}

	public Object getObject(String parameterName) throws SQLException {
		return getObject(nameIndex(parameterName, false));
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return getObject(nameIndex(parameterName, false), map);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		// The class is passed on, so named reads convert exactly as the index form does.
		return getObject(nameIndex(parameterName, false), type);
	}

	public java.sql.Blob getBlob(String parameterName) throws SQLException {
		return getBlob(nameIndex(parameterName, false));
	}

	public java.sql.Clob getClob(String parameterName) throws SQLException {
		return getClob(nameIndex(parameterName, false));
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return getNClob(nameIndex(parameterName, false));
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return getCharacterStream(nameIndex(parameterName, false));
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return getNCharacterStream(nameIndex(parameterName, false));
	}

	/*
	 * not yet implemented in the driver
	 */
	public Ref getRef(String parameterName) throws SQLException {
		// No name lookup happens, so even an unknown name answers null instead of E50037.
		return null;
	}

	public Array getArray(String parameterName) throws SQLException {
		return null;
	}

	public URL getURL(String parameterName) throws SQLException {
		return null;
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return null;
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return null;
	}

	// ----------------------setters by name----------------------

	public void setNull(String parameterName, int sqlType) throws SQLException {
		// With add true, an unseen name takes the next free position, so the order of first use
		// sets the order of positions.
		setNull(nameIndex(parameterName, true), sqlType);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		setNull(nameIndex(parameterName, true), sqlType, typeName);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		setBoolean(nameIndex(parameterName, true), x);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		setByte(nameIndex(parameterName, true), x);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		setShort(nameIndex(parameterName, true), x);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		setInt(nameIndex(parameterName, true), x);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		setLong(nameIndex(parameterName, true), x);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		setFloat(nameIndex(parameterName, true), x);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		setDouble(nameIndex(parameterName, true), x);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		setBigDecimal(nameIndex(parameterName, true), x);
	}

	public void setString(String parameterName, String x) throws SQLException {
		setString(nameIndex(parameterName, true), x);
	}

	public void setNString(String parameterName, String value) throws SQLException {
		setNString(nameIndex(parameterName, true), value);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		setBytes(nameIndex(parameterName, true), x);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		setDate(nameIndex(parameterName, true), x);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		setDate(nameIndex(parameterName, true), x, cal);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		setTime(nameIndex(parameterName, true), x);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		setTime(nameIndex(parameterName, true), x, cal);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		setTimestamp(nameIndex(parameterName, true), x);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		setTimestamp(nameIndex(parameterName, true), x, cal);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		setObject(nameIndex(parameterName, true), x);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		setObject(nameIndex(parameterName, true), x, targetSqlType);
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		setObject(nameIndex(parameterName, true), x, targetSqlType, scale);
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		setAsciiStream(nameIndex(parameterName, true), x);
	}

	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		setAsciiStream(nameIndex(parameterName, true), x, length);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		setAsciiStream(nameIndex(parameterName, true), x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		setBinaryStream(nameIndex(parameterName, true), x);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		setBinaryStream(nameIndex(parameterName, true), x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		setBinaryStream(nameIndex(parameterName, true), x, length);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		setCharacterStream(nameIndex(parameterName, true), reader);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		setCharacterStream(nameIndex(parameterName, true), reader, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		setCharacterStream(nameIndex(parameterName, true), reader, length);
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		setNCharacterStream(nameIndex(parameterName, true), value);
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		setNCharacterStream(nameIndex(parameterName, true), value, length);
	}

	public void setBlob(String parameterName, java.sql.Blob x) throws SQLException {
		setBlob(nameIndex(parameterName, true), x);
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		setBlob(nameIndex(parameterName, true), inputStream);
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		setBlob(nameIndex(parameterName, true), inputStream, length);
	}

	public void setClob(String parameterName, java.sql.Clob x) throws SQLException {
		setClob(nameIndex(parameterName, true), x);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		setClob(nameIndex(parameterName, true), reader);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		setClob(nameIndex(parameterName, true), reader, length);
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		setNClob(nameIndex(parameterName, true), value);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		setNClob(nameIndex(parameterName, true), reader);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		setNClob(nameIndex(parameterName, true), reader, length);
	}

	/*
	 * not yet implemented in the driver
	 */
	public void setURL(String parameterName, URL val) throws SQLException {
	}

	/**
	 * The body is empty: the value is dropped and the name is not looked up, so it claims no
	 * position.
	 */
	public void setRowId(String parameterName, RowId x) throws SQLException {
	}

	/**
	 * Like setRowId, this stores nothing and leaves the name map as it was.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
	}
}
