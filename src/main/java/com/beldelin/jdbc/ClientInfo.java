/*
 * Gathers connection settings as strings. Each setter keeps the value in its own field and also
 * copies it into one shared Properties object under a key starting with "Client", and
 * getClientInfoPros hands out that same object. Because Properties.setProperty rejects null, every
 * setter needs a non-null value. A setting that was never set has neither a key nor a field value.
 */
package com.beldelin.jdbc;

import java.util.Properties;

public class ClientInfo {
	/**
	 * Returned by reference, so changes a caller makes through getClientInfoPros show up in later
	 * reads, while the fields change only through the setters.
	 */
	Properties client = new Properties();
    String user;
    String password;
    String database;
    String ip;
    String port;
    String version;
    String encryptor;
    String charSet;
    String connType;
    String lobRet;
    String timeZone;
    String isoLevel;
    String lockTimeout;
    String autoCommit;
    String returnRowid;
    String sqlCursor;
    String recvMode;
    
	public void setAutoCommit(String autoCommit) {
		this.autoCommit = autoCommit;
		client.setProperty("ClientAutoCommit", autoCommit);
	}
	public void setCharSet(String charSet) {
		this.charSet = charSet;
		client.setProperty("ClientCharSet", charSet);
	}
	public void setConnType(String connType) {
		this.connType = connType;
		client.setProperty("ClientConnType", connType);
	}
	public void setDatabase(String database) {
		this.database = database;
		client.setProperty("ClientDatabase", database);
	}
	public void setEncryptor(String encryptor) {
		this.encryptor = encryptor;
		client.setProperty("ClientEncryptor", encryptor);
	}
	public void setIp(String ip) {
		this.ip = ip;
		client.setProperty("ClientIP", ip);
	}
	/**
	 * The key here is "ClientIsLevel", and readers of the Properties must use it exactly as
	 * written.
	 */
	public void setIsoLevel(String isoLevel) {
		this.isoLevel = isoLevel;
		client.setProperty("ClientIsLevel", isoLevel);
	}
	public void setLobRet(String lobRet) {
		this.lobRet = lobRet;
		client.setProperty("ClientLobRet", lobRet);
	}
	public void setLockTimeout(String lockTimeout) {
		this.lockTimeout = lockTimeout;
		client.setProperty("ClientLockTimeout", lockTimeout);
	}
	/**
	 * The password goes into the same Properties object as every other setting and is returned
	 * with them by getClientInfoPros.
	 */
	public void setPassword(String password) {
		this.password = password;
		client.setProperty("ClientPassword", password);
	}
	public void setPort(String port) {
		this.port = port;
		client.setProperty("ClientPort", port);
	}
	public void setRecvMode(String recvMode) {
		this.recvMode = recvMode;
		client.setProperty("ClientRecvMode", recvMode);
	}
	public void setReturnRowid(String returnRowid) {
		this.returnRowid = returnRowid;
		client.setProperty("ClientReturnRowid", returnRowid);
	}
	public void setSqlCursor(String sqlCursor) {
		this.sqlCursor = sqlCursor;
		client.setProperty("ClientSqlCursor", sqlCursor);
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
		client.setProperty("ClientTimeZone", timeZone);
	}
	public void setUser(String user) {
		this.user = user;
		client.setProperty("ClientUser", user);
	}
	public void setVersion(String version) {
		this.version = version;
		client.setProperty("ClientVersion", version);
	}
	public Properties getClientInfoPros() {
		return client;
	}
}
