/*
 * Serializable entry for one row of a news list. It holds the id, title, large image, source id
 * and name, display style, source address, original release time, type, read count and summary.
 * Every field is a String, including the read count and the style and type codes, so any numeric
 * use needs a parse first. The getters and setters only read and assign.
 */
package com.pi.sn.model;

import java.io.Serializable;

/**
 * 新闻列表项
 */
public class NewsListItem implements Serializable{

	
	/**
	 * Fixed so that serialized instances stay readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5162690869918467373L;
	
	/**
	 * 新闻id
	 */
	private String id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 大图
	 */
	private String focus_image;
	/**
	 * 来源id
	 */
	private String source_from;
	/**
	 * 源名称
	 */
	private String source_from_name;
	/**
	 * 样式：1，标题；2，标题+缩略图；3，标题+大图+缩略图
	 */
	private String style_type;
	/**
	 * 来源地址
	 */
	private String source_url;
	/**
	 * 原发布日期
	 */
	private String original_release_time;
	/**
	 * 类型：0-资讯；1-专题
	 */
	private String type;
	/**
	 * 阅读数
	 */
	private String readnum;
	
	/**
	 * 概要
	 */
	private String summary;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFocus_image() {
		return focus_image;
	}
	public void setFocus_image(String focus_image) {
		this.focus_image = focus_image;
	}
	public String getSource_from() {
		return source_from;
	}
	public void setSource_from(String source_from) {
		this.source_from = source_from;
	}
	public String getSource_from_name() {
		return source_from_name;
	}
	public void setSource_from_name(String source_from_name) {
		this.source_from_name = source_from_name;
	}
	public String getStyle_type() {
		return style_type;
	}
	/**
	 * Accepts any string; nothing here enforces the documented values 1, 2 or 3.
	 */
	public void setStyle_type(String style_type) {
		this.style_type = style_type;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public String getOriginal_release_time() {
		return original_release_time;
	}
	public void setOriginal_release_time(String original_release_time) {
		this.original_release_time = original_release_time;
	}
	public String getType() {
		return type;
	}
	/**
	 * Accepts any string; nothing here limits it to the documented 0 or 1.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Returned as text, so sorting or summing needs a parse, and that parse throws on non-numeric
	 * values.
	 */
	public String getReadnum() {
		return readnum;
	}
	public void setReadnum(String readnum) {
		this.readnum = readnum;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
