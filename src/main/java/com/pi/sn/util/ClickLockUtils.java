/*
 * Throttles clicks app-wide through one static timestamp. A call less than 800 ms after the
 * previous call, even a rejected one, returns false.
 */
package com.pi.sn.util;

/**
 * 防止重复提交操作
 */
public class ClickLockUtils {
	
	private static Long preClickTime = null;//上次按钮激活时间
	
	/**
	 * 按钮是否可点击
	 * @return
	 */
	public static boolean clickable(){
		boolean result = true;
		long time = System.currentTimeMillis();
		if(preClickTime == null){
			preClickTime = time;
		}else if(time - preClickTime < 800){//判断是否在点击限定的保护时间内进行点击事件
			preClickTime = time;
			result = false;
		}else{
			preClickTime = time;
		}
		return result;
	}
}
