package com.obbetia.webSDK.webservice.weather.service;

import com.obbetia.webSDK.webservice.base.BaseService;

/**
 * Weather service client. Its callers only build it (WebSimpleFactory.createWeatherService); no
 * file makes a weather call, so no namespace, controller or action of it is known.
 */
public class WeatherService extends BaseService {

	public WeatherService(String entryPoint) {
		// Only the entry point comes from the caller; the other two arguments are fixed.
		super(entryPoint, "", "");
	}
}
