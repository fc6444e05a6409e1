/*
 * Plain bean for one article's detail reply, holding its counters, its related items and its
 * encoded body, with a getter and setter for each field and no logic.
 */
package com.pi.sn.model;

import java.util.List;

/**
 * 新闻详情，content为文章HTML的base64
 */
public class NewsDetail {

	private String status;
	private String wapUrl;
	private String releaseTime;
	/**
	 * like and read are primitives, so when they are never set they stay 0 rather than null.
	 */
	private int like;
	private int read;
	private List<LikeNews> likeNews;
	private String content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public List<LikeNews> getLikeNews() {
		return likeNews;
	}

	public void setLikeNews(List<LikeNews> likeNews) {
		this.likeNews = likeNews;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
