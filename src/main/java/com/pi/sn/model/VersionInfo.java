/*
 * Release record read by VersionUtil.checkVersion. version is compared as text with the installed
 * version name, and any difference counts as an update; the whole record then goes to the version
 * handler as the message object.
 */
package com.pi.sn.model;

/**
 * 版本信息，requrect为"1"时强制更新
 */
public class VersionInfo {

	private String version;
	private String url;
	private String description;
	private String requrect;
	private String date;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRequrect() {
		return requrect;
	}

	public void setRequrect(String requrect) {
		this.requrect = requrect;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
