package com.beldelin.jdbc;

import java.io.IOException;
import java.io.Writer;

/**
 * The writer of Clob.setCharacterStream: on close the Clob takes the written characters, put in
 * at the watcher's position, and saves them (writerClosed).
 */
public class WatchableWriter extends Writer {

	private StringBuilder written = new StringBuilder();
	private Clob clob = null;
	private long index = 1;
	private String old = "";

	public void setWatcher(Clob watcher, long index) {
		this.clob = watcher;
		this.index = index;
	}

	public void write(char[] cbuf, int off, int len) {
		written.append(cbuf, off, len);
	}

	public void flush() {
	}

	/**
	 * The Clob's text with what was written put in at the position.
	 */
	public String getWriterString() {
		// Same splice as the ASCII stream: "abcdef" with index 3 and "XY" gives "abXYef", and an
		// index past the end appends.
		int start = (int) Math.min(Math.max(index - 1, 0), old.length());
		int end = Math.min(start + written.length(), old.length());
		return old.substring(0, start) + written + old.substring(end);
	}

	public void close() throws IOException {
		// With no watcher, or after an earlier close, this does nothing, so a second close saves
		// nothing again.
		if (clob == null)
			return;
		try {
			// loads the value, so that the text the writer does not cover stays
			clob.getCharacterStream();
			old = clob.getCharData() == null ? "" : clob.getCharData();
			clob.writerClosed(this);
		} catch (java.sql.SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		clob = null;
	}
}
