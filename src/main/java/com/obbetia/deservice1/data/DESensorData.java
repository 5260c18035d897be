/*
 * A sensor reading made of a type, an accuracy and float values, carried as SkyData text in which
 * the values become a list of strings.
 */
package com.obbetia.deservice1.data;

import com.obbetia.deservice1.temp.SkyData;

import java.util.ArrayList;
import java.util.List;

public class DESensorData {
	
	/**
	 * Both start at 1, the same values the one-argument constructor passes.
	 */
	public int sensorType = 1;
	public int accuracy = 1;
	
	public float[] values;

	public DESensorData(int type, int accuracy, float[] _values){
		sensorType = type;
		this.accuracy = accuracy;
		values = _values;
	}
	
	public DESensorData(float[] _values){
		this(1, 1, _values);
	}
	
	/**
	 * Each list entry goes through Float.parseFloat, so an entry that is not a number throws
	 * NumberFormatException.
	 */
	public DESensorData(String json){
		SkyData data = new SkyData(json);
		
		sensorType = data.getInt("sensorType");
		accuracy = data.getInt("accuracy");
		
		List<String> dataStr = data.getStringList("values");
		
		values = new float[dataStr.size()];
		for(int index = 0; index<dataStr.size(); index++){
			values[index] = Float.parseFloat(dataStr.get(index));
		}
	}
	
	@Override
	public String toString(){
		SkyData data = new SkyData();
		List<String> dataStr = new ArrayList<String>();

		// String.valueOf writes the shortest text that parses back to the same float, so 2.2f is
		// written as "2.2".
		for(int index = 0; index<values.length; index++){
			dataStr.add(String.valueOf(values[index]));
		}
		
		data.add("sensorType", sensorType);
		data.add("accuracy", accuracy);
		
		data.add("values", dataStr);
		
		return data.toString();
	}
	
	/**
	 * Round-trips one reading through toString and the string constructor.
	 */
	public static void main(String[] args){
		DESensorData data1 = new DESensorData(2, 3, new float[]{1.1f, 2.2f, 3.4f});
		String data1Str = data1.toString();
		DESensorData data2 = new DESensorData(data1Str);
		
	}
}
