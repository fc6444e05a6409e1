/*
 * Raw reply as parsed by BaseActivity.submit: the head decides success, and the body stays as
 * unparsed text.
 */
package com.pi.sn.model;

/**
 * 传输报文：body为JSON文本
 */
public class Message {

	private Head head;
	private String body;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
