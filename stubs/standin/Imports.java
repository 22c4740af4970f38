// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// Imports: the bulk import exchange (exec dbms_import.import_table_from_txt / _from_net).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Imports {
	private static final Pattern TXT = Pattern.compile(
			"(?is)\\s*exec\\s+dbms_import\\.import_table_from_txt\\s*\\(\\s*'((?:[^']|'')*)'\\s*,\\s*(\\d+)\\s*,\\s*'((?:[^']|'')*)'\\s*,\\s*(\\w+)\\s*\\)\\s*;?\\s*");
	private static final Pattern NET = Pattern.compile(
			"(?is)\\s*exec\\s+dbms_import\\.import_table_from_net\\s*\\(\\s*'((?:[^']|'')*)'\\s*,\\s*(\\d+)\\s*,\\s*(\\w+)\\s*\\)\\s*;?\\s*");
	private static final int BATCH = 1000;

	/** label -> rows imported under it during this server's lifetime */
	private static final Map<String, Long> LABELS = new HashMap<String, Long>();

	private final Session s;
	// state of the running import
	private String table;
	private boolean[] bytea;
	private PreparedStatement ps;
	private int psFields, batched;
	private String error;

	Imports(Session s) {
		this.s = s;
	}

	boolean handle(String sql) {
		Matcher txt = TXT.matcher(sql), net = NET.matcher(sql);
		boolean isTxt = txt.matches();
		if (!isTxt && !net.matches())
			return false;
		Matcher m = isTxt ? txt : net;
		table = m.group(1).replace("''", "'");
		int mode = Integer.parseInt(m.group(2));
		String sep = isTxt ? m.group(3).replace("''", "'") : null;
		try {
			run(mode, sep);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			close();
		}
		return true;
	}

	private void run(int mode, String sep) throws IOException {
		boolean auto;
		Savepoint sp = null;
		error = null;
		try {
			auto = s.pg.getAutoCommit();
			if (auto)
				s.pg.setAutoCommit(false);
			else
				sp = s.pg.setSavepoint();
		} catch (SQLException e) {
			s.writeError(Session.message(e));
			return;
		}
		try {
			// step 1-2: the table must exist; its bytea columns take raw bytes
			try (Statement st = s.pg.createStatement()) {
				ResultSetMetaData md = st.executeQuery("select * from " + table + " where false").getMetaData();
				bytea = new boolean[md.getColumnCount()];
				for (int i = 0; i < bytea.length; i++)
					bytea[i] = "bytea".equals(md.getColumnTypeName(i + 1));
			} catch (SQLException e) {
				rollback(auto, sp);
				s.writeError(Session.message(e));
				return;
			}
			s.out.writeByte('<');
			s.out.flush();
			// step 3: the label and the rows already imported under it
			byte[] lb = new byte[s.in.readInt()];
			s.in.readFully(lb);
			String label = lb.length == 0 ? null : new String(lb, StandardCharsets.ISO_8859_1);
			s.out.writeLong(done(label, 0));
			s.out.flush();
			// step 4: field flags (1 = LOB field)
			int[] flags = new int[0];
			if (sep == null) {
				flags = new int[s.in.readInt()];
				for (int i = 0; i < flags.length; i++)
					flags[i] = s.in.readInt();
			}
			if (mode == 1) {
				try (Statement st = s.pg.createStatement()) {
					st.executeUpdate("delete from " + table);
				} catch (SQLException e) {
					error = Session.message(e);
				}
			}
			// step 5-6: the rows
			long count = 0;
			while (true) {
				Object[] row = sep != null ? textRow(sep) : binaryRow(flags);
				if (row == null)
					break;
				add(row);
				count++;
				if (count % (sep != null ? 100 : 1000) == 0) {
					s.out.writeByte('<');
					s.out.flush();
				}
			}
			flush();
			if (error == null) {
				try {
					if (auto)
						s.pg.commit();
					else
						s.pg.releaseSavepoint(sp);
				} catch (SQLException e) {
					error = Session.message(e);
				}
			}
			if (error != null) {
				rollback(auto, sp);
				s.writeError(error);
			} else {
				done(label, count);
			}
			s.out.writeByte('K');
		} finally {
			if (auto) {
				rollback(auto, sp);
				try {
					s.pg.setAutoCommit(true);
				} catch (SQLException e) {
					// the session goes on; the next statement reports the backend's state
				}
			}
		}
	}

	private static synchronized long done(String label, long more) {
		if (label == null)
			return 0;
		Long n = LABELS.get(label);
		long total = (n == null ? 0 : n) + more;
		if (more > 0)
			LABELS.put(label, total);
		return total;
	}

	/** int len + the row in the session charset, split at sep; empty field = NULL; null at the end */
	private Object[] textRow(String sep) throws IOException {
		int len = s.in.readInt();
		if (len <= 0)
			return null;
		byte[] b = new byte[len];
		s.in.readFully(b);
		String line = new String(b, s.cs);
		List<Object> fields = new ArrayList<Object>();
		int from = 0;
		while (true) {
			int at = sep.isEmpty() ? -1 : line.indexOf(sep, from);
			String f = at < 0 ? line.substring(from) : line.substring(from, at);
			fields.add(f.isEmpty() ? null : f);
			if (at < 0)
				break;
			from = at + sep.length();
		}
		return fields.toArray();
	}

	/** int count, per field int len (-1 NULL) + bytes, then the LOB fields' blocks; null at the end */
	private Object[] binaryRow(int[] flags) throws IOException {
		int n = s.in.readInt();
		if (n <= 0)
			return null;
		byte[][] raw = new byte[n][];
		for (int i = 0; i < n; i++) {
			int len = s.in.readInt();
			if (len >= 0) {
				raw[i] = new byte[len];
				s.in.readFully(raw[i]);
			}
		}
		for (int i = 0; i < flags.length && i < n; i++) {
			if ((flags[i] & 1) == 0)
				continue;
			ByteArrayOutputStream lob = new ByteArrayOutputStream();
			int len;
			while ((len = s.in.readInt()) > 0) {
				byte[] blk = new byte[len];
				s.in.readFully(blk);
				lob.write(blk);
			}
			if (raw[i] != null)
				raw[i] = lob.toByteArray();
		}
		Object[] row = new Object[n];
		for (int i = 0; i < n; i++)
			if (raw[i] != null)
				row[i] = i < bytea.length && bytea[i] ? raw[i] : new String(raw[i], s.cs);
		return row;
	}

	/** binds the row to `insert into T values (?,...)`, sending batches of BATCH rows */
	private void add(Object[] row) {
		if (error != null)
			return;
		try {
			if (ps == null || psFields != row.length) {
				flush();
				close();
				StringBuilder q = new StringBuilder("insert into " + table + " values (");
				for (int i = 0; i < row.length; i++)
					q.append(i == 0 ? "?" : ",?");
				ps = s.pg.prepareStatement(q.append(')').toString());
				psFields = row.length;
			}
			for (int i = 0; i < row.length; i++) {
				if (row[i] == null)
					ps.setNull(i + 1, Types.OTHER);
				else if (row[i] instanceof byte[])
					ps.setBytes(i + 1, (byte[]) row[i]);
				else
					ps.setString(i + 1, (String) row[i]);
			}
			ps.addBatch();
			if (++batched >= BATCH)
				flush();
		} catch (SQLException e) {
			error = message(e);
		}
	}

	private void flush() {
		if (ps == null || batched == 0 || error != null)
			return;
		try {
			batched = 0;
			ps.executeBatch();
		} catch (SQLException e) {
			error = message(e);
		}
	}

	private void close() {
		batched = 0;
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {
				// nothing left to do with it
			}
			ps = null;
		}
	}

	private void rollback(boolean auto, Savepoint sp) {
		try {
			if (auto)
				s.pg.rollback();
			else
				s.pg.rollback(sp);
		} catch (SQLException e) {
			// the error already reported says what went wrong
		}
	}

	private static String message(SQLException e) {
		SQLException next = e.getNextException();
		return Session.message(next != null ? next : e);
	}
}
