/*
 * Holds one entry of the module upgrade list that UpgradeService.getModuleUpgradeList builds
 * through toList. The fields are public and use the response's snake_case names, and the accessors
 * below expose some of them under camel-case names.
 */
package com.obbetia.webSDK.webservice.upgrade;

public class ModuleUpgradeDomain {
	public String module_name;
	public int module_type;
	public int module_version;
	public String download_url;
	public int is_enforce;
	public String desc;
	public String md5;
	public int filesize;
	/**
	 * bag_name, icon and HandlerFlag have no accessors and are read directly; UpgradeService.main
	 * prints bag_name this way.
	 */
	public String bag_name;
	public String icon;
	public String HandlerFlag;

	public String getModuleName() {
		return module_name;
	}

	public void setModuleName(String ModuleName) {
		this.module_name = ModuleName;
	}

	public int getModuleType() {
		return module_type;
	}

	public void setModuleType(int ModuleType) {
		this.module_type = ModuleType;
	}

	public int getModuleVersion() {
		return module_version;
	}

	public void setModuleVersion(int ModuleVersion) {
		this.module_version = ModuleVersion;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public void setDownloadUrl(String DownloadUrl) {
		this.download_url = DownloadUrl;
	}

	/**
	 * is_enforce is an int, not a boolean, so callers compare the raw number.
	 */
	public int getIsEnforce() {
		return is_enforce;
	}

	public void setIsEnforce(int IsEnforce) {
		this.is_enforce = IsEnforce;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String Desc) {
		this.desc = Desc;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}
}
