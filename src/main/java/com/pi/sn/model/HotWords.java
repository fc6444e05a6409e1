/*
 * Holds the text of one hot word.
 */
package com.pi.sn.model;

/**
 * 热词
 */
public class HotWords {

	private String hotwordName;

	public String getHotwordName() {
		return hotwordName;
	}

	public void setHotwordName(String hotwordName) {
		this.hotwordName = hotwordName;
	}
}
