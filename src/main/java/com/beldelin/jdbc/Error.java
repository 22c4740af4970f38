/*
 * Builds SQLException and BatchUpdateException objects, choosing the constructor by which optional
 * details are present. A null sqlState leaves the state unset, and a vendorCode of -1 means no
 * vendor code is passed.
 */
package com.beldelin.jdbc;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public class Error {

	public static SQLException createSQLException(String reason) {
        return new SQLException(reason);
    }

	public static SQLException createSQLException(String reason, String sqlState) {
        if (sqlState == null) {
            return new SQLException(reason);
        } else {
            return new SQLException(reason, sqlState);
        }
    }

	public static SQLException createSQLException(String reason, String sqlState, int vendorCode) {
        // For example, ("x", null, -1) gives new SQLException("x"), while ("x", null, 5) passes
        // the null state along with code 5.
        if (vendorCode == -1) {
            if (sqlState == null) {
                return new SQLException(reason);
            } else {
                return new SQLException(reason, sqlState);
            }
        }else {
            return new SQLException(reason, sqlState, vendorCode);
        }
    }
	
	public static BatchUpdateException createBatchUpdateException(int[] updateCounts) {
		return new BatchUpdateException(updateCounts);
    }
	
	public static BatchUpdateException createBatchUpdateException(String reason, int[] updateCounts) {
		return new BatchUpdateException(reason, updateCounts);
    }
	
	public static BatchUpdateException createBatchUpdateException(String reason, String sqlState, int[] updateCounts) {
        if (sqlState == null) {
            return new BatchUpdateException(reason, updateCounts);
        } else {
            return new BatchUpdateException(reason, sqlState, updateCounts);
        }
    }
	
	public static BatchUpdateException createBatchUpdateException(String reason, String sqlState, int vendorCode, int[] updateCounts) {
        // Uses the same rules as the three-argument createSQLException, passing updateCounts in
        // every branch.
        if (vendorCode == -1) {
            if (sqlState == null) {
                return new BatchUpdateException(reason, updateCounts);
            } else {
                return new BatchUpdateException(reason, sqlState, updateCounts);
            }
        }else {
            return new BatchUpdateException(reason, sqlState, vendorCode, updateCounts);
        }
    }
}
