package com.beldelin.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The parameter block of a command, and the conversions between values and their text forms that
 * ResultSet, PreparedStatement and CallableStatement share.
 */
public class KunUtils {

	/**
	 * int count, then for each parameter int type, int flags, int len (-1: NULL) and the data. A
	 * stream goes as its 8-byte mark, "_B" and its 1-based position, which the server asks for.
	 */
	static byte[] makeParamBuff(ParamList paramList, int paramCount) throws SQLException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Only paramCount entries are written. With a count of 0, paramList is never read and
			// may be null.
			out.writeInt(paramCount);
			for (int i = 0; i < paramCount; i++) {
				Parameter p = paramList.params[i];
				// A parameter that was never set (mode 0) goes as IN.
				int mode = p.mode == 0 ? Parameter.IN : p.mode;
				if (p.isStream()) {
					out.writeInt(p.type);
					// Bit 4 marks a stream; the mode stays in the low bits.
					out.writeInt(mode | 4);
					// The second parameter, for example, gets the mark "_B000002".
					byte[] mark = String.format("_B%06d", i + 1).getBytes();
					out.writeInt(mark.length);
					out.write(mark);
				} else if (mode == Parameter.OUT || p.dat == null) {
					out.writeInt(mode == Parameter.OUT ? p.outType : p.type);
					out.writeInt(mode);
					out.writeInt(-1);
				} else {
					// Every non-stream value is expected to be stored here as bytes already, as
					// setValue does.
					byte[] dat = (byte[]) p.dat;
					out.writeInt(p.type);
					out.writeInt(mode);
					out.writeInt(dat.length);
					out.write(dat);
				}
			}
		} catch (IOException e) {
			throw Error.createSQLException(e.toString());
		}
		return bytes.toByteArray();
	}

	/**
	 * A block of one IN parameter.
	 */
	static byte[] makeParamBuff(int type, byte[] data) throws SQLException {
		ParamList list = new ParamList(1);
		list.params[0].type = type;
		list.params[0].dat = data;
		return makeParamBuff(list, 1);
	}

	/**
	 * Type id of a value given to setObject.
	 */
	static int typeOf(Object x) {
		if (x instanceof Boolean) return Field.BOOLEAN;
		if (x instanceof Byte || x instanceof Short) return Field.SMALLINT;
		if (x instanceof Integer) return Field.INTEGER;
		if (x instanceof Long) return Field.BIGINT;
		if (x instanceof Float) return Field.REAL;
		if (x instanceof Double) return Field.DOUBLE;
		if (x instanceof Number) return Field.NUMERIC;
		if (x instanceof Date) return Field.DATE;
		if (x instanceof Time) return Field.TIME;
		if (x instanceof java.util.Date) return Field.TIMESTAMP;
		if (x instanceof byte[]) return Field.BINARY;
		return Field.VARCHAR;
	}

	/**
	 * Text form of a value, as the parameter block carries it.
	 */
	static String toText(Object x) {
		// The plain string has no exponent, so 1E+3 goes as "1000".
		if (x instanceof BigDecimal)
			return ((BigDecimal) x).toPlainString();
		// Only a plain java.util.Date is rewritten, as Timestamp text "yyyy-mm-dd hh:mm:ss.f". The
		// java.sql types keep their own toString.
		if (x instanceof java.util.Date && !(x instanceof Date) && !(x instanceof Time) && !(x instanceof Timestamp))
			return new Timestamp(((java.util.Date) x).getTime()).toString();
		return x.toString();
	}

	/**
	 * Bytes of a value as the block carries them: raw for byte[], else its text form in charset.
	 */
	static byte[] toBytes(Object x, String charset) throws SQLException {
		if (x instanceof byte[])
			return (byte[]) x;
		return getBytes(toText(x), charset);
	}

	static byte[] getBytes(String s, String charset) throws SQLException {
		try {
			return s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw Error.createSQLException("不支持的字符集 " + charset, "kun :50029", 50029);
		}
	}

	static String toString(byte[] data, String charset) throws SQLException {
		if (data == null)
			return null;
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			throw Error.createSQLException("不支持的字符集 " + charset, "kun :50029", 50029);
		}
	}

	static boolean toBoolean(String s) {
		if (s == null)
			return false;
		s = s.trim();
		// Any other text, including "false", "0" and empty, reads as false.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("y")
				|| s.equalsIgnoreCase("yes") || s.equals("1");
	}

	static BigDecimal toBigDecimal(String s) throws SQLException {
		if (s == null)
			return null;
		s = s.trim();
		if (s.equalsIgnoreCase("true"))
			return BigDecimal.ONE;
		if (s.equalsIgnoreCase("false"))
			return BigDecimal.ZERO;
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw Error.createSQLException("[E50035]数值格式错误: " + s, "kun :50035", 50035);
		}
	}

	static long toLong(String s) throws SQLException {
		if (s == null)
			return 0;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			// The fallback accepts "12.7" (giving 12, the fraction cut off) and "1e3" (giving
			// 1000). A value past the long range keeps only its low 64 bits.
			return toBigDecimal(s).longValue();
		}
	}

	static double toDouble(String s) throws SQLException {
		if (s == null)
			return 0;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return toBigDecimal(s).doubleValue();
		}
	}

	/**
	 * "yyyy-mm-dd", or the date part of a timestamp.
	 */
	static Date toDate(String s) throws SQLException {
		if (s == null)
			return null;
		s = s.trim();
		try {
			// A timestamp such as "yyyy-mm-dd hh:mm:ss" is cut at the space to its date part.
			if (s.indexOf(' ') > 0)
				s = s.substring(0, s.indexOf(' '));
			return Date.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw Error.createSQLException("[E50036]日期格式错误: " + s, "kun :50036", 50036);
		}
	}

	/**
	 * "hh:mm:ss", or the time part of a timestamp; fractions of a second are dropped.
	 */
	static Time toTime(String s) throws SQLException {
		if (s == null)
			return null;
		s = s.trim();
		try {
			if (s.indexOf(' ') > 0)
				s = s.substring(s.indexOf(' ') + 1);
			// "hh:mm:ss.250" becomes "hh:mm:ss", since Time.valueOf takes no fraction.
			if (s.indexOf('.') > 0)
				s = s.substring(0, s.indexOf('.'));
			return Time.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw Error.createSQLException("[E50036]时间格式错误: " + s, "kun :50036", 50036);
		}
	}

	/**
	 * "yyyy-mm-dd hh:mm:ss[.f...]"; a date alone is taken at midnight.
	 */
	static Timestamp toTimestamp(String s) throws SQLException {
		if (s == null)
			return null;
		s = s.trim();
		try {
			// Only a date alone is completed. A time alone still fails with E50036.
			if (s.indexOf(' ') < 0)
				s = s + " 00:00:00";
			return Timestamp.valueOf(s);
		} catch (IllegalArgumentException e) {
			throw Error.createSQLException("[E50036]时间格式错误: " + s, "kun :50036", 50036);
		}
	}

	/**
	 * The value with the same wall-clock fields in the time zone of to that it has in the zone of
	 * from; a null Calendar stands for the default zone. Values travel as text written and read in
	 * the default zone, so a setter's Calendar is from and a getter's is to.
	 */
	@SuppressWarnings("unchecked")
	static <T extends java.util.Date> T inZone(T x, Calendar from, Calendar to) {
		if (x == null)
			return null;
		// Cloned, so setTime and clear never change the caller's Calendar.
		Calendar f = from == null ? Calendar.getInstance() : (Calendar) from.clone();
		f.setTime(x);
		Calendar t = to == null ? Calendar.getInstance() : (Calendar) to.clone();
		// Cleared first, so no field left from getInstance survives into the result. Milliseconds
		// are set separately because the six-field set has none.
		t.clear();
		// With from at UTC+8 and to at UTC, an instant reading 10:00 in from becomes 10:00 UTC,
		// eight hours later.
		t.set(f.get(Calendar.YEAR), f.get(Calendar.MONTH), f.get(Calendar.DAY_OF_MONTH),
				f.get(Calendar.HOUR_OF_DAY), f.get(Calendar.MINUTE), f.get(Calendar.SECOND));
		t.set(Calendar.MILLISECOND, f.get(Calendar.MILLISECOND));
		long millis = t.getTimeInMillis();
		if (x instanceof Timestamp) {
			Timestamp ts = new Timestamp(millis);
			// A Calendar keeps only milliseconds, so the nanos are copied back from the original.
			ts.setNanos(((Timestamp) x).getNanos());
			return (T) ts;
		}
		return (T) (x instanceof Time ? new Time(millis) : new Date(millis));
	}

	/**
	 * The Java object of a value of the given type: Boolean, Integer, Long, Float, Double,
	 * BigDecimal, String, Date, Time, Timestamp or byte[]. LOBs and cursors are the caller's.
	 */
	static Object toObject(byte[] data, int type, String charset) throws SQLException {
		if (data == null)
			return null;
		// Binary values come back as the received bytes, with no charset decoding.
		if (type == Field.BINARY || type == Field.BLOB)
			return data;
		String s = toString(data, charset);
		switch (type) {
			case Field.BOOLEAN: return Boolean.valueOf(toBoolean(s));
			case Field.SMALLINT:
			// SMALLINT also comes back as an Integer. The cast keeps the low 32 bits of a larger
			// value.
			case Field.INTEGER: return Integer.valueOf((int) toLong(s));
			case Field.BIGINT: return Long.valueOf(toLong(s));
			case Field.REAL: return Float.valueOf((float) toDouble(s));
			case Field.DOUBLE: return Double.valueOf(toDouble(s));
			case Field.NUMERIC: return toBigDecimal(s);
			case Field.DATE: return toDate(s);
			case Field.TIME: return toTime(s);
			case Field.TIMESTAMP: return toTimestamp(s);
			default: return s;
		}
	}
}
