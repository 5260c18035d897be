/*
 * A command message made of a target, a command name and a SkyData parameter set, converted to and
 * from SkyData text. The string constructor reads the three keys and parses "params" as nested
 * text, and toString writes params back as a string.
 */
package com.obbetia.deservice1.data;

import com.obbetia.deservice1.temp.SkyData;

public class DECommandData {
	public String target;
	public String command;
	public SkyData params;

	public DECommandData(String json) {
		SkyData data = new SkyData(json);
		
		this.target = data.getString("target");
		this.command = data.getString("command");
		this.params = new SkyData(data.getString("params"));
	}


	public DECommandData(String target, String command, SkyData params) {
		super();
		this.target = target;
		this.command = command;
		this.params = params;
	}
	
	public DECommandData(String target, String command) {
		super();
		this.target = target;
		this.command = command;
		this.params = new SkyData();
	}
	
	/**
	 * Creates params when needed, since the three-argument constructor may have been given null.
	 */
	public void addParams(String key, String value){
		if(null==params){
			params = new SkyData();
		}
		
		params.add(key, value);
	}


	@Override
	public String toString() {
		SkyData data = new SkyData();
		// A null target is written as an empty string.
		if(null==target){
			data.add("target", "");
		}else{
			data.add("target", target.toString());
		}
		
		data.add("command", command);
		data.add("params", params.toString());
		
		return data.toString();
	}
	
	
}
