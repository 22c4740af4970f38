/*
 * Answers every question locally and holds only the Connection given at construction. getURL,
 * getUserName, isReadOnly, getConnection and the holdability methods ask that connection on each
 * call. Every other method returns a fixed value, or applies a fixed rule to its arguments.
 * Version answers come from the constants below, built from Driver's numbers. None of the fixed
 * answers checks whether the connection is still open.
 */
package com.beldelin.jdbc;

import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Metadata of one connection, answered from what the driver itself knows: the connection's URL,
 * user, database and schema, the driver's name and version, and what the driver supports. The
 * server's product name and its catalog listings (tables, columns, procedures, ...) are not known
 * to the driver, so those methods answer null, false or 0.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData {

	/**
	 * This is the name getDriverName reports. It is separate from the server's product name, which
	 * is answered as null.
	 */
	static final String DRIVER_NAME = "Beldelin JDBC Driver";
	/** the same numbers Driver.getMajorVersion and Driver.getMinorVersion answer */
	static final int DRIVER_MAJOR_VERSION = Driver.MAJOR_VERSION;
	static final int DRIVER_MINOR_VERSION = Driver.MINOR_VERSION;
	/**
	 * Built by joining the two numbers with a dot, so a major of 1 and a minor of 0 read "1.0",
	 * and a minor of 10 reads "1.10", not a decimal.
	 */
	static final String DRIVER_VERSION = DRIVER_MAJOR_VERSION + "." + DRIVER_MINOR_VERSION;
	/**
	 * The JDBC level reported by getJDBCMajorVersion and getJDBCMinorVersion: 4 and 1 together
	 * mean 4.1.
	 */
	static final int JDBC_MAJOR_VERSION = 4;
	static final int JDBC_MINOR_VERSION = 1;

	/**
	 * The only state. Connection-backed answers read it again on each call rather than copying
	 * values, so they follow the connection's current state.
	 */
	private Connection conn = null;

	/**
	 * The database argument is accepted but not stored, and no answer in this class uses it.
	 */
	DatabaseMetaData(Connection conn, String database) {
		this.conn = conn;
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return false;
	}

	/**
	 * The URL the connection was opened with.
	 */
	@Override
	public String getURL() throws SQLException {
		return this.conn.getConnectionUrl();
	}

	@Override
	public String getUserName() throws SQLException {
		return this.conn.getUser();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return this.conn.isReadOnly();
	}

	/**
	 * All four null-ordering answers are false, so a caller asking where NULLs sort finds no
	 * position reported.
	 */
	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		// Null rather than an empty string; the numeric database versions further down answer 0.
		return null;
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return null;
	}

	@Override
	public String getDriverName() throws SQLException {
		return DRIVER_NAME;
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// The same two numbers getDriverMajorVersion and getDriverMinorVersion answer, joined with
		// a dot.
		return DRIVER_VERSION;
	}

	@Override
	public int getDriverMajorVersion() {
		// Declared without SQLException, as the java.sql interface declares the two numeric driver
		// versions.
		return DRIVER_MAJOR_VERSION;
	}

	@Override
	public int getDriverMinorVersion() {
		return DRIVER_MINOR_VERSION;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// All eight identifier-case answers are false, so none of upper, lower or mixed case is
		// reported for plain or quoted names.
		return false;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// Null rather than a quote character, so code that quotes identifiers with this value
		// receives null.
		return null;
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		// The keyword and function lists are null, not empty strings, so a caller splitting them
		// on commas must check first.
		return null;
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return null;
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return null;
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return null;
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return null;
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// No escape string is given, so no escape for LIKE wildcards is reported.
		return null;
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return null;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return false;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		// Both supportsConvert forms answer false, whatever the type pair.
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return false;
	}

	/**
	 * A text of several statements leaves only its last result: each one received replaces the one
	 * before, so getMoreResults has nothing more to give.
	 */
	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// Every SQL grammar level, ANSI-92 level and outer-join answer here is false, the minimum
		// grammar included.
		return false;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		// The schema term is given even though the schema-usage answers below are all false.
		return "schema";
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		// The procedure term is null, though supportsStoredProcedures answers true.
		return null;
	}

	/**
	 * A catalog is a database: setCatalog switches the connection to another database.
	 */
	@Override
	public String getCatalogTerm() throws SQLException {
		return "database";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		// No separator is given and isCatalogAtStart is false, so no form of a name qualified by
		// the database is described.
		return null;
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		// All five schema-usage answers and all five catalog-usage answers are false.
		return false;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		// No positioned update, positioned delete or SELECT FOR UPDATE is reported, matching
		// read-only result sets.
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	/**
	 * Procedures are called with prepareCall("{call p(?,?)}").
	 */
	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		// All subquery and union answers are false.
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		// Neither cursors nor statements are reported as surviving a commit or a rollback.
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		// Every getMax method here answers 0, the java.sql value for a limit that is absent or not
		// known.
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		// false goes with the row size of 0 above.
		return false;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	/**
	 * A connection starts in READ COMMITTED unless iso_level says otherwise.
	 */
	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		// True, with READ COMMITTED as the default and four levels accepted by
		// supportsTransactionIsolationLevel.
		return true;
	}

	/**
	 * The levels Connection.setTransactionIsolation accepts; READ_UNCOMMITTED is refused there.
	 */
	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		// A plain match against four constants: TRANSACTION_READ_UNCOMMITTED, or any other number,
		// gives false.
		return level == Connection.TRANSACTION_NONE
				|| level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ
				|| level == Connection.TRANSACTION_SERIALIZABLE;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		// Neither the combined DDL-and-DML form nor the DML-only form is reported, though
		// supportsTransactions answers true.
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		// Both DDL-in-transaction answers are false.
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	@Override
	public java.sql.ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException {
		// Every listing method answers null, not an empty ResultSet, so a caller must check for
		// null before calling next().
		return null;
	}

	@Override
	public java.sql.ResultSet getProcedureColumns(String catalog, String schemaPattern,
			String procedureNamePattern, String columnNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		// getTables is null too, so tools browsing tables through this class get nothing to
		// iterate.
		return null;
	}

	@Override
	public java.sql.ResultSet getSchemas() throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getCatalogs() throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getTableTypes() throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getTablePrivileges(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getBestRowIdentifier(String catalog, String schema,
			String table, int scope, boolean nullable) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getPrimaryKeys(String catalog, String schema,
			String table) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getImportedKeys(String catalog, String schema,
			String table) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getExportedKeys(String catalog, String schema,
			String table) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getCrossReference(String parentCatalog,
			String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getTypeInfo() throws SQLException {
		// No type information is given; getTypeInfo is null like the listings above.
		return null;
	}

	@Override
	public java.sql.ResultSet getIndexInfo(String catalog, String schema, String table,
			boolean unique, boolean approximate) throws SQLException {
		return null;
	}

	/**
	 * Forward only: a ResultSet moves with next alone.
	 */
	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// TYPE_SCROLL_INSENSITIVE and TYPE_SCROLL_SENSITIVE both give false.
		return type == java.sql.ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * Forward only and read only: a ResultSet's update methods change nothing.
	 */
	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Both parts must hold: FORWARD_ONLY with CONCUR_UPDATABLE gives false, as does a
		// scrollable type with CONCUR_READ_ONLY.
		return supportsResultSetType(type) && concurrency == java.sql.ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// No visibility or detection of changes is reported for any result set type; the argument
		// is not read.
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		// Batches are reported as supported, as are savepoints and generated keys below.
		return true;
	}

	@Override
	public java.sql.ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException {
		return null;
	}

	@Override
	public java.sql.Connection getConnection() throws SQLException {
		// Returns the object given to the constructor, not a new connection.
		return this.conn;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		return true;
	}

	/**
	 * A CallableStatement binds a name to the next free position in order of first use; it can't
	 * learn the routine's own parameter names.
	 */
	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	/**
	 * A statement has one result at a time (see supportsMultipleResultSets).
	 */
	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return true;
	}

	@Override
	public java.sql.ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getAttributes(String catalog, String schemaPattern,
			String typeNamePattern, String attributeNamePattern) throws SQLException {
		return null;
	}

	/**
	 * Only the holdability Connection.getHoldability answers; setHoldability is ignored there.
	 */
	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Only the connection's current holdability answers true, read afresh on each call: if it
		// reports HOLD_CURSORS_OVER_COMMIT, then CLOSE_CURSORS_AT_COMMIT gives false.
		return holdability == this.conn.getHoldability();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		// Read from the connection on each call, so it always agrees with
		// supportsResultSetHoldability.
		return this.conn.getHoldability();
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Both database version numbers are 0, to go with the null product version.
		return 0;
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// The JDBC constants set at the top.
		return JDBC_MAJOR_VERSION;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return JDBC_MINOR_VERSION;
	}

	@Override
	public int getSQLStateType() throws SQLException {
		// 0 matches neither DatabaseMetaData.sqlStateXOpen nor sqlStateSQL, so no SQLSTATE style
		// is claimed.
		return 0;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		// Null rather than any RowIdLifetime value, ROWID_UNSUPPORTED included.
		return null;
	}

	@Override
	public java.sql.ResultSet getSchemas(String catalog, String schemaPattern)
			throws SQLException {
		// The filtered schema listing is null, like the unfiltered getSchemas.
		return null;
	}

	/**
	 * Functions are called with prepareCall("{? = call f(?)}").
	 */
	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return true;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		// false: a failed auto-commit is not reported to close the open result sets.
		return false;
	}

	@Override
	public java.sql.ResultSet getClientInfoProperties() throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getFunctions(String catalog, String schemaPattern,
			String functionNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern,
			String functionNamePattern, String columnNamePattern) throws SQLException {
		return null;
	}

	@Override
	public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern) throws SQLException {
		return null;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		// false, though supportsGetGeneratedKeys answers true.
		return false;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// No interface is reported as wrapped, this class's own included.
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap answers null for every class instead of throwing, so the result must be checked
		// before use.
		return null;
	}
}
