/*
 * Plain holder for one router binding: the router's MAC address, the ID of the user it is bound
 * to, and a user-chosen device name. Each value is a string that its setter stores unchecked, and
 * it stays null until set.
 */
package com.obbetia.router.utils;

public class BindRouterInfo {
    private String bindRouterMac;//绑定路由器MAC
    private String bindRouterUserId;//路由器绑定用户ID
    private String bindRouterDevName;//路由器自定义设备名称

    public String getBindRouterMac() {
        return bindRouterMac;
    }

    public void setBindRouterMac(String bindRouterMac) {
        this.bindRouterMac = bindRouterMac;
    }

    public String getBindRouterUserId() {
        return bindRouterUserId;
    }

    public void setBindRouterUserId(String bindRouterUserId) {
        this.bindRouterUserId = bindRouterUserId;
    }

    public String getBindRouterDevName() {
        return bindRouterDevName;
    }

    public void setBindRouterDevName(String bindRouterDevName) {
        this.bindRouterDevName = bindRouterDevName;
    }
}
