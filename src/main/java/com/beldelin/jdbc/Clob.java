/*
 * Represents a character large object held either as a String in memory or as a server descriptor
 * plus a length. The whole text is loaded with a "get lob" command at the first call that needs it
 * and is then kept in clobData. Reads, searches and edits work on that String, so lengths and
 * positions count Java chars, while clobLen is the length the server reported with the descriptor.
 * Edits rebuild clobData and, when connection, field and rowid are all known, rewrite the source
 * row's column by rowid, encoding the text in the connection charset.
 */
package com.beldelin.jdbc;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.NClob;
import java.sql.SQLException;

public class Clob implements java.sql.Clob,NClob,Serializable {

	private static final long serialVersionUID = -7073282400820404233L;

	Connection connection;
	Field field;
	String descriptor;
	String clobData;
	String rowidStr;
	long clobLen;
	long clob_index;

	public Clob(String clobDataInit) {
		clobData = clobDataInit;
	}

	/**
	 * A first byte of 'C' or 'B' marks a descriptor record "<descriptor> <length>" whose text is
	 * not loaded yet. Otherwise the first byte is dropped and the rest is decoded with the
	 * connection charset. If that charset is unsupported, the stack trace is printed and the clob
	 * has neither text nor descriptor, so its length is 0.
	 */
	Clob(Connection conn, Field fld, byte[] data, String rowid) {
		connection = conn;
		rowidStr = rowid;
		field = fld;
		if (data[0] == (byte) 'C' || data[0] == (byte) 'B') {
			String descr = new String(data);
			int sepIndex = descr.indexOf(' ');
			descriptor = descr.substring(0, sepIndex);
			clobLen = Long.parseLong(descr.substring(sepIndex + 1));
		} else
			try {
				int len = data.length - 1;
				clobData = new String(data, 1, len, conn.getCharSet());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	}

	public Clob(Reader rd) throws SQLException {
		BufferedReader r = new BufferedReader(rd);
		StringBuffer lob_str = new StringBuffer();
		char[] sbuff  = new char[1024];
		int rlen;

		try{
		// Drains the reader 1024 chars at a time until read returns -1, so an empty reader gives
		// an empty string.
		while ((rlen = r.read(sbuff)) > 0) {
					lob_str.append(String.copyValueOf(sbuff,0,rlen));
			}
		}catch(IOException e){
		   throw Error.createSQLException(e.toString());
		}

		clobData = lob_str.toString();
	}

	public String getDescriptor() {
		return descriptor;
	}

	private String loadClobData() throws SQLException {
		int rlen, rlen1;
		String sql = "get lob '" + descriptor + "' offset 0 limit -1";
		StringBuffer clob_str = new StringBuffer();
		try {
			connection.sendCommand0(sql, 0);
			// The limit of -1 asks for the whole value. Each chunk in the reply is two ints
			// followed by bytes: a first int of 0 or less ends the loop, and the second gives the
			// byte count. Each chunk is decoded with the connection charset on its own. A status
			// byte follows, with a string after it unless the byte is 'K'.
			while ((rlen = connection.readInt()) > 0) {
				rlen1 = connection.readInt();
				byte[] rdat = connection.readBytes(rlen1);
				clob_str.append(new String(rdat, connection.getCharSet()));
			}
			byte b = connection.readByte();
			if (b != 'K')
				connection.readStr();
		} catch (IOException e) {
			throw Error.createSQLException("网络中断");
		}

		return clob_str.toString();
	}

	// writes the current data back to the row it was read from
	void saveClobData() throws IOException, SQLException {
		if (connection != null && field != null && rowidStr != null) {
			// Encodes with the connection charset, as the data was read.
			byte[] dat = clobData.getBytes(connection.getCharSet());
			String sql = 
			"update " + field.getTableSchema() + "." + field.getTableName()
					+ " set " + field.getColumnName() + "=? where rowid='" + rowidStr + "'";
			byte[] para = KunUtils.makeParamBuff(Field.CLOB, dat);
			connection.execCommand(sql,para);
		}
	}

	public InputStream getAsciiStream()
			throws SQLException {
		byte[] asciiBytes = null;

		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}

		if (clobData != null) {
			try {
				// Characters outside US-ASCII become '?' bytes, and any failure returns null
				// instead of throwing.
				asciiBytes = clobData.getBytes("US-ASCII");
				return new ByteArrayInputStream(asciiBytes);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public Reader getCharacterStream()
			throws SQLException {

		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}
		if (clobData != null) {
			return new StringReader(clobData);
		}
		return null;
	}

	public String getSubString(long startPos, int length)
			throws SQLException {
		String subString = null;
		int off = (int)(startPos - 1);
		if (startPos < 1) {
			throw Error.createSQLException("Clob: can't get the bytes from the beginning of startPos<1");
		}

		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}

		// For "abcdef", startPos 3 with length 10 gives off 2, 4 chars left, and the result
		// "cdef". A negative length returns everything from startPos, and a start past the end
		// returns null.
		if (clobData != null) {
			int slen = clobData.length();
			if (slen > off) {
				slen = slen - off;
				if (length > slen)
					length = slen;
				if (off == 0 && (length >= slen || length < 0)) {
					subString = clobData;
				}
				else if (length >= 0) {
					subString = clobData.substring(off, off + length);
				}
				else {
					subString = clobData.substring(off);
				}
			}
		}
		return subString;
	}

	/**
	 * Before loading, the descriptor's reported length is returned; afterwards, the String's char
	 * count.
	 */
	public long length() throws SQLException {
		if (clobData != null) {
			return clobData.length();
		} else if (descriptor != null) {
			return clobLen;
		}
		return 0L;
	}

	public long position(java.sql.Clob searchstr, long start)
			throws SQLException {
		// Reads the whole of searchstr and searches for it as text.
		return position(searchstr.getSubString(1,(int)searchstr.length()), start);
	}

	public long position(String stringToFind, long startPos)
						throws SQLException {
				if (startPos < 1) {
					throw Error.createSQLException("Clob: can't get the bytes from the beginning of startPos<1","kun :50001",50001);
				}
				if (startPos > length() + 1) {
					throw Error.createSQLException("Clob: can't search the bytes from the beginning of the param start>Clob's length","kun :50003",50003);
				}

		int pos = -1;

		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}
		if (clobData != null) {
			// indexOf is 0-based, so the position shifts by one each way. In "abcabc", searching
			// "bc" from start 3 finds index 4 and returns 5.
			pos = clobData.indexOf(stringToFind, (int)(startPos - 1));
		}
		return (pos == -1) ? -1 : pos + 1;
	}

	public OutputStream setAsciiStream(long indexToWriteAt)
						throws SQLException {
		// Index 0 passes this check. The text is loaded first, and null is returned when there is
		// none.
		if (indexToWriteAt < 0) {
			throw Error.createSQLException("Clob: indexToWriteAt can't be smaller than 1","kun :50014",50014);
		}
		clob_index = indexToWriteAt;
		WatchableOutputStream clobOut = new WatchableOutputStream();
		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}
		if (clobData != null) {
			clobOut.setWatcher(this, (int) indexToWriteAt);
			return clobOut;
		}
		return null;
	}

	public Writer setCharacterStream(long indexToWriteAt)
						throws SQLException {
		if (indexToWriteAt < 0) {
			throw Error.createSQLException("Clob: indexToWriteAt can't be smaller than 1","kun :50014",50014);
		}
		clob_index = indexToWriteAt;
		// Unlike setAsciiStream, this does not load the text before handing out the writer.
		WatchableWriter clobWriter = new WatchableWriter();
		clobWriter.setWatcher(this, indexToWriteAt);
		return clobWriter;
	}

	public int setString(long pos, String str)
	throws SQLException {
		return setString(pos, str, 0, str.length());
	}
	
	public int setString(long pos, String str, int offset, int len)
						throws SQLException {
		if (str == null)		return 0;

		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}
		// A pos below 1 is treated as 1.
		if (pos < 1) pos = 1;

		if (clobData != null) {
			String str1 = null;
			String str2 = null;
			// Replaces len characters from pos with len characters of str from offset. For "abcdef",
			// pos 2, str "xXYz", offset 1, len 2, the result is "aXYdef".
			int len1 = (int)(pos - 1);
			int len2 = clobData.length() - len1 - len;
			// When the replaced span runs past the end, nothing follows it. For "abc" with pos 3
			// and len 4, "ab" is kept and the 4 new chars are appended, growing the text.
			if (len2 < 0)
				len2 = 0;
			str1 = (len1 > 0) ? clobData.substring(0, len1) : "";
			str2 = (len2 > 0) ? clobData.substring(len1 + len) : "";
			clobData = str1 + str.substring(offset, offset + len) + str2;
			try {
				saveClobData();
			} catch (java.io.IOException ex) {
				throw Error.createSQLException("网络中断");
			}
			return len;
		}
		return 0;
	}
	
	public void truncate(long length)
	throws SQLException {
		if (clobData == null && descriptor != null) {
	        clobData = loadClobData();
	    }
	    clobData = clobData.substring(0, (int)length);
	    // Only a descriptor-backed clob is saved; an inline value read with its row is shortened
	    // in memory only.
	    if (descriptor != null) {
	        try {
	            saveClobData();
	        }
	        catch (java.io.IOException ex) {
	        	throw Error.createSQLException("网络中断");
	        }
	    }
	}
	public void writerClosed(char[] clobDataBeingWritten)
			throws SQLException {
		// Takes the written chars as the whole new content and saves them.
		clobData = new String(clobDataBeingWritten);
		try {
			saveClobData();
		} catch (java.io.IOException ex) {
			throw Error.createSQLException("网络中断");
		}
	}
		
	public void writerClosed(WatchableWriter out) throws SQLException {
		clobData = out.getWriterString();
		try {
			saveClobData();
		} catch (java.io.IOException ex) {
			throw Error.createSQLException("网络中断");
		}
	}
	
	public void free() throws SQLException {
		// Drops the text. A descriptor-backed clob reloads it on next use, and one without a
		// descriptor then has length 0.
		clobData = null;
	}
	public Reader getCharacterStream(long pos, long length)
						throws SQLException {
		
		if (pos < 1) {
			throw Error.createSQLException("Clob: can't get the bytes from the beginning of pos<1","kun :50001",50001);
		}
		if (length < 1) {
			throw Error.createSQLException("Clob: can't get the bytes whose length lesser than 1 byte","kun :50002",50002);
		}
		// The range must end within the text: for a 10-char clob, pos 4 with length 7 passes and
		// covers chars 4 to 10.
		if (pos - 1 + length > length()) {
			throw Error.createSQLException("Clob: can't get the bytes whose length bigger than the Clob's length","kun :50003",50003);
		}
		if (clobData == null && descriptor != null) {
			clobData = loadClobData();
		}
		if (clobData != null) {
		    return new StringReader(clobData.substring((int)pos - 1,(int)(pos + length - 1)));
		}
		return null;
	}
	void setCharData(byte[] bytedata) throws SQLException {
		// Accepted only for descriptor-backed clobs. The bytes are decoded with the platform
		// default charset rather than the connection charset, and nothing is saved.
		if(descriptor != null){
		clobData = null;
		clobData = new String(bytedata);
		}else{
		throw Error.createSQLException("JDBC暂时不支持该方法");
		}
	}
	String getCharData() {
		return clobData;
	}
	void checkIndexOut(long index,long totleLength){
       if(index < 1) {
       Error.createSQLException("kun 123 : 开始写入此对象的位置下标不能小于1");
       }
       if(index > totleLength){
       Error.createSQLException("kun 123 : 开始写入此对象的位置下标不能大于该对象的长度");
       }
	}
}
