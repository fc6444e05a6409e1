/*
 * Puts body HTML inside a full page. content is inserted as is, without escaping, so it must
 * already be HTML.
 */
package com.pi.sn.util;

/**
 * 新闻正文HTML包装：UTF-8，宽度适配屏幕
 */
public class NewsDetailHtmlUtil {

	public static String wrap(String content) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<style>body{margin:8px;word-wrap:break-word}img{max-width:100%;height:auto}</style>"
				+ "</head><body>" + content + "</body></html>";
	}
}
