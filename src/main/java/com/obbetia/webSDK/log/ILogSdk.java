/*
 * Database and delivery contract the handlers use: tables, inserts, queries returning rows as
 * column-name maps, raw SQL, and log for submitting a finished record.
 */
package com.obbetia.webSDK.log;

import java.util.HashMap;
import java.util.List;

public interface ILogSdk {
	
	public void createSqlite(String name);
	public void createTable(String tableName,String fields);
	
	public void insert(String table,Object[] values);
	public List<HashMap<String, Object>> query(String sql);
	public void exec(String sql);
	public void delete(String sql);
	
	public void log(String logName,String content);
}
