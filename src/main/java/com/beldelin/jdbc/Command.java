/*
 * Holds one SQL command's text, encoded parameter bytes, parameter count, parameter list and
 * prepared flag, with no logic beyond getters and setters.
 */
package com.beldelin.jdbc;

class Command {
	
	private String originalSql = null;
	private byte[] paramBytes = null;
	private int paramCount = 0;
	private ParamList paramList = null;
	private boolean isPrepared = false;
	/**
	 * Reference to another Command, so commands can be linked into a singly linked chain; it
	 * starts out null.
	 */
	private Command next;

	public final boolean isPrepared() {
		return isPrepared;
	}
	public final void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}
	public final Command getNext() {
		return next;
	}
	public final void setNext(Command next) {
		this.next = next;
	}
	public final String getOriginalSql() {
		return originalSql;
	}
	public final void setOriginalSql(String originalSql) {
		this.originalSql = originalSql;
	}
	public final byte[] getParamBytes() {
		return paramBytes;
	}
	public final void setParamBytes(byte[] paramBytes) {
		this.paramBytes = paramBytes;
	}
	public final int getParamCount() {
		return paramCount;
	}
	public final void setParamCount(int paramCount) {
		this.paramCount = paramCount;
	}
	public final ParamList getParamList() {
		return paramList;
	}
	public final void setParamList(ParamList paramList) {
		this.paramList = paramList;
	}
	
}
