/*
 * Holds one shared Sky: initSkyPush creates it when absent and returns it; stopSkyPush destroys
 * and clears it.
 */
package com.obbetia.comm;

public class SkyManager {
	
	public static Sky core;
	private static boolean inited = false;
	
	public static Sky initSkyPush() {
		if(inited == false && core == null) {
			core = new Sky();
		}
		return core;
	}
	
	public static void stopSkyPush() {
		if(core != null) {
			core.destroy();
			inited = false;
			core = null;
		}
	}
}
