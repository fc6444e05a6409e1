package com.pi.sn.util;

import android.annotation.SuppressLint;

import com.pi.sn.util.apache.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期帮助类
 * 
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	private static final SimpleDateFormat STANDARD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * yyyy-MM-dd
	 */
	private static final SimpleDateFormat SHORT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK - 1.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	/**
	 * 解析时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date parse(String date) {
		// Returns null for empty input or text not in yyyy-MM-dd HH:mm:ss.
		if (StringUtils.isNotEmpty(date)) {
			try {
				return STANDARD.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 格式化时间
	 * @param date
	 * @return
	 */
	public static String format(Date date) {
		return STANDARD.format(date);
	}
	/**
	 * 解析时间
	 * 采用yyyy-MM-dd格式
	 * @param date
	 * @return
	 */
	public static Date shortParse(String date) {
		if (StringUtils.isNotEmpty(date)) {
			try {
				return SHORT_FORMAT.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 格式化时间
	 * 采用yyyy-MM-dd格式
	 * @param date
	 * @return
	 */
	public static String shortFormat(Date date) {
		return SHORT_FORMAT.format(date);
	}
	/**
	 * 刚刚
	 * 一天内
	 * 大于一天
	 * @param date
	 * @return
	 */
	public static String convertDate(Date date){
		String result=null;
		if(date!=null){
			long currentTimeMillis = System.currentTimeMillis();
			long createTime = date.getTime();
			long diff = currentTimeMillis-createTime;
			// One minute or less, including future dates, gives "刚刚". Over a day gives whole days:
			// 50 hours is "2天前". From an hour on it gives whole hours: 3.5 hours is "3小时前".
			// Under an hour it gives whole minutes: 30.5 minutes is "30分钟前". A null date
			// returns null.
			result = diff>1*60*1000?diff>24*60*60*1000?diff/(24*60*60*1000)+"天前"
					:diff>=60*60*1000?diff/(60*60*1000)+"小时前"
						:diff/(60*1000)+"分钟前":"刚刚";
		}
		return result;
	}
	/**
	 * 获取星期
	 * @param dayOfWeek DAY_OF_WEEK 索引从1开始
	 * @return 星期
	 */
	public static String getWeek(int dayOfWeek) {
		// Valid only for 1..7; any other value throws ArrayIndexOutOfBoundsException.
		return WEEK[dayOfWeek-1];
	}
}
