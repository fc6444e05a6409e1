/*
 * Immutable search hit that pairs a school's ID and name with those of its province, so one result
 * carries both levels at once.
 */
package com.pi.sn.model;

/**
 * 学校搜索匹配项
 */
public class SchoolSearchData {

	private String proid;
	private String proname;
	private String colid;
	private String colname;

	public SchoolSearchData(String proid, String proname, String colid, String colname) {
		this.proid = proid;
		this.proname = proname;
		this.colid = colid;
		this.colname = colname;
	}

	public String getProid() {
		return proid;
	}

	public String getProname() {
		return proname;
	}

	public String getColid() {
		return colid;
	}

	public String getColname() {
		return colname;
	}
}
