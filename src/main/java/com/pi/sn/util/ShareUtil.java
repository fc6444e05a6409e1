/*
 * Keeps one share controller for the whole process. shareContent builds the text from the title,
 * then adds the summary and the link, each on a new line, only when they are not null; for
 * example, title "A" with only a link gives "A\nlink". It then opens the share panel.
 */
package com.pi.sn.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享
 */
public class ShareUtil {

	private static final UMSocialService CONTROLLER = new UMSocialService();

	public static UMSocialService getController() {
		return CONTROLLER;
	}

	public static void shareContent(Activity activity, String title, String summary, String url,
			String imageUrl) {
		StringBuilder content = new StringBuilder(title);
		if (summary != null) {
			content.append('\n').append(summary);
		}
		if (url != null) {
			content.append('\n').append(url);
		}
		CONTROLLER.setShareContent(content.toString());
		CONTROLLER.openShare(activity);
	}
}
