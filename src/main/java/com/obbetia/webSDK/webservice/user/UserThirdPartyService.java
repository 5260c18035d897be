/*
 * Binds to the base/user userThirdParty controller; userThirdParty returns an empty string without
 * calling the server, and both name fields are public and mutable.
 */
package com.obbetia.webSDK.webservice.user;

import com.obbetia.webSDK.webservice.base.BaseService;

public class UserThirdPartyService extends BaseService{
	public static String FUNCION_NAME_SPACE = "base/user";
	public static String CONTROLLER_NAME = "userThirdParty";
	
	public UserThirdPartyService(String entryPoint) {
		super(entryPoint,FUNCION_NAME_SPACE,CONTROLLER_NAME);
	}
	
	public String userThirdParty( int userId,int type){
		return ""; 
	}
}
