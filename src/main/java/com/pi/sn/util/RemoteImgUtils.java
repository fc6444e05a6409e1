/*
 * Switches an image address between its full-size and reduced forms by swapping the path words.
 */
package com.pi.sn.util;

import com.pi.sn.util.apache.StringUtils;

/**
 * 提供远程图片地址的转换
 * 
 */
public class RemoteImgUtils {

	/**
	 * 原始大图地址
	 */
	private static final String ORIGINAL_URL = "original";
	/**
	 * 缩放图地址
	 */
	private static final String REDUCE_URL = "reduce";

	/**
	 * 转化为缩放图
	 * 
	 * @param source
	 * @return
	 */
	public static String toReduce(String source) {
		// Replaces every occurrence, not just one path segment: "a/original/b.jpg" becomes
		// "a/reduce/b.jpg". A null or empty string is returned unchanged.
		return StringUtils.isNotEmpty(source) ? source.replace(ORIGINAL_URL,
				REDUCE_URL) : source;
	}

	/**
	 * 转化为原始大图
	 * 
	 * @param source
	 * @return
	 */
	public static String toOriginal(String source) {
		return StringUtils.isNotEmpty(source) ? source.replace(REDUCE_URL,
				ORIGINAL_URL) : source;
	}
}
