/*
 * An x and y float pair, written to SkyData text under "x" and "y" and read back by the string
 * constructor.
 */
package com.obbetia.deservice1.data;

import com.obbetia.deservice1.temp.SkyData;

public class DEMoveData {
	
	public float x;
	public float y;
	
	public DEMoveData(float x, float y){
		this.x = x;
		this.y = y;
	}
	
	public DEMoveData(String json){
		SkyData data = new SkyData(json);
		
		this.x = data.getFloat("x");
		this.y = data.getFloat("y");
	}
	
	@Override
	public String toString(){		
		SkyData data = new SkyData();
		data.add("x", x);
		data.add("y", y);
		
		return data.toString();
	}
	
	/**
	 * Builds one instance and does nothing else.
	 */
	public static void main(String[] args){
		DEMoveData data = new DEMoveData(12, 1.4f);
		
	}
}
