/*
 * Status part of every server reply: callers compare result with the string "0" and show message
 * whenever it is not empty.
 */
package com.pi.sn.model;

/**
 * 报文头：result为"0"时成功，否则message为提示
 */
public class Head {

	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
