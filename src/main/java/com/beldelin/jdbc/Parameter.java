package com.beldelin.jdbc;

/**
 * One parameter of a statement: the value to send and, for a call, the value that came back.
 */
class Parameter {

	/**
	 * INOUT is IN | OUT. makeParamBuff adds bit 4 for a stream, so these must stay below 4.
	 */
	static final int IN = 1;
	static final int OUT = 2;
	static final int INOUT = 3;

	/** type id of the value sent (Field constants) */
	int type = 0;
	/** IN, OUT or INOUT; 0 when the parameter was never set */
	int mode = 0;
	/** text form or raw bytes in the session charset, or an InputStream / Reader for a stream; null is NULL */
	Object dat = null;
	/** length of a stream, 0 or less when unknown */
	long datLen = 0;
	/** type id an OUT parameter was registered with */
	int outType = 0;
	/** type id and bytes of the value a 'P' record returned; null is NULL */
	int resultType = 0;
	byte[] result = null;
	/** a value that came back as an object (a cursor's ResultSet) */
	Object resultData = null;

	/**
	 * Only these two count as streams; makeParamBuff takes any other non-null dat as byte[].
	 */
	boolean isStream() {
		return dat instanceof java.io.InputStream || dat instanceof java.io.Reader;
	}
}
