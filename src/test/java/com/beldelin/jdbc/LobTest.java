/*
 * Reads bytea and text columns as bytes, strings, Blob, Clob and streams, then edits through the
 * Blob and Clob objects. After each edit it re-selects the row to confirm the change was stored.
 * It then binds driver Blob/Clob objects, plain streams and empty created lobs as insert
 * parameters, and tests Clob.setString with an offset and length without a database.
 */
package com.beldelin.jdbc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** BLOB and CLOB columns read whole and in parts, and edits saved through the rowid. */
public class LobTest {

	/**
	 * The row is fetched fresh on each call, so the checks see what is stored, not what a Blob or
	 * Clob holds in memory.
	 */
	private static ResultSet row(java.sql.Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("select rowid, b, c from lob_t where id = 1");
		assertTrue(rs.next());
		return rs;
	}

	/**
	 * Reads one byte at a time until read() returns -1.
	 */
	private static byte[] read(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		return out.toByteArray();
	}

	private static String read(Reader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int ch; (ch = reader.read()) >= 0;)
			text.append((char) ch);
		return text.toString();
	}

	@Test
	public void readAndEditBlobAndClob() throws Exception {
		java.sql.Connection conn = java.sql.DriverManager.getConnection(StandIn.url("KUNTEST"), "GUEST", "GUEST");
		java.sql.Statement st = conn.createStatement();
		st.executeUpdate("drop table if exists lob_t");
		st.executeUpdate("create table lob_t(id int, b bytea, c text)");
		st.executeUpdate("insert into lob_t values(1, '\\x0102030405', '你好, lob text')");

		ResultSet rs = row(conn);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, rs.getBytes("b"));
		assertEquals("你好, lob text", rs.getString(3));
		java.sql.Blob blob = rs.getBlob(2);
		assertEquals(5, blob.length());
		// Positions are 1-based: getBytes(2, 2) returns the second and third bytes, {2, 3}.
		assertArrayEquals(new byte[] {2, 3}, blob.getBytes(2, 2));
		InputStream in = rs.getBinaryStream(2);
		assertEquals(1, in.read());
		java.sql.Clob clob = rs.getClob("c");
		// Length counts characters, not bytes: two CJK characters plus ", lob text" (10) make 12.
		// "lob" starts at character 5.
		assertEquals(12, clob.length());
		assertEquals("lob", clob.getSubString(5, 3));
		assertEquals(5, clob.position("lob", 1));
		// getBinaryStream(4, 2) covers bytes 4 and 5; asking for 6 bytes from position 1 runs past
		// the length of 5 and gives 50003.
		assertArrayEquals(new byte[] {4, 5}, read(blob.getBinaryStream(4, 2)));
		try {
			blob.getBinaryStream(1, 6);
			fail("longer than the blob");
		} catch (java.sql.SQLException e) {
			assertEquals(50003, e.getErrorCode());
		}
		assertEquals("你好, lob text", read(rs.getCharacterStream(3)));

		// Both edits overwrite in place from position 1: the first two bytes become 9, 9, and the
		// first two characters are replaced, with the length unchanged.
		blob.setBytes(1, new byte[] {9, 9});
		clob.setString(1, "再见");
		assertArrayEquals(new byte[] {9, 9, 3, 4, 5}, row(conn).getBytes(2));
		assertEquals("再见, lob text", row(conn).getString(3));

		// truncate keeps only the first n units: 3 bytes, 2 characters.
		blob.truncate(3);
		clob.truncate(2);
		rs = row(conn);
		assertArrayEquals(new byte[] {9, 9, 3}, rs.getBytes(2));
		assertEquals("再见", rs.getString(3));

		blob = rs.getBlob(2);
		// Writing starts at position 2 and may run past the old end: {9, 9, 3} becomes {9, 7, 7,
		// 7}, and "ok!" written after the first character gives a 4-character string.
		OutputStream out = blob.setBinaryStream(2);
		out.write(new byte[] {7, 7, 7});
		out.close();
		clob = rs.getClob(3);
		Writer writer = clob.setCharacterStream(2);
		writer.write("ok!");
		writer.close();
		rs = row(conn);
		assertArrayEquals(new byte[] {9, 7, 7, 7}, rs.getBytes(2));
		assertEquals("再ok!", rs.getString(3));
		// The ASCII stream overwrites the first two characters of the 4-character text with "AB",
		// giving "ABk!".
		out = rs.getClob(3).setAsciiStream(1);
		out.write("AB".getBytes("US-ASCII"));
		out.close();
		assertEquals("ABk!", row(conn).getString(3));

		PreparedStatement ps = conn.prepareStatement("insert into lob_t values(?, ?, ?)");
		ps.setInt(1, 2);
		// Row 2 binds driver Blob/Clob objects, row 3 plain streams, and row 4 empty lobs from the
		// connection.
		ps.setBlob(2, new Blob(new byte[] {4, 2}));
		ps.setClob(3, new Clob("made"));
		ps.executeUpdate();
		ps.setInt(1, 3);
		ps.setBlob(2, new ByteArrayInputStream(new byte[] {6}));
		ps.setClob(3, new StringReader("streamed"));
		ps.executeUpdate();
		ps.setInt(1, 4);
		ps.setBlob(2, conn.createBlob());
		ps.setClob(3, conn.createClob());
		ps.executeUpdate();
		rs = st.executeQuery("select b, c from lob_t where id > 1 order by id");
		assertTrue(rs.next());
		assertArrayEquals(new byte[] {4, 2}, rs.getBlob(1).getBytes(1, 2));
		assertEquals("made", rs.getClob(2).getSubString(1, 4));
		assertTrue(rs.next());
		assertArrayEquals(new byte[] {6}, rs.getBytes(1));
		assertEquals("streamed", rs.getString(2));
		assertTrue(rs.next());
		// The created lobs are inserted untouched, so they come back empty rather than NULL.
		assertEquals(0, rs.getBlob(1).length());
		assertEquals("", rs.getString(2));
		conn.close();
	}

	@Test
	public void setStringWritesLenCharactersFromOffset() throws Exception {
		Clob clob = new Clob("abcdef");
		// The offset 1 into "xXYz" is 0-based and takes "XY", which is written at 1-based position
		// 2. "abcdef" becomes "aXYdef", and 2 characters are reported written.
		assertEquals(2, clob.setString(2, "xXYz", 1, 2));
		assertEquals("aXYdef", clob.getSubString(1, 6));
	}
}
