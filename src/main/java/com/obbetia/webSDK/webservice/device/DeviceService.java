/*
 * Service bound to the base/user namespace and the userAction controller; its constructor only
 * forwards the entry point with these two static names.
 */
package com.obbetia.webSDK.webservice.device;

import com.obbetia.webSDK.webservice.base.BaseService;

/**
 * Class: DeviceService
 * Description: user service
 */
public class DeviceService extends BaseService {
	public static String FUNCION_NAME_SPACE="base/user";
	public static String CONTROLLER_NAME="userAction";

	public DeviceService(String entryPoint) {
		super(entryPoint, FUNCION_NAME_SPACE, CONTROLLER_NAME);
	}
	
	
}
