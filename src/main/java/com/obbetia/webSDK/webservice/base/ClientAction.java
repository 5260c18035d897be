/*
 * Plain data holder with four public string fields for an action's type, target and parameters,
 * next to a nested actType enum.
 */
package com.obbetia.webSDK.webservice.base;

/**
 * Class: ClientAction
 * Description: custom client action
 */
public class ClientAction {
    public enum actType{
        apk,
        command,
        http,
        playerActivity,
        playerBroadcast
    }
    public String actionType;
    public String actionTarget;
    public String actionParams;
    public String actionTargetParams;
}
