package com.beldelin.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The stream of Blob.setBinaryStream and Clob.setAsciiStream: on close it hands what was written,
 * put in at the watcher's position, to the Blob (streamClosed) or Clob (writerClosed), which save
 * it.
 */
public class WatchableOutputStream extends ByteArrayOutputStream {

	private Blob blob = null;
	private Clob clob = null;
	private int index = 1;

	public void setWatcher(Blob watcher, int index) {
		this.blob = watcher;
		this.index = index;
	}

	public void setWatcher(Clob watcher, int index) {
		this.clob = watcher;
		this.index = index;
	}

	public void close() throws IOException {
		try {
			if (blob != null) {
				// loads the value, so that the blob keeps the bytes the stream does not cover
				blob.getBinaryStream();
				// The buffer becomes the old bytes before the position followed by what was
				// written. With old "ABCD", index 3 and written "xy", the result is "ABxy".
				if (index > 1) {
					byte[] written = toByteArray();
					byte[] old = blob.getBytes(1, index - 1);
					reset();
					if (old != null)
						write(old, 0, old.length);
					write(written, 0, written.length);
				}
				blob.streamClosed(this);
			} else if (clob != null) {
				String old = clob.getCharData();
				// The start is clamped to 0..old length, and the written text replaces as many old
				// characters. With "abcdef", index 3 and "XY", the result is "abXYef".
				int start = Math.min(Math.max(index - 1, 0), old.length());
				String written = toString("US-ASCII");
				int end = Math.min(start + written.length(), old.length());
				clob.writerClosed((old.substring(0, start) + written + old.substring(end)).toCharArray());
			}
		} catch (java.sql.SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
		blob = null;
		clob = null;
	}
}
