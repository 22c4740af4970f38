package com.beldelin.jdbc;

/**
 * A savepoint of Connection.setSavepoint; an unnamed one gets a generated name, since the
 * connection sends the name to the server.
 */
public class Savepoint implements java.sql.Savepoint {

	private static int idGen = 0;

	private int id;
	private String name;
	private boolean released = false;

	public Savepoint() {
		// The class lock keeps the counter unique across threads, so the third unnamed savepoint
		// made is SVPT_3.
		synchronized (Savepoint.class) {
			id = ++idGen;
		}
		name = "SVPT_" + id;
	}

	public Savepoint(String name) {
		this.name = name;
	}

	public int getSavepointId() {
		return id;
	}

	public String getSavepointName() {
		return name;
	}

	void releaseSVPT() {
		released = true;
	}
}
