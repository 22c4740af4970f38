package com.beldelin.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Pooled connection that hands out wrapped connections from a shared pool<br>
 * and opens new real connections when the pool is empty<br>
 * freed connections are put back into the pool by the event listener<br>
 */
public class KunPooledConnection implements javax.sql.PooledConnection
{
    /**
     * Count of connections handed out, starting at 1; compared with maxConn to decide whether to
     * wait.
     */
    private int client;
    private int maxConn;
    private int minIdle;
    private long maxWait;
    private String user; 
    private String password; 
    private String url;
    /** idle connections shared by all pooled connections */
    private static Vector connPool = new Vector();

    /**  save ConnecitonEventListener collection  */
    private Hashtable listenHash;
    private SQLException sqlE;
    private boolean  autoComm;
    /**
     * Set to true by newConnection and read when wrapping, marking wrappers built outside the pool
     * so the timer can drop them.
     */
    private boolean isDirect = false;
    private boolean isReCycle;
    //the event listener that returns closed connections to the pool
    private ConnectionEventListener listener;
	private Timer myTimer = new Timer();
	private   ConnectionWrapper kuncw = null;
    //obtain real connection from the server
    protected Connection physicalConn = null;
    //different logic connection obtains from pool
    protected Connection logicalConn = null;    
    
    public static final int CONNECTION_CLOSED_EVENT = 1; 
    public static final int CONNECTION_ERROR_EVENT = 2;
	

    public KunPooledConnection() { }

    public KunPooledConnection(com.beldelin.jdbc.Connection connection,Properties pro) 
        throws SQLException
    {
        sqlE = null;
        client= 1;
        autoComm = true;
        physicalConn = connection;
        isReCycle = false;
        if(pro.getProperty("maxConn") != null){
        	maxConn = Integer.parseInt(pro.getProperty("maxConn"));
        }else{
        	// A fresh Vector's capacity is 10, so the limit defaults to 10.
        	maxConn = connPool.capacity();
        }
        if(pro.getProperty("maxWaitTime") != null){
        	// Parsed as int, so a maxWaitTime beyond int range throws NumberFormatException.
        	maxWait = Integer.parseInt(pro.getProperty("maxWaitTime"));
        }else{
        	maxWait = 0;
        }
        if(pro.getProperty("minIdle") != null){
        	minIdle = Integer.parseInt(pro.getProperty("minIdle"));
        }else{
        	minIdle = 0;
        }
        user = pro.getProperty("user");
        password = pro.getProperty("password");
        url = pro.getProperty("url");
        
        //fill the pool up to minIdle connections
        synchronized (connPool){
	    	// Every construction tops the shared pool up to this instance's minIdle.
	    	if(connPool.size() < minIdle){
	    		while(minIdle - connPool.size() > 0){
	    			// A connect failure closes the given connection, stops the timer and reaches
	    			// the caller.
	    			try {
	    				com.beldelin.jdbc.Connection conns = null;
	    				Class.forName("com.beldelin.jdbc.Driver");
	    				if(user != null){
	    					conns = (com.beldelin.jdbc.Connection)DriverManager.getConnection(url,user, password);
	    					conns.setAutoCommit(autoComm);
	    				}else{
	    					conns = (com.beldelin.jdbc.Connection)DriverManager.getConnection(url);
	    					conns.setAutoCommit(autoComm);
	    				}
					
	    				connPool.add(new ConnectionWrapper(this,conns,isDirect));
	    			} catch (ClassNotFoundException e) {
	    				e.printStackTrace();
	    			} catch (SQLException e) {
	    				if (connection != null) connection.close();
	    				myTimer.cancel();
	    				throw e;
	    			}
	    		} 
	    	}
        }
        listenHash  = new Hashtable(10);
        listener   = new KunConnectionEventListener(this);

        // The instance registers its own listener, so closing a wrapper returns it to the pool
        // through connectionClosed.
        this.addConnectionEventListener(listener);
      //定时清理池中存在过久的直连connect
        myTimer.schedule(new MyTaskTimer(connPool), 0,5*1000); 

    }

    public void addConnectionEventListener(ConnectionEventListener listener) 
    {
        listenHash.put(listener, listener);
    }


    public void addStatementEventListener(StatementEventListener listener) {
    
    }

    public void close() 
        throws SQLException
    {	
            synchronized (connPool) {
    			
                // Closes every idle wrapper in the shared pool, including those created by other
                // instances.
                Enumeration allConnections = connPool.elements();
                while (allConnections.hasMoreElements()) 
                {
					ConnectionWrapper conn =  (ConnectionWrapper) allConnections.nextElement();
					conn.close(false);
                }
                connPool.removeAllElements();
                if (physicalConn != null) {
                    physicalConn.close();
                }
                physicalConn = null;
                // Stops this instance's cleanup timer; other instances' timers keep running
                // against the shared pool.
                myTimer.cancel();
                
            }
    }
    
   
    void errorClose() throws SQLException
    {
    	synchronized (connPool) {
	
            Enumeration allConnections = connPool.elements();
            
            while (allConnections.hasMoreElements()) 
            {
	            ConnectionWrapper conn =  (ConnectionWrapper) allConnections.nextElement();
	            conn.close(false);
            }
            connPool.removeAllElements();
            if (physicalConn != null) {
                physicalConn.close();
            }
            physicalConn = null;
    	}
    }
    
    /**
     *  Gets a SQL connection.
     *
     * @return    The connection  
     * @exception SQLException 
     *
     */
    public Connection getConnection() throws SQLException 
    {
        if(physicalConn == null){
        	sqlE = new SQLException("Physical Connection doesn't exist");
            throw sqlE;
        }
        // drop the reference to the previously handed out logical connection
        try {
            synchronized (connPool) {
            // Only this instance's latest handed-out connection is tracked; earlier ones are not.
            if (logicalConn != null)
                logicalConn = null;

	            if (connPool.size() > 0) 
	            {
	                logicalConn = (ConnectionWrapper)connPool.firstElement();
	                connPool.removeElementAt(0);
					// A closed pooled wrapper is discarded and getConnection recurses, which is
					// allowed because the lock is reentrant.
					if(logicalConn.isClosed())
					{
						logicalConn = getConnection();
					}
					else
	                client++;
	            }
	            else {
		            // When maxConn is 0 there is no limit; past the limit it waits on the pool,
		            // which lets other threads give connections back meanwhile.
		            if(client>maxConn&&maxConn!=0)//too many clients, wait up to maxWait for a connection
		            {
		            		logicalConn = getConnection(maxWait);
		            }
		            else//re-build new connection to given client 
		            {
		            	logicalConn = new ConnectionWrapper(this,newConnection(),isDirect);//re-get real connection
		            	isDirect = false;
		            	client++;
		            }
	            }
	            // Read under the lock, so no other thread's connection is returned.
	            return (ConnectionWrapper) logicalConn;
            }

        } catch (SQLException sqlException) {
            // Notifies listeners, which clears the shared pool, before rethrowing.
            callListener(CONNECTION_ERROR_EVENT, sqlException,(ConnectionWrapper)logicalConn);
            throw sqlException;
        }
    }

    
    /**
     *  free a used connection
     * @param con a used connection
     */
    public void freeConnection(com.beldelin.jdbc.Connection con) 
    {
        // client drops even if this wrapper came from another instance.
        synchronized (connPool) {
	    	connPool.addElement(con);
	    	client--;
	    	connPool.notifyAll();
        }
    }
    
    /**
     * Caller must hold the pool lock; returns null when nothing is available.
     */
    private ConnectionWrapper getWaitConnection() throws SQLException{
    	logicalConn = null;
    	try {
			if (connPool.size() > 0) 
	        {
	            logicalConn = (ConnectionWrapper)connPool.firstElement();
	            connPool.removeElementAt(0);
				if(logicalConn.isClosed())
				{
					logicalConn = getConnection();
				}
				else
	            client++;
	        }
	        else {
	            if(client<=maxConn||maxConn==0)
	            {
	            	logicalConn = new ConnectionWrapper(this,newConnection(),isDirect);
	            	isDirect = false;
	            	client++;
	            }
	        }
		} catch (SQLException e) {
			throw e;
		}
		return (ConnectionWrapper) logicalConn;
    }
    
    public ConnectionWrapper getConnection(long timeout) throws SQLException{
    	ConnectionWrapper conn = null;
    	long startTime = new Date().getTime();
    	// Waits on the pool, which releases its lock, until a connection is given back or timeout
    	// milliseconds pass; a timeout of 0 returns null immediately.
    	while (new Date().getTime()-startTime<timeout) {
    	
    		if((conn=getWaitConnection())!=null){
    			return conn;
    		}
    		synchronized (connPool) {
    			try {
    				connPool.wait(Math.max(1, timeout-(new Date().getTime()-startTime)));
    			} catch (InterruptedException e) {
    				Thread.currentThread().interrupt();
    				break;
    			}
    		}
    	}	
    	return conn;
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) 
    {
        listenHash.remove(listener);
    }


    public void removeStatementEventListener(StatementEventListener listener) {
     
    }

    void callListener(int eventType ,SQLException sqlException ,ConnectionWrapper cw)
    {
        ConnectionEvent connectionEvent = null;
        ConnectionEventListener eventListener;
        Enumeration enumer = listenHash.keys();

        if( sqlException == null ){
            connectionEvent = new KunConnectionEvent( this ,cw );
        }
        else{
            connectionEvent = new KunConnectionEvent( this ,sqlException ,cw );
        }
        while(enumer.hasMoreElements()) 
        {
            ConnectionEventListener key = (ConnectionEventListener) enumer.nextElement();
			
            eventListener = (ConnectionEventListener) listenHash.get(key);

            if( eventType == CONNECTION_CLOSED_EVENT )
            {
                eventListener.connectionClosed(connectionEvent);
            }
            if( eventType == CONNECTION_ERROR_EVENT )
            {
                eventListener.connectionErrorOccurred(connectionEvent);
            }

        }
    }
    
	
	private com.beldelin.jdbc.Connection newConnection() throws SQLException{
		Connection conn = null;
		try {
			if(user != null){
				conn = DriverManager.getConnection(url,user, password);
			}else{
				conn = DriverManager.getConnection(url);
			}
			
		} catch (SQLException e) {
			throw e;
		}
		isDirect = true;
		return  (com.beldelin.jdbc.Connection)conn;
		
	}
 }
