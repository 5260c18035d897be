/*
 * Sends sensor control commands as key/value messages whose action is "exec", and passes incoming
 * "exec" messages to the listener's onSensorControl. It runs in single mode, so getConnector
 * returns null for it.
 */
package com.obbetia.deservice1;

public class SRTDESensorService extends SRTDEService {

	public interface SRTDESensorListener  extends SRTDEServiceListener {
		/**
		 * 传感器处理控制请求
		 * @param command
		 * @param params
		 */
		void onSensorControl(String command, String params);
	}
	
	public SRTDESensorService() {
		super("SkySensor");
		setSingleMode(true);
	} 
	
	public void controlSensor(String command, String params) {
		SRTDEData data = new SRTDEData();
		data.addValue("action", "exec");
		data.addValue("command", command);
		data.addValue("params", params);
		// The text form goes out as bytes in the platform default charset through the connector,
		// and is dropped when no connector is set.
		sendData(data.toString().getBytes());
	}
	
	/**
	 * The base onReceiveData calls this hook before its own dispatch on "type", so an exec message
	 * reaches both paths.
	 */
	@Override
	public void onProcessData(String target, byte[] data, int dataLen) {
		SRTDESensorListener sensorListener = (SRTDESensorListener)listener;
		if (sensorListener != null) {
			SRTDEData deData = new SRTDEData(data, dataLen);
			String action = deData.getStringValue("action");
			// A message without "action" is ignored.
			if ("exec".equals(action)) {
				sensorListener.onSensorControl(deData.getStringValue("command"), deData.getStringValue("params"));
			}
		}
	}
}
