package com.beldelin.jdbc;

/**
 * The parameters of a statement, indexed from 0; grows with append.
 */
class ParamList {

	int paramNum;
	Parameter[] params;

	ParamList(int num) {
		paramNum = num;
		params = new Parameter[num];
		for (int i = 0; i < num; i++)
			params[i] = new Parameter();
	}

	void append(int num) {
		// The list never shrinks; a num at or below paramNum changes nothing.
		if (num <= paramNum)
			return;
		Parameter[] old = params;
		params = new Parameter[num];
		// Existing Parameter objects are kept, so values already set survive growth.
		System.arraycopy(old, 0, params, 0, paramNum);
		for (int i = paramNum; i < num; i++)
			params[i] = new Parameter();
		paramNum = num;
	}

	/**
	 * Stores a value that came back as an object, such as the ResultSet of a cursor.
	 */
	void setParamData(int idx, Object data) {
		// Clears result, so only one of result and resultData holds the value.
		params[idx].resultData = data;
		params[idx].result = null;
	}

	/**
	 * Stores the value of an OUT parameter as a 'P' record brought it.
	 */
	void setParamResult(int idx, int type, int len, byte[] dat) {
		params[idx].resultType = type;
		// A negative len is NULL. A length of 0 or more with no bytes is an empty value, not NULL.
		params[idx].result = len < 0 ? null : dat == null ? new byte[0] : dat;
		params[idx].resultData = null;
	}
}
