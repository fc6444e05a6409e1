// Stand-in for Umeng social's share configuration (Umeng social is served by no registry): no
// sign-in platform is set up, so getSsoHandler answers null.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
