/*
 * One school, matching the entries inside a Province's school JSON; proid links it back to its
 * province. The empty constructor and setters allow bean-style filling, and Serializable lets it
 * travel in an Intent.
 */
package com.pi.sn.model;

import java.io.Serializable;

/**
 * 学校
 */
public class School implements Serializable {

	private static final long serialVersionUID = 1L;

	private String colid;
	private String colname;
	private String proid;

	public School() {
	}

	public School(String colid, String colname, String proid) {
		this.colid = colid;
		this.colname = colname;
		this.proid = proid;
	}

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}

	public String getColname() {
		return colname;
	}

	public void setColname(String colname) {
		this.colname = colname;
	}

	public String getProid() {
		return proid;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}
}
