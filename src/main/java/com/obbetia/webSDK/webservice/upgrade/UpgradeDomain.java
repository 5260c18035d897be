/*
 * Holds the system upgrade record that UpgradeService returns from getUpgradeInfo and
 * GetAllUserUpgradeVesion. On any failure those methods return a fresh instance instead, with
 * every int at 0 and every String null. Several fields have two getter/setter pairs, one in
 * snake_case and one in camel-case, and both pairs read and write the same field.
 */
package com.obbetia.webSDK.webservice.upgrade;

public class UpgradeDomain {

	public int final_version;
	public int init_version;

	public int getFinalVersion() {
		return final_version;
	}

	public void setFinalVersion(int finalVersion) {
		this.final_version = finalVersion;
	}

	public int getInitVersion() {
		return init_version;
	}

	public void setInitVersion(int initVersion) {
		this.init_version = initVersion;
	}

	/**
	 * tc_version, package_owner and HandlerFlag have no accessors and are only reachable as public
	 * fields.
	 */
	public int tc_version;

	public String core_style;
	public String core_chip;
	public String download_url;
	public String introduce_page;
	public String md5;
	public String desc;
	public String package_owner;
	public int filesize;
	public String HandlerFlag;

	/**
	 * The snake_case accessors here and the camel-case ones further down share core_style,
	 * core_chip, download_url and introduce_page, so a write through either pair is seen by both.
	 */
	public String getCore_style() {
		return core_style;
	}

	public void setCore_style(String coreStyle) {
		this.core_style = coreStyle;
	}

	public String getCore_chip() {
		return core_chip;
	}

	public void setCore_chip(String coreChip) {
		this.core_chip = coreChip;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String downloadUrl) {
		this.download_url = downloadUrl;
	}

	public String getIntroduce_page() {
		return introduce_page;
	}

	public void setIntroduce_page(String introducePage) {
		this.introduce_page = introducePage;
	}

	public String getCoreStyle() {
		return core_style;
	}

	public void setCoreStyle(String CoreStyle) {
		this.core_style = CoreStyle;
	}

	public String getCoreChip() {
		return core_chip;
	}

	public void setCoreChip(String CoreChip) {
		this.core_chip = CoreChip;
	}

	public String getDownloadUrl() {
		return download_url;
	}

	public void setDownloadUrl(String DownloadUrl) {
		this.download_url = DownloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String Md5) {
		this.md5 = Md5;
	}

	public String getIntroducePage() {
		return introduce_page;
	}

	public void setIntroducePage(String IntroducePage) {
		this.introduce_page = IntroducePage;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String Desc) {
		this.desc = Desc;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int size) {
		filesize = size;
	}
}
