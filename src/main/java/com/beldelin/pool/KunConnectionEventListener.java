/*
 * Handles events from a KunPooledConnection: a close event hands the event's connection wrapper
 * back to that pool, and an error event makes the pool close its idle wrappers and its physical
 * connection. An SQLException carried by either event is rethrown only to be caught and printed,
 * so neither callback passes it on.
 */
package com.beldelin.pool;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public class KunConnectionEventListener  implements ConnectionEventListener{
	
	private KunPooledConnection kuncp = null;
	
	public KunConnectionEventListener(){
		
	}
	public KunConnectionEventListener(PooledConnection pooledConn){
		this.kuncp = (KunPooledConnection)pooledConn;
	}
	
	public void connectionClosed(ConnectionEvent event) {
		SQLException sqlE = null;
		// Only KunConnectionEvent instances can arrive here; a plain ConnectionEvent fails this
		// cast with ClassCastException before the pool is touched.
		KunConnectionEvent kunce = (KunConnectionEvent)event;
		try{ 
			ConnectionWrapper cw = kunce.getConnectionW();
			if(cw!= null){
				kuncp.freeConnection(cw);
				cw = null;
			}
			if ((sqlE = event.getSQLException()) != null) {
				throw sqlE;
			}		
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
		
	public void connectionErrorOccurred(ConnectionEvent event) {
		SQLException sqlE = null;
		try{ 
			kuncp.errorClose();
			if ((sqlE = event.getSQLException()) != null) {
				
				throw sqlE;
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
