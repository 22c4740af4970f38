// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// Lobs: LOB descriptors and `get lob`, rowid columns and `update S.T set C=? where rowid='R'`.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Lobs {
	private static final Pattern GET_LOB = Pattern.compile(
			"(?is)\\s*get\\s+lob\\s+'([BC])(\\d+)'\\s+offset\\s+(-?\\d+)\\s+limit\\s+(-?\\d+)\\s*;?\\s*");
	private static final Pattern GET_LOB_ANY = Pattern.compile("(?is)\\s*get\\s+lob\\s.*");
	private static final Pattern UPDATE = Pattern.compile(
			"(?is)\\s*update\\s+(\\S+)\\s+set\\s+(\\S+?)\\s*=\\s*\\?\\s+where\\s+rowid\\s*=\\s*'([^']*)'\\s*;?\\s*");
	private static final Pattern ROWID_ITEM = Pattern.compile("(?is)(\\s*)((?:\\w+\\.)?)rowid(\\s*)");
	private static final int CHUNK = 8192;

	private final Session s;
	/** descriptor id -> byte[] (BLOB) or String (CLOB), a snapshot of the value sent */
	private final Map<Integer, Object> values = new HashMap<Integer, Object>();
	/** "schema.table" -> (rowid handed out -> the row's current ctid) */
	private final Map<String, Map<String, String>> moved = new HashMap<String, Map<String, String>>();
	private int nextId = 1;

	Lobs(Session s) {
		this.s = s;
	}

	byte[] blobDescriptor(byte[] data) {
		int id = nextId++;
		values.put(id, data.clone());
		return ("B" + id + " " + data.length).getBytes(StandardCharsets.US_ASCII);
	}

	byte[] clobDescriptor(String text) {
		int id = nextId++;
		values.put(id, text);
		return ("C" + id + " " + text.length()).getBytes(StandardCharsets.US_ASCII);
	}

	boolean handle(String sql, Param[] params) {
		try {
			Matcher m = UPDATE.matcher(sql);
			if (m.matches() && params != null && params.length == 1) {
				update(m.group(1), m.group(2), m.group(3), params[0]);
				return true;
			}
			if (GET_LOB_ANY.matcher(sql).matches()) {
				getLob(GET_LOB.matcher(sql));
				return true;
			}
			return false;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void getLob(Matcher m) throws IOException {
		Object v = m.matches() ? values.get(Integer.valueOf(m.group(2))) : null;
		if (v == null || (v instanceof String) != m.group(1).equals("C")) {
			s.out.writeInt(0);
			s.writeError("no such LOB descriptor");
			return;
		}
		long off = Math.max(0, Long.parseLong(m.group(3)));
		long lim = Long.parseLong(m.group(4));
		if (v instanceof byte[]) {
			byte[] b = (byte[]) v;
			int from = (int) Math.min(off, b.length);
			int to = lim < 0 ? b.length : (int) Math.min(b.length, from + lim);
			for (int p = from; p < to; p += CHUNK) {
				int n = Math.min(CHUNK, to - p);
				s.out.writeInt(n);
				s.out.write(b, p, n);
			}
		} else {
			String t = (String) v;
			int from = (int) Math.min(off, t.length());
			int to = lim < 0 ? t.length() : (int) Math.min(t.length(), from + lim);
			for (int p = from; p < to;) {
				int e = Math.min(to, p + CHUNK);
				if (e < to && Character.isHighSurrogate(t.charAt(e - 1)))
					e--;
				byte[] bytes = t.substring(p, e).getBytes(s.cs);
				s.out.writeInt(e - p);
				s.out.writeInt(bytes.length);
				s.out.write(bytes);
				p = e;
			}
		}
		s.out.writeInt(0);
		s.out.writeByte('K');
	}

	/** Updates the row the rowid names and remembers where the row went, so that R stays valid. */
	private void update(String target, String column, String rowid, Param p) throws IOException {
		String key = target.toLowerCase();
		Map<String, String> rows = moved.get(key);
		if (rows == null)
			moved.put(key, rows = new HashMap<String, String>());
		String ctid = rows.containsKey(rowid) ? rows.get(rowid) : rowid;
		String sql = "update " + qualified(target) + " set " + ident(column) + " = ? where ctid = ?::tid returning ctid::varchar";
		int count = 0;
		try (PreparedStatement ps = s.pg.prepareStatement(sql)) {
			if (p.data == null)
				ps.setNull(1, java.sql.Types.OTHER);
			else if (p.type == 33 || p.type == 13)
				ps.setBytes(1, p.data);
			else
				ps.setString(1, s.readParamText(p));
			ps.setString(2, ctid);
			String now = null;
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					now = rs.getString(1);
					count++;
				}
			}
			s.writeWarnings(ps);
			if (now != null) {
				for (Map.Entry<String, String> e : rows.entrySet())
					if (e.getValue().equals(ctid))
						e.setValue(now);
				rows.put(rowid, now);
				rows.put(ctid, now);
			}
		} catch (SQLException e) {
			s.writeError(Session.message(e));
			s.out.writeByte('K');
			return;
		}
		s.out.writeByte('U');
		s.out.writeInt(count);
		s.out.writeByte('K');
	}

	/** schema.table (or table) with each part quoted as the names come from the result's fields */
	private static String qualified(String target) {
		if (target.startsWith("\""))
			return target;
		int dot = target.lastIndexOf('.');
		if (dot < 0)
			return ident(target);
		String schema = target.substring(0, dot);
		String table = target.substring(dot + 1);
		return schema.isEmpty() ? ident(table) : ident(schema) + "." + ident(table);
	}

	private static String ident(String name) {
		if (name.startsWith("\""))
			return name;
		return Session.quote(name);
	}

	/** `select rowid, doc from t ...`: the rowid item becomes `ctid::varchar as rowid`. */
	String rewrite(String sql) {
		String t = sql.trim();
		if (t.length() < 7 || !t.substring(0, 6).equalsIgnoreCase("select")
				|| !Pattern.compile("(?i)\\browid\\b").matcher(sql).find())
			return sql;
		int start = sql.toLowerCase().indexOf("select") + 6;
		if (Character.isLetterOrDigit(sql.charAt(start)) || sql.charAt(start) == '_')
			return sql;
		// split the select list at top-level commas, up to a top-level `from`
		List<int[]> items = new ArrayList<int[]>();
		int depth = 0, from = start, i = start, end = sql.length();
		char quote = 0;
		for (; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && c == ',') {
				items.add(new int[] { from, i });
				from = i + 1;
			} else if (depth == 0 && c == ';') {
				break;
			} else if (depth == 0 && isWord(sql, i, "from")) {
				break;
			}
		}
		end = i;
		items.add(new int[] { from, end });
		StringBuilder b = new StringBuilder(sql.substring(0, start));
		boolean changed = false;
		for (int k = 0; k < items.size(); k++) {
			String item = sql.substring(items.get(k)[0], items.get(k)[1]);
			Matcher m = ROWID_ITEM.matcher(item);
			if (m.matches()) {
				item = m.group(1) + m.group(2) + "ctid::varchar as rowid" + m.group(3);
				changed = true;
			}
			if (k > 0)
				b.append(',');
			b.append(item);
		}
		return changed ? b.append(sql.substring(end)).toString() : sql;
	}

	private static boolean isWord(String s, int i, String w) {
		if (!s.regionMatches(true, i, w, 0, w.length()))
			return false;
		boolean before = i == 0 || !isIdent(s.charAt(i - 1));
		boolean after = i + w.length() >= s.length() || !isIdent(s.charAt(i + w.length()));
		return before && after;
	}

	private static boolean isIdent(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.';
	}
}
