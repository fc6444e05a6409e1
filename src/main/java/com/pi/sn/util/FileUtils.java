/*
 * Builds a unique temporary .jpg path on external storage for scaled images.
 */
package com.pi.sn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * 文件操作类
 *
 */
public class FileUtils {
	/**
	 * 临时图片文件名前缀
	 */
	private static final String TEMP_IMG_PREFIX = "tmp_pic_";
	/**
	 * 图片类型文件拓展名
	 */
	private static final String IMG_EX = ".jpg";
	
	/**
	 * 返回缩放临时图片文件名称
	 * @return
	 */
	public static String createTempPicPath(Context context) {
        // Only builds the string and creates no directory or file, so the package-named folder
        // must exist before writing. A random UUID makes each result distinct, for example
        // <storage>/<package>/tmp_pic_<uuid>.jpg.
        StringBuffer zoomFile = new StringBuffer();  
		zoomFile.append(Environment.getExternalStorageDirectory()).append(File.separator)//存储卡目录
				.append(context.getPackageName())//包名目录
				.append(File.separator)
				.append(TEMP_IMG_PREFIX)//tmp_pic_ 文件名前缀
				.append(UUID.randomUUID())//每次不同的文件名
				.append(IMG_EX);//生成的文件后缀为.jpg
		return zoomFile.toString();
	}
}
