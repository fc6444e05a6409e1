/*
 * Shows short toasts for text or a string resource, shows a fixed network-failure toast, and
 * checks mobile numbers.
 */
package com.pi.sn.util.apache;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 常用提示及校验
 */
public class BaseUtil {

	/**
	 * 大陆手机号码：11位，1开头，第二位3至9
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络错误提示
	 */
	public static void showError(Context context) {
		showToast(context, "网络连接失败，请稍后重试");
	}

	public static boolean isMobileNO(String mobile) {
		// Null gives false. For example, "13800000000" matches, while "12800000000" or any
		// 10-digit number does not.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
