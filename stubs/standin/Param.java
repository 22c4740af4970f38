// Part of a small stand-in for the database server the driver talks to: it speaks
// stubs/PROTOCOL.md and hands the SQL to PostgreSQL through pgjdbc.
// Param: one entry of a command's parameter block.
package standin;

final class Param {
	/** type id of PROTOCOL.md */
	int type;
	/** 1 IN, 2 OUT, 3 INOUT; 4 was the stream mark (already fetched) */
	int flags;
	/** the value's bytes; null = NULL */
	byte[] data;
}
