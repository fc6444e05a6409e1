// Stand-in for Umeng social's share controller (Umeng social is served by no registry): its
// share panel is Android's own share chooser with the text it was given.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void openShare(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
