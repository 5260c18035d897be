package com.obbetia.webSDK;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.obbetia.webSDK.log.ILogSdk;
import com.obbetia.webSDK.log.LogAPIForPush;
import com.obbetia.webSDK.log.LogAPIForSubmitter;

/** A log line as LogAPIForSubmitter builds it reaches the collector through LogAPIForPush. */
public class LogLineTest {

	@Test
	public void browserSearchLineIsSubmittedWithItsEntryPoint() {
		final List<String> logged = new ArrayList<String>();
		ILogSdk collector = new ILogSdk() {
			public void createSqlite(String name) {}
			public void createTable(String tableName, String fields) {}
			public void insert(String table, Object[] values) {}
			public List<HashMap<String, Object>> query(String sql) { return new ArrayList<HashMap<String, Object>>(); }
			public void exec(String sql) {}
			public void delete(String sql) {}
			public void log(String logName, String content) { logged.add(logName + "|" + content); }
		};

		String line = LogAPIForSubmitter.getInstance().BrowserSearchLog("http://a.example/");
		LogAPIForPush.getInstance("tv-1", collector).handleData(line);

		assertEquals(1, logged.size());
		assertEquals("BrowserSearch|http://a.example/\u0005" + line.split("\u0005")[1] + "\u0005tv-1\n", logged.get(0));
	}
}
