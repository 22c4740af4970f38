/*
 * Implements a JDBC connection that talks to a database server over a blocking NIO socket channel.
 * The constructor reads the connection properties through setup, checks that database, user and
 * password are present, then connects either straight to the given host or, when a "servers"
 * property is present, to nodes handed out by ServerMgr until one accepts. Each connect opens a
 * channel and runs a login handshake that expects a 'K' reply. Commands and statements share one
 * channel, one send buffer and one receive buffer, so every command must be sent and its reply
 * read in full before the next one starts. The relink flag makes commit, rollback or the next
 * auto-commit send move the session to another node.
 */
package com.beldelin.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.sql.Array;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class Connection implements java.sql.Connection{
	
	/**
	 * Capacity of both sendBuff and recvBuff. Commands too long to fit here with their header go
	 * out in a separate buffer, and readBytes splits larger reads into chunks of this size.
	 */
	private static int bufferSize = 65536;
	/**
	 * Upper bound on a command's encoded byte length; the send methods reject longer commands with
	 * error 50028.
	 */
	private static int maxCmdLen = 65536;
	/**
	 * The constructor creates lw only when this flag is set, and the handshake and send methods
	 * write to lw whenever it is set.
	 */
	public static boolean debug = false; 
	/**
	 * The four level strings are compared with case-sensitive equals against the iso_level
	 * property in setup.
	 */
	public static String ISO_LEVEL_READONLY = "READ ONLY";
	public static String ISO_LEVEL_READCOMMITED = "READ COMMITTED";
	public static String ISO_LEVEL_REPEATABLEREAD = "REPEATABLE READ";
	public static String ISO_LEVEL_SERIALIZABLE = "SERIALIZABLE";
	
	public final int CONN_TYPE_SINGLE = 0;
	public final int CONN_TYPE_RANDOM = 1;
	public final int CONN_TYPE_ROUND  = 2;
	
	/**
	 * Key of the form host:port/database that ServerMgr uses to find and rank nodes for this
	 * connection.
	 */
	private String masterURL = null;
	private String serverHost = null; // ip
	private int serverPort = 3366; // 端口号
	private SocketChannel socketChannel = null;
	private ByteBuffer sendBuff = null;
	private ByteBuffer recvBuff = null;
	/**
	 * Holds one byte pushed back by backByte; readByte returns it before any buffered data. Zero
	 * means nothing is pending.
	 */
	private byte controlByte = 0x00;
	// 连接状态：0 初始，1 已连接，-1 出错
	private int connState = 0;
	private boolean isClosed = false;
	/**
	 * Read by commit, rollback and the three send methods; when set, relinkServer moves the
	 * session to another node and clears it again.
	 */
	public  boolean relink = false;
	
	private String database = null;
	private String schema = null;
	private String user = null;
	private String password = null;
	private String encryptor = null;
	private String charset = "GBK";
	private String timeZone = null;
	private String iso_str = ISO_LEVEL_READCOMMITED;
	private String lockTimeout = null;
	/**
	 * JDBC isolation constant cached for setTransactionIsolation and getTransactionIsolation; the
	 * server is only told when the value changes.
	 */
	private int	   sess_iso_level = Connection.TRANSACTION_READ_COMMITTED;
	private String url = null;
	private Properties props = null;
	private Properties clientProps = null;
	private ClientInfo info = new ClientInfo();
	/**
	 * When false at connect time the login string carries auto_commit=off; the send methods only
	 * relink between commands while this is true.
	 */
	protected boolean autoCommit = true;
	private String version = "301";
	private boolean readOnly = false;
	private boolean ena_idx_only = false;  // 表示只使用索引

	/**
	 * True only when the properties name a "servers" list; enables every ServerMgr path in
	 * connect, reconnect, close and relinkServer.
	 */
	private boolean use_ip_tab = false;
	private Server server = null;
	private Map<String, Class<?>> typeMap = null;
	/**
	 * Used as a set keyed by the statement itself. Created at the end of the constructor, and set
	 * to null by close and by relinkServer when no node is left.
	 */
	protected Map<Statement, Statement> openStatements = null;
	int resultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	
	/**
	 * Row limit from the max_rows property; sent at login only when above zero, and changed later
	 * with setMaxRows.
	 */
	int  max_rows = 0;
	public boolean prepare_on_server = false;
	/**
	 * Parsed with Integer.parseInt, so a non-numeric cache_sql_mode property makes the constructor
	 * throw NumberFormatException; it reaches the login string only when above zero.
	 */
	public int  cache_sql_mode = 0;
	public int  cache_sql_time = 30;
	
	public MessageHandler msgHandler = null;	//消息处理类
	public LogWriter lw = null;
	
	
	/**
	 * Leaves the channel and both buffers null, so the send, read and close paths need a
	 * connection made through the other constructor.
	 */
	public Connection(){
	}
	
	/** 
     * 构造方法，用属性值来实例化连接对象 
     * @param host 服务器地址
     * @param port 端口号
     * @param url database url
     * @param props user info
     */
	Connection(String host,int port,String url,Properties props)throws SQLException{
		// props and host are stored before setup because setup reads them from the fields rather
		// than from its parameter.
		this.url = url;
		this.props = props;
		this.serverHost = host;
		this.serverPort = port;
		setup(props);
		if(this.database == null)
		{
			throw Error.createSQLException("URL 连接字符串中没有数据库","kun :50015",50015);
		}
		if(this.user == null)
		{
			throw Error.createSQLException("URL 连接字符串中没有用户","kun :50016",50016);
		}
		if(this.password == null)
		{
			throw Error.createSQLException("URL 连接字符串中没有密码","kun :50017",50017);
		}
		// Example: host "dbhost", port 3366 and database "sales" give "dbhost:3366/sales".
		masterURL=host+":"+port+"/"+this.database;
		
		// Both buffers exist before the first connect so doHandShake can reuse them instead of
		// allocating.
		this.sendBuff = ByteBuffer.allocate(bufferSize);
		this.recvBuff = ByteBuffer.allocate(bufferSize);
		
		// doHandShake already writes to the log
		if(debug)
		{
			this.lw = new LogWriter(this.toString());
		}
		
		// Each failed node is unregistered as failed and ServerMgr is asked again; the loop ends
		// only on a successful connect or when ServerMgr returns null and the constructor throws.
		if(props.get("servers") != null)
		{
				boolean con = false;
				this.use_ip_tab = true;
				do{
					this.server = ServerMgr.getServer(masterURL, port, props, this);
					if(this.server == null)
					{
						throw new SQLException("无可用服务节点");
					}
					this.serverHost = this.server.host;
					this.serverPort = this.server.port;
					con = this.connect();
					if(con)
					{
						break;
					}
					this.server.unregConnection(this, true);
				}
				while(!con);
			
		}
		else
		{
			// Without a server list a single host is tried; connect itself already makes two
			// attempts before this gives up.
			this.serverHost = host;
			this.serverPort = port;
			boolean con = false;
			con = this.connect();
			if(!con)
			{
				throw new SQLException("无可用服务节点");
			}
		}

		
		// 初始化所有的statement
		this.openStatements = new HashMap<Statement, Statement>();
	}

	/**
	 * Makes up to two attempts, the second after a 30 ms pause, each opening a new channel and
	 * running the handshake. It never throws: failure leaves connState at -1 and isClosed true and
	 * returns false. On success with a server table, ServerMgr is told to forget earlier failures
	 * for this connection.
	 */
	private boolean connect()
	{
		// The login string is built once and reused for both attempts.
		String connStr = formConnectString();
		try{
			// 建立socket通道
			createSocketChannel(this.serverHost,this.serverPort);
			doHandShake(connStr);
			this.connState = 1;
			this.isClosed = false;
		}
		catch (SQLException e) {
			this.isClosed = true;
			this.connState = -1;
		}
		// 失败后稍等再重试一次
		if(this.connState != 1)
		{
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
			try{
				// 建立socket通道
				createSocketChannel(this.serverHost,this.serverPort);
				doHandShake(connStr);
				this.connState = 1;
				this.isClosed = false;
			}
			catch (SQLException e) {
				this.isClosed = true;
				this.connState = -1;
			}
		}
		
		if(this.connState == 1)
		{
		if(this.use_ip_tab)
		{
			ServerMgr.forgetFailures(masterURL, this);
		}
		return true;
		}
		else
		{
			return false;
		}
	}
	 
	/**
	 * Called by the send methods after an IOException. It first retries the current host; without
	 * a server table that is the only chance. With one, it keeps unregistering the current node as
	 * failed and taking the next node from ServerMgr until one connects or ServerMgr returns null.
	 */
	public boolean reconnect()
	{
		// 重新连接
		if(this.connect())
		{
			return true;
		}
		
		if(!this.use_ip_tab)
		{
			return false;
		}
		
		for(;;)
		{
			this.server.unregConnection(this, true);
			this.server = ServerMgr.getServer(masterURL, serverPort, props, this);
			if(this.server == null)
			{
				return false;
			}
			this.serverHost = this.server.host;
			this.serverPort = this.server.port;
	
			if(this.connect())
			{
				return true;
			}
		}
	}
	/** 
     * 对连接属性进行初始化 
     * @param pro 属性对应 若链接url中没有对应属性 则设置为空 
     */
	private void setup(Properties pro) {                                      
		
		// 数据库ip
		this.info.setIp(this.serverHost);
		// 数据库端口号
		this.info.setPort(String.valueOf(this.serverPort));
		// 用户名
		this.user = this.props.getProperty("user");
		// user, password and database go into info only when present; the constructor checks them
		// for null after setup returns.
		if(this.user!=null)this.info.setUser(user);
		// 密码
		this.password = this.props.getProperty("password");
		if(this.password!=null)this.info.setPassword(password);
		// 数据库
		this.database = this.props.getProperty("database");
		this.schema = this.props.getProperty("schema");
		if(this.database!=null)this.info.setDatabase(this.database);
		// 密码加密器
		this.encryptor = this.props.getProperty("encryptor");
		// 密码加密
		if(this.encryptor!=null)this.info.setEncryptor(this.encryptor);
		// Without a char_set property the database name picks the charset: "system" in any case
		// gives UTF8, anything else GBK. The charset encodes every command and decodes every
		// string read by readStr.
		this.charset = this.props.getProperty("char_set");
		// 设置字符集
		if(this.charset == null)
		{
			if("SYSTEM".equalsIgnoreCase(this.database))
			{
				this.charset = "UTF8";
			}
			else
			{
				this.charset = "GBK";
			}
		}
		this.info.setCharSet(charset);
		this.timeZone = this.props.getProperty("time_zone");
			
		if(this.timeZone != null)
		{
			this.info.setTimeZone(timeZone);
		}
		// When iso_level is absent this sets iso_str to null, so no iso_level goes into the login
		// string and sess_iso_level stays READ_COMMITTED. An unknown value is stored raw in info
		// but replaced by READ COMMITTED here; READ ONLY maps to TRANSACTION_NONE.
		this.iso_str = this.props.getProperty("iso_level");
		if(this.iso_str != null)
		{
			this.info.setIsoLevel(iso_str);
			if(this.iso_str.equals(ISO_LEVEL_READONLY))
			{
				this.sess_iso_level = Connection.TRANSACTION_NONE;
			}
			else if(this.iso_str.equals(ISO_LEVEL_READCOMMITED))
			{
				this.sess_iso_level = Connection.TRANSACTION_READ_COMMITTED;
			}
			else if(this.iso_str.equals(ISO_LEVEL_REPEATABLEREAD))
			{
				this.sess_iso_level = Connection.TRANSACTION_REPEATABLE_READ;
			}
			else if(this.iso_str.equals(ISO_LEVEL_SERIALIZABLE))
			{
				this.sess_iso_level = Connection.TRANSACTION_SERIALIZABLE;
			}
			else
			{
				this.iso_str = ISO_LEVEL_READCOMMITED;
				this.sess_iso_level = Connection.TRANSACTION_READ_COMMITTED;
			}
		}
		// 锁超时
		this.lockTimeout = this.props.getProperty("lock_timeout");
		if(this.lockTimeout != null)
		{
			this.info.setLockTimeout(lockTimeout);
		}
		// Only "ON" in any case turns auto-commit on; any other value, such as "off" or "true",
		// turns it off. info keeps the raw text.
		String val_str = this.props.getProperty("auto_commit");
		if(val_str != null)
		{
			this.autoCommit = val_str.equalsIgnoreCase("ON");
			this.info.setAutoCommit(val_str);
		}
		
		// 服务器端行数显示设置
		 val_str = this.props.getProperty("max_rows");
		if(val_str != null)
		{
			this.max_rows = Integer.parseInt(val_str);
		}
		
		/* 1. 配置PreparedStatement是否预编译生成计划
		 *    序号：prepare_on_server=off
		 * 2. 词法语法解析缓存sql 
		 *    序号：cache_sql_mode=0
		 */
		
		val_str = this.props.getProperty("prepare_on_server");
		// Like auto_commit, only "ON" in any case enables server-side preparing; any other value
		// disables it.
		if(val_str != null)
		{
			this.prepare_on_server = val_str.equalsIgnoreCase("ON");
		}
		val_str = this.props.getProperty("cache_sql_mode");
		if(val_str != null)
		{
			this.cache_sql_mode = Integer.parseInt(val_str);
		}
		val_str = this.props.getProperty("ena_idx_only");
		if(val_str != null)
		{
			this.ena_idx_only = val_str.equalsIgnoreCase("ON");
		}
		
		// info's client properties become the defaults of a new Properties, so getClientInfo(name)
		// falls back to them through getProperty.
		this.clientProps = new Properties(this.info.getClientInfoPros());
	}

	/** 
     * 拼接连接字符串
     * @return String 连接字符串
     */
	private String formConnectString()
	{
		// Builds a space-separated list of name=value options. Example with only the required
		// properties and default charset: "login database=sales user=u password=p version=301
		// return_schema=on lob_ret=descriptor fetch_size=1000 char_set=GBK", plus optional parts
		// appended in the order below.
		String connectString = "login";
		
		connectString += " database=" + this.database;
		connectString += " user=" + this.user;
		connectString += " password=" + this.password;
		connectString += " version=" + version;	
		connectString += " return_schema=on";
		connectString += " lob_ret=descriptor";
		connectString += " fetch_size=1000";
		if(this.schema != null)
			connectString += " schema=" + this.schema;
		
		//自动提交
		if(!autoCommit)
		connectString+= " auto_commit=off";
		if(this.encryptor != null)
			connectString += " encryptor=" + this.encryptor;
		if(this.charset != null)
			connectString += " char_set=" + this.charset;
		if(this.timeZone != null)
			connectString += " time_zone=" +this.timeZone;
		if(this.iso_str != null)
		{
			// The only value put in single quotes; the accepted isolation strings contain spaces
			// while options are separated by spaces.
			connectString += " iso_level="+"'"+this.iso_str+"'";
		}
		if(this.lockTimeout != null)
		{
			connectString += " lock_timeout="+this.lockTimeout;
		}
		if(this.max_rows > 0)
		{
			connectString += " max_rows=" + this.max_rows;
		}
		if(this.cache_sql_mode > 0)
		{
			connectString += " cache_sql_mode=" + this.cache_sql_mode;
		}
		if(this.ena_idx_only) 
		{
			connectString += " ena_idx_only=on";
		}
		return connectString;
	}
	
	public String getDataBase() {
		return database;
	}
	
	/**
	 * Checks only isClosed; a connection whose connState is -1 but isClosed is false passes.
	 */
	void checkOpen() throws SQLException{
		if(this.isClosed){
			throw Error.createSQLException("[E50020]连接已关闭","kun :50020",50020);
		}
	}
	
	/**
	 * Closes every registered statement and throws the last SQLException only after all have been
	 * tried, so one failing statement does not leave the rest open.
	 */
	public void closeAllOpenStatements() throws SQLException {

		SQLException postponedException = null;

		if (openStatements != null) {
			// Keys are copied to a list first so that a statement whose close removes itself from
			// openStatements does not change the map while it is being iterated.
			List<Statement> currentlyOpenStatements = new ArrayList<Statement>();
			Iterator<Statement> iter = openStatements.keySet().iterator();

			while (iter.hasNext()) {
				currentlyOpenStatements.add(iter.next());
			}

			int numStmts = currentlyOpenStatements.size();

			for (int i = 0; i < numStmts; i++) {
				Statement stmt = currentlyOpenStatements.get(i);

				try {
					stmt.close();
				} catch (SQLException sqlEx) {
					postponedException = sqlEx; // throw it later,
					// cleanup all statements first
				}
			}

			if (postponedException != null) {
				throw postponedException;
			}
		}
	}

	/**
	 * Needs openStatements, which is null before the constructor finishes and after close.
	 */
	void registerStatement(Statement stmt) {
		this.openStatements.put(stmt, stmt);
	}

	void unregisterStatement(Statement stmt) {
		this.openStatements.remove(stmt);
	}
	/** 
     * 创建与该 Connection 对象所代表的连接有关的 Statement 对象。
     * @return Statement 
     */
	@Override
	public java.sql.Statement createStatement() throws SQLException {
		// Default statements are forward-only and read-only and hold cursors over commit.
		return createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}
	
	/** 
     * 创建与该 Connection 对象所代表的连接有关的 PreparedStatement 对象，用于将参数化 SQL 语句发送到数据库。
     * @param sql 一个 String 类型的对象，表示发送到数据库中的 SQL 语句
     * @return PreparedStatement 
     */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql)
			throws SQLException {
		// Prepared statements default to CONCUR_UPDATABLE, unlike createStatement and prepareCall,
		// which default to read-only.
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE);
	}
	
	/** 
     * 创建用于调用数据库存储过程的 CallableStatement 对象。
     * @param sql 一个 String 类型的对象，表示发送到数据库中的 CALL 语句
     * @return CallableStatement 
     */
	@Override
	public java.sql.CallableStatement prepareCall(String sql) throws SQLException {
		return prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		// SQL is passed to the server unchanged; no escape translation is done.
		return sql;
	}
	
	/** 
     * 将此连接的自动提交模式设置为给定状态 
     * @param autoCommitFlag 状态模式
     */
	@Override
	public void setAutoCommit(boolean autoCommitFlag) throws SQLException {
		// No command is sent when the mode is unchanged. The local flag changes only after
		// execCommand returns, and execCommand throws on an error reply, so a rejected change
		// leaves the old mode in place.
		this.checkOpen();
		if (this.autoCommit == autoCommitFlag)
			return;
		
		String autoCommitCmd = null;
		if (autoCommitFlag) {
			autoCommitCmd = "set auto commit on";
		} else {
			autoCommitCmd = "set auto commit off";
		}
		execCommand(autoCommitCmd);
		this.autoCommit = autoCommitFlag;
	}
	
	/** 
     * 获取autocommit设置
     * @return boolean autocommit on / off          
     */
	@Override
	public boolean getAutoCommit() throws SQLException {
		return this.autoCommit;
	}
	
	/**
	 * Unregisters the current node without marking it failed, closes the channel and takes nodes
	 * from ServerMgr until one connects, marking each failed node. If ServerMgr returns null, the
	 * connection is marked closed and its statement map dropped. relink is cleared on both exits.
	 * Needs server to be set, which only happens on the server-table path.
	 */
	private void relinkServer()
	{
		this.server.unregConnection(this, false);
		try {
			this.socketChannel.close();
		} catch (IOException e) {
			
		}
		for(;;)
		{
			this.server = ServerMgr.getServer(masterURL, this.serverPort, this.props, this);
			if(this.server == null)
			{
				this.isClosed = true;
				this.openStatements = null;
				this.relink = false;
				return;
			}
			this.serverHost = this.server.host;
			this.serverPort = this.server.port;
			if(this.connect())
			{
				break;
			}
			else
			{
				this.server.unregConnection(this, true);
			}
		}
		this.relink = false;
		return;
	}
	
	/** 
     * 提交事务。
     */
	@Override
	public void commit() throws SQLException {
		this.checkOpen();
		// The commit is sent first so the finished transaction stays on the old node; only then
		// may the session move.
		this.execCommand("commit");
		
		if(this.relink)
		{
			this.relinkServer();
		}
	}
	
	/** 
     * 回滚此 Connection 对象的当前事务
     */
	@Override
	public void rollback() throws SQLException {
		this.checkOpen();
		// As with commit, the rollback completes on the current node before any relink.
		this.execCommand("rollback");
		
		if(this.relink)
		{
			this.relinkServer();
		}
	}
	
	/** 
     * 关闭连接
     */
	@Override
	public void close() throws SQLException {
		// Calling close again returns early. Rollback, statement closing and node unregistering
		// each run even if an earlier step failed, and the last SQLException is thrown after the
		// finally block has marked the connection closed.
		SQLException sqlEx = null;

        try
        {
            Thread.sleep(2);
        }catch(InterruptedException e)
        {
            e.printStackTrace();
        }

		if(isClosed())
		{
			return;
		}
		
		try{
			// 判断自动提交
			if (!this.getAutoCommit()) {
				try {
					this.rollback();
				} catch (SQLException ex) {
					sqlEx = ex;
				}
			}
			try {
				this.closeAllOpenStatements();
			} catch (SQLException ex) {
				sqlEx = ex;
			}
			
			if(this.use_ip_tab && this.server != null)
			{
				this.server.unregConnection(this, false);
			}
			
			try {
				if (this.socketChannel != null)
				{
					this.socketChannel.close();
					this.isClosed = true;
				}
			} catch (IOException e) {
				
			}
			
			// Once the buffers are null, doHandShake would allocate new ones if a later connect
			// ran on this object.
			if (this.sendBuff != null) {
				this.sendBuff = null;
			}
			
			if (this.recvBuff != null) {
				this.recvBuff = null;
			}
		}
		finally
		{
			this.socketChannel = null;

			this.isClosed = true;

			this.openStatements = null;
		}
		if (sqlEx != null) {
			throw sqlEx;
		}
	}
	
	/** 
     * 检查此 Connection 对象是否已关闭
     */
	@Override
	public boolean isClosed() {
		return this.isClosed;
	}
	
	/** 
     * 获取一个 DatabaseMetaData。 
     */
	@Override
	public java.sql.DatabaseMetaData getMetaData() throws SQLException {
		this.checkOpen();
		// Each call builds a new metadata object bound to the current database name.
		return new DatabaseMetaData(this,this.database);
	}
	
	/** 
     * 将此连接设置为只读模式
     * @param readOnlyFlag true or false
     */
	@Override
	public void setReadOnly(boolean readOnlyFlag) throws SQLException {
		this.checkOpen();
		// Stored locally only; nothing is sent to the server.
		this.readOnly = readOnlyFlag;
	}
	
	/** 
     * 获取只读设置
     * @return readOnly  
     */
	@Override
	public boolean isReadOnly() throws SQLException {
		return this.readOnly;
	}
	
	/** 
     * 设置使用哪个数据库来进行操作
     * @param catalog 指定数据库
     */
	@Override
	public void setCatalog(String catalog) throws SQLException {
		this.checkOpen();
        // A null catalog or one equal (case-sensitive) to the current database sends nothing. The
        // field changes only after the server accepts "USE catalog".
        if(catalog == null)
        	return;
        if(this.database.equals(catalog))
        	return;
		String changeCatalogCmd = "USE "+catalog;
		this.execCommand(changeCatalogCmd);
		this.database = catalog;
	}
	
	@Override
	public String getCatalog() throws SQLException {
		return this.database;
	}
	
	public String getUser() throws SQLException {
		return this.user;
	}
	
	/** 
     * 设置事务隔离级别
     * @param isoLevel TRANSACTION_NONE 与 TRANSACTION_READ_COMMITTED 都按提交读设置；不支持 TRANSACTION_READ_UNCOMMITTED
     */
	@Override
	public void setTransactionIsolation(int isoLevel) throws SQLException {
		this.checkOpen();
        // Because setup maps a READ ONLY property to TRANSACTION_NONE, a later request for
        // TRANSACTION_NONE sends nothing.
        if(this.sess_iso_level == isoLevel)
        {
        	return;
        }
        String isoLevelCmd = "SET SESSION_ISO_LEVEL TO ";
        // Level numbers sent: NONE and READ_COMMITTED both give 1, REPEATABLE_READ gives 2,
        // SERIALIZABLE gives 3. Example: TRANSACTION_SERIALIZABLE sends "SET SESSION_ISO_LEVEL TO
        // 3". sess_iso_level is updated only after the server accepts.
        if (isoLevel == TRANSACTION_NONE) {
            isoLevelCmd += 1;
        }
        else if (isoLevel == TRANSACTION_READ_COMMITTED) {
            isoLevelCmd += 1;
        } else if (isoLevel == TRANSACTION_REPEATABLE_READ) {
            isoLevelCmd += 2;
        } else if (isoLevel == TRANSACTION_SERIALIZABLE) {
            isoLevelCmd += 3;
        } else if (isoLevel == TRANSACTION_READ_UNCOMMITTED) {
    		throw Error.createSQLException("不支持隔离级别" + isoLevel);
        } else {
    		throw Error.createSQLException("TransactionIsolation参数错误");
        }
        this.execCommand(isoLevelCmd);
        this.sess_iso_level = isoLevel;
         
	}
	
	@Override
	public int getTransactionIsolation() throws SQLException {
		this.checkOpen();
		// Returns the cached level; the server is not asked.
		return this.sess_iso_level;
	}
	
	/** 
     * 不记录警告，始终返回 null。
     * @return null
     */
	@Override
	public SQLWarning getWarnings() throws SQLException {
		this.checkOpen();
		return null;
	}
	
	/** 
     * 不记录警告，只检查连接是否打开。
     */
	@Override
	public void clearWarnings() throws SQLException {
		this.checkOpen();
		return;
	}
	
	/** 
     * 创建一个 Statement 对象。
     * @param resultSetType 一个表示结果集类型的常量
     * @param resultSetConcurrency 一个指定结果集并发性的常量
     * @return 一个新的 Statement 对象
     */  
	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}
	
	/** 
     * 创建一个带有给定类型、并发性和可保存性的 PreparedStatement 对象。
     * @param sql 一个 SQL 语句，可以包含一个或多个 '?' IN 参数占位符
     * @param resultSetType 一个表示结果集类型的常量
     * @param resultSetConcurrency 一个指定结果集并发性的常量
     * @return 一个新的 PreparedStatement 对象，它将可产生具有给定类型和并发性的 ResultSet 对象
     */ 
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return prepareStatement(sql,resultSetType, resultSetConcurrency,
				ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}
	
	/** 
     * 创建一个 CallableStatement 对象，它将生成具有给定类型和并发性的 ResultSet 对象。
     * @param sql 一个表示存储过程调用的 SQL 语句，可以包含一个或多个 '?' 参数占位符。
     * @param resultSetType 一个表示结果集类型的结果集类型常量
     * @param resultSetConcurrency 一个表示结果集并发性的常量
     * @return 一个新的 CallableStatement 对象，它将生成具有给定类型和并发性的 ResultSet 对象
     */
	@Override
	public java.sql.CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return prepareCall(sql,resultSetType, resultSetConcurrency, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	}
	
	/** 
     * 获取与此 Connection 对象关联的 java.util.Map 对象。
     * @return Map 对象；java.util.Map 对象。Java.util.Map 对象的每个项均包含完全限定 SQL 类型名称作为键以及与该键相关联的类作为值
     */
	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		this.checkOpen();
		// Created on first request; the same map object is returned to every later caller, so
		// their changes are shared.
		if(this.typeMap == null )
		{
			this.typeMap = new HashMap<String, Class<?>>();
		}
		return this.typeMap;
	}
	
	/** 
     * 安装给定的 java.util.Map 对象为此 Connection 对象的类型映射。
     * @param map 一个 java.util.Map 对象。java.util.Map 对象的每个项均包含完全限定 SQL 类型名称作为键以及与该键相关联的 Java 类作为值
     */
	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		this.checkOpen();
		this.typeMap = map;
	}
	
	/** 
     * 不支持修改可保存性，调用被忽略。
     * @param holdability 以下其中一个常量：ResultSet.HOLD_CURSORS_OVER_COMMIT 或 ResultSet.CLOSE_CURSORS_AT_COMMIT
     */
	@Override
	public void setHoldability(int holdability) throws SQLException {	
	}
	
	/** 
     * 检索此 Connection 对象所创建的 ResultSet 对象的可保存性。
     * @return Connection 对象的默认 ResultSet 可保存性
     */
	@Override
	public int getHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}
	
	/** 
     * 在当前事务中创建一个未命名的保存点，并返回表示它的新 Savepoint 对象。
     * @return 表示新建保存点的新 Savepoint 对象
     */
	@Override
	public java.sql.Savepoint setSavepoint() throws SQLException {
		this.checkOpen();
		// The savepoint object supplies its own generated name; if the server rejects the command
		// the exception propagates and the object is never returned.
		Savepoint saveP = new Savepoint();
		String sql = "savepoint ";
		sql += saveP.getSavepointName();
		execCommand(sql);
		return saveP;
	}

	/** 
     * 使用给定名称在当前事务中创建一个保存点，并返回表示它的新 Savepoint 对象。
     * @param name 一个 String 类型的对象，包含保存点的名称
     * @return 表示新建保存点的新 Savepoint 对象
     */
	@Override
	public java.sql.Savepoint setSavepoint(String name) throws SQLException {
		this.checkOpen();
		Savepoint saveP = new Savepoint(name);
		String sql = "savepoint ";
		// The name is appended as given, with no quoting.
		sql += name;
		execCommand(sql);
		return saveP;
	}
	
	/** 
     * 撤消指定保存点之后的所有更改并释放 Connection 对象的数据库锁定。此方法只应在禁用自动提交模式时使用。
     * @param savepoint
     */
	@Override
	public void rollback(java.sql.Savepoint savepoint) throws SQLException {
		this.checkOpen();
		// A null savepoint is ignored; any other must be this package's Savepoint type or the cast
		// throws ClassCastException.
		if(savepoint != null)
		{
			Savepoint svpt = (Savepoint)savepoint;
			String sql = "ROLLBACK TO SAVEPOINT ";
			sql += svpt.getSavepointName();
			execCommand(sql);
		}
	}
	
	/** 
     * 从当前事务中移除指定的 Savepoint 和后续 Savepoint 对象。
     * @param savepoint
     */
	@Override
	public void releaseSavepoint(java.sql.Savepoint savepoint) throws SQLException {
		// The cast happens before checkOpen, and releaseSVPT is called only after the server
		// accepts the release.
		Savepoint svpt = (Savepoint)savepoint;
		this.checkOpen();
		String sql = "RELEASE SAVEPOINT ";
		sql += svpt.getSavepointName();
		execCommand(sql);
		svpt.releaseSVPT();
	}
	
	/** 
     * 创建一个 Statement 对象，它将生成具有给定类型、并发性和可保存性的 ResultSet 对象。
     * @param resultSetType 一个表示结果集类型的结果集类型常量
     * @param resultSetConcurrency 一个表示结果集并发性的常量
     * @param resultSetHoldability 一个表示可保存性的结果集常量
     * @return 一个新的 Statement 对象
     */
	@Override
	public java.sql.Statement createStatement(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		this.checkOpen();
		// Each of the three arguments must be one of the listed ResultSet constants; any other
		// value throws before a statement is built.
		if(!(resultSetType == ResultSet.TYPE_FORWARD_ONLY||
		   resultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE||
		   resultSetType == ResultSet.TYPE_SCROLL_SENSITIVE))
		{
			throw Error.createSQLException("kun: Connection: Statement参数不合法");
		}
		
		if(!(resultSetConcurrency == ResultSet.CONCUR_READ_ONLY||
			 resultSetConcurrency == ResultSet.CONCUR_UPDATABLE))
		{
			throw Error.createSQLException("kun: Connection: Statement参数不合法");
		}
		
		if(!(resultSetHoldability == ResultSet.HOLD_CURSORS_OVER_COMMIT||
			resultSetHoldability == ResultSet.CLOSE_CURSORS_AT_COMMIT))
		{
			throw Error.createSQLException("kun: Connection: Statement参数不合法");
		}
		Statement statement = new Statement(this);
		statement.setResultSetType(resultSetType);
		statement.setResultSetConcurrency(resultSetConcurrency);
		statement.setResultSetHoldability(resultSetHoldability);
		return statement;
	}
	
	/** 
     * 创建一个带有给定类型、并发性和可保存性的 PreparedStatement 对象。
     * @param resultSetType 一个表示结果集类型的常量
     * @param resultSetConcurrency 一个指定结果集并发性的常量
     * @param resultSetHoldability 一个指定结果集的可保存性常量
     * @return 一个新的 PreparedStatement 对象，它将可产生具有给定类型、并发性和可保存性的 ResultSet 对象
     */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		this.checkOpen();
		PreparedStatement pStatement = null;
		
		// HOLD_CURSORS_OVER_COMMIT falls through to the CLOSE_CURSORS_AT_COMMIT case so both build
		// the statement; each level breaks out after its inner switch, and any unlisted value
		// throws with a message naming the bad argument.
		switch (resultSetType) {
		case ResultSet.TYPE_FORWARD_ONLY:
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			switch (resultSetConcurrency) {
			case ResultSet.CONCUR_READ_ONLY:
			case ResultSet.CONCUR_UPDATABLE:
				switch (resultSetHoldability) {

				case ResultSet.HOLD_CURSORS_OVER_COMMIT:
					
				case ResultSet.CLOSE_CURSORS_AT_COMMIT:
					pStatement = new PreparedStatement(this,this.database,sql);
					pStatement.setResultSetType(resultSetType);
					pStatement.setResultSetConcurrency(resultSetConcurrency);
					pStatement.setResultSetHoldability(resultSetHoldability);
					break;
				default:
					throw Error.createSQLException("游标生存期参数错误");
				}
				break;
			default:
				throw Error.createSQLException("游标只读或可更改参数错误");
			}
			break;
		default:
			throw Error.createSQLException("游标类型参数错误");
		}
		return pStatement;
		
	}
	
	/** 
     * 创建一个带有给定类型、并发性和可保存性的 CallableStatement 对象。
     * @param resultSetType 用于表示结果集类型的结果集类型常量
     * @param resultSetConcurrency 用于指定结果集并发性的常量
     * @param resultSetHoldability 用于指定结果集可保存性的常量
     * @return 一个新的 CallableStatement 对象，能产生给定类型、并发性及可保存性的 ResultSet 对象
     */
	@Override
	public java.sql.CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		this.checkOpen();
		// Unlike prepareStatement, the innermost case returns directly, and every inner default
		// throws, so control never falls out to an outer default.
		switch (resultSetType) {
		case ResultSet.TYPE_FORWARD_ONLY:
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			switch (resultSetConcurrency) {
			case ResultSet.CONCUR_READ_ONLY:
			case ResultSet.CONCUR_UPDATABLE:
				switch (resultSetHoldability) {

				case ResultSet.HOLD_CURSORS_OVER_COMMIT:
				case ResultSet.CLOSE_CURSORS_AT_COMMIT:
					CallableStatement cStatement = new CallableStatement(this,this.database,sql);
					cStatement.setResultSetType(resultSetType);
					cStatement.setResultSetConcurrency(resultSetConcurrency);
					cStatement.setResultSetHoldability(resultSetHoldability);
					return cStatement;
				default:
					throw Error.createSQLException("游标生存期参数错误");
				}
			default:
				throw Error.createSQLException("游标只读或可更改参数错误");
			}
		default:
			throw Error.createSQLException("游标类型参数错误");
		}
	}
	
	/** 
     * 创建默认的 PreparedStatement 对象，不返回自动生成键。
     * @param sql 一个 SQL 语句，其中可以包含一个或多个 '?' IN 参数占位符
     * @param autoGenKeyIndex 未使用
     * @return 一个新的 PreparedStatement 对象
     */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int autoGenKeyIndex)
			throws SQLException {
		// The key index is ignored; the result is the same as prepareStatement(sql).
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE);
	}
	
	/** 
     * 创建默认的 PreparedStatement 对象，不返回自动生成键。
     * @param sql 一个 SQL 语句，其中可以包含一个或多个 '?' IN 参数占位符
     * @param autoGenKeyIndexes 未使用
     * @return 一个新的 PreparedStatement 对象
     */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, int[] autoGenKeyIndexes)
			throws SQLException {
		return prepareStatement(sql);
	}
	
	
	/** 
     * 创建默认的 PreparedStatement 对象，不返回自动生成键。
     * @param sql 一个 SQL 语句，其中可以包含一个或多个 '?' IN 参数占位符
     * @param autoGenKeyColNames 未使用
     * @return 一个新的 PreparedStatement 对象
     */
	@Override
	public java.sql.PreparedStatement prepareStatement(String sql, String[] autoGenKeyColNames)
			throws SQLException {
		return prepareStatement(sql);
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return null;
	}

	/** 
     * 构造实现 Blob 接口的对象。 
     */
	@Override
	public java.sql.Blob createBlob() throws SQLException {
		// Returns a zero-length in-memory Blob not tied to the server.
		return new Blob(new byte[0]);
	}

	/** 
     * 构造实现 Clob 接口的对象。 
     */
	@Override
	public java.sql.Clob createClob() throws SQLException {
		return new Clob("");
	}

	@Override
	public NClob createNClob() throws SQLException {
		return null;
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return null;
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return null;
	}

	/** 
     * 返回一个 Properties 对象 
     * @return Properties 对象 
     */
	@Override
	public Properties getClientInfo() throws SQLException {
		// Returns the connection's own Properties object, not a copy, so callers see and make
		// changes on the same object.
		return this.clientProps;
	}

	/** 
     * 返回属性 name 的值，如果它存在的话；否则返回 null
     * @param name 客户连接属性的名称
     * @return 具有给定名称的客户属性的值；如果该属性不存在时为 null
     */
	@Override
	public String getClientInfo(String name) throws SQLException {
		return this.clientProps.getProperty(name);
	}

	/** 
     * 未实现连接有效性检查，始终返回 false。
     * @param timeout 未使用
     * @return false
     */
	@Override
	public boolean isValid(int timeout) throws SQLException {
		return false;
	}

	/** 
     * 不支持设置客户连接属性，调用被忽略。
     * @param properties 包含客户连接信息的 Properties 类型对象
     */
	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		
	}

	/** 
     * 不支持设置客户连接属性，调用被忽略。
     * @param name 客户连接属性的名称
     * @param value 客户连接属性的新值
     */
	@Override
	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		
	}

	/** 
     * 不支持包装，始终返回 false。
     * @param iface 具有底层接口的类型
     * @return false
     */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	/** 
     * 不支持包装，始终返回 null。
     * @param iface 具有底层接口的类型
     * @return null
     */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/**
	 * Charset used to encode outgoing commands and decode strings in readStr.
	 */
	public String getCharSet() {
		if(this.charset != null)
		{
			return this.charset;
		}
		if("SYSTEM".equalsIgnoreCase(this.database))
		{
			return "UTF8";
		}
		else
		{
			return "GBK";
		}
	}
	
	
	/** 
     * 获取连接的url
     */
	String getConnectionUrl() {
		// The raw URL given to the constructor, not masterURL.
		return url;
	}
    
    /** 
     * 输入命令 设置最大行数
     * @param max_rows
     */
	public void setMaxRows(int max_rows) throws SQLException {
		// A value equal to the current limit sends nothing. Example: setMaxRows(100) from 0 sends
		// "SET max_rows to 100".
		if(this.max_rows!= max_rows )
		{
			this.max_rows= max_rows;
			execCommand("SET max_rows to "+max_rows);
		}
	}
    
    /** 
     * 获取最大行数
     * @return 最大行数
     */
	public int getMaxRows() 
	{
		return this.max_rows;
	}
	
    public void setMessageHandler(MessageHandler msg_hdl) {
        msgHandler = msg_hdl;
    }
    
    /** 
     * 设置schema
     * @param sche
     */
	@Override
	public void setSchema(String sche) throws SQLException {
		this.checkOpen();
		
		// A null schema or one equal to the current schema sends nothing; otherwise the field
		// changes only after "SET SCHEMA TO name" succeeds.
		if(sche == null)
        {
        	return;
        }
        if(this.schema != null && this.schema.equals(sche))
        {
        	return;
        }
        String changeSchemaCmd = "SET SCHEMA TO "+sche;
        this.execCommand(changeSchemaCmd);
        this.schema = sche;
	}
	
	@Override
	public String getSchema() throws SQLException {
		return this.schema;
	}
	
	@Override
	public void abort(Executor executor) throws SQLException {
		
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return 0;
	}
	
	//建立socket通道
	private boolean createSocketChannel(String host,int port) throws SQLException
	{
		// Resolves the address first, which may throw error 50026, then opens a blocking channel.
		InetSocketAddress inetSocketAddress = null;
		inetSocketAddress = this.getInetSocketAddress(host, port);

		try {	
			// a channel left from an earlier attempt is closed before it is replaced
			if(this.socketChannel != null)
			{
				this.socketChannel.close();
			}
			this.socketChannel = SocketChannel.open();
			this.socketChannel.connect(inetSocketAddress);
			// TCP_NODELAY sends small command frames at once; the read timeout is 3600*1000 =
			// 3,600,000 ms, one hour; linger on with 0 seconds makes close reset the connection
			// instead of waiting.
			this.socketChannel.socket().setTcpNoDelay(true);
			this.socketChannel.socket().setSoTimeout(3600*1000);
			this.socketChannel.socket().setSoLinger(true, 0);
		}
		catch (IOException e) {
			// An I/O failure marks the connection failed and closed before turning into error
			// 50025.
			this.connState = -1;
			this.isClosed = true;
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
		
		return true;
	}

	/**
	 * Resolves a host name or literal address and builds a socket address from the first result
	 * only; a lookup or construction failure becomes error 50026.
	 */
	public static InetSocketAddress getInetSocketAddress(String connIp,int connPort) throws SQLException {

		InetSocketAddress inetSocketAddress = null;
		InetAddress[] possibleAddresses = null;

		try {
			possibleAddresses = InetAddress.getAllByName(connIp);
		} catch (Exception ex) {

			throw Error.createSQLException("无法获取服务器地址: " + ex.toString(),"kun :50026",50026);
		}

		// 只使用解析到的第一个地址
		for (int i = 0; i < possibleAddresses.length; i++) {
			try {
				inetSocketAddress = new InetSocketAddress(
						possibleAddresses[i], connPort);
			} catch (Exception ex) {
				throw Error.createSQLException("无法获取服务器地址: " + ex.toString(),"kun :50026",50026);
			}
			break;
		}
		return inetSocketAddress;
	}
	
	/**
	 * Sends the login string followed by one zero byte, then does a single read of whatever the
	 * server has sent, up to bufferSize bytes. Success is a reply whose first byte is 'K'; every
	 * failure sets connState to -1 and throws error 50025, so it never returns false.
	 */
	private boolean doHandShake(String connectString) throws SQLException
	{
		if(debug)
		{
		this.lw.write("连接握手", 0);
		}
		try {
			if (this.sendBuff == null) {
				this.sendBuff = ByteBuffer.allocate(Connection.bufferSize);				
			}
			else
			{
				this.sendBuff.clear();
			}

			// getBytes() with no argument uses the platform default charset, not the connection
			// charset that the send methods use.
			this.sendBuff.put(connectString.getBytes());
			byte last = 0x00;
			this.sendBuff.put(last);
			this.sendBuff.flip();
			socketChannel.write(this.sendBuff);
		} catch (IOException e) {
			this.connState = -1;
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
		byte[] content = null;
		try {
			if (this.recvBuff == null) {
				this.recvBuff = ByteBuffer.allocate(Connection.bufferSize);
			}
			else
			{
				this.recvBuff.clear();
			}

			int read_len = this.socketChannel.read(this.recvBuff);	
			this.recvBuff.flip();
			// A read of -1 means the server closed the stream; content stays null and the
			// handshake is treated as failed.
			if (read_len != -1) {
				content = new byte[this.recvBuff.limit()];

				this.recvBuff.get(content);
			}
		} catch (IOException e) {
			this.connState = -1;
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
		// 服务器以 'K' 应答表示握手成功
		if ((content != null) && (((char) content[0]) == 'K')) {
			if(debug)
			{
			this.lw.write(null, 10);
			}
			this.connState = 1;
			return true;
		} else {
			this.connState = -1;
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
	}
	
	/**
	 * Writes one byte straight to the channel, bypassing sendBuff, so anything still waiting in
	 * sendBuff is sent after it.
	 */
	void sendByte(byte _byte) throws IOException
	{
		ByteBuffer buff = ByteBuffer.allocateDirect(2);
		buff.put(_byte);
		buff.flip();
		this.socketChannel.write(buff);
	}
	
	/**
	 * Copies bytes into sendBuff, writing the buffer out whenever it fills; the tail stays
	 * buffered until flush or a later fill. Example: with an empty 65536-byte buffer and 70000
	 * bytes, 65536 are written and 4464 remain buffered.
	 */
	void sendBytes(byte[] bytes,int dlen) throws IOException
	{
		int blen;
		int off = 0;
		
		while(dlen > 0)
		{
			blen = this.sendBuff.remaining();
			if(blen < dlen)
			{
				this.sendBuff.put(bytes,off,blen);
				this.sendBuff.flip();
				this.socketChannel.write(this.sendBuff);	
				this.sendBuff.clear();
				dlen -= blen;
				off += blen;
			}
			else
			{
				this.sendBuff.put(bytes,off,dlen);
				dlen = 0;
			}
		}
	}
	
	/**
	 * Frames a command as one lead byte, the optInf bytes, a 4-byte big-endian length, the encoded
	 * command and a zero byte. A pending relink is handled first only in auto-commit mode, so an
	 * open transaction is never moved. On an IOException it reconnects and resends the whole
	 * frame, up to three tries, and returns false if all three end in a successful reconnect.
	 */
	boolean sendOptCommand(String sqlCommand, byte[] optInf) throws IOException, SQLException
	{
		if(debug)
		{
		this.lw.write(sqlCommand, 0);
		}
		if(this.relink && this.autoCommit)
		{
			this.relinkServer();
			this.checkOpen();
		}
		int sqlLen = 0;
		byte[] sqlByte = null;
		
		try {
			// An unknown charset name turns into an SQLException before anything is sent.
			sqlLen = sqlCommand.getBytes(this.charset).length;

			sqlByte = sqlCommand.getBytes(this.charset);
		} catch (UnsupportedEncodingException e) {
			throw Error.createSQLException(e.toString());
		}
		
		if(sqlLen > Connection.maxCmdLen) 
		{
			throw Error.createSQLException("命令长度超过"+Connection.maxCmdLen,"kun :50028",50028);
		}
		
		byte first = 42;
		
		byte last = 0x00;

		for(int retry = 0;  retry < 3; retry++)
		{
			try
			{
				// The separate buffer leaves 16 bytes beyond the command, which holds the lead
				// byte, length and trailing zero only while optInf is at most 10 bytes.
				if (sqlLen + 16 > Connection.bufferSize) {
					ByteBuffer bb = ByteBuffer
							.allocate(sqlLen + 16);

					bb.put(first);
					bb.put(optInf);			
					bb.putInt(sqlLen);
					bb.put(sqlByte);
					bb.put(last);
					bb.flip();
					this.socketChannel.write(bb);
					bb = null;
					this.sendBuff.clear();
				} else {
					this.sendBuff.clear();
					this.sendBuff.put(first);
					this.sendBuff.put(optInf);		
					this.sendBuff.putInt(sqlLen);
					this.sendBuff.put(sqlByte);
					this.sendBuff.put(last);
					this.sendBuff.flip();
					this.socketChannel.write(this.sendBuff);
					this.sendBuff.clear();
				}
			}
			catch (IOException ex)
			{
				if(this.reconnect())
				{
					continue;
				}
				throw ex;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sends a plain command frame. The frame carries a 6-byte row-limit block only when max_rows
	 * is above zero, and the lead byte also differs between the two cases. Relink, charset, length
	 * check and retry rules are the same as in sendOptCommand.
	 */
	boolean sendCommand(String sqlCommand, int max_rows) throws IOException, SQLException
	{
		if(debug)
		{
		this.lw.write(sqlCommand, 0);
		}
		if(this.relink && this.autoCommit)
		{
			this.relinkServer();
			this.checkOpen();
		}
		int sqlLen = 0;
		byte[] sqlByte = null;
		
		try {
			sqlLen = sqlCommand.getBytes(this.charset).length;

			sqlByte = sqlCommand.getBytes(this.charset);
		} catch (UnsupportedEncodingException e) {
			throw Error.createSQLException(e.toString());
		}
		
		if(sqlLen > Connection.maxCmdLen) 
		{
			throw Error.createSQLException("命令长度超过"+Connection.maxCmdLen,"kun :50028",50028);
		}

		// Example: max_rows 500 gives lead byte 42, then byte 4, the int 500, a zero byte, the
		// length, the command and a zero byte; max_rows 0 gives lead byte 63 followed directly by
		// the length.
		byte first = max_rows <= 0 ? (byte) 63 : (byte) 42;
		byte last = 0x00;
		for(int retry = 0;  retry < 3; retry++)
		{
			try
			{
				// A command that leaves no room in sendBuff for the header and trailer goes in a
				// buffer of its own. The extra 16 bytes cover the largest header and trailer:
				// 1+6+4+1 plus the 4 used in sendCommand0.
				if (sqlLen + 16 > Connection.bufferSize) {
					ByteBuffer bb = ByteBuffer
							.allocate(sqlLen + 16);

					bb.put(first);
					if(max_rows > 0)
					{
						bb.put((byte)'\4');
						bb.putInt(max_rows);
						bb.put(last);
					}
					bb.putInt(sqlLen);
					bb.put(sqlByte);
					bb.put(last);
					bb.flip();
					this.socketChannel.write(bb);
					bb = null;
					this.sendBuff.clear();
				} else {
					this.sendBuff.clear();
					this.sendBuff.put(first);
					if(max_rows > 0)
					{
						this.sendBuff.put((byte)'\4');
						this.sendBuff.putInt(max_rows);
						this.sendBuff.put(last);
					}
					this.sendBuff.putInt(sqlLen);
					this.sendBuff.put(sqlByte);
					this.sendBuff.put(last);
					this.sendBuff.flip();
					this.socketChannel.write(this.sendBuff);
					this.sendBuff.clear();
				}
			}
			catch (IOException ex)
			{
				if(this.reconnect())
				{
					continue;
				}
				throw ex;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds the same frame as sendCommand but appends four zero bytes after the terminating zero;
	 * execCommand uses this form for commands sent without parameters.
	 */
	boolean sendCommand0(String sqlCommand, int max_rows) throws IOException, SQLException
	{
		if(debug)
		{
		this.lw.write(sqlCommand, 0);
		}
		if(this.relink && this.autoCommit)
		{
			this.relinkServer();
			this.checkOpen();
		}
		ByteBuffer bb = null;
		byte[] sqlC = null;
		
		int sqlLen = 0;
		try {
			sqlC = sqlCommand.getBytes(this.charset);
                        sqlLen = sqlC.length;

		} catch (UnsupportedEncodingException e) {
			throw Error.createSQLException(e.toString());
		}
		
		byte first = max_rows <= 0 ? (byte) 63 : (byte) 42;
		byte last = 0x00;
		for(int retry = 0;  retry < 3; retry++)
		{

			if(sqlLen > Connection.maxCmdLen) 
			{
				throw Error.createSQLException("命令长度超过"+Connection.maxCmdLen,"kun :50028",50028);
			}
		
			try
			{
				if (sqlLen + 16 > Connection.bufferSize) {
					bb = ByteBuffer
							.allocate(sqlLen + 16);

					bb.put(first);
					if(max_rows > 0)
					{
						bb.put((byte)'\4');
						bb.putInt(max_rows);
						bb.put(last);
					}
					bb.putInt(sqlLen);
					bb.put(sqlC);
					bb.put(last);
					// 末尾附加 4 字节的 0

					bb.putInt(0);
					bb.flip();
					this.socketChannel.write(bb);
					this.sendBuff.clear();
					bb = null;
				} else {
					this.sendBuff.clear();
					this.sendBuff.put(first);
					if(max_rows > 0)
					{
						this.sendBuff.put((byte)'\4');
						this.sendBuff.putInt(max_rows);
						this.sendBuff.put(last);
					}
					this.sendBuff.putInt(sqlLen);
					this.sendBuff.put(sqlC);
					this.sendBuff.put(last);
					// 末尾附加 4 字节的 0

					this.sendBuff.putInt(0);
					this.sendBuff.flip();
					this.socketChannel.write(this.sendBuff);
					this.sendBuff.clear();
				}
			}
			catch (IOException ex)
			{
				if(this.reconnect())
				{
					continue;
				}
				throw ex;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sends a command with no row limit and reads one status byte. 'K' returns true; 'U' reads and
	 * discards an int and a byte and returns true; 'E' or 'F' reads the error text and one more
	 * byte and throws it as an SQLException. Any other status byte returns false without reading
	 * further. I/O failures become error 50025.
	 */
	boolean execCommand(String sqlString) throws SQLException
	{
		try {
			this.sendCommand0(sqlString,0);
			byte first;
			first = this.readByte();
			if(first == 75) // 'K' 成功
			{
				return true;
			}
			else if(first == 85) // 'U' 会话状态改变
			{
				this.readInt();
				this.readByte();
				return true;
			}
			else if(first == 69 || first == 70) // 'E' / 'F' 错误
			{
				String err_str = this.readStr();
				this.readByte();
				throw Error.createSQLException(err_str);
			}
		} 
		catch (IOException ex) {
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
		return false;
	}
	
	/**
	 * Sends the command without the trailing zeros of sendCommand0, then writes the parameter
	 * bytes straight to the channel; sendCommand has already emptied sendBuff, so the parameters
	 * follow the command in order. The reply is handled as in the other execCommand.
	 */
	boolean execCommand(String sqlString,byte[] paraBuff) throws SQLException
	{
		try {
			this.sendCommand(sqlString,0);
			this.sendParams(paraBuff);
			byte first;
			first = this.readByte();
			if(first == 75) // 'K' 成功
			{
				return true;
			}
			else if(first == 85) // 'U' 会话状态改变
			{
				this.readInt();
				this.readByte();
				return true;
			}
			else if(first == 69 || first == 70) // 'E' / 'F' 错误
			{
				String err_str = this.readStr();
				this.readByte();
				throw Error.createSQLException(err_str);
			}
		} 
		catch (IOException ex) {
			throw Error.createSQLException("连接服务器失败","kun :50025",50025);
		}
		return false;
	}
	
	/**
	 * Writes out sendBuff only when fewer than 8 bytes remain, so a value is never split across
	 * two writes; the value itself stays buffered until flush. sendI4 and sendI2 follow the same
	 * rule with 4 and 2 bytes.
	 */
	boolean sendI8(long i)throws IOException
	{
		int blen = this.sendBuff.remaining();
		if(blen < 8)
		{
			this.sendBuff.flip();
			this.socketChannel.write(this.sendBuff);	
			this.sendBuff.clear();
		}
		this.sendBuff.putLong(i);
		
		return true;
	}
	
	boolean sendI4(int i)throws IOException
	{
		int blen = this.sendBuff.remaining();
		if(blen < 4)
		{
			this.sendBuff.flip();
			this.socketChannel.write(this.sendBuff);	
			this.sendBuff.clear();
		}
		this.sendBuff.putInt(i);
		
		return true;
	}

	boolean sendI2(short i)throws IOException
	{
		int blen = this.sendBuff.remaining();
		if(blen < 2)
		{
			this.sendBuff.flip();
			this.socketChannel.write(this.sendBuff);	
			this.sendBuff.clear();
		}
		this.sendBuff.putShort(i);
		
		return true;
	}
	
	/**
	 * A null array sends nothing. The bytes go straight to the channel, so anything still held in
	 * sendBuff by sendI8, sendI4, sendI2 or sendBytes must be flushed first or it will arrive
	 * after them.
	 */
	boolean sendParams(byte[] param)throws IOException
	{
		if(param == null)
		{
			return true;
		}
		this.socketChannel.write(ByteBuffer.wrap(param,0,param.length));

		return true;
	}
	
	/**
	 * Fills buff from offset with len bytes, first from what recvBuff still holds, then by
	 * refilling recvBuff with blocking reads. Example: 3 bytes buffered and len 10 copies 3, then
	 * refills and takes the other 7. End of stream throws IOException.
	 */
	void readBytes(byte[] buff,int offset,int len) throws IOException
	{
		int length = len;
		int left = 0;
		int offset_ = offset;
		int read_len = 0;
				
		while(length > 0)
		{
			left = this.recvBuff.remaining();
			if(left >= length)
			{
				this.recvBuff.get(buff,offset_,length);
				break;
			}
			
			if(left > 0)
			{
				if(left > length)
				{
					this.recvBuff.get(buff,offset_,length);
				}
				else
				{
					this.recvBuff.get(buff,offset_,left);
					offset_ += left;
					length -= left;
				}
			}
			// Each refill reuses the whole buffer; reads returning 0 are repeated until data
			// arrives, and after the flip the buffer spans exactly the bytes just read.
			this.recvBuff.clear();
			this.recvBuff.limit(Connection.bufferSize);
			read_len = this.socketChannel.read(this.recvBuff);
			while(read_len <= 0)
			{
				if(read_len == -1)
				{
					throw new IOException();
				}
				else if(read_len == 0)
				{
					read_len = this.socketChannel.read(this.recvBuff);
				}
			}
			if(read_len < this.recvBuff.limit())
			{
				if(read_len != 0 && read_len != -1 )
				{
					this.recvBuff.limit(read_len);
				}
			}
			this.recvBuff.flip();
			left = this.recvBuff.limit();		
		}
		
	}
	/**
	 * After a clear the limit equals the capacity, so remaining below limit means some bytes are
	 * buffered; an empty buffer sends nothing.
	 */
	public void flush() throws IOException
	{
		if(this.sendBuff.remaining()<this.sendBuff.limit())
		{
			this.sendBuff.flip();
			this.socketChannel.write(this.sendBuff);	
			this.sendBuff.clear();
		}
	}
	/**
	 * Returns a new array of exactly len bytes, taken from recvBuff and refilled from the channel
	 * as needed. Negative lengths throw. Lengths above bufferSize are read as chunks; example:
	 * 150000 reads 65536, 65536 and 18928 bytes.
	 */
	byte[] readBytes(int len) throws IOException 
	{
		if(len < 0)
		{
			throw new IOException("invalid length: " + len);
		}
		if(len > Connection.bufferSize)
		{
			// 分段读取，内存随实际收到的数据增长
			ByteArrayOutputStream out = new ByteArrayOutputStream(Connection.bufferSize);
			int remaining = len;
			while(remaining > 0)
			{
				int n = Math.min(remaining, Connection.bufferSize);
				out.write(this.readBytes(n));
				remaining -= n;
			}
			return out.toByteArray();
		}
		int length = len;
		int left = 0;
		int offset = 0;
		int read_len = 0;
		byte[] buff = new byte[length];
		
		while(length > 0)
		{
			left = this.recvBuff.remaining();
			if(left >= length)
			{
				this.recvBuff.get(buff,offset,length);
				break;
			}
			
			if(left > 0)
			{
				// The first partial copy starts at index 0; later partial copies continue at
				// offset until the remaining length fits in one refill.
				if(offset == 0)
				{
					offset=left;
					this.recvBuff.get(buff,0,offset);
					length -= left;
				}
				else if (offset != 0)
				{
					if(left > length)
					{
						this.recvBuff.get(buff,offset,length);
					}
					else
					{
						this.recvBuff.get(buff,offset,left);
						offset += left;
						length -= left;
					}
				}
			}
			this.recvBuff.clear();
			this.recvBuff.limit(Connection.bufferSize);
			read_len = this.socketChannel.read(this.recvBuff);
			while(read_len <= 0)
			{
				if(read_len == -1)
				{
					throw new IOException();
				}
				else if(read_len == 0)
				{
					read_len = this.socketChannel.read(this.recvBuff);
				}
			}
			if(read_len < this.recvBuff.limit())
			{
				if(read_len != 0 && read_len != -1)
				{
					this.recvBuff.limit(read_len);
				}
			}
			this.recvBuff.flip();
			left = this.recvBuff.limit();		
		}
		
		return buff;
	}
	
	/**
	 * A pushed-back byte wins over buffered data; when recvBuff is empty, readBytes(1) refills it
	 * from the channel.
	 */
	byte readByte() throws IOException{
		if (this.controlByte != 0) {
			byte ret_byte = this.controlByte;
			this.controlByte = 0;
			return ret_byte;
		}
		else if(this.recvBuff.remaining() > 0)
		{
			return this.recvBuff.get();
		}
		else
		{
			byte[] backBytes = this.readBytes(1);
			return backBytes[0];			
		}
	}
	
	/**
	 * Reads a big-endian int, directly from recvBuff when 4 bytes are there, otherwise across a
	 * refill. Example: bytes 00 00 01 2C give 300.
	 */
	int readInt() throws IOException
	{
		if(this.recvBuff.remaining() >=4)
		{
			return this.recvBuff.getInt();
		}
		
		byte[] backBytes = this.readBytes(4);
		int value = (backBytes[0] & 0xFF) << 24 |(backBytes[1] & 0xFF) << 16
		          | (backBytes[2] & 0xFF) <<  8 | (backBytes[3] & 0xFF);
		return value;
	}
	
	/**
	 * Same as readInt for 8 bytes; the 0xFFL masks stop sign extension when each byte is widened
	 * to long.
	 */
	long readLong() throws IOException
	{
		if(this.recvBuff.remaining() >= 8)
		{
			return this.recvBuff.getLong();
		}
		
		byte[] backBytes = this.readBytes(8);
		long value = (backBytes[0] & 0xFFL) << 56 | (backBytes[1] & 0xFFL) << 48
		          | (backBytes[2] & 0xFFL) << 40 | (backBytes[3] & 0xFFL) << 32
		          | (backBytes[4] & 0xFFL) << 24 | (backBytes[5] & 0xFFL) << 16
		          | (backBytes[6] & 0xFFL) << 8  | (backBytes[7] & 0xFFL);
		return value;
	}
	
	/**
	 * Only one byte is held; a second call before readByte replaces the first, and a zero byte
	 * cannot be pushed back since zero means empty.
	 */
	void backByte(byte b)
	{
		this.controlByte = b;
	}
	
	/**
	 * Reads a 4-byte length and that many bytes and decodes them with the connection charset.
	 * Length 0 gives null, and one trailing zero byte is dropped. Example: length 6 with "hello"
	 * and a zero gives "hello". An unknown charset prints the trace and returns null.
	 */
	String readStr() throws IOException
	{
		String readString = null;
		int s_len=this.readInt();
		if(s_len == 0)
		{
			return null;
		}
		byte[] bytes = this.readBytes(s_len);
		try {
			// 去掉末尾的 0 结束符
			if(bytes[s_len-1] == 0x00)
			{
				byte[] bytes1= new byte[s_len-1];
				System.arraycopy(bytes, 0, bytes1, 0, s_len-1);
				readString = new String(bytes1,this.charset);
			}
			else
			{
				readString = new String(bytes,this.charset);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return readString;
	}
	/**
	 * Unlike isClosed, also reports true when the last connect attempt failed and set connState to
	 * -1.
	 */
	public boolean getIsClosed()
	{
		if((this.isClosed) || this.connState == -1)
		{
			return true;
		}
		return false;
	}
	/**
	 * Drops both unread received bytes and unsent buffered bytes; the stream position on the
	 * server side is not changed.
	 */
	public void clearBuffer()
	{
		this.sendBuff.clear();
		this.recvBuff.clear();
	}
	public void repositionConState()
	{
		// Back to the initial state, so getIsClosed then depends only on isClosed.
		this.connState = 0;
	}
}
