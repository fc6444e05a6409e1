// Stand-in for Umeng social's sign-in handler (Umeng social is served by no registry; sign-in
// services are not rebuilt): no platform is set up, so none is ever handed out.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
