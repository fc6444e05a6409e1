/*
 * Immutable province row built by SchoolManager.getProvince. school keeps that province's school
 * list as unparsed JSON text, and because the class is Serializable the object can travel in an
 * Intent extra.
 */
package com.pi.sn.model;

import java.io.Serializable;

/**
 * 省份，school为该省学校列表的JSON
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	private String proid;
	private String proname;
	private String school;

	public Province(String proid, String proname, String school) {
		this.proid = proid;
		this.proname = proname;
		this.school = school;
	}

	public String getProid() {
		return proid;
	}

	public String getProname() {
		return proname;
	}

	public String getSchool() {
		return school;
	}
}
