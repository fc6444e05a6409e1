/*
 * Turns a JSON message into a MessageExt holding the message head and a typed body list. fastjson
 * parses in two passes: first the outer Message, then its body string into bodyClass. parse reads
 * the body as a JSON array, while parseObj reads it as one object and wraps it in a one-element
 * list. Both return null for empty input or on any exception during parsing.
 */
package com.pi.sn.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pi.sn.model.Message;
import com.pi.sn.model.MessageExt;
import com.pi.sn.util.apache.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输报文的解析类，主要解析Message对象
 */
public class MessageParser {
	private final static String TAG = "TAG";
	/**
	 * 解析消息体包含的数据对象，将head和body部分的数据分别封装到MessageExt中
	 * @param json
	 * @param bodyClass
	 * @return
	 */
	public static <T> MessageExt<T> parse(String json,Class<T> bodyClass ){
		long preTime = System.currentTimeMillis();
		if (StringUtils.isNotEmpty(json)) {
			try {
				Message message = JSON.parseObject(json, Message.class);
				// The body arrives as a JSON string inside the message, which is why it needs its
				// own parse.
				List<T>  body = JSON.parseArray(message.getBody(), bodyClass);
				MessageExt<T> ext = new MessageExt<T>();
				ext.setHead(message.getHead());
				ext.setBody(body);
				// Logs elapsed milliseconds, but only for parses that succeed.
				Log.i(TAG, "解析JSON耗时 : " + (System.currentTimeMillis()-preTime));
				return ext;
			}catch(Exception e){
					e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 解析json，获取原始MessageExt 对象
	 * @param json
	 * @param bodyClass
	 * @return
	 */
	public static <T> MessageExt<T> parseObj(String json,Class<T> bodyClass ){
		if (StringUtils.isNotEmpty(json)) {
			try {
				Message message = JSON.parseObject(json, Message.class);
				T  body = JSON.parseObject(message.getBody(), bodyClass);
				List<T> list = new ArrayList<T>(1);
				list.add(body);
				MessageExt<T> ext = new MessageExt<T>();
				ext.setHead(message.getHead());
				ext.setBody(list);
				return ext;
			}catch(Exception e){
					e.printStackTrace();
			}
		}
		return null;
	}
}
