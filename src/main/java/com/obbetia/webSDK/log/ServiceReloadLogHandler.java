/*
 * Reports service reload counts: handleData splits its input on the character with code 5, parses
 * the first field as a JSON object mapping names to counts, and logs one ServiceReload record per
 * entry, each stamped with the second field as its timestamp.
 */
package com.obbetia.webSDK.log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class ServiceReloadLogHandler extends ALogHandler {
	private static ServiceReloadLogHandler instance = null;

	private ServiceReloadLogHandler(String EntryPoint, ILogSdk logCollector) {
		super(EntryPoint, logCollector);		
	}

	public static ServiceReloadLogHandler getInstance(String EntryPoint, ILogSdk logCollector) {
		if(instance==null){
			instance = new ServiceReloadLogHandler(EntryPoint,logCollector);
		}
		return instance;
	}

	
	public void handleData(String data) {
		String[] list = data.split(String.valueOf((char)5));
		// With fewer than two fields only the count is printed; nothing is logged.
		if(list.length<2)
		{
			System.out.println("shenshu ServiceReload : rev data length error="+list.length);
		}else{
			String con = list[0];
			String timestamp = list[1];
			

			HashMap<String, Integer> info = JSON.parseObject(con,
					HashMap.class);
			for (String key : info.keySet()) {
				int count = info.get(key);

				String content = formatLogData(
						new String[] { key, String.valueOf(count) }, timestamp);
				logCollector.log("ServiceReload", content);
				System.out.println("shenshu ServiceReload submit : "+content);
			}
		}
		
	}
}
