package com.beldelin.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One node of a server list (the "servers" property), with the connections that use it.
 */
public class Server {

	public String host;
	public int port;
	/** the connections that could not reach the node in the walk of the list they are making */
	Set<Connection> failedFor = Collections.newSetFromMap(new WeakHashMap<Connection, Boolean>());
	/**
	 * Connections now registered on the node. Only changed under the ServerMgr class lock.
	 */
	List<Connection> connections = new ArrayList<Connection>();

	Server(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Takes a connection off the node; failed marks the node as one that this connection could not
	 * reach, so ServerMgr offers it the next node.
	 */
	public void unregConnection(Connection conn, boolean failed) {
		// This is the same lock that ServerMgr's static synchronized methods hold, so node lists
		// and these sets change under one lock.
		synchronized (ServerMgr.class) {
			connections.remove(conn);
			if (failed)
				failedFor.add(conn);
		}
	}
}
