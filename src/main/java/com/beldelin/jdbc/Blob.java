/*
 * Represents a binary large object held either as bytes in memory or as a server descriptor plus a
 * length. In the descriptor case, content is fetched over the connection with a "get lob" command
 * only when a call needs it. Once blobData is set, reads use it in preference to the descriptor,
 * so the first full load (getBinaryStream, setBytes, truncate) caches the content. Writes change
 * blobData and then rewrite the whole column value of the source row, found by rowid, when
 * connection, field and rowid are all known.
 */
package com.beldelin.jdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;

public class Blob implements java.sql.Blob,Serializable {

	private static final long serialVersionUID = 5466075224895169964L;

	/**
	 * Connection, field and rowidStr are set only by the row constructor, and saveBlobData does
	 * nothing while any of them is null.
	 */
	private Connection connection = null;
	private Field field = null;
	private String descriptor = null;
	private String rowidStr = null;
	private byte[] blobData = null;
	private long blobLen = 0; 

	public Blob(byte[] data) {
		blobData = data;
	}   

	/**
	 * A first byte of 'B' marks a descriptor record with the text "<descriptor> <length>". For the
	 * bytes "Bx7 4096", the descriptor is "Bx7", blobLen is 4096 and nothing is loaded yet. Any
	 * other first byte is a marker that is dropped, so a 5-byte array gives a 4-byte value.
	 */
	public Blob(Connection conn, Field fld, byte[] data, String rowid) {
		connection = conn;
		rowidStr = rowid;
		field = fld;
		if (data[0] == (byte) 'B') {
			String dataString = new String(data);
			int sepIndex = dataString.indexOf(' ');
			descriptor = dataString.substring(0, sepIndex);
			blobLen = Long.parseLong(dataString.substring(sepIndex + 1));
		}
		else {
			blobLen = data.length-1;
			blobData = new byte[(int)blobLen];
			System.arraycopy(data,1,blobData,0,(int)blobLen);
		}
	}

	/**
	 * Reads the stream to its end; an IOException is thrown as an SQLException.
	 */
	public Blob(InputStream in) throws SQLException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		
		// Reads in chunks of PreparedStatement.byteSize bytes until read returns -1, so an empty
		// stream gives an empty array rather than null.
		byte[] temp = new byte[PreparedStatement.byteSize];
		int readLength = 0;
		try {
			while((readLength = in.read(temp)) != -1){
				byteOut.write(temp,0,readLength);
			}
			blobData = byteOut.toByteArray();
		} catch (IOException e) {
			throw Error.createSQLException(e.toString());
		}
	}

	public String getDescriptor() {
		return descriptor;
	}

	/**
	 * pos is a 0-based offset here, unlike the 1-based JDBC positions. An IOException is thrown
	 * as an SQLException.
	 */
	private byte[] loadLobData(long pos, long len) throws SQLException {
		int rlen, off = 0;
		byte[] buff = new byte[(int)len];
		String sql = "get lob '" + descriptor + "' offset " + pos + " limit " + len;
		try {
			connection.sendCommand0(sql, 0);
			// The reply is a run of chunks, each an int length followed by that many bytes, and a
			// length of 0 or less ends it. A status byte follows, and unless that byte is 'K', a
			// string after it is read and dropped.
			while ((rlen = connection.readInt()) > 0) {
				connection.readBytes(buff, off, rlen);
				off += rlen;
			}
			byte b = connection.readByte();
			if (b != 'K')
				connection.readStr();
			// A short reply is returned as a shorter array: asking for 100 bytes and receiving
			// chunks of 60 and 30 yields 90 bytes.
			if (off < len) {
				byte[] buff0 = buff;
				buff = new byte[off];
				System.arraycopy(buff0, 0, buff, 0, off);
				buff0 = null;
			}
			return buff;

		} catch (IOException e) {
			throw Error.createSQLException("网络中断");
		}
	}

	// writes the current data back to the row it was read from
	void saveBlobData() throws SQLException {
		if (connection != null && field != null && rowidStr != null) {
			String sql =  "update " + field.getTableSchema() + "." +
			field.getTableName() + " set " + field.getColumnName() + "=? where rowid='" +
			rowidStr + "'";
			
			byte[] para = KunUtils.makeParamBuff(Field.BLOB, blobData);
			connection.execCommand(sql,para);
		}
	}
	public InputStream getBinaryStream()
			throws SQLException {

		if(blobData != null){
			return new ByteArrayInputStream(blobData);
		}

		// Loads the whole value and keeps it in blobData, so later reads and length() use the
		// local copy.
		if (descriptor != null) {
			blobData = loadLobData(0, blobLen);
			return new ByteArrayInputStream(blobData); 
		}
		return null;
	}

	public byte[] getBytes(long pos, int length)
	throws SQLException {

		// Positions are 1-based. A pos below 1 is treated as 1, and a length below 1 returns null
		// rather than an error.
		if (pos < 1) pos = 1;
		if (length < 1) return null; 
		if (pos > length() + 1)
			throw Error.createSQLException("kun: can't get the bytes from the beginning of pos>Blob's length","kun :50003",50003);
		
		if(blobData != null){
			// Clamps length to what remains from pos: for 10 bytes, pos 8 with length 5 gives
			// max_len 3 and returns bytes 8 to 10.
			int max_len = blobData.length - (int)pos + 1;
			if (length > max_len)
				length = max_len;
			byte[] newData = new byte[length];
			System.arraycopy(blobData, (int)pos-1, newData, 0, length); 
			return newData;
		}
		else if (descriptor != null) {
			// Fetches only the requested range, passing the 0-based offset pos-1, and does not
			// cache it.
			int max_len = (int)(blobLen - pos + 1);
			if (length > max_len)
				length = max_len;
			return loadLobData(pos-1, length);
		}
		return null;
	}

	public long length() throws SQLException {
		if(blobData != null){
			return blobData.length;
		}
		return blobLen;
	}

	public long position(byte[] patternByte, long start)
	throws SQLException {

		if(start < 1)
			start = 1;


		if (start > length() + 1)
			return -1;

		int pos = -1;
		return (pos == -1) ? -1 :pos + 1;
	}    

	public long position(java.sql.Blob blobToFind, long start)
	throws SQLException {

         // Reads the whole of blobToFind into an array and searches for it as a byte pattern.
         return position(blobToFind.getBytes(1,(int)blobToFind.length()),start);
	}    
	
	/**
	 * Replaces the content in memory only; unlike setBytes, nothing is sent to the row.
	 */
	void setBinaryData(byte[] newBinaryData) {
		blobData = null;
		blobData = newBinaryData;
	}

	public OutputStream setBinaryStream(long indexToWriteAt)
						throws SQLException {
	if (indexToWriteAt < 1) {
	throw Error.createSQLException("kun: indexToWriteAt can't be smaller than 1","kun :50004",50004);
	}
	// blobData is left untouched here; the streamClosed methods are where written data replaces
	// the content and is saved.
	int index_start = (int)indexToWriteAt;
	WatchableOutputStream bytesOut = new WatchableOutputStream();
    bytesOut.setWatcher(this, index_start);
	return bytesOut;
	}

	public int setBytes(long writeAt, byte[] bytes) throws SQLException {
		return setBytes(writeAt, bytes, 0, bytes.length);
	}

	public int setBytes(long writeAt, byte[] bytes, int offset, int length)
						throws SQLException {
	if (writeAt < 1) {
	throw Error.createSQLException("kun: indexToWriteAt can't be smaller than 1","kun :50004",50004);
	}
	
	// A descriptor-backed value is loaded in full first, because saving rewrites the whole column
	// value.
	if(blobData == null && descriptor != null) {
	blobData = loadLobData(0, blobLen);
	}
	
	// Overwrites in place without growing the array, then saves. On 10 bytes, writeAt 9 with
	// length 2 replaces bytes 9 and 10.
	if (blobData != null && writeAt <=  blobData.length){
	System.arraycopy(bytes,offset,blobData,(int)writeAt - 1,length);
	saveBlobData();
	return length;
	}
	throw Error.createSQLException("kun: indexToWriteAt can't be biger than Blob\'s length");
	}

	public void truncate(long length) throws SQLException {
		if (length < 1) {
			throw Error.createSQLException("kun:can't truncate the blob whose length is lesser than 1 byte","kun :50006",50006);
		}
		
		if(blobData == null && descriptor != null) {
		blobData = loadLobData(0, blobLen);
		}

		if(blobData != null){
		    // getBytes clamps to the available bytes, so truncating a 10-byte blob to 20 keeps all
		    // 10 and still saves.
		    blobData = getBytes(1,(int)length);
		    saveBlobData();
		}
	}
	public void free() throws SQLException {
		// Drops only the cached bytes: a descriptor-backed blob reloads on its next full read,
		// while one built from bytes then reports length 0.
		blobData = null;
	}
	public InputStream getBinaryStream(long pos, long length)
						throws SQLException { 
				if (pos < 1) {
					throw Error.createSQLException("kun: can't get the bytes from the beginning of i<1","kun :50001",50001);
				}
				if (length < 1) {
					throw Error.createSQLException("kun: can't get the bytes whose length lesser than 1 byte","kun :50002",50002);
				}
				// This check is against the whole length, not what remains after pos.
				if (length > length()) {
					throw Error.createSQLException("kun: can't get the bytes whose length bigger than the Blob's length","kun :50003",50003);
				}
		
		if(blobData != null){
			 return new ByteArrayInputStream(getBytes(pos,(int)length));
		}
		else if (descriptor != null) {
			// Fetches only the requested range without caching it.
			return new ByteArrayInputStream(loadLobData(pos - 1, length));
		}
		return null;
	}

	public void streamClosed(byte[] byteData) throws SQLException {
		blobData = byteData;
		saveBlobData();
	}

	public void streamClosed(WatchableOutputStream out)
			throws SQLException {

		// If the stream holds fewer bytes than the current content, the rest of the old content is
		// appended, so the stream overwrites a prefix. With 10 stored bytes and 4 written, the
		// result is the 4 new bytes followed by old bytes 5 to 10.
		int streamSize = out.size();
		if(streamSize < blobData.length){
			out.write(blobData, streamSize, (blobData.length - streamSize));
		}
		blobData = out.toByteArray();

		saveBlobData();
	}
}
