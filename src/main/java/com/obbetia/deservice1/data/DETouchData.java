/*
 * A touch record made of a press value and parallel x and y coordinate arrays. It is written to
 * SkyData text with the arrays as string lists under "x-values" and "y-values", and it is read
 * back either by the string constructor or by des.
 */
package com.obbetia.deservice1.data;

import com.obbetia.deservice1.temp.SkyData;

import java.util.ArrayList;
import java.util.List;

public class DETouchData {
	
	public int press;
	public float[] xArrays;
	public float[] yArrays;
	
	/**
	 * The loop runs over the x list, so the y list needs at least as many entries, or get throws
	 * IndexOutOfBoundsException.
	 */
	public DETouchData(String json){
		SkyData data = new SkyData(json);
		
		press = data.getInt("press");
		
		List<String> xStr = data.getStringList("x-values");
		List<String> yStr = data.getStringList("y-values");
		
		xArrays = new float[xStr.size()];
		yArrays = new float[yStr.size()];
		
		for(int index = 0; index<xStr.size(); index++){
			xArrays[index] = Float.parseFloat(xStr.get(index));
			yArrays[index] = Float.parseFloat(yStr.get(index));
		}
		
	}
	
	public DETouchData(float[] xArrays, float[] yArrays, int press){
		super();
		this.xArrays = xArrays;
		this.yArrays = yArrays;
		this.press = press;
	}
	
	@Override
	public String toString() {
		SkyData data = new SkyData();
		
		List<String> xStr = new ArrayList<String>();
		List<String> yStr = new ArrayList<String>();
		
		// yArrays must be at least as long as xArrays; any extra y values are left out.
		for(int index = 0; index<xArrays.length; index++){
			xStr.add(String.valueOf(xArrays[index]));
			yStr.add(String.valueOf(yArrays[index]));
		}
		
		data.add("press", press);
		data.add("x-values", xStr);
		data.add("y-values", yStr);
		
		return data.toString();
	}
	
	/**
	 * Parses str into this object's own fields, overwriting them, then returns a new DETouchData
	 * that holds the same arrays, so both objects see the same data.
	 */
	public DETouchData des(String str){
		SkyData data = new SkyData(str);
		
		press = data.getInt("press");
		
		List<String> xStr = data.getStringList("x-values");
		List<String> yStr = data.getStringList("y-values");
		
		xArrays = new float[xStr.size()];
		yArrays = new float[yStr.size()];
		
		for(int index = 0; index<xStr.size(); index++){
			xArrays[index] = Float.parseFloat(xStr.get(index));
			yArrays[index] = Float.parseFloat(yStr.get(index));
		}
		
		DETouchData dataRet = new DETouchData(xArrays, yArrays, press);
		
		return dataRet;
	}
	
	/**
	 * Round-trips three points through toString and the string constructor.
	 */
	public static void main(String[] args){
		float[] xArrays = new float[]{1.1f, 2.2f, 3.4f};
		float[] yArrays = new float[]{1.5f, 2.5f, 3.5f};
		
		DETouchData data1 = new DETouchData(xArrays, yArrays, 0);
		String dataStr1 = data1.toString();
		DETouchData data2 = new DETouchData(dataStr1);
	}
	
}
