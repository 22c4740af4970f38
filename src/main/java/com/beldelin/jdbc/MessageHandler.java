package com.beldelin.jdbc;

/**
 * Receives the messages ('M' records) the server sends while a statement runs; set it with
 * Connection.setMessageHandler or Statement.msgHandler.
 */
public interface MessageHandler {

	/**
	 * msg is the text of one 'M' record.
	 */
	void handleMessage(String msg);
}
