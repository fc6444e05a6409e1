/*
 * Logged-in user as held in memory by MyApplication. userId is the value ComplainActivity and
 * FeedbackActivity send, and the province and school fields each pair an ID with a display name,
 * as Province and School do.
 */
package com.pi.sn.model;

/**
 * 登录用户
 */
public class User {

	private String userId;
	private String phone;
	private String proid;
	private String colid;
	private String proName;
	private String colName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}
}
