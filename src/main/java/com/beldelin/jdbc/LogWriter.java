package com.beldelin.jdbc;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Debug log of a connection (Connection.debug): one line per call on standard error, with the time
 * and the connection's name.
 */
public class LogWriter {

	private String name;

	public LogWriter(String name) {
		this.name = name;
	}

	/**
	 * @param text the command, or null
	 * @param kind 0 a command sent, 10 the end of a reply
	 */
	public void write(String text, int kind) {
		// Any other kind prints the text as it is, or "null".
		String what = kind == 0 ? "send: " + text : kind == 10 ? "reply end" : text;
		// A formatter is made on each call, so none is shared between threads.
		System.err.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " [" + name + "] " + what);
	}
}
