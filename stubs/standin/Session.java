// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// Session: one client socket, one thread and one backend connection: login, the command loop,
// parameter blocks, results, the driver's own commands, several statements in one text,
// generated keys and server-side prepare.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.postgresql.PGResultSetMetaData;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLWarning;
import org.postgresql.util.ServerErrorMessage;

final class Session implements Runnable {
	private static final int F = Pattern.CASE_INSENSITIVE | Pattern.DOTALL;
	private static final Pattern AUTO_COMMIT = Pattern.compile("set\\s+auto\\s+commit\\s+(on|off)", F);
	private static final Pattern ISO_LEVEL = Pattern.compile("set\\s+session_iso_level\\s+to\\s+(\\d+)", F);
	private static final Pattern USE = Pattern.compile("use\\s+(\\S+)", F);
	private static final Pattern SCHEMA = Pattern.compile("set\\s+schema\\s+to\\s+(\\S+)", F);
	private static final Pattern MAX_ROWS = Pattern.compile("set\\s+max_rows\\s+to\\s+(\\d+)", F);
	private static final Pattern PREPARE = Pattern.compile("prepare\\s+(st\\d+)\\s+(.*)", F);
	private static final Pattern EXECUTE = Pattern.compile("execute\\s+(st\\d+)", F);
	private static final Pattern DEALLOCATE = Pattern.compile("deallocate\\s+(st\\d+)", F);
	private static final Pattern CLOSE = Pattern.compile("close\\s+\\S+", F);
	private static final Pattern KEYS = Pattern.compile(
			"\\s*((?:insert|update|delete)\\b.*)\\s+returning\\s+([^;]+?)\\s*;\\s*", F);
	private static final Pattern TARGET = Pattern.compile(
			"\\s*(?:insert\\s+into|update(?:\\s+only)?|delete\\s+from(?:\\s+only)?)\\s+([^\\s(]+).*", F);

	private final StandInServer server;
	private final Socket socket;
	DataInputStream in;
	DataOutputStream out;
	java.sql.Connection pg;
	Charset cs = Charset.forName("GBK");
	String user, password, database;
	int maxRows;
	final Lobs lobs = new Lobs(this);
	final Imports imports = new Imports(this);
	final Calls calls = new Calls(this);

	/** login settings, applied again to the backend connection of a USE */
	private String schema, timeZone, lockTimeout;
	private int isolation = -1;
	private boolean readOnly;
	/** server-side prepared statements by name (stN) */
	private final Map<String, Prepared> prepared = new HashMap<String, Prepared>();

	private static final class Prepared {
		String sql;
		PreparedStatement ps;
	}

	Session(StandInServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public void run() {
		try {
			socket.setTcpNoDelay(true);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			if (!login())
				return;
			while (true) {
				int first = in.read();
				if (first < 0)
					break;
				int limit = 0;
				if (first == '*') {
					in.readByte();
					limit = in.readInt();
					in.readByte();
				} else if (first != '?') {
					throw new IOException("bad command frame " + first);
				}
				byte[] text = new byte[in.readInt()];
				in.readFully(text);
				in.readByte();
				Param[] params = readParams();
				command(new String(text, cs), params, limit > 0 ? limit : maxRows);
				out.flush();
			}
		} catch (IOException e) {
			// the client went away: close below
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			close();
			server.ended(this);
		}
	}

	/** closes the backend connection and the socket (also called by StandInServer.stop) */
	void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		java.sql.Connection c = pg;
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				// closing anyway
			}
		}
	}

	// ---------------------------------------------------------------- login

	private boolean login() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) > 0)
			b.write(c);
		if (c < 0)
			return false;
		Map<String, String> kv = parseLogin(new String(b.toByteArray(), StandardCharsets.UTF_8));
		database = kv.get("database");
		user = kv.get("user");
		password = kv.get("password");
		schema = kv.get("schema");
		timeZone = kv.get("time_zone");
		lockTimeout = kv.get("lock_timeout");
		boolean autoCommit = !"off".equalsIgnoreCase(kv.get("auto_commit"));
		String level = kv.get("iso_level");
		try {
			String set = kv.get("char_set");
			if (set == null)
				set = "SYSTEM".equalsIgnoreCase(database) ? "UTF8" : "GBK";
			cs = Charset.forName(set);
			if (kv.get("max_rows") != null)
				maxRows = Integer.parseInt(kv.get("max_rows").trim());
			if (level != null) {
				level = level.trim().toUpperCase();
				if (level.equals("READ ONLY"))
					readOnly = true;
				else if (level.equals("REPEATABLE READ"))
					isolation = java.sql.Connection.TRANSACTION_REPEATABLE_READ;
				else if (level.equals("SERIALIZABLE"))
					isolation = java.sql.Connection.TRANSACTION_SERIALIZABLE;
				else
					isolation = java.sql.Connection.TRANSACTION_READ_COMMITTED;
			}
			if (database == null || user == null)
				throw new SQLException("login without database or user");
			pg = open(database);
			pg.setAutoCommit(autoCommit);
		} catch (SQLException | RuntimeException e) {
			System.err.println("stand-in: login refused: " + e.getMessage());
			writeError(message(e));
			out.write('K');
			out.flush();
			return false;
		}
		out.write('K');
		out.flush();
		return true;
	}

	/** `login key=value key='quoted value' ...` */
	static Map<String, String> parseLogin(String s) {
		Map<String, String> kv = new HashMap<String, String>();
		int i = 0, n = s.length();
		while (i < n) {
			while (i < n && s.charAt(i) == ' ')
				i++;
			int k = i;
			while (i < n && s.charAt(i) != ' ' && s.charAt(i) != '=')
				i++;
			String key = s.substring(k, i);
			if (i >= n || s.charAt(i) != '=')
				continue;
			i++;
			String value;
			if (i < n && s.charAt(i) == '\'') {
				int e = s.indexOf('\'', i + 1);
				if (e < 0)
					e = n;
				value = s.substring(i + 1, e);
				i = e + 1;
			} else {
				int v = i;
				while (i < n && s.charAt(i) != ' ')
					i++;
				value = s.substring(v, i);
			}
			kv.put(key.toLowerCase(), value);
		}
		return kv;
	}

	/** a backend connection to db with this session's user, password and settings (not auto-commit) */
	private java.sql.Connection open(String db) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", user);
		if (password != null)
			p.setProperty("password", password);
		p.setProperty("stringtype", "unspecified");
		// a failed statement inside a transaction undoes only itself, not the whole transaction
		p.setProperty("autosave", "always");
		String url;
		try {
			url = server.pgUrl + URLEncoder.encode(db, "UTF-8");
		} catch (IOException e) {
			throw new SQLException(e);
		}
		java.sql.Connection c = new org.postgresql.Driver().connect(url, p);
		if (c == null)
			throw new SQLException("bad backend URL " + url);
		try {
			java.sql.Statement st = c.createStatement();
			if (schema != null)
				st.execute("SET search_path TO " + schema);
			if (timeZone != null)
				st.execute("SET TIME ZONE " + zone(timeZone));
			if (lockTimeout != null)
				st.execute("SET lock_timeout = " + literal(lockTimeout));
			if (readOnly)
				st.execute("SET SESSION CHARACTERISTICS AS TRANSACTION READ ONLY");
			if (isolation >= 0)
				st.execute(isolationSql(isolation));
			st.close();
		} catch (SQLException e) {
			c.close();
			throw e;
		}
		return c;
	}

	private static String isolationSql(int level) {
		return "SET SESSION CHARACTERISTICS AS TRANSACTION ISOLATION LEVEL "
				+ (level == java.sql.Connection.TRANSACTION_SERIALIZABLE ? "SERIALIZABLE"
						: level == java.sql.Connection.TRANSACTION_REPEATABLE_READ ? "REPEATABLE READ"
						: "READ COMMITTED");
	}

	/** "+08:00", "GMT+8", "UTC-05:30" as an offset east of UTC; anything else as a zone name */
	private static String zone(String z) {
		Matcher m = Pattern.compile("(?:GMT|UTC)?\\s*([+-])(\\d{1,2})(?::?(\\d{2}))?", F).matcher(z.trim());
		if (m.matches()) {
			return "INTERVAL '" + m.group(1) + m.group(2) + ":" + (m.group(3) == null ? "00" : m.group(3))
					+ "' HOUR TO MINUTE";
		}
		return literal(z);
	}

	private static String literal(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	// ---------------------------------------------------------------- frames

	private Param[] readParams() throws IOException {
		int count = in.readInt();
		if (count < 0 || count > 65535)
			throw new IOException("bad parameter count " + count);
		Param[] params = new Param[count];
		for (int i = 0; i < count; i++) {
			Param p = new Param();
			p.type = in.readInt();
			p.flags = in.readInt();
			int len = in.readInt();
			if (len >= 0) {
				p.data = new byte[len];
				in.readFully(p.data);
			}
			params[i] = p;
		}
		for (Param p : params) {
			if ((p.flags & 4) == 0 || p.data == null)
				continue;
			out.write('S');
			out.write(p.data);
			out.flush();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int len;
			while ((len = in.readInt()) > 0) {
				byte[] chunk = new byte[len];
				in.readFully(chunk);
				b.write(chunk);
			}
			p.data = b.toByteArray();
		}
		return params;
	}

	void writeStr(String s) throws IOException {
		writeStr(out, s);
	}

	private void writeStr(DataOutputStream to, String s) throws IOException {
		if (s == null) {
			to.writeInt(0);
			return;
		}
		byte[] b = s.getBytes(cs);
		to.writeInt(b.length + 1);
		to.write(b);
		to.write(0);
	}

	void writeError(String msg) throws IOException {
		out.write('E');
		writeStr(msg == null ? "error" : msg);
	}

	void writeWarnings(java.sql.Statement st) throws IOException {
		writeWarnings(out, st);
	}

	private void writeWarnings(DataOutputStream to, java.sql.Statement st) throws IOException {
		if (st == null)
			return;
		try {
			for (SQLWarning w = st.getWarnings(); w != null; w = w.getNextWarning()) {
				String severity = "WARNING";
				String msg = w.getMessage();
				if (w instanceof PSQLWarning && ((PSQLWarning) w).getServerErrorMessage() != null) {
					ServerErrorMessage m = ((PSQLWarning) w).getServerErrorMessage();
					if (m.getSeverity() != null)
						severity = m.getSeverity();
					if (m.getMessage() != null)
						msg = m.getMessage();
				}
				to.write(severity.equalsIgnoreCase("WARNING") ? 'W' : 'M');
				writeStr(to, msg);
			}
			st.clearWarnings();
		} catch (SQLException e) {
			// a closed statement has no warnings left
		}
	}

	/** the backend's own text of an error, without the "ERROR:" prefix and position lines */
	static String message(Exception e) {
		if (e instanceof PSQLException) {
			ServerErrorMessage m = ((PSQLException) e).getServerErrorMessage();
			if (m != null && m.getMessage() != null)
				return m.getMessage();
		}
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	// ---------------------------------------------------------------- results

	void writeResult(byte tag, ResultSet rs, int maxRows) throws IOException, SQLException {
		int[] cols = new int[rs.getMetaData().getColumnCount()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = i + 1;
		writeResult(tag, rs, maxRows, cols);
	}

	/** tag, (0 for 'X'), int n, the fields of columns cols, rows; returns the number of rows */
	private int writeResult(byte tag, ResultSet rs, int maxRows, int[] cols) throws IOException, SQLException {
		ResultSetMetaData md = rs.getMetaData();
		out.write(tag);
		if (tag == 'X')
			out.write(0);
		out.writeInt(cols.length);
		int[] types = new int[cols.length];
		for (int i = 0; i < cols.length; i++) {
			types[i] = typeId(md, cols[i]);
			writeField(md, cols[i], types[i]);
		}
		int rows = 0;
		while ((maxRows <= 0 || rows < maxRows) && rs.next()) {
			rows++;
			if (cols.length == 0)
				continue;
			out.write('R');
			for (int i = 0; i < cols.length; i++) {
				byte[] v = valueBytes(rs, cols[i], types[i]);
				if (v == null) {
					out.writeInt(-1);
				} else {
					out.writeInt(v.length);
					out.write(v);
				}
			}
		}
		return rows;
	}

	private void writeField(ResultSetMetaData md, int col, int type) throws IOException, SQLException {
		String name = md.getColumnLabel(col);
		PGResultSetMetaData pmd = md.unwrap(PGResultSetMetaData.class);
		String table = pmd.getBaseTableName(col);
		String sch = pmd.getBaseSchemaName(col);
		if (table != null && !table.isEmpty() && sch != null && !sch.isEmpty())
			name = sch + "." + table + "." + name;
		byte[] b = name.getBytes(cs);
		out.writeInt(b.length);
		out.write(b);
		out.writeInt(type);
		int precision = Math.max(0, Math.min(0xFFFF, md.getPrecision(col)));
		int scale = Math.max(0, Math.min(0xFFFF, md.getScale(col)));
		out.writeInt(precision << 16 | scale);
		int flags = 0;
		if (md.isNullable(col) != ResultSetMetaData.columnNoNulls)
			flags |= 1;
		if (md.isAutoIncrement(col))
			flags |= 2;
		out.writeInt(flags);
	}

	int typeId(ResultSetMetaData md, int col) throws SQLException {
		String t = md.getColumnTypeName(col);
		if (t == null)
			return 9;
		switch (t) {
		case "bool":
			return 1;
		case "int2":
		case "smallserial":
			return 2;
		case "int4":
		case "serial":
			return 3;
		case "int8":
		case "bigserial":
			return 4;
		case "float4":
			return 5;
		case "float8":
			return 6;
		case "numeric":
			return 7;
		case "bpchar":
			return 8;
		case "date":
			return 10;
		case "time":
			return 11;
		case "timestamp":
		case "timestamptz":
			return 12;
		case "bytea":
			return 33;
		case "text":
			return 30;
		case "refcursor":
			return 1008;
		default:
			return 9;
		}
	}

	byte[] valueBytes(ResultSet rs, int col, int typeId) throws SQLException {
		String s;
		switch (typeId) {
		case 1: {
			boolean b = rs.getBoolean(col);
			s = rs.wasNull() ? null : Boolean.toString(b);
			break;
		}
		case 5: {
			float f = rs.getFloat(col);
			s = rs.wasNull() ? null : Float.toString(f);
			break;
		}
		case 6: {
			double d = rs.getDouble(col);
			s = rs.wasNull() ? null : Double.toString(d);
			break;
		}
		case 7: {
			s = rs.getString(col);
			if (s != null) {
				try {
					s = new BigDecimal(s).toPlainString();
				} catch (NumberFormatException e) {
					// NaN stays as it is
				}
			}
			break;
		}
		case 11: {
			Time t = rs.getTime(col);
			s = t == null ? null : t.toString();
			break;
		}
		case 12: {
			// the backend's text in the session time zone, its offset dropped, in Timestamp.toString form
			s = rs.getString(col);
			if (s != null) {
				try {
					s = Timestamp.valueOf(s.replaceFirst("[+-]\\d\\d(:\\d\\d){0,2}$", "")).toString();
				} catch (IllegalArgumentException e) {
					// infinity and BC values stay as the backend wrote them
				}
			}
			break;
		}
		case 33: {
			byte[] b = rs.getBytes(col);
			return b == null ? null : lobs.blobDescriptor(b);
		}
		case 30: {
			s = rs.getString(col);
			return s == null ? null : lobs.clobDescriptor(s);
		}
		default:
			s = rs.getString(col);
		}
		return s == null ? null : s.getBytes(cs);
	}

	// ---------------------------------------------------------------- parameters

	String readParamText(Param p) {
		return p.data == null ? null : new String(p.data, cs);
	}

	void bind(PreparedStatement ps, int idx, Param p) throws SQLException {
		if (p.data == null) {
			ps.setNull(idx, Types.NULL);
			return;
		}
		String t = p.type == 13 || p.type == 33 ? null : readParamText(p).trim();
		try {
			switch (p.type) {
			case 1:
				ps.setBoolean(idx, t.equalsIgnoreCase("true") || t.equals("1"));
				break;
			case 2:
			case 3:
				ps.setInt(idx, Integer.parseInt(t));
				break;
			case 4:
				ps.setLong(idx, Long.parseLong(t));
				break;
			case 5:
				ps.setFloat(idx, Float.parseFloat(t));
				break;
			case 6:
				ps.setDouble(idx, Double.parseDouble(t));
				break;
			case 7:
				ps.setBigDecimal(idx, new BigDecimal(t));
				break;
			// as java.time values, so that they go typed (date, time, timestamp) and in no JVM zone
			case 10:
				ps.setObject(idx, Date.valueOf(t).toLocalDate());
				break;
			case 11:
				ps.setObject(idx, Time.valueOf(t).toLocalTime());
				break;
			case 12:
				ps.setObject(idx, Timestamp.valueOf(t).toLocalDateTime());
				break;
			case 13:
			case 33:
				ps.setBytes(idx, p.data);
				break;
			default:
				ps.setString(idx, readParamText(p));
			}
		} catch (IllegalArgumentException e) {
			throw new SQLException("bad value for parameter " + idx + " (type " + p.type + "): " + t);
		}
	}

	private void bindAll(PreparedStatement ps, Param[] params, int from, int count) throws SQLException {
		ps.clearParameters();
		for (int i = 0; i < count && from + i < params.length; i++)
			bind(ps, i + 1, params[from + i]);
	}

	// ---------------------------------------------------------------- commands

	private void command(String sql, Param[] params, int rows) throws IOException {
		try {
			if (lobs.handle(sql, params) || imports.handle(sql) || calls.handle(sql, params, rows))
				return;
			if (!driverCommand(sql, params, rows))
				runSql(lobs.rewrite(sql), params, rows, null);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			if (!(e instanceof SQLException))
				e.printStackTrace();
			writeError(message(e));
			out.write('K');
		}
	}

	/** the driver's own commands; false when sql is none of them */
	private boolean driverCommand(String sql, Param[] params, int rows) throws Exception {
		String s = sql.trim();
		if (s.endsWith(";"))
			s = s.substring(0, s.length() - 1).trim();
		Matcher m;
		if ((m = AUTO_COMMIT.matcher(s)).matches()) {
			pg.setAutoCommit(m.group(1).equalsIgnoreCase("on"));
		} else if (s.equalsIgnoreCase("commit")) {
			if (!pg.getAutoCommit())
				pg.commit();
		} else if (s.equalsIgnoreCase("rollback")) {
			if (!pg.getAutoCommit())
				pg.rollback();
		} else if ((m = ISO_LEVEL.matcher(s)).matches()) {
			int n = Integer.parseInt(m.group(1));
			int level = n == 2 ? java.sql.Connection.TRANSACTION_REPEATABLE_READ
					: n == 3 ? java.sql.Connection.TRANSACTION_SERIALIZABLE
					: java.sql.Connection.TRANSACTION_READ_COMMITTED;
			// for the next transaction, also when one is open (as SET SESSION CHARACTERISTICS does)
			java.sql.Statement st = pg.createStatement();
			try {
				st.execute(isolationSql(level));
			} finally {
				st.close();
			}
			isolation = level;
		} else if ((m = USE.matcher(s)).matches()) {
			String db = unquote(m.group(1));
			java.sql.Connection c = open(db);
			c.setAutoCommit(pg.getAutoCommit());
			java.sql.Connection old = pg;
			pg = c;
			database = db;
			prepared.clear();
			try {
				old.close();
			} catch (SQLException e) {
				// the new connection is in place
			}
		} else if ((m = SCHEMA.matcher(s)).matches()) {
			java.sql.Statement st = pg.createStatement();
			try {
				st.execute("SET search_path TO " + m.group(1));
			} finally {
				st.close();
			}
			schema = m.group(1);
		} else if ((m = MAX_ROWS.matcher(s)).matches()) {
			maxRows = Integer.parseInt(m.group(1));
		} else if ((m = PREPARE.matcher(sql.trim())).matches()) {
			Prepared p = new Prepared();
			p.sql = m.group(2);
			Prepared old = prepared.put(m.group(1).toLowerCase(), p);
			if (old != null && old.ps != null)
				old.ps.close();
			out.write('U');
			out.writeInt(countMarkers(p.sql));
		} else if ((m = EXECUTE.matcher(s)).matches()) {
			Prepared p = prepared.get(m.group(1).toLowerCase());
			if (p == null)
				throw new SQLException("prepared statement " + m.group(1) + " does not exist");
			if (lobs.handle(p.sql, params) || calls.handle(p.sql, params, rows))
				return true;
			runSql(lobs.rewrite(p.sql), params, rows, p);
			return true;
		} else if ((m = DEALLOCATE.matcher(s)).matches()) {
			Prepared p = prepared.remove(m.group(1).toLowerCase());
			if (p != null && p.ps != null)
				p.ps.close();
		} else if (CLOSE.matcher(s).matches()) {
			java.sql.Statement st = pg.createStatement();
			try {
				st.execute(s);
			} catch (SQLException e) {
				// a cursor that is already gone (its transaction ended) is closed as well
				if (!"34000".equals(e.getSQLState()))
					throw e;
			} finally {
				st.close();
			}
		} else {
			return false;
		}
		out.write('K');
		return true;
	}

	/** a name as a quoted identifier */
	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0))
			return s.substring(1, s.length() - 1);
		return s;
	}

	/** plain SQL: one statement, several joined by ';', or a DML asking for generated keys */
	private void runSql(String sql, Param[] params, int rows, Prepared kept) throws IOException, SQLException {
		List<String> parts = split(sql);
		if (parts.size() > 1) {
			runMany(parts, params, rows);
			return;
		}
		Matcher m = KEYS.matcher(sql);
		if (m.matches()) {
			runKeys(m.group(1), m.group(2), params);
			return;
		}
		java.sql.Statement st = null;
		try {
			boolean query;
			if (kept != null) {
				if (kept.ps == null)
					kept.ps = pg.prepareStatement(sql);
				st = kept.ps;
				kept.ps.setMaxRows(Math.max(rows, 0));
				bindAll(kept.ps, params, 0, countMarkers(sql));
				query = kept.ps.execute();
			} else if (params.length == 0) {
				st = pg.createStatement();
				st.setMaxRows(Math.max(rows, 0));
				query = st.execute(sql);
			} else {
				PreparedStatement ps = pg.prepareStatement(sql);
				st = ps;
				ps.setMaxRows(Math.max(rows, 0));
				bindAll(ps, params, 0, countMarkers(sql));
				query = ps.execute();
			}
			writeWarnings(st);
			if (query) {
				ResultSet rs = st.getResultSet();
				writeResult((byte) 'B', rs, rows);
				rs.close();
			} else {
				out.write('U');
				out.writeInt(Math.max(0, st.getUpdateCount()));
			}
			out.write('K');
		} catch (SQLException e) {
			writeWarnings(st);
			writeError(message(e));
			out.write('K');
		} finally {
			if (st != null && (kept == null || st != kept.ps))
				st.close();
		}
	}

	/** one record for each statement, the warnings of all of them first; stops at the first error */
	private void runMany(List<String> parts, Param[] params, int rows) throws IOException, SQLException {
		DataOutputStream real = out;
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		out = new DataOutputStream(records);
		int next = 0;
		try {
			for (String part : parts) {
				int markers = countMarkers(part);
				java.sql.Statement st = null;
				try {
					boolean query;
					if (markers == 0) {
						st = pg.createStatement();
						st.setMaxRows(Math.max(rows, 0));
						query = st.execute(part);
					} else {
						PreparedStatement ps = pg.prepareStatement(part);
						st = ps;
						ps.setMaxRows(Math.max(rows, 0));
						bindAll(ps, params, next, markers);
						next += markers;
						query = ps.execute();
					}
					writeWarnings(real, st);
					if (query) {
						ResultSet rs = st.getResultSet();
						writeResult((byte) 'A', rs, rows);
						rs.close();
					} else {
						out.write('U');
						out.writeInt(Math.max(0, st.getUpdateCount()));
					}
				} catch (SQLException e) {
					writeWarnings(real, st);
					writeError(message(e));
					break;
				} finally {
					if (st != null)
						st.close();
				}
			}
		} finally {
			out.flush();
			out = real;
		}
		records.writeTo(out);
		out.write('K');
	}

	/** `DML returning auto columns;` or `DML returning c1,c2;`: 'X' with the keys, then 'U' and 'K' */
	private void runKeys(String dml, String list, Param[] params) throws IOException, SQLException {
		boolean auto = list.trim().replaceAll("\\s+", " ").equalsIgnoreCase("auto columns");
		String columns = "*";
		if (!auto) {
			String[] names = list.split(",");
			for (int i = 0; i < names.length; i++) {
				names[i] = names[i].trim();
				if (names[i].matches("\\d+"))
					names[i] = columnName(dml, Integer.parseInt(names[i]));
			}
			columns = String.join(", ", names);
		}
		PreparedStatement ps = pg.prepareStatement(dml + " RETURNING " + columns);
		try {
			bindAll(ps, params, 0, countMarkers(dml));
			ResultSet rs = ps.executeQuery();
			writeWarnings(ps);
			ResultSetMetaData md = rs.getMetaData();
			List<Integer> keep = new ArrayList<Integer>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				if (!auto || md.isAutoIncrement(i))
					keep.add(i);
			}
			int[] cols = new int[keep.size()];
			for (int i = 0; i < cols.length; i++)
				cols[i] = keep.get(i);
			int count = writeResult((byte) 'X', rs, 0, cols);
			rs.close();
			out.write('U');
			out.writeInt(count);
			out.write('K');
		} catch (SQLException e) {
			writeWarnings(ps);
			writeError(message(e));
			out.write('K');
		} finally {
			ps.close();
		}
	}

	/** the name of the pos-th (1-based) column of the table the DML writes to, quoted */
	private String columnName(String dml, int pos) throws SQLException {
		Matcher m = TARGET.matcher(dml);
		if (!m.matches())
			throw new SQLException("no target table in: " + dml);
		java.sql.Statement st = pg.createStatement();
		try {
			ResultSetMetaData md = st.executeQuery("SELECT * FROM " + m.group(1) + " WHERE false").getMetaData();
			if (pos < 1 || pos > md.getColumnCount())
				throw new SQLException("column " + pos + " does not exist in " + m.group(1));
			return quote(md.getColumnName(pos));
		} finally {
			st.close();
		}
	}

	// ---------------------------------------------------------------- SQL text

	/** the statements of a text, split at ';' outside quotes and comments; empty ones dropped */
	static List<String> split(String sql) {
		List<String> parts = new ArrayList<String>();
		int start = 0, i = 0, n = sql.length();
		while (i < n) {
			int j = skipQuoted(sql, i);
			if (j > i) {
				i = j;
				continue;
			}
			if (sql.charAt(i) == ';') {
				addPart(parts, sql.substring(start, i));
				start = i + 1;
			}
			i++;
		}
		addPart(parts, sql.substring(start));
		return parts;
	}

	private static void addPart(List<String> parts, String s) {
		if (!s.trim().isEmpty())
			parts.add(s.trim());
	}

	/** the number of '?' markers outside quotes and comments */
	static int countMarkers(String sql) {
		int count = 0, i = 0, n = sql.length();
		while (i < n) {
			int j = skipQuoted(sql, i);
			if (j > i) {
				i = j;
				continue;
			}
			if (sql.charAt(i) == '?')
				count++;
			i++;
		}
		return count;
	}

	/** the index just past the quoted text or comment that starts at i, or i when none starts there */
	private static int skipQuoted(String s, int i) {
		int n = s.length();
		char c = s.charAt(i);
		char next = i + 1 < n ? s.charAt(i + 1) : 0;
		if (c == '\'') {
			boolean backslash = i > 0 && (s.charAt(i - 1) == 'E' || s.charAt(i - 1) == 'e')
					&& (i < 2 || !isWordChar(s.charAt(i - 2)));
			int j = i + 1;
			while (j < n) {
				char d = s.charAt(j);
				if (backslash && d == '\\') {
					j += 2;
				} else if (d == '\'') {
					if (j + 1 < n && s.charAt(j + 1) == '\'')
						j += 2;
					else
						return j + 1;
				} else {
					j++;
				}
			}
			return n;
		}
		if (c == '"') {
			int e = s.indexOf('"', i + 1);
			return e < 0 ? n : e + 1;
		}
		if (c == '-' && next == '-') {
			int e = s.indexOf('\n', i);
			return e < 0 ? n : e + 1;
		}
		if (c == '/' && next == '*') {
			int e = s.indexOf("*/", i + 2);
			return e < 0 ? n : e + 2;
		}
		if (c == '$' && (i == 0 || !isWordChar(s.charAt(i - 1)))) {
			int j = i + 1;
			while (j < n && (Character.isLetter(s.charAt(j)) || s.charAt(j) == '_'
					|| (j > i + 1 && Character.isDigit(s.charAt(j)))))
				j++;
			if (j < n && s.charAt(j) == '$') {
				String tag = s.substring(i, j + 1);
				int e = s.indexOf(tag, j + 1);
				return e < 0 ? n : e + tag.length();
			}
		}
		return i;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$';
	}
}
