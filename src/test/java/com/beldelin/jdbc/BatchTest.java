/*
 * Runs two Statement batches. In the first, every entry succeeds and one update count comes back
 * per entry. In the second, a middle entry breaks the primary key, and the test checks what
 * BatchUpdateException reports and that the entries after it do not run.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.sql.BatchUpdateException;
import java.sql.ResultSet;

import org.junit.Test;

/** Statement.addBatch / executeBatch. */
public class BatchTest {

	@Test
	public void batchCountsAndAFailingEntry() throws Exception {
		java.sql.Connection conn = StandIn.connect();
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists batch_t");
		st.executeUpdate("create table batch_t(id int primary key)");
		st.addBatch("insert into batch_t values(1)");
		st.addBatch("insert into batch_t values(2),(3)");
		st.addBatch("delete from batch_t where id = 1");
		// The entry "values(2),(3)" counts as one entry touching two rows, so the counts are 1, 2,
		// 1 and the table keeps ids 2 and 3.
		assertArrayEquals(new int[] {1, 2, 1}, st.executeBatch());
		// the reply is read through its end, so the next command gets its own answer
		ResultSet rs = st.executeQuery("select count(*) from batch_t");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));

		st.addBatch("insert into batch_t values(4)");
		// Id 2 is already in the table, so this second entry fails on the primary key.
		st.addBatch("insert into batch_t values(2)");
		st.addBatch("insert into batch_t values(5)");
		try {
			st.executeBatch();
			fail();
		} catch (BatchUpdateException e) {
			// The counts array has one slot per queued entry, three here, even though the last
			// entry is not run.
			assertEquals(3, e.getUpdateCounts().length);
		}
		rs = st.executeQuery("select count(*) from batch_t where id > 3");
		assertTrue(rs.next());
		// "id > 3" matches only the 4 inserted before the failure; a 5 would make the count 2.
		assertEquals("the entry after the failing one is not run", 1, rs.getInt(1));
		conn.close();
	}
}
