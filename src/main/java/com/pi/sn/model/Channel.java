/*
 * Plain channel record matching a row of the channel table: selected is 1 for channels shown to
 * the user, and orderNo, held as text, sets their position.
 */
package com.pi.sn.model;

/**
 * 新闻频道
 */
public class Channel {

	private String id;
	private String channelName;
	private String orderNo;
	private int selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
