/*
 * Describes one result column and maps between the driver's own type ids and java.sql.Types. The
 * constructor unpacks a packed precision/scale value and a dotted name. The static switches
 * convert ids to java.sql.Types, java.sql.Types to ids, and ids to names. Several java.sql.Types
 * share one id, so the round trip can lose the original: DECIMAL becomes NUMERIC and comes back as
 * Types.NUMERIC.
 */
package com.beldelin.jdbc;

import java.sql.Types;

/**
 * One column of a result, as Statement.readFieldsInfo reads it: the name is "schema.table.label"
 * for a table's column, else the label alone.
 */
public class Field {

	/**
	 * These ids are not contiguous. Any id that no switch below lists is treated as VARCHAR.
	 */
	public static final int BOOLEAN = 1;
	public static final int SMALLINT = 2;
	public static final int INTEGER = 3;
	public static final int BIGINT = 4;
	public static final int REAL = 5;
	public static final int DOUBLE = 6;
	public static final int NUMERIC = 7;
	public static final int CHAR = 8;
	public static final int VARCHAR = 9;
	public static final int DATE = 10;
	public static final int TIME = 11;
	public static final int TIMESTAMP = 12;
	public static final int BINARY = 13;
	public static final int CLOB = 30;
	public static final int BLOB = 33;
	public static final int CURSOR = 1008;

	private String tableSchema = "";
	private String tableName = "";
	private String columnName;
	private String catalog;
	private int type;
	private int precision;
	private int scale;
	/**
	 * Bit 0 marks the column as nullable and bit 1 as auto-increment; the other bits are not read
	 * here.
	 */
	private int flags;

	Field(String totalName, int type, int precisionScale, int flags, String catalog) {
		this.type = type;
		// Precision is held in the high 16 bits and scale in the low 16: 0x000A0002 gives
		// precision 10 and scale 2. The unsigned shift keeps precision non-negative even when the
		// top bit is set.
		this.precision = precisionScale >>> 16;
		this.scale = precisionScale & 0xFFFF;
		this.flags = flags;
		this.catalog = catalog;
		// "schema.table.label": the label is what follows the second dot
		int first = totalName.indexOf('.');
		// "s.t.c" gives schema s, table t and column c. "a.b.c.d" gives column "c.d". A name with
		// fewer than two dots, such as "t.c", stays whole as the column name, with empty schema
		// and table.
		int second = first < 0 ? -1 : totalName.indexOf('.', first + 1);
		if (second > 0) {
			tableSchema = totalName.substring(0, first);
			tableName = totalName.substring(first + 1, second);
			columnName = totalName.substring(second + 1);
		} else {
			columnName = totalName;
		}
	}

	public String getTableSchema() {
		return tableSchema;
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getCatalog() {
		return catalog;
	}

	public int getType() {
		return type;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return (flags & 1) != 0;
	}

	public boolean isAutoIncrement() {
		return (flags & 2) != 0;
	}

	/**
	 * java.sql.Types of a type id; unknown ids read as VARCHAR.
	 */
	public static int getSQLType(int type) {
		// VARCHAR has no case of its own and falls through to default, like an unknown id.
		switch (type) {
			case BOOLEAN: return Types.BOOLEAN;
			case SMALLINT: return Types.SMALLINT;
			case INTEGER: return Types.INTEGER;
			case BIGINT: return Types.BIGINT;
			case REAL: return Types.REAL;
			case DOUBLE: return Types.DOUBLE;
			case NUMERIC: return Types.NUMERIC;
			case CHAR: return Types.CHAR;
			case DATE: return Types.DATE;
			case TIME: return Types.TIME;
			case TIMESTAMP: return Types.TIMESTAMP;
			case BINARY: return Types.BINARY;
			case CLOB: return Types.CLOB;
			case BLOB: return Types.BLOB;
			case CURSOR: return Types.REF_CURSOR;
			default: return Types.VARCHAR;
		}
	}

	/**
	 * Type id of a java.sql.Types value, as setNull, setObject and registerOutParameter send it.
	 */
	public static int getTypeId(int sqlType) {
		// TINYINT is widened to SMALLINT and FLOAT to DOUBLE. OTHER maps to CURSOR. Unlisted types
		// such as LONGVARCHAR map to VARCHAR.
		switch (sqlType) {
			case Types.BOOLEAN:
			case Types.BIT: return BOOLEAN;
			case Types.TINYINT:
			case Types.SMALLINT: return SMALLINT;
			case Types.INTEGER: return INTEGER;
			case Types.BIGINT: return BIGINT;
			case Types.REAL: return REAL;
			case Types.FLOAT:
			case Types.DOUBLE: return DOUBLE;
			case Types.NUMERIC:
			case Types.DECIMAL: return NUMERIC;
			case Types.CHAR:
			case Types.NCHAR: return CHAR;
			case Types.DATE: return DATE;
			case Types.TIME: return TIME;
			case Types.TIMESTAMP: return TIMESTAMP;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: return BINARY;
			case Types.CLOB:
			case Types.NCLOB: return CLOB;
			case Types.BLOB: return BLOB;
			case Types.REF_CURSOR:
			case Types.OTHER: return CURSOR;
			default: return VARCHAR;
		}
	}

	/**
	 * Every name matches its constant, and an unknown id is named "VARCHAR", the same fallback
	 * getSQLType uses.
	 */
	public static String getTypeName(int type) {
		switch (type) {
			case BOOLEAN: return "BOOLEAN";
			case SMALLINT: return "SMALLINT";
			case INTEGER: return "INTEGER";
			case BIGINT: return "BIGINT";
			case REAL: return "REAL";
			case DOUBLE: return "DOUBLE";
			case NUMERIC: return "NUMERIC";
			case CHAR: return "CHAR";
			case DATE: return "DATE";
			case TIME: return "TIME";
			case TIMESTAMP: return "TIMESTAMP";
			case BINARY: return "BINARY";
			case CLOB: return "CLOB";
			case BLOB: return "BLOB";
			case CURSOR: return "CURSOR";
			default: return "VARCHAR";
		}
	}
}
