/*
 * Forwards every PreparedStatement call from a pool user to the driver statement held in the
 * inherited wrapperedStmt field. Each method runs the same three steps in order. It asks
 * checkClosed(), then rejects a null wrapperedStmt with an SQLException built from operEx and code
 * 50060, then casts and delegates. When checkClosed() is true, void methods return silently and
 * value methods return false, null or -1 without touching the driver. Most calls cast to the
 * java.sql interface, but executeQuery and several stream, reader, Blob, Clob and NString setters
 * cast to the driver's own com.beldelin.jdbc.PreparedStatement, and executeQuery also links the
 * returned result set back to this wrapper.
 */
package com.beldelin.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/** 
 * Pooled wrapper around a PreparedStatement. SQL errors raised by the wrapped
 * statement reach the caller; a closed wrapper answers the method's default value.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement
{
	/**
	 * Message for the SQLException thrown when the wrapped statement is null. Every method passes
	 * it on, like the wrapped statement's own errors, to the caller of this class.
	 */
	String operEx = "操作对象Statement已关闭";
	
	/**
	 * Hands all three arguments to the superclass constructor and keeps no state of its own
	 * besides operEx; wrapperedStmt and checkClosed(), which every method here relies on, come
	 * from that superclass. Package-private, so only code in com.beldelin.pool can create a
	 * wrapper.
	 */
	PreparedStatementWrapper(ConnectionWrapper connectionWrapper,KunPooledConnection pooledConnection,PreparedStatement statement) {
		super(connectionWrapper,pooledConnection,statement);
	}
	
	/**
	 * Every void method follows this pattern. If the wrapper is closed, the call does nothing. A
	 * null wrapped statement or a driver error is caught and thrown on, so the caller sees that
	 * the call did not complete.
	 */
	@Override
	public void addBatch() throws SQLException {
		try {
			// checkClosed() is asked before the null test, so a wrapper that reports closed
			// returns quietly even when wrapperedStmt is null; the 50060 error is raised only for
			// an open wrapper with no statement.
			if (!checkClosed()) {
				// Testing for null before the cast turns a missing statement into an SQLException
				// that callers already handle, instead of a NullPointerException from the
				// delegated call.
				if(wrapperedStmt==null) {
					// The SQLException raised here is thrown on a few lines below, so the caller
					// learns the batch entry is not added.
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).addBatch();
			}
		} catch (SQLException ex) {
			// The same exception object is rethrown, so its message, SQLState, vendor code and
			// chained causes reach the caller unchanged; nothing is wrapped, logged or counted
			// here.
			throw ex;
		}
	}

	/**
	 * Closed calls leave the parameters as they were, with no error reported.
	 */
	@Override
	public void clearParameters() throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					// createSQLException gets the same three arguments in every method of this
					// class, so a missing statement fails the same way whichever call hits it.
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).clearParameters();
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Returns false when the statement is closed; any SQLException reaches the caller. A false
	 * result otherwise is the wrapped statement's real "no result set" answer.
	 */
	@Override
	public boolean execute() throws SQLException {
		try {
			if (checkClosed()) {
				// The wrapped statement also answers false when the first result is an update
				// count, so a caller cannot tell this closed-case false apart from a real one by
				// the value alone.
				return false;
			}
			if(wrapperedStmt==null) {
				// Thrown to the catch block below, which passes it on to the caller like the
				// wrapped statement's own errors.
				throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
			}
			// This cast is to the java.sql interface, so unlike executeQuery it works with any
			// driver's PreparedStatement.
			return ((PreparedStatement)wrapperedStmt).execute();
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Returns null when the statement is closed; a null wrapped statement or a failing query
	 * throws its SQLException. Callers must check for null before using the result.
	 */
	@Override
	public ResultSet executeQuery() throws SQLException {
		try {
			if (checkClosed()) {
				return null;
			}
			if(wrapperedStmt==null) {
				throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
			}
			// This cast requires the wrapped statement to be the driver's own
			// com.beldelin.jdbc.PreparedStatement, not just any JDBC PreparedStatement. A
			// ClassCastException is unchecked, so it is not caught by the SQLException handler
			// below and reaches the caller.
			ResultSet rs = ((com.beldelin.jdbc.PreparedStatement) wrapperedStmt).executeQuery();
			((com.beldelin.jdbc.ResultSet) rs).setWrapperStatement(this); // inject wrapped statement 
			// The result set is returned only after setWrapperStatement has been called on it, so
			// callers never receive one unlinked from this wrapper; the cast to
			// com.beldelin.jdbc.ResultSet needs the driver's own result set class just as the
			// statement cast does.
			return rs;
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Returns -1 on close, failures throw. A real update count is never negative, so -1 means no
	 * update was performed.
	 */
	@Override
	public int executeUpdate() throws SQLException {
		try {
			if (checkClosed()) {
				// Example: an UPDATE matching three rows returns 3, and DDL or an update touching
				// nothing returns 0, so 0 is a real driver answer while -1 stands for the closed
				// case.
				return -1;
			}
			// A null wrapped statement and a failing update both reach the caller as SQLException.
			if(wrapperedStmt==null) {
				throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
			}
			// Cast to the java.sql interface, so any driver statement works; the count is passed
			// back with no adjustment.
			return ((PreparedStatement)wrapperedStmt).executeUpdate();
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Returns null when closed; any SQLException reaches the caller.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		try {
			if (checkClosed()) {
				return null;
			}
			if(wrapperedStmt==null) {
				throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
			}
			// Under the JDBC contract the driver itself may return null when it cannot describe
			// the result before execution, so a null here does not by itself prove the wrapper was
			// closed.
			return ((PreparedStatement)wrapperedStmt).getMetaData();
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Same contract as getMetaData: null means the statement was closed; failures throw.
	 */
	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		try {
			if (checkClosed()) {
				return null;
			}
			if(wrapperedStmt==null) {
				throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
			}			
			// Parameter metadata is fetched from the wrapped statement on every call; the wrapper
			// caches nothing.
			return ((PreparedStatement)wrapperedStmt).getParameterMetaData();
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Setters that cast to the java.sql interface work with any JDBC PreparedStatement. Setters
	 * that cast to com.beldelin.jdbc.PreparedStatement, such as setAsciiStream without a length,
	 * need the driver's own class.
	 */
	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		// parameterIndex is passed on unchanged; JDBC numbers placeholders from 1, so the first ?
		// is index 1, and any range check is left to the driver.
		try {
			// On a closed wrapper the value is dropped: setArray(1, a) returns normally and
			// nothing is bound.
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setArray(parameterIndex, x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * This no-length overload casts to com.beldelin.jdbc.PreparedStatement, so it needs the
	 * driver's own class; with any other JDBC statement the ClassCastException is unchecked and
	 * passes straight through the SQLException handler to the caller.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setAsciiStream(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The int-length overload casts to the java.sql interface and so accepts any driver's
	 * statement, while the no-length and long-length overloads around it need the driver's own
	 * class; picking the overload therefore decides which statement types work.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setAsciiStream(parameterIndex,x,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Needed for stream lengths beyond an int: 5,000,000,000 bytes fits a long but exceeds
	 * Integer.MAX_VALUE of 2,147,483,647, so only this overload can carry it. Uses the driver's
	 * own class.
	 */
	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setAsciiStream(parameterIndex,x,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The BigDecimal is forwarded as given; the wrapper does no rounding or scale change, and a
	 * null value is passed on as-is for the driver to treat.
	 */
	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setBigDecimal(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Like the no-length ASCII stream setter, this one needs the driver's own statement class; the
	 * wrapper hands the stream over without reading it.
	 */
	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setBinaryStream(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Interface cast, so any driver works; the length is an int, so lengths above 2,147,483,647
	 * need the long overload that follows.
	 */
	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setBinaryStream(parameterIndex,x,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Driver-class cast, like the other no-length and long-length binary and ASCII setters.
	 */
	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setBinaryStream(parameterIndex,x,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Binds an existing Blob through the java.sql interface, so unlike the InputStream forms below
	 * it works with any driver.
	 */
	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setBlob(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Stream form of setBlob; casts to the driver's own class.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setBlob(parameterIndex,inputStream);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Long-length stream form, also needing the driver's own class; the wrapper does not check
	 * that the length matches the stream.
	 */
	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setBlob(parameterIndex,inputStream,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Primitive setters such as this one cannot express SQL NULL; use setNull for that, which goes
	 * through the same closed and null checks.
	 */
	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setBoolean(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The byte goes straight through; its range of -128 to 127 is the Java type's, and any
	 * conversion to the column type is the driver's.
	 */
	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setByte(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The wrapper passes the same array reference on and makes no copy of its own.
	 */
	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setBytes(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Reader without a length; needs the driver's own class, as does the long-length form two
	 * methods below.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setCharacterStream(parameterIndex,reader);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The int-length Reader form goes through the java.sql interface and works with any driver.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setCharacterStream(parameterIndex,reader,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Long-length Reader form; driver's own class.
	 */
	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setCharacterStream(parameterIndex,reader,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The Clob object form uses the interface; the two Reader forms that follow need the driver's
	 * own class.
	 */
	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setClob(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setClob(parameterIndex,reader);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Long-length Reader form of setClob; driver-class cast, with the length forwarded unchecked.
	 */
	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setClob(parameterIndex,reader,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The date is forwarded with no time zone handling in the wrapper; the Calendar overload below
	 * lets the driver interpret it in a given zone.
	 */
	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setDate(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The Calendar is passed through untouched, so the zone it carries is the one the driver
	 * applies.
	 */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setDate(parameterIndex,x,cal);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Double and float values go through unchanged; no widening or rounding happens in the
	 * wrapper.
	 */
	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setDouble(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setFloat(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setInt(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setLong(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Both NCharacterStream setters cast to the driver's own class, unlike the setNClob Reader
	 * forms below, which use the interface.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setNCharacterStream(parameterIndex,value);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The long length is forwarded as given; the wrapper does not compare it with what the Reader
	 * holds.
	 */
	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setNCharacterStream(parameterIndex,value,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * NClob object form; interface cast like setClob(Clob).
	 */
	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setNClob(parameterIndex,value);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Unlike setClob(int, Reader), this Reader form goes through the java.sql interface, so it
	 * accepts any driver's statement.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setNClob(parameterIndex,reader);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Same as the no-length form: interface cast, length forwarded untouched.
	 */
	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setNClob(parameterIndex,reader,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * setNString needs the driver's own class, while setString further down casts to the
	 * interface, so for other drivers only setString works.
	 */
	@Override
	public void setNString(int parameterIndex, String value)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((com.beldelin.jdbc.PreparedStatement)wrapperedStmt).setNString(parameterIndex,value);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The way to bind SQL NULL for any parameter; sqlType is a java.sql.Types constant passed on
	 * unchanged.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setNull(parameterIndex,sqlType);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * typeName is forwarded for user-defined and REF parameters; the wrapper does not look at it.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setNull(parameterIndex,sqlType,typeName);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * All three setObject overloads use the interface cast; the driver alone decides how x maps to
	 * a SQL type.
	 */
	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setObject(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setObject(parameterIndex,x,targetSqlType);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * scaleOrLength is forwarded as given; in JDBC it is a decimal scale for numeric types or a
	 * length for stream and reader values.
	 */
	@Override
	public void setObject(int parameterIndex,
		Object x,
		int targetSqlType,
		int scaleOrLength)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setObject(parameterIndex,x,targetSqlType,scaleOrLength);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setRef(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The RowId, Ref and SQLXML setters all use the interface cast and so work with any driver.
	 */
	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setRowId(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setSQLXML(parameterIndex,xmlObject);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setShort(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Interface cast; compare setNString above, which needs the driver's own class.
	 */
	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setString(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Like setDate, no zone handling here; the Calendar overload below passes a zone to the
	 * driver.
	 */
	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setTime(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setTime(parameterIndex,x,cal);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The Timestamp forms behave like the Time forms: the wrapper forwards the value and any
	 * Calendar as they are.
	 */
	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setTimestamp(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setTimestamp(parameterIndex,x,cal);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The URL is forwarded as given; whether the driver accepts URL parameters is up to the
	 * driver.
	 */
	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setURL(parameterIndex,x);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Interface cast with an int length; this deprecated JDBC setter is forwarded like the others,
	 * and the closed check still runs first.
	 */
	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
		throws SQLException
	{
		try {
			if (!checkClosed()) {
				if(wrapperedStmt==null) {
					throw com.beldelin.jdbc.Error.createSQLException(this.operEx, "kun :50060", 50060);
				}
				((PreparedStatement)wrapperedStmt).setUnicodeStream(parameterIndex,x,length);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}


}
