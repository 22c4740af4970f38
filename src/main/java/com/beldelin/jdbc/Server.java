package com.beldelin.jdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a server list (the "servers" property), with the connections that use it.
 */
public class Server {

	public String host;
	public int port;
	/** set when a connection could not reach the node */
	boolean failed = false;
	List<Connection> connections = new ArrayList<Connection>();

	Server(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Takes a connection off the node; failed marks the node as one that could not be reached.
	 */
	public void unregConnection(Connection conn, boolean failed) {
		synchronized (ServerMgr.class) {
			connections.remove(conn);
			if (failed)
				this.failed = true;
		}
	}
}
