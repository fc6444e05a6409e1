package com.pi.sn.constant;

import android.util.DisplayMetrics;

/**
 * 全局常量
 */
public class AppConstant {

	/**
	 * 屏幕尺寸，启动时设置
	 */
	public static DisplayMetrics metrics;
}
