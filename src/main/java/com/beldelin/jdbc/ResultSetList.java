package com.beldelin.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The result sets of a statement that are not read yet, in order.
 */
class ResultSetList {

	private ArrayList<ResultSet> list = new ArrayList<ResultSet>();

	/**
	 * Counts only the result sets not yet taken by next().
	 */
	int size() {
		return list.size();
	}

	/**
	 * Takes the next result set off the list; null when none is left.
	 */
	ResultSet next() {
		return list.isEmpty() ? null : list.remove(0);
	}

	/**
	 * An index past the end is ignored.
	 */
	void removeResultSet(int index) {
		if (index < list.size())
			list.remove(index);
	}

	/**
	 * Closes every result set still waiting, then empties the list, so later next() calls answer
	 * null.
	 */
	void close() throws SQLException {
		for (ResultSet rs : list)
			rs.close();
		list.clear();
	}
}
