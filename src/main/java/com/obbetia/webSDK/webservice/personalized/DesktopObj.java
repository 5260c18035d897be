/*
 * Plain holder for one desktop entry filled by Desktop.getDesktopObj.
 */
package com.obbetia.webSDK.webservice.personalized;

public class DesktopObj {
    public String id;
    public String title;
    public String type;
    public String action;
    public String logo;
    public String resource;
}
