/*
 * Exposes a pooled connection's callable statement through the JDBC CallableStatement interface by
 * forwarding out-parameter reads, out-parameter registration and named binds to the inherited
 * wrapperedStmt. Each forwarding method first asks the inherited checkClosed(). When it reports
 * closed, a getter returns null, false or 0, and a registration or setter does nothing. When open,
 * a null wrapperedStmt raises error 50060 built from the inherited operEx, and every SQLException
 * reaches the caller. Most calls cast to java.sql.CallableStatement, while several stream, LOB and
 * national-string calls cast to the driver's com.beldelin.jdbc.CallableStatement. Per JDBC, out
 * parameters are registered before the statement runs and read back afterwards.
 */
package com.beldelin.pool;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import com.beldelin.jdbc.Error;

/**
 * 
 * Wraps the CallableStatement of a pooled connection
 *
 */

public class CallableStatementWrapper extends PreparedStatementWrapper implements CallableStatement{
    /**
     * Builds the wrapper on PreparedStatementWrapper, which receives the connection wrapper, the
     * pooled connection and the callable statement. This class declares no fields of its own, so
     * all state it uses is inherited.
     */
    public CallableStatementWrapper( ConnectionWrapper connectionWrapper, KunPooledConnection pooledConnection, CallableStatement toWrap) {
        // All three arguments go to the superclass unchanged. Every method below reads the
        // inherited wrapperedStmt and casts it to a callable type, so when they run that field
        // must hold a CallableStatement. For the driver-cast methods it must be an instance of the
        // driver's own class.
        super(connectionWrapper,pooledConnection,toWrap);
	}

    /**
     * Every getter follows the same pattern. If checkClosed() reports closed, it returns a default
     * at once. If wrapperedStmt is null, it throws error 50060, and the catch in the same method
     * passes that throw on. As a result, a caller sees every SQLException from these getters; it
     * gets null, false or 0 only from a closed wrapper.
     */
    @Override
	public Array getArray(int parameterIndex) throws SQLException {
        // The try covers both the closed-state guard and the delegate call, so an error from
        // either source leaves through the same catch. No finally block or cleanup runs on the way
        // out.
        try {
            // The closed test comes before the null test. On a closed wrapper a null wrapperedStmt
            // is therefore never noticed, and the caller gets null rather than error 50060.
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                // This 50060 exception is caught by the catch below in the same method, so it only
                // reaches the caller from there.
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The Array is the wrapped statement's result, returned with no wrapping of its own in
            // this class. Per JDBC, indexes are 1-based, so the first out parameter is read with
            // parameterIndex 1.
            return ((CallableStatement)wrapperedStmt).getArray(parameterIndex);
        } catch ( SQLException e ) {
            // Every SQLException from the wrapped statement is thrown on here, so null can
            // mean only a SQL NULL or a closed wrapper.
            throw e;
        }
    }

    /**
     * Same pattern as the index form: a closed wrapper returns null, a missing statement or a
     * delegate failure throws.
     */
    @Override
    public Array getArray(String parameterName) throws SQLException {
        // The guard order is the same as in the index form. The name is passed unchanged, so the
        // wrapped statement decides how names are matched, including case.
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // A name the wrapped statement does not know surfaces as that statement's
            // SQLException, which the catch below passes on to the caller.
            return ((CallableStatement)wrapperedStmt).getArray(parameterName);
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Null comes back for a SQL NULL and for a closed wrapper; failures throw.
     */
    @Override
    public BigDecimal getBigDecimal( int parameterIndex ) throws SQLException {
        // Closed returns null before wrapperedStmt is looked at; open with no statement throws
        // 50060.
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The precision and scale of the result are whatever the wrapped statement produces,
            // and nothing here rescales them. For example, an out parameter stored as 12.50 with
            // scale 2 comes back exactly as delivered.
            return ((CallableStatement)wrapperedStmt).getBigDecimal( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by parameter name. Failures throw, as in the index form.
     */
    @Override
    public BigDecimal getBigDecimal( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getBigDecimal( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Passes scale through unchanged. Any failure throws.
     */
    @Override
    public BigDecimal getBigDecimal( int parameterIndex, int scale ) throws SQLException {
        // In java.sql this scale-taking form is deprecated in favour of the one-argument
        // getBigDecimal. The wrapper still forwards it with the same guard sequence.
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Per JDBC, scale is the count of digits after the decimal point, so a scale of 2 asks
            // for a value shaped like 12.34. Any rounding to reach that scale is done by the
            // wrapped statement, not here.
            return ((CallableStatement)wrapperedStmt).getBigDecimal( parameterIndex, scale );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Null when closed; an SQLException when the statement is missing or on any delegate
     * failure.
     */
    @Override
    public Blob getBlob( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The Blob is the wrapped statement's own object, handed back without a wrapper of
            // this class.
            return ((CallableStatement)wrapperedStmt).getBlob( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Same null-when-closed rule, with lookup by name.
     */
    @Override
    public Blob getBlob( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getBlob( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }
    /**
     * Returns false when closed, which is the same value as a real false result; failures throw.
     */
    @Override
    public boolean getBoolean( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return false;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Converting the stored SQL value to boolean is left entirely to the wrapped
            // statement. This method adds no conversion or check of its own on an open wrapper.
            return ((CallableStatement)wrapperedStmt).getBoolean( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. A closed wrapper reads as false; a failure throws.
     */
    @Override
    public boolean getBoolean( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return false;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getBoolean( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed, the same as a stored 0; failures throw.
     */
    @Override
    public byte getByte( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // A byte holds -128 to 127. Whether a larger stored number is rejected or narrowed is
            // decided by the wrapped statement; this line does no range check.
            return ((CallableStatement)wrapperedStmt).getByte( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 stands for both a real value and a closed wrapper.
     */
    @Override
    public byte getByte( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getByte( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Null is returned for a SQL NULL or a closed wrapper; a failure throws.
     */
    @Override
    public byte[] getBytes( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // The array comes back from the wrapped statement as is. On an open wrapper the
            // delegate decides how an empty binary value and a SQL NULL differ.
            return ((CallableStatement)wrapperedStmt).getBytes( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Same null-when-closed rule, with lookup by name.
     */
    @Override
    public byte[] getBytes( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getBytes( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Reader getCharacterStream( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                // Returning here happens before the cast further down. A closed wrapper therefore
                // never reaches the driver-class cast, even when wrapperedStmt is of another
                // class.
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // This cast targets the driver's own com.beldelin.jdbc.CallableStatement, not the
            // java.sql interface. If the wrapped statement is of another class, a
            // ClassCastException is thrown, and the SQLException catch below does not stop it.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getCharacterStream( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw. Lookup by name.
     */
    @Override
    public Reader getCharacterStream( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // This by-name read uses the same driver-class cast as the index form. With a wrapped
            // statement of another class, the ClassCastException escapes past the SQLException
            // catch.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getCharacterStream( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Clob getClob( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Unlike the character-stream getters, this cast targets the java.sql interface, so
            // any CallableStatement implementation held in wrapperedStmt works here.
            return ((CallableStatement)wrapperedStmt).getClob( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Any failure throws.
     */
    @Override
    public Clob getClob( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getClob( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Date getDate( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Per JDBC, the plain form builds the Date with the JVM default time zone. The
            // Calendar overloads below let the caller choose the zone instead.
            return ((CallableStatement)wrapperedStmt).getDate( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Any failure throws.
     */
    @Override
    public Date getDate( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getDate( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. Any failure throws.
     */
    @Override
    public Date getDate( int parameterIndex, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Per JDBC, the Calendar supplies the time zone used to build the Date, for example a
            // UTC Calendar when the stored dates are in UTC. Whatever the wrapped statement does
            // with a null cal is what the caller sees.
            return ((CallableStatement)wrapperedStmt).getDate( parameterIndex, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. A failure in the name lookup throws.
     */
    @Override
    public Date getDate( String parameterName, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // The by-name Calendar form differs from the index form only in how the parameter is
            // looked up.
            return ((CallableStatement)wrapperedStmt).getDate( parameterName, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed, the same as a stored 0.0; failures throw.
     */
    @Override
    public double getDouble( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Per JDBC, a SQL NULL reads as 0.0, the same value a closed wrapper returns. Only
            // wasNull on an open wrapper separates a stored NULL from a stored 0.0.
            return ((CallableStatement)wrapperedStmt).getDouble( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 covers both a real zero and a closed wrapper.
     */
    @Override
    public double getDouble( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getDouble( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed; failures throw.
     */
    @Override
    public float getFloat( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // A float keeps about seven significant digits, so a stored 123456789 can come back as
            // 123456792.0. That rounding belongs to the float result from the wrapped statement.
            return ((CallableStatement)wrapperedStmt).getFloat( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 when closed.
     */
    @Override
    public float getFloat( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getFloat( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed; a failure throws, so callers can tell a real 0 from an error.
     */
    @Override
    public int getInt( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // For example, an out parameter holding 42 comes back as 42. A stored NULL comes back
            // as 0 with wasNull true, and a closed wrapper returns 0 without calling the wrapped
            // statement.
            return ((CallableStatement)wrapperedStmt).getInt( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 when closed.
     */
    @Override
    public int getInt( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Both the name lookup and the conversion of the stored value to int belong to the
            // wrapped statement.
            return ((CallableStatement)wrapperedStmt).getInt( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed; failures throw.
     */
    @Override
    public long getLong( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // A long covers out parameters too large for getInt, such as 3000000000. The value is
            // returned as delivered, with no narrowing here.
            return ((CallableStatement)wrapperedStmt).getLong( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 when closed.
     */
    @Override
    public long getLong( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getLong( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Reader getNCharacterStream( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Like getCharacterStream, this goes through the driver class, so the same cast
            // requirement on wrapperedStmt applies to national-character reads.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getNCharacterStream( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public Reader getNCharacterStream( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The by-name national-character stream also needs the driver class. Only the
            // closed-wrapper return above avoids the cast.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getNCharacterStream( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public NClob getNClob( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // This cast targets the java.sql interface, unlike getNCharacterStream and getNString,
            // which need the driver class.
            return ((CallableStatement)wrapperedStmt).getNClob( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public NClob getNClob( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getNClob( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public String getNString( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The driver-class cast can throw a ClassCastException. That exception is unchecked
            // and leaves the method without passing through the SQLException catch.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getNString( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public String getNString( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The by-name national string has the same driver-class requirement as the index form.
            return ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).getNString( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Object getObject( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Per JDBC, the wrapped statement chooses the Java type of the result from the
            // registered SQL type. Callers cast the returned Object themselves.
            return ((CallableStatement)wrapperedStmt).getObject( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public Object getObject( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getObject( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * The raw Map is passed to the wrapped statement as is. Null is returned when closed.
     */
    @Override
    public Object getObject( int parameterIndex, Map map ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Per JDBC, the map gives the Java classes for SQL user-defined type names. It is
            // passed as a raw Map, so no generic type check is made on its entries here.
            return ((CallableStatement)wrapperedStmt).getObject( parameterIndex, map );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * The raw Map is passed through as is. A failure in the name lookup throws.
     */
    @Override
    public Object getObject( String parameterName, Map map ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The by-name lookup uses the same raw map handling as the index form.
            return ((CallableStatement)wrapperedStmt).getObject( parameterName, map );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Ref getRef( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The Ref is the wrapped statement's own object, returned unchanged.
            return ((CallableStatement)wrapperedStmt).getRef( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public Ref getRef( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getRef( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    @Override
    public RowId getRowId( int parameterIndex ) throws SQLException {
        return null;
    }

    @Override
    public RowId getRowId( String parameterName ) throws SQLException {
        return null;
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public SQLXML getSQLXML( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // The SQLXML object comes straight from the wrapped statement, with no wrapping here.
            return ((CallableStatement)wrapperedStmt).getSQLXML( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public SQLXML getSQLXML( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getSQLXML( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns 0 when closed; failures throw.
     */
    @Override
    public short getShort( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // A short holds -32768 to 32767. How a wider stored value is handled is decided by the
            // wrapped statement.
            return ((CallableStatement)wrapperedStmt).getShort( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. 0 when closed.
     */
    @Override
    public short getShort( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return 0;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getShort( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public String getString( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Turning a non-character out parameter, such as a number, into text is done by the
            // wrapped statement, not here.
            return ((CallableStatement)wrapperedStmt).getString( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public String getString( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getString( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Time getTime( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Per JDBC, the plain form uses the JVM default time zone. The Calendar overloads
            // choose another one.
            return ((CallableStatement)wrapperedStmt).getTime( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public Time getTime( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getTime( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. Null when closed.
     */
    @Override
    public Time getTime( int parameterIndex, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Per JDBC, the Calendar gives the time zone used to build the Time value; it reaches
            // the wrapped statement unchanged.
            return ((CallableStatement)wrapperedStmt).getTime( parameterIndex, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. Null when closed.
     */
    @Override
    public Time getTime( String parameterName, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getTime( parameterName, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public Timestamp getTimestamp( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            } 
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Fractional seconds are kept exactly as the wrapped statement supplies them. This
            // method does no truncation or rounding.
            return ((CallableStatement)wrapperedStmt).getTimestamp( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public Timestamp getTimestamp( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getTimestamp( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. Null when closed.
     */
    @Override
    public Timestamp getTimestamp( int parameterIndex, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            // Per JDBC, the Calendar sets the time zone the Timestamp is interpreted in. For
            // example, a UTC Calendar reads a stored UTC moment without shifting it to the JVM
            // zone.
            return ((CallableStatement)wrapperedStmt).getTimestamp( parameterIndex, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * cal goes to the wrapped statement unchanged. Null when closed.
     */
    @Override
    public Timestamp getTimestamp( String parameterName, Calendar cal ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            } 
            return ((CallableStatement)wrapperedStmt).getTimestamp( parameterName, cal );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Returns null when closed; failures throw.
     */
    @Override
    public URL getURL( int parameterIndex ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            // Per JDBC, the wrapped statement throws SQLException when the stored value is not a
            // well-formed URL. That exception passes through the catch to the caller.
            return ((CallableStatement)wrapperedStmt).getURL( parameterIndex );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Lookup by name. Null when closed.
     */
    @Override
    public URL getURL( String parameterName ) throws SQLException {
        try {
            if ( checkClosed() ) {
                return null;
            }
            if ( wrapperedStmt == null ) {
                throw Error.createSQLException(operEx, "kun :50060", 50060);
            }
            return ((CallableStatement)wrapperedStmt).getURL( parameterName );
        } catch ( SQLException e ) {
            throw e;
        }
    }

    /**
     * Every registerOutParameter and setter follows one pattern. If the wrapper is closed, the
     * call does nothing. Otherwise it delegates, and any SQLException, including the 50060 thrown
     * just below, is caught here and thrown on, so the caller learns that a registration or bind
     * did not take effect.
     */
    @Override
    public void registerOutParameter( int parameterIndex, int sqlType ) throws SQLException {
        // The guard is the inverse of the getters' guard: all work sits inside !checkClosed(). A
        // closed wrapper falls out of the try with nothing registered and no exception.
        try {
            // For example, registerOutParameter(1, Types.INTEGER) on an open wrapper tells the
            // wrapped statement that parameter 1 is an INTEGER out value, which getInt(1) reads
            // after execution. On a closed wrapper nothing is recorded, and a later getter returns
            // a default.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    // Caught by the catch at the end of this method, which throws it on to the
                    // caller.
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterIndex, sqlType );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Registration by name. The call does nothing when closed; failures throw.
     */
    @Override
    public void registerOutParameter( String parameterName, int sqlType ) throws SQLException {
        // Registers by name instead of by index. The wrapped statement matches the name and
        // rejects unknown ones with its own SQLException.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterName, sqlType );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * scale is passed through unchanged. Failures are caught here and thrown on.
     */
    @Override
    public void registerOutParameter( int parameterIndex, int sqlType, int scale ) throws SQLException {
        // Per JDBC, the scale applies to DECIMAL and NUMERIC out parameters, for example
        // Types.DECIMAL with scale 2 for a value like 10.25. It is not range-checked here.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterIndex, sqlType, scale );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * typeName is passed through unchanged. Failures are caught here and thrown on.
     */
    @Override
    public void registerOutParameter( int parameterIndex, int sqlType, String typeName ) throws SQLException {
        // Per JDBC, typeName is the SQL type name of a user-defined, REF or array out parameter,
        // and it is needed alongside sqlType for those kinds.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                }
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterIndex, sqlType, typeName );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Registration by name with scale. Failures are caught here and thrown on.
     */
    @Override
    public void registerOutParameter( String parameterName, int sqlType, int scale ) throws SQLException {
        // This is the by-name counterpart of the scale form, passing the same scale meaning
        // through unchanged.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterName, sqlType, scale );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Registration by name with typeName. Failures are caught here and thrown on.
     */
    @Override
    public void registerOutParameter( String parameterName, int sqlType, String typeName ) throws SQLException {
        // This is the by-name counterpart of the typeName form, used for user-defined, REF and
        // array out parameters.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).registerOutParameter( parameterName, sqlType, typeName );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds an ASCII stream to a named parameter through the driver's own statement class. A
     * closed wrapper ignores the call, and a missing statement throws 50060. A wrapped statement
     * of another class raises an unchecked ClassCastException.
     */
    @Override
    public void setAsciiStream( String parameterName, InputStream x ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setAsciiStream( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Uses the java.sql interface cast, unlike the one-argument and long forms. Failures are
     * caught here and thrown on.
     */
    @Override
    public void setAsciiStream( String parameterName, InputStream x, int length ) throws SQLException {
        try {
            // Per JDBC, length is the number of bytes to read from x, for example 1024. The stream
            // itself is neither read nor checked here.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setAsciiStream( parameterName, x, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * The long-length ASCII bind suits streams whose length does not fit an int. It follows the
     * same closed, null and driver-class rules as the one-argument form.
     */
    @Override
    public void setAsciiStream( String parameterName, InputStream x, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setAsciiStream( parameterName, x, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds by name. Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setBigDecimal( String parameterName, BigDecimal x ) throws SQLException {
        try {
            // A closed wrapper skips the bind without error, so the wrapped statement never
            // receives this value. The same holds for every setter below.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setBigDecimal( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a binary stream of unknown length by name, through the driver class. A closed wrapper
     * ignores it, and a missing statement throws 50060.
     */
    @Override
    public void setBinaryStream( String parameterName, InputStream x ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setBinaryStream( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Int-length form through the java.sql interface. Failures reach the caller.
     */
    @Override
    public void setBinaryStream( String parameterName, InputStream x, int length ) throws SQLException {
        try {
            // Per JDBC, length is the byte count to read from x. For example, 2048 reads the first
            // 2048 bytes of the stream.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setBinaryStream( parameterName, x, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * The long-length binary bind uses the driver class, unlike the int form just above.
     */
    @Override
    public void setBinaryStream( String parameterName, InputStream x, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setBinaryStream( parameterName, x, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds an existing Blob by name through the driver class. The Blob object goes to the wrapped
     * statement unchanged.
     */
    @Override
    public void setBlob( String parameterName, Blob x ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setBlob( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a Blob from a stream of unknown length through the driver class. Reading the stream is
     * left to the wrapped statement.
     */
    @Override
    public void setBlob( String parameterName, InputStream inputStream ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setBlob( parameterName, inputStream );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Per JDBC, length is the number of bytes in the stream. This form also needs wrapperedStmt to
     * be of the driver class.
     */
    @Override
    public void setBlob( String parameterName, InputStream inputStream, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setBlob( parameterName, inputStream, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setBoolean( String parameterName, boolean x ) throws SQLException {
        try {
            // Per JDBC, how a Java boolean becomes the SQL value, for example BIT or a number, is
            // decided by the wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setBoolean( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setByte( String parameterName, byte x ) throws SQLException {
        try {
            // The byte is forwarded as given; any widening to the parameter's SQL type happens in
            // the wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setByte( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * The array goes to the wrapped statement as given. Failures reach the caller.
     */
    @Override
    public void setBytes( String parameterName, byte x[] ) throws SQLException {
        try {
            // Whether a null or empty array becomes SQL NULL or a zero-length value is up to the
            // wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setBytes( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a character stream of unknown length by name, through the driver class. A closed
     * wrapper ignores it, and a missing statement throws 50060.
     */
    @Override
    public void setCharacterStream( String parameterName, Reader reader ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setCharacterStream( parameterName, reader );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Unlike the one-argument and long forms, this int-length bind casts to the java.sql
     * interface, so it works with any CallableStatement implementation. Per JDBC, length counts
     * characters.
     */
    @Override
    public void setCharacterStream( String parameterName, Reader reader, int length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setCharacterStream( parameterName, reader, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * The long-length character bind needs the driver class. Per JDBC, length is a count of
     * characters, not bytes.
     */
    @Override
    public void setCharacterStream( String parameterName, Reader reader, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setCharacterStream( parameterName, reader, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds an existing Clob by name through the driver class. A closed wrapper leaves the
     * parameter unbound.
     */
    @Override
    public void setClob( String parameterName, Clob x ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setClob( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a Clob from a Reader of unknown length through the driver class. Reading is left to
     * the wrapped statement.
     */
    @Override
    public void setClob( String parameterName, Reader reader ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setClob( parameterName, reader );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Per JDBC, length is the number of characters in the reader. This form requires the driver
     * class.
     */
    @Override
    public void setClob( String parameterName, Reader reader, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setClob( parameterName, reader, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setDate( String parameterName, Date x ) throws SQLException {
        try {
            // Per JDBC, the plain form converts the Date using the JVM default time zone.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setDate( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * cal goes to the wrapped statement unchanged. Failures reach the caller.
     */
    @Override
    public void setDate( String parameterName, Date x, Calendar cal ) throws SQLException {
        try {
            // Per JDBC, the Calendar chooses the time zone used to store the Date. For example, a
            // UTC Calendar writes the value as a UTC date.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setDate( parameterName, x, cal );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setDouble( String parameterName, double x ) throws SQLException {
        try {
            // The double is forwarded unchanged. NaN and infinity handling, if any, belongs to the
            // wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setDouble( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setFloat( String parameterName, float x ) throws SQLException {
        try {
            // The float is forwarded unchanged to the named parameter.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setFloat( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setInt( String parameterName, int x ) throws SQLException {
        try {
            // For example, setInt("qty", 5) on an open wrapper binds 5 to the parameter named qty.
            // On a closed wrapper it binds nothing and raises no exception.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setInt( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setLong( String parameterName, long x ) throws SQLException {
        try {
            // The long is forwarded unchanged; narrowing to a smaller SQL column type, if any, is
            // left to the wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setLong( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a national-character stream of unknown length through the driver class, with the same
     * closed, null and cast rules as the other driver-cast setters.
     */
    @Override
    public void setNCharacterStream( String parameterName, Reader value ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setNCharacterStream( parameterName, value );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Per JDBC, length counts characters in the reader. This form also requires the driver class.
     */
    @Override
    public void setNCharacterStream( String parameterName, Reader value, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setNCharacterStream( parameterName, value, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Uses the java.sql interface cast. Failures reach the caller.
     */
    @Override
    public void setNClob( String parameterName, NClob value ) throws SQLException {
        try {
            // The NClob object goes to the wrapped statement unchanged.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setNClob( parameterName, value );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds an NClob from a Reader of unknown length through the driver class.
     */
    @Override
    public void setNClob( String parameterName, Reader reader ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setNClob( parameterName, reader );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Per JDBC, length is the number of characters in the reader. This form requires the driver
     * class.
     */
    @Override
    public void setNClob( String parameterName, Reader reader, long length ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setNClob( parameterName, reader, length );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a national-character string by name through the driver class. A wrapped statement of
     * another class raises an unchecked ClassCastException.
     */
    @Override
    public void setNString( String parameterName, String value ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((com.beldelin.jdbc.CallableStatement)wrapperedStmt).setNString( parameterName, value );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * sqlType is passed through unchanged. Failures reach the caller.
     */
    @Override
    public void setNull( String parameterName, int sqlType ) throws SQLException {
        try {
            // sqlType is a java.sql.Types code, for example Types.VARCHAR to bind NULL to a
            // character parameter.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setNull( parameterName, sqlType );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * typeName is passed through unchanged. Failures reach the caller.
     */
    @Override
    public void setNull( String parameterName, int sqlType, String typeName ) throws SQLException {
        try {
            // Per JDBC, typeName names the SQL type for user-defined and REF parameters when
            // binding NULL to them.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setNull( parameterName, sqlType, typeName );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setObject( String parameterName, Object x ) throws SQLException {
        try {
            // Per JDBC, the wrapped statement picks the SQL type from the Java class of x, for
            // example an Integer binds as INTEGER.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setObject( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    @Override
    public void setObject( String parameterName, Object x, int targetSqlType ) throws SQLException {
        // Per JDBC, targetSqlType is a java.sql.Types code that tells the wrapped statement which
        // SQL type to convert x to before binding.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setObject( parameterName, x, targetSqlType );
            }
        } catch ( SQLException e ) { throw e; }
    }

    @Override
    public void setObject( String parameterName, Object x, int targetSqlType, int scale ) throws SQLException {
        // Per JDBC, the scale counts digits after the decimal point for DECIMAL and NUMERIC
        // targets. For example, scale 2 binds 3.14159 as a two-place value.
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setObject( parameterName, x, targetSqlType, scale );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setRowId( String parameterName, RowId x ) throws SQLException {
        try {
            // The RowId goes to the wrapped statement unchanged.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setRowId( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setSQLXML( String parameterName, SQLXML xmlObject ) throws SQLException {
        try {
            // The SQLXML object goes to the wrapped statement unchanged.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setSQLXML( parameterName, xmlObject );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setShort( String parameterName, short x ) throws SQLException {
        try {
            // The short is forwarded unchanged.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setShort( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setString( String parameterName, String x ) throws SQLException {
        try {
            // The string is forwarded unchanged; length limits and null handling belong to the
            // wrapped statement.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setString( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setTime( String parameterName, Time x ) throws SQLException {
        try {
            // Per JDBC, the plain form uses the JVM default time zone for the Time value.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setTime( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a Time by name with a Calendar that, per JDBC, sets the time zone used for the stored
     * value. A closed wrapper skips it, and a missing statement throws 50060.
     */
    @Override
    public void setTime( String parameterName, Time x, Calendar cal ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setTime( parameterName, x, cal );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setTimestamp( String parameterName, Timestamp x ) throws SQLException {
        try {
            // Per JDBC, the plain form uses the JVM default time zone for the Timestamp.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setTimestamp( parameterName, x );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Binds a Timestamp by name with a Calendar whose time zone, per JDBC, controls how the moment
     * is stored. For example, a UTC Calendar writes it without a local-zone shift.
     */
    @Override
    public void setTimestamp( String parameterName, Timestamp x, Calendar cal ) throws SQLException {
        try {
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setTimestamp( parameterName, x, cal );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * Does nothing when closed; failures reach the caller.
     */
    @Override
    public void setURL( String parameterName, URL val ) throws SQLException {
        try {
            // The URL object is forwarded unchanged to the named parameter.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ){
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                } 
                ((CallableStatement)wrapperedStmt).setURL( parameterName, val );
            }
        } catch ( SQLException e ) { throw e; }
    }

    /**
     * wasNull reports on the last getter call. A getter that returned a default because the
     * wrapper was closed never reached the wrapped statement, so wasNull does not
     * describe that result.
     */
    @Override
    public boolean wasNull() throws SQLException {
        try {
            // Per JDBC, wasNull describes the last out parameter read from the wrapped statement.
            // It therefore belongs right after the getter it refers to, because any getter in
            // between changes its answer.
            if ( !checkClosed() ) {
                if ( wrapperedStmt == null ) {
                    throw Error.createSQLException(operEx, "kun :50060", 50060);
                }
                // Delegated only while the wrapper is open. On any path that does not reach this
                // line, the method throws, or for a closed wrapper falls through to return false.
                return ((CallableStatement)wrapperedStmt).wasNull();
            }
        } catch ( SQLException e ) { throw e; }
        // Only a closed wrapper ends here, so false
        // cannot tell a non-null value from a closed wrapper.
        return false;
    }

    @Override
    public void closeOnCompletion() throws SQLException {

    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return null;
    }

    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return null;
    }
}
