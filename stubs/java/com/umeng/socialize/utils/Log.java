// Stand-in for Umeng social's Log (Umeng social is served by no registry): forwards to
// android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	private static final String TAG = "umengsocial";

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}
}
