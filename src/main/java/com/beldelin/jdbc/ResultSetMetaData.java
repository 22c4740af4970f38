/*
 * Answers the JDBC column questions for one result from the array of Field objects passed in at
 * construction. Each per-column method goes through getField, which turns the 1-based column
 * number into an array index and rejects bad numbers. Answers that depend on type switch on the
 * driver's own Field type codes. getColumnType converts those codes to java.sql.Types values
 * through Field.getSQLType.
 */
package com.beldelin.jdbc;

import java.sql.SQLException;

/**
 * The columns of a result, as the fields of its reply describe them. Columns are numbered from 1.
 */
public class ResultSetMetaData implements java.sql.ResultSetMetaData {

	/**
	 * SQL state prefix
	 */
	protected static String exc = "kun :";

	/**
	 * the columns (a reference to the result's fields)
	 */
	private Field[] fields;

	public ResultSetMetaData(Field[] fields) {
		this.fields = fields;
	}

	/**
	 * Column 0, a column past the end, or any column when fields is null throws an SQLException
	 * with code 50121 and state "kun :50121" (exc plus the code); column 3 reads fields[2].
	 */
	private Field getField(int column) throws SQLException {
		if (fields == null || column < 1 || column > fields.length) {
			throw Error.createSQLException("[E50121]Column index out of range: " + column, exc + 50121, 50121);
		}
		return fields[column - 1];
	}

	/**
	 * Returns the driver's own type code, the Field constants switched on below, not a
	 * java.sql.Types value.
	 */
	private int getType(int column) throws SQLException {
		return getField(column).getType();
	}

	public int getColumnCount() throws SQLException {
		// Unlike the per-column methods, a null array answers zero columns instead of throwing.
		return fields == null ? 0 : fields.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return getField(column).isAutoIncrement();
	}

	/**
	 * Text columns compare case-sensitively.
	 */
	public boolean isCaseSensitive(int column) throws SQLException {
		switch (getType(column)) {
			case Field.CHAR:
			case Field.VARCHAR:
			case Field.CLOB:
				return true;
			default:
				return false;
		}
	}

	public boolean isSearchable(int column) throws SQLException {
		return getType(column) != Field.CURSOR;
	}

	public boolean isCurrency(int column) throws SQLException {
		// The lookup only checks the index, so a bad column still throws even though the answer is
		// always false.
		getField(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		// Only two of the three JDBC answers arise here; columnNullableUnknown is never returned.
		return getField(column).isNullable() ? columnNullable : columnNoNulls;
	}

	public boolean isSigned(int column) throws SQLException {
		// BOOLEAN, the date and time types and the text types fall to the default and count as
		// unsigned.
		switch (getType(column)) {
			case Field.SMALLINT:
			case Field.INTEGER:
			case Field.BIGINT:
			case Field.REAL:
			case Field.DOUBLE:
			case Field.NUMERIC:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Characters the value's text form takes at most.
	 */
	public int getColumnDisplaySize(int column) throws SQLException {
		Field f = getField(column);
		int precision = f.getPrecision();
		switch (f.getType()) {
			// Fixed widths of the longest text form: "false" takes 5, "-2147483648" takes 11,
			// yyyy-mm-dd takes 10, hh:mm:ss takes 8, and a timestamp with nine fraction digits
			// takes 29.
			case Field.BOOLEAN:
				return 5;
			case Field.SMALLINT:
				return 6;
			case Field.INTEGER:
				return 11;
			case Field.BIGINT:
				return 20;
			case Field.REAL:
				return 15;
			case Field.DOUBLE:
				return 24;
			case Field.NUMERIC:
				// Two characters beyond the precision, e.g. precision 10 gives 12; a precision of
				// zero or less means no known bound, answered as Integer.MAX_VALUE.
				return precision > 0 ? precision + 2 : Integer.MAX_VALUE;
			case Field.DATE:
				return 10;
			case Field.TIME:
				return 8;
			case Field.TIMESTAMP:
				return 29;
			default:
				// Other types use their precision as the width, with the same fallback when it is
				// not positive.
				return precision > 0 ? precision : Integer.MAX_VALUE;
		}
	}

	public String getColumnLabel(int column) throws SQLException {
		// The label is the same column name; no separate alias is read.
		return getField(column).getColumnName();
	}

	public String getColumnName(int column) throws SQLException {
		return getField(column).getColumnName();
	}

	public String getSchemaName(int column) throws SQLException {
		return getField(column).getTableSchema();
	}

	public int getPrecision(int column) throws SQLException {
		return getField(column).getPrecision();
	}

	public int getScale(int column) throws SQLException {
		return getField(column).getScale();
	}

	public String getTableName(int column) throws SQLException {
		return getField(column).getTableName();
	}

	public String getCatalogName(int column) throws SQLException {
		String catalog = getField(column).getCatalog();
		// A missing catalog answers "" rather than null.
		return catalog == null ? "" : catalog;
	}

	public int getColumnType(int column) throws SQLException {
		return Field.getSQLType(getType(column));
	}

	public String getColumnTypeName(int column) throws SQLException {
		return Field.getTypeName(getType(column));
	}

	/**
	 * A value that is not a table's column (an expression) cannot be written back.
	 */
	public boolean isReadOnly(int column) throws SQLException {
		return getField(column).getTableName().length() == 0;
	}

	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		getField(column);
		return false;
	}

	/**
	 * Class of the object ResultSet.getObject answers for the column.
	 */
	public String getColumnClassName(int column) throws SQLException {
		switch (getType(column)) {
			case Field.BOOLEAN:
				return "java.lang.Boolean";
			case Field.SMALLINT:
			case Field.INTEGER:
				return "java.lang.Integer";
			case Field.BIGINT:
				return "java.lang.Long";
			case Field.REAL:
				return "java.lang.Float";
			case Field.DOUBLE:
				return "java.lang.Double";
			case Field.NUMERIC:
				return "java.math.BigDecimal";
			case Field.DATE:
				return "java.sql.Date";
			case Field.TIME:
				return "java.sql.Time";
			case Field.TIMESTAMP:
				return "java.sql.Timestamp";
			case Field.BINARY:
				// "[B" is the Class.getName form of byte[].
				return "[B";
			case Field.CLOB:
				return "java.sql.Clob";
			case Field.BLOB:
				return "java.sql.Blob";
			case Field.CURSOR:
				return "java.sql.ResultSet";
			default:
				// CHAR, VARCHAR and any type not listed above answer String.
				return "java.lang.String";
		}
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}
}
