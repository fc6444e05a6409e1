/*
 * Serializable record of a saved news item: title, source name, news id, a count, a summary and a
 * large-image address. Four fields are public and two are private, but every field has a getter
 * and setter that only reads or assigns, with no checks.
 */
package com.pi.sn.model;

import java.io.Serializable;

/**
 * 新闻收藏
 */
public class LikeNews  implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -2267172169439097907L;

	/**
	 * 收藏标题
	 */
	public String likeIdTitle;
	
	/**
	 * 收藏新闻来源
	 */
	public String likeSourceName;
	
	/**
	 * 收藏新闻ID
	 */
	public String likeId;
	
	/**
	 * 收藏次数
	 */
	public int likeNum;
	
	/**
	 * 概要
	 */
	private String summary;
	/**
	 * 大图
	 */
	private String focus_image;

	public String getLikeIdTitle() {
		return likeIdTitle;
	}

	public void setLikeIdTitle(String likeIdTitle) {
		this.likeIdTitle = likeIdTitle;
	}

	public String getLikeSourceName() {
		return likeSourceName;
	}

	public void setLikeSourceName(String likeSourceName) {
		this.likeSourceName = likeSourceName;
	}

	public String getLikeId() {
		return likeId;
	}

	public void setLikeId(String likeId) {
		this.likeId = likeId;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getFocus_image() {
		return focus_image;
	}

	public void setFocus_image(String focus_image) {
		this.focus_image = focus_image;
	}
	

}
