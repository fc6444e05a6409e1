package com.pi.sn.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences工具类
 */
public class PreferencesUtils {
	
	/**
	 * 将Map中的数据同步到XML文件中
	 * @param context 上下文
	 * @param name Preferences文件名
	 * @param preferences Map数据
	 */
	public static void putAll(Context context,String name,Map<String,String> preferences){
		// Writes nothing and creates no file when the map is null or empty. Existing keys not in
		// the map are kept.
		if(preferences==null||preferences.isEmpty())return ;
		
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();//获取编辑器
		for(String key:preferences.keySet()){
			edit.putString(key, preferences.get(key));
		}
		// commit writes synchronously before returning.
		edit.commit();	
	}
	
	/**
	 * 从XML中提供Map数据
	 * @param context 上下文
	 * @param name Preferences文件名
	 * @return
	 */
	public static Map<String,String> get(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);		
		// Assumes every stored value is a String, as putAll writes them.
		return (Map<String, String>)sp.getAll();
	}
	
	/**
	 * 判断Preferences文件是否存在
	 * @param context 上下文
	 * @param name Preferences文件名
	 * @return
	 */
	public static boolean exists(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A file with no entries counts as absent.
		return (sp!=null&&sp.getAll()!=null&&!sp.getAll().isEmpty());
	}
}
