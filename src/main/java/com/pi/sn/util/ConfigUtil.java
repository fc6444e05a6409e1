/*
 * Reads an integer setting from the conf.properties asset, loading the file again on every call.
 */
package com.pi.sn.util;

import android.content.Context;

import com.pi.sn.util.apache.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * 配置文件工具类
 *
 */
public class ConfigUtil {
	/**
	 * 短信时间的配置
	 */
	public final static String SMS_PROP = "sms_timeout";//发送短信的延迟间隔
	/**
	 * 返回Int配置值
	 */
	public static int getInt(Context context,String key){
		Properties properties = new Properties();//创建属性对象，用于读取属性文件中的值
		InputStream is=null;
		try{
			is = context.getAssets().open("conf.properties");
			properties.load(is);
			String property = properties.getProperty(key );
			// Returns 0 when the asset is missing or the key is absent or empty. A non-numeric
			// value throws NumberFormatException, which the IOException catch does not handle.
			if (StringUtils.isNotEmpty(property)) {
				return Integer.parseInt(property);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			IOUtils.closeQuietly(is);
		}
		return 0;
	}
}
