/*
 * Holds string constants for push messaging: an intent action, a permission suffix and bundle keys
 * for registration ids, messages and package names. It also holds the cloud intent actions, their
 * category and send permission, and integer codes for install results.
 */
package com.obbetia.mobile.push;

public class PushDefine {
    public final static String PUSH_SERVICE_ACTION ="com.obbetia.appstore.PUSH_SERVICE_ACTION";
    public static final String C2D_Permission = ".permission.C2D_MESSAGE";
    public static final String KEY_RID_MSG = "ridMsg";
    public static final String KEY_MSG = "message";
    public static final String KEY_REGISTER_RID = "registration_id";
    public static final String KEY_CANCEL_RID = "cancel_RID";
    public final static String KEY_PKG_NAME = "packagename"; 
	
	
    
    public static final String CATEGORY = "com.obbetia.cloud";
    public static final String ACTION_REGISTER = "com.obbetia.cloud.intent.REGISTER";
    public static final String ACTION_UNREGISTER = "com.obbetia.cloud.intent.UNREGISTER";
    public static final String ACTION_RECEIVE_MSG = "com.obbetia.cloud.intent.RECEIVE";
    public static final String rid_Permission = "com.obbetia.cloud.permission.SEND";
    public static final String ACTION_REGISTRATION = "com.obbetia.cloud.intent.REGISTRATION";
    public static final String ACTION_UNREGISTRATION = "com.obbetia.cloud.intent.UNREGISTRATION";
    
    /**
     * Install result codes: the success code is positive and the two failure codes are negative.
     */
    public final static int INSTALL_SUCCESS = 1;
    public final static int DOWNLAND_FIALED = -1;
    public final static int INSTALL_FIALED = -2;
    
}
