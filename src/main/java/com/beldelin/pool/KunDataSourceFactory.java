/*
 * Recreates Beldelin data sources from JNDI References such as those KunDataSource.getReference
 * produces. The reference's class name picks one of three class names to instantiate by
 * reflection, and any other name yields null. A result that is a KunDataSource then receives host,
 * port, database name, user and password from the reference's string addresses, read through
 * getEntry.
 */
package com.beldelin.pool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class KunDataSourceFactory implements ObjectFactory{
	
	protected final String dataSourceName = "com.beldelin.pool.KunDataSource";
	protected final String poolDataSourceName = "com.beldelin.pool.KunConnectionPoolDataSource";
	protected final String connctionCacheName = "com.beldelin.pool.KunConnectionCache";
	

	public Object getObjectInstance(Object obj, 
                            Name name, 
                            Context nameCtx,
                            Hashtable environment) 
		throws Exception{
		
		Object rObject = null;
		String rClassName = null;
		
		Reference ref = (Reference)obj;
		rClassName = ref.getClassName();
		
		if(rClassName != null && rClassName.equals(dataSourceName))
		{
			rObject = Class.forName("com.beldelin.pool.KunDataSource").newInstance();
		}
		else if(rClassName != null && rClassName.equals(poolDataSourceName))
		{
			rObject = Class.forName("com.beldelin.pool.KunConnectionPoolDataSource").newInstance();
		}
		else if(rClassName != null && rClassName.equals(connctionCacheName))
		{
			rObject = Class.forName("com.beldelin.pool.KunConnectionCache").newInstance();
		}
		
		// The reference's entries become the data source's settings; a URL other than the one
		// host, port and database name build was set explicitly, so it is set again.
		if(rObject instanceof KunDataSource)
		{
			KunDataSource ds = (KunDataSource)rObject;
			ds.setHostName(getEntry(ref, "HOST"));
			// A missing or non-numeric PORT entry makes parseInt throw NumberFormatException,
			// which leaves this method without returning an object.
			ds.setPort(Integer.parseInt(getEntry(ref, "PORT")));
			ds.setDatabaseName(getEntry(ref, "DBNAME"));
			ds.setUser(getEntry(ref, "USER"));
			ds.setPassword(getEntry(ref, "PASSWORD"));
			String url = getEntry(ref, "URL");
			if(url != null && !url.equals(ds.getUrl()))
			{
				ds.setUrl(url);
			}
		}
		
		return rObject;
	}
	
	private String getEntry(Reference ref, String type)
	{
		RefAddr addr = ref.get(type);
		// An absent address gives null, which the setters above store unchanged.
		return addr == null ? null : (String)addr.getContent();
	}

}
