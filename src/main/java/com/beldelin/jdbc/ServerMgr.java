package com.beldelin.jdbc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The node lists of the connections that name a "servers" property, one list per masterURL: the
 * URL's own host and port first, then each host:port of the property.
 */
public class ServerMgr {

	/**
	 * Guarded by the class lock. A list is built on the first call for its masterURL and then
	 * kept, so later "servers" values are not read.
	 */
	private static Map<String, List<Server>> nodeLists = new HashMap<String, List<Server>>();

	/**
	 * The first node in list order that this connection has not failed to reach, with the
	 * connection registered on it. When it has failed on every node its failures are forgotten and
	 * null is answered, so each walk of the list tries every node once; other connections' failures
	 * count for nothing.
	 */
	public static synchronized Server getServer(String masterURL, int port, Properties props, Connection conn) {
		List<Server> nodes = nodeLists.get(masterURL);
		if (nodes == null) {
			nodes = new ArrayList<Server>();
			// The host is everything before the last ':' of masterURL, and the port comes from the
			// argument.
			nodes.add(new Server(masterURL.substring(0, masterURL.lastIndexOf(':')), port));
			// The "servers" property must be set. Entries split on ',', and the port is taken
			// after the last ':'. An entry with no host before it is skipped, so "a:1, :2" keeps
			// only a:1.
			for (String node : props.getProperty("servers").split(",")) {
				node = node.trim();
				int sep = node.lastIndexOf(':');
				if (sep > 0)
					nodes.add(new Server(node.substring(0, sep), Integer.parseInt(node.substring(sep + 1))));
			}
			nodeLists.put(masterURL, nodes);
		}
		for (Server server : nodes) {
			if (!server.failedFor.contains(conn)) {
				server.connections.add(conn);
				return server;
			}
		}
		forgetFailures(masterURL, conn);
		return null;
	}

	/**
	 * Forgets this connection's failures: once it has connected, or has failed on every node, its
	 * next walk of the list starts again at the first node.
	 */
	static synchronized void forgetFailures(String masterURL, Connection conn) {
		for (Server server : nodeLists.get(masterURL))
			server.failedFor.remove(conn);
	}
}
