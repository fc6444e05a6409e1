/*
 * Typed reply whose body is already a list of objects; VersionUtil reads only the first element.
 */
package com.pi.sn.model;

import java.util.List;

/**
 * 解析后的报文：body为数据对象列表
 */
public class MessageExt<T> {

	private Head head;
	private List<T> body;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public List<T> getBody() {
		return body;
	}

	public void setBody(List<T> body) {
		this.body = body;
	}
}
