/*
 * Holds the image address for one guide page.
 */
package com.pi.sn.model;

/**
 * 引导页
 */
public class Guid {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
