// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// Calls: `call p(...)`, `? = call f(...)`, OUT parameters and cursors (`fetch all from NAME`).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Calls {
	private static final Pattern CALL = Pattern.compile("(?is)\\s*call\\s+(.+?)\\s*;?\\s*");
	private static final Pattern FUNC = Pattern.compile("(?is)\\s*\\?\\s*=\\s*call\\s+(.+?)\\s*;?\\s*");
	private static final Pattern FETCH = Pattern.compile("(?is)\\s*fetch\\s+all\\s+(?:from|in)\\s+(.+?)\\s*;?\\s*");
	private static final Pattern CLOSE = Pattern.compile("(?is)\\s*close\\s+(.+?)\\s*;?\\s*");
	private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_$]*");

	private final Session s;
	/** cursors a call returned while auto-commit was on: name -> the encoded 'B' result (fields and rows) */
	private final Map<String, byte[]> cursors = new HashMap<String, byte[]>();
	/** the names of those cursors, for a `close NAME` after they were served */
	private final Set<String> served = new HashSet<String>();

	Calls(Session s) {
		this.s = s;
	}

	boolean handle(String sql, Param[] params, int maxRows) {
		if (params == null)
			params = new Param[0];
		try {
			Matcher m;
			if ((m = FUNC.matcher(sql)).matches())
				call(m.group(1), params, true, maxRows);
			else if ((m = CALL.matcher(sql)).matches())
				call(m.group(1), params, false, maxRows);
			else if ((m = FETCH.matcher(sql)).matches())
				fetch(m.group(1), maxRows);
			else
				return (m = CLOSE.matcher(sql)).matches() && close(m.group(1));
			return true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Runs `CALL p(...)`, or `select f(...)` for `? = call f(...)`. When auto-commit is on and the
	 * routine deals in refcursors, it runs in a transaction of its own, and the cursors it returns
	 * are read before the commit ends them. The reply is built in memory first.
	 */
	private void call(String target, Param[] params, boolean func, int maxRows) throws IOException {
		DataOutputStream real = s.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		boolean auto = false;
		Map<String, byte[]> fetched = new HashMap<String, byte[]>();
		try {
			auto = s.pg.getAutoCommit() && returnsCursor(target);
			if (auto)
				s.pg.setAutoCommit(false);
			s.out = new DataOutputStream(buf);
			if (func)
				function(target, params, auto, fetched);
			else
				procedure(target, params, auto, fetched, maxRows);
			s.out.flush();
			if (auto)
				s.pg.commit();
		} catch (SQLException e) {
			s.out = real;
			if (auto)
				rollback();
			s.writeError(Session.message(e));
			s.out.writeByte('K');
			return;
		} finally {
			s.out = real;
			if (auto)
				autoCommitOn();
		}
		cursors.putAll(fetched);
		served.addAll(fetched.keySet());
		real.write(buf.toByteArray());
		real.writeByte('K');
	}

	private void function(String target, Param[] params, boolean auto, Map<String, byte[]> fetched)
			throws SQLException, IOException {
		if (params.length == 0)
			throw new SQLException("? = call needs a parameter for the result");
		String args = target.indexOf('(') < 0 ? target + "()" : target;
		try (PreparedStatement ps = s.pg.prepareStatement("select " + args)) {
			bind(ps, Arrays.asList(params).subList(1, params.length));
			try (ResultSet rs = ps.executeQuery()) {
				s.writeWarnings(ps);
				if (rs.next())
					writeOut(rs, 1, 0, params[0], auto, fetched);
				else
					writeOut(null, 1, 0, params[0], auto, fetched);
			}
		}
	}

	/**
	 * `CALL p(...)`: the procedure's OUT and INOUT values come back as one row, in the order of
	 * the OUT/INOUT parameters. When p is a function, `select * from p(...)` (without the OUT
	 * parameters' `?`) runs instead: its row gives the OUT values, or its rows go back as an 'A'
	 * result when there are none.
	 */
	private void procedure(String target, Param[] params, boolean auto, Map<String, byte[]> fetched, int maxRows)
			throws SQLException, IOException {
		boolean outs = false;
		for (Param p : params)
			outs |= (p.flags & 2) != 0;
		if (target.indexOf('(') < 0)
			target += "()";
		Savepoint sp = s.pg.getAutoCommit() ? null : s.pg.setSavepoint();
		ResultSet rs;
		PreparedStatement ps = s.pg.prepareStatement("call " + target);
		try {
			bind(ps, Arrays.asList(params));
			rs = ps.execute() ? ps.getResultSet() : null;
		} catch (SQLException e) {
			ps.close();
			if (!"42809".equals(e.getSQLState()) && !"42883".equals(e.getSQLState()))
				throw e;
			if (sp != null)
				s.pg.rollback(sp);
			List<Param> in = new ArrayList<Param>();
			ps = s.pg.prepareStatement("select * from " + dropOuts(target, params, in));
			try {
				bind(ps, in);
				rs = ps.executeQuery();
			} catch (SQLException e2) {
				ps.close();
				if (sp != null)
					s.pg.rollback(sp);
				throw e;
			}
			if (!outs) {
				s.writeWarnings(ps);
				s.writeResult((byte) 'A', rs, maxRows);
				ps.close();
				return;
			}
		}
		try {
			s.writeWarnings(ps);
			boolean row = rs != null && rs.next();
			int col = 1;
			for (int i = 0; i < params.length; i++) {
				if ((params[i].flags & 2) == 0)
					continue;
				boolean has = row && col <= rs.getMetaData().getColumnCount();
				writeOut(has ? rs : null, col++, i, params[i], auto, fetched);
			}
		} finally {
			ps.close();
		}
		try {
			if (sp != null)
				s.pg.releaseSavepoint(sp);
		} catch (SQLException e) {
			// only tidying up
		}
	}

	/** `f(a, ?, ?)` less the `?` arguments of pure OUT parameters; in gets the parameters still bound */
	private static String dropOuts(String target, Param[] params, List<Param> in) {
		int open = target.indexOf('('), close = target.lastIndexOf(')');
		StringBuilder b = new StringBuilder(target.substring(0, open + 1));
		String args = target.substring(open + 1, close);
		int q = 0, from = 0, depth = 0;
		char quote = 0;
		boolean first = true;
		for (int i = 0; i <= args.length(); i++) {
			char c = i < args.length() ? args.charAt(i) : ',';
			if (quote != 0) {
				if (c == quote)
					quote = 0;
				continue;
			}
			if (c == '\'' || c == '"')
				quote = c;
			else if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == '?' && q < params.length) {
				if (args.substring(from, i).trim().isEmpty() && params[q].flags == 2) {
					int j = i + 1;
					while (j < args.length() && Character.isWhitespace(args.charAt(j)))
						j++;
					if (j == args.length() || args.charAt(j) == ',') {
						q++;
						from = -1;
						continue;
					}
				}
				in.add(params[q++]);
			} else if (c == ',' && depth == 0) {
				if (from >= 0) {
					b.append(first ? "" : ",").append(args, from, i);
					first = false;
				}
				from = i + 1;
			}
		}
		return b.append(target.substring(close)).toString();
	}

	/** whether a routine of that name (any schema) takes or returns a refcursor */
	private boolean returnsCursor(String target) throws SQLException {
		int paren = target.indexOf('(');
		String name = (paren < 0 ? target : target.substring(0, paren)).trim();
		name = name.substring(name.lastIndexOf('.') + 1);
		String bare = unquote(name);
		try (PreparedStatement ps = s.pg.prepareStatement("select exists(select 1 from pg_proc where proname = ?"
				+ " and 'refcursor'::regtype = any(array_append(coalesce(proallargtypes, proargtypes::oid[]), prorettype)))")) {
			ps.setString(1, bare.equals(name) ? name.toLowerCase() : bare);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() && rs.getBoolean(1);
			}
		}
	}

	/** binds the parameters in order; OUT parameters go as NULL of no particular type */
	private void bind(PreparedStatement ps, List<Param> params) throws SQLException {
		for (int i = 0; i < params.size(); i++) {
			Param p = params.get(i);
			if ((p.flags & 1) == 0 || p.data == null)
				ps.setNull(i + 1, Types.OTHER);
			else
				s.bind(ps, i + 1, p);
		}
	}

	/** one 'P' record: the value of column col of the current row (rs null: NULL) for parameter index */
	private void writeOut(ResultSet rs, int col, int index, Param p, boolean auto, Map<String, byte[]> fetched)
			throws SQLException, IOException {
		int type = p.type;
		byte[] data = null;
		if (rs != null) {
			ResultSetMetaData md = rs.getMetaData();
			if ("refcursor".equals(md.getColumnTypeName(col))) {
				type = 1008;
				String name = rs.getString(col);
				if (name != null) {
					data = name.getBytes(s.cs);
					cursors.remove(name);
					if (auto)
						fetched.put(name, capture(name));
				}
			} else {
				int t = s.typeId(md, col);
				if (t == 30) {
					t = 9;
					String v = rs.getString(col);
					data = v == null ? null : v.getBytes(s.cs);
				} else if (t == 33) {
					t = 13;
					data = rs.getBytes(col);
				} else {
					data = s.valueBytes(rs, col, t);
				}
				// the text is the result's own; the type the registered one (the driver converts)
				if (type < 1 || type > 13)
					type = t;
			}
		} else if (type == 30) {
			type = 9;
		} else if (type == 33) {
			type = 13;
		}
		s.out.writeByte('P');
		s.out.writeInt(index);
		s.out.writeInt(type);
		if (data == null) {
			s.out.writeInt(-1);
		} else {
			s.out.writeInt(data.length);
			s.out.write(data);
		}
	}

	/** the cursor's rows, read now (its transaction is about to end), as an encoded 'B' result */
	private byte[] capture(String name) throws SQLException, IOException {
		DataOutputStream keep = s.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (Statement st = s.pg.createStatement()) {
			s.out = new DataOutputStream(buf);
			s.writeResult((byte) 'B', st.executeQuery("fetch all from " + Session.quote(name)), 0);
			s.out.flush();
		} finally {
			s.out = keep;
		}
		return buf.toByteArray();
	}

	/** `fetch all from NAME`: from memory when a call already read the cursor, else from PostgreSQL */
	private void fetch(String written, int maxRows) throws IOException {
		String name = unquote(written);
		byte[] rows = cursors.remove(name);
		if (rows == null && name.equals(written))
			rows = cursors.remove(name.toLowerCase());
		if (rows != null) {
			s.out.write(rows);
			s.out.writeByte('K');
			return;
		}
		DataOutputStream real = s.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (Statement st = s.pg.createStatement()) {
			s.out = new DataOutputStream(buf);
			ResultSet rs = st.executeQuery("fetch all from "
					+ (name.equals(written) && PLAIN_NAME.matcher(name).matches() ? name : Session.quote(name)));
			s.writeWarnings(st);
			s.writeResult((byte) 'B', rs, maxRows);
			s.out.flush();
		} catch (SQLException e) {
			s.out = real;
			s.writeError(Session.message(e));
			s.out.writeByte('K');
			return;
		} finally {
			s.out = real;
		}
		real.write(buf.toByteArray());
		real.writeByte('K');
	}

	/**
	 * `close NAME`: a cursor a call read into memory is just forgotten; a name PostgreSQL only
	 * takes quoted (`<unnamed portal 1>`) is closed here; plain names are left to the core.
	 */
	private boolean close(String written) throws IOException {
		String name = unquote(written);
		boolean known = served.remove(name);
		cursors.remove(name);
		if (!known && name.equals(written) && PLAIN_NAME.matcher(name).matches())
			return false;
		if (!known) {
			try (Statement st = s.pg.createStatement()) {
				st.execute("close " + Session.quote(name));
			} catch (SQLException e) {
				// a cursor that is already gone (its transaction ended) counts as closed
				if (!"34000".equals(e.getSQLState())) {
					s.writeError(Session.message(e));
				}
			}
		}
		s.out.writeByte('K');
		return true;
	}

	private static String unquote(String name) {
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
			return name.substring(1, name.length() - 1).replace("\"\"", "\"");
		return name;
	}

	private void rollback() {
		try {
			s.pg.rollback();
		} catch (SQLException e) {
			// the error already reported says what went wrong
		}
	}

	private void autoCommitOn() {
		try {
			s.pg.setAutoCommit(true);
		} catch (SQLException e) {
			// the next statement reports the backend's state
		}
	}
}
