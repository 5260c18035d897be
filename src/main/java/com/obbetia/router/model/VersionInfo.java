/*
 * Bare public-field holder of four strings describing an available version.
 */
package com.obbetia.router.model;

public class VersionInfo {
	public String version;
	public String size;
	public String isforceupdate;
	public String modifi_content;
}
