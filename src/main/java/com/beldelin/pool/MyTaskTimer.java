package com.beldelin.pool;

import java.sql.SQLException;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs every 5 seconds over the shared pool to drop connections flagged as direct.
 */
public class MyTaskTimer extends TimerTask{
	private Vector connPool;
	private ConnectionWrapper conn;
	private long endTime;
	
	MyTaskTimer(Vector connPool){
		this.connPool = connPool;
	}
	@Override
	public void run() {
		endTime = new Date().getTime(); 
		synchronized (connPool) {
		
		if(!connPool.isEmpty()){
			for(int i=0;i<connPool.size();i++){
				conn=(ConnectionWrapper) connPool.get(i);
				// drop direct connections that have been around for a minute or more
				if(conn.getIsDirect() && (endTime-conn.getStartTime()>=60*1000)){
					// Decrementing i keeps the next element from being skipped after removal; the
					// wrapped connection is closed as it is dropped.
					try {
						conn.close(false);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					connPool.remove(i);
					i--;
				}
			}
		}
		}
	
	} 

}
